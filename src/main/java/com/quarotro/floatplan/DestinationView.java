/*
 * Lets the user add, edit or delete one leg of a trip: departure and arrival places, dates and
 * times, mode of travel, stop reason and check-in time. onCreate reads trip_id and destination_id
 * from the launching Intent. A destination_id of 0 means add mode; any other value loads that
 * destination_info row into the fields. Touching a date or time field opens GetDate or
 * GetTimeActivity, and onActivityResult writes the chosen value into the field picked by the
 * result code. Saving goes through addUpdateDestination, which inserts or updates through
 * DatabaseHandler depending on destinationId, and then the screen finishes.
 */
package com.quarotro.floatplan;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quarotro.R;
import com.quarotro.helpers.DatabaseHandler;
import com.quarotro.helpers.GetDate;
import com.quarotro.helpers.GetTimeActivity;
import com.quarotro.helpers.UtilityClass;
import com.quarotro.main.BaseActivity;
import com.quarotro.models.Destination;

import java.util.Calendar;

public class DestinationView extends BaseActivity {
    private EditText checkInTime, modeOfTravel, stopReason, arriveDest, departDest, arriveTime,
            arriveDate, departTime, departDate;
    /**
     * Created in onCreate and used for the prefill query, the load, and the add, update and delete
     * calls.
     */
    private DatabaseHandler db;
    private Intent intent;
    /**
     * Both come from the launching Intent and default to 0. destinationId 0 selects add mode both
     * for the Delete button and in addUpdateDestination.
     */
    private int tripId, destinationId;
    /**
     * Extra keys shared with the picker activities. TYPE tells the picker which field it serves
     * (depart, arrive or check_in), and the DEFAULT_* keys seed its starting date or time.
     */
    private static final String TYPE = "type", DEFAULT_MONTH = "default_month",
            DEFAULT_DAY = "default_day", DEFAULT_YEAR = "default_year", DEPART = "depart",
            ARRIVE = "arrive", DEFAULT_HOUR = "default_hour", DEFAULT_MINUTE = "default_minute",
            DEFAULT_MERIDEN = "default_meriden";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_destination);
        UtilityClass.setupUI(findViewById(R.id.destination_layout), this);
        db = new DatabaseHandler(this);
        intent = getIntent();

        TextView textView = (TextView) findViewById(R.id.title);
        textView.setText(getResources().getString(R.string.new_destination));
        departDate = (EditText) findViewById(R.id.txtDepartDate);
        departTime = (EditText) findViewById(R.id.txtDepartTime);
        arriveDate = (EditText) findViewById(R.id.txtArriveDate);
        arriveTime = (EditText) findViewById(R.id.txtArriveTime);
        tripId = intent.getIntExtra("trip_id", 0);
        destinationId = intent.getIntExtra("destination_id", 0);
        departDate.setBackgroundResource(R.drawable.textlong3);
        departTime.setBackgroundResource(R.drawable.textlong3);
        arriveDate.setBackgroundResource(R.drawable.textlong3);
        arriveTime.setBackgroundResource(R.drawable.textlong3);

        final Button addDest = (Button) findViewById(R.id.btnAdd);
        Button cancelDest = (Button) findViewById(R.id.btnCancel);
        Button deleteDest = (Button) findViewById(R.id.btnDelete);
        departDest = (EditText) findViewById(R.id.txtDepartLocation);
        arriveDest = (EditText) findViewById(R.id.txtArriveLocation);
        departDest.setBackgroundResource(R.drawable.textlong3);
        arriveDest.setBackgroundResource(R.drawable.textlong3);
        stopReason = (EditText) findViewById(R.id.txtStopReason);
        checkInTime = (EditText) findViewById(R.id.txtCheckInTime);
        modeOfTravel = (EditText) findViewById(R.id.txtModeOfTravel);
        stopReason.setBackgroundResource(R.drawable.textlong3);
        checkInTime.setBackgroundResource(R.drawable.textlong3);
        modeOfTravel.setBackgroundResource(R.drawable.textlong3);

        // In add mode Delete is hidden, and the departure field is prefilled with arrive_location
        // from this trip's destination_info row with the highest id. The prefill happens only if
        // the trip already has destinations, so a trip's first leg starts empty.
        if(destinationId == 0){ deleteDest.setVisibility(View.GONE);
            SQLiteDatabase rDb = db.getReadableDatabase();
            String query = "SELECT * FROM destination_info where trip_id = ? order by id Desc";
            Cursor cursor = rDb.rawQuery(query, new String[]{String.valueOf(tripId)});
            // Both the count check and moveToFirst must succeed for the prefill; if either fails,
            // departDest stays empty.
            if(db.getDestinationCount(tripId) > 0 && cursor.moveToFirst()) {
                String arriveLocation = cursor.getString(cursor.getColumnIndex("arrive_location"));
                departDest.setText(arriveLocation);
            }
            // The cursor is closed whether or not a row was read.
            cursor.close();

        }else{
            loadExistingDestination();
        }
        // Date fields open GetDate on ACTION_DOWN, seeded with today. Returning false leaves the
        // touch unconsumed, so the EditText still handles it.
        departDate.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                int action = arg1.getAction();
                if(action == MotionEvent.ACTION_DOWN) {
                    Intent intent = new Intent(getBaseContext(), GetDate.class);
                    // getCurrentDate yields month/day/year without padding, so the split gives
                    // index 0 month, 1 day and 2 year; parseInt accepts unpadded parts such as
                    // "3".
                    String[] date = getCurrentDate().toString().trim().split("/");
                    intent.putExtra(TYPE,DEPART);
                    intent.putExtra(DEFAULT_MONTH,Integer.parseInt(date[0]));
                    intent.putExtra(DEFAULT_DAY,Integer.parseInt(date[1]));
                    intent.putExtra(DEFAULT_YEAR,Integer.parseInt(date[2]));
                    // Every picker is started with request code 1. The field that gets updated is
                    // chosen by the result code the picker returns, not by this request code.
                    startActivityForResult(intent, 1);
                }
                return false;
            }
        });

        departTime.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                int action = arg1.getAction();
                if(action == MotionEvent.ACTION_DOWN) {
                    // A fresh Calendar is taken on each touch, so the default is the time of the
                    // tap.
                    Calendar c = Calendar.getInstance();

                    Intent intent = new Intent(getBaseContext(), GetTimeActivity.class);
                    intent.putExtra(TYPE,DEPART);
                    // The hour is passed on the 12-hour clock (12 for 0) that the picker shows,
                    // and the AM/PM flag is passed separately.
                    intent.putExtra(DEFAULT_HOUR,c.get(Calendar.HOUR) == 0 ? 12 : c.get(Calendar.HOUR));
                    intent.putExtra(DEFAULT_MINUTE,c.get(Calendar.MINUTE));
                    intent.putExtra(DEFAULT_MERIDEN,c.get(Calendar.AM_PM));

                    startActivityForResult(intent, 1);
                }
                return false;
            }
        });
        
        // Works like the departure date handler but tags the request ARRIVE instead of DEPART.
        arriveDate.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                int action = arg1.getAction();
                if(action == MotionEvent.ACTION_DOWN) {
                    Intent intent = new Intent(getBaseContext(), GetDate.class);
                    String[] date = getCurrentDate().toString().trim().split("/");
                    intent.putExtra(TYPE,ARRIVE);
                    intent.putExtra(DEFAULT_MONTH,Integer.parseInt(date[0]));
                    intent.putExtra(DEFAULT_DAY,Integer.parseInt(date[1]));
                    intent.putExtra(DEFAULT_YEAR,Integer.parseInt(date[2]));
                    startActivityForResult(intent, 1);
                }
                return false;
            }
        });
        
        arriveTime.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                int action = arg1.getAction();
                if(action == MotionEvent.ACTION_DOWN) {
                    Calendar c = Calendar.getInstance();

                    Intent intent = new Intent(getBaseContext(), GetTimeActivity.class);
                    intent.putExtra(TYPE,ARRIVE);
                    intent.putExtra(DEFAULT_HOUR,c.get(Calendar.HOUR) == 0 ? 12 : c.get(Calendar.HOUR));
                    intent.putExtra(DEFAULT_MINUTE,c.get(Calendar.MINUTE));
                    intent.putExtra(DEFAULT_MERIDEN,c.get(Calendar.AM_PM));

                    startActivityForResult(intent, 1);
                }
                return false;
            }
        });
        
        // Check-in uses the time picker with the type "check_in" written as a literal rather than
        // a constant.
        checkInTime.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                int action = arg1.getAction();
                if(action == MotionEvent.ACTION_DOWN) {
                    Calendar c = Calendar.getInstance();

                    Intent intent = new Intent(getBaseContext(), GetTimeActivity.class);
                    intent.putExtra(TYPE,"check_in");
                    intent.putExtra(DEFAULT_HOUR,c.get(Calendar.HOUR) == 0 ? 12 : c.get(Calendar.HOUR));
                    intent.putExtra(DEFAULT_MINUTE,c.get(Calendar.MINUTE));
                    intent.putExtra(DEFAULT_MERIDEN,c.get(Calendar.AM_PM));

                    startActivityForResult(intent, 1);
                }
                return false;
            }
        });



        // Cancel closes the screen without writing anything.
        cancelDest.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // Only the departure and arrival locations are checked. UtilityClass.validate must pass
        // before the save and finish; otherwise the screen stays open.
        addDest.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                EditText[] fields = {departDest, arriveDest};
                if(UtilityClass.validate(fields)){
                    addUpdateDestination();
                    finish();
                }
            }
        });

        // Delete also runs the location check. It then passes deleteDestination a Destination
        // built from destinationId, tripId and the current trimmed field text.
        deleteDest.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                EditText[] fields = {departDest, arriveDest};
                if(UtilityClass.validate(fields)){
                    db.deleteDestination(new Destination(destinationId, tripId, departDate.getText().toString().trim(),
                            departTime.getText().toString().trim(),arriveDate.getText().toString().trim(),
                            arriveTime.getText().toString().trim(),departDest.getText().toString().trim(),
                            arriveDest.getText().toString().trim(),modeOfTravel.getText().toString().trim(),
                            stopReason.getText().toString().trim(), checkInTime.getText().toString().trim()));
                    finish();
                }
            }
        });
    }

    /**
     * Inserts when destinationId is 0 and otherwise updates that row. Both build a Destination
     * from the trimmed field text, and the update form also carries destinationId. Called only
     * from the Add button after validation.
     */
    private void addUpdateDestination(){

        if(destinationId == 0){
            db.addDestination(new Destination(tripId, departDate.getText().toString().trim(),
                    departTime.getText().toString().trim(),arriveDate.getText().toString().trim(),
                    arriveTime.getText().toString().trim(),departDest.getText().toString().trim(),
                    arriveDest.getText().toString().trim(),modeOfTravel.getText().toString().trim(),
                    stopReason.getText().toString().trim(),checkInTime.getText().toString().trim() ));
        }else{
            db.updateDestination(new Destination(destinationId, tripId, departDate.getText().toString().trim(),
                    departTime.getText().toString().trim(),arriveDate.getText().toString().trim(),
                    arriveTime.getText().toString().trim(),departDest.getText().toString().trim(),
                    arriveDest.getText().toString().trim(),modeOfTravel.getText().toString().trim(),
                    stopReason.getText().toString().trim(), checkInTime.getText().toString().trim()
            ));
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // mer stays empty when data is null. A missing meriden extra defaults to 0, which equals
        // Calendar.AM, so it reads as AM.
        String mer = "";
        if (data != null) {
            if (data.getIntExtra("meriden", 0) == Calendar.AM){
                mer = "AM";
            }else{
                mer = "PM";
            }
        }
        // Result codes map to fields: 1 depart time, 2 arrive time, 3 depart date, 4 arrive date,
        // 5 check-in time. Any other code changes nothing.
        if(resultCode == 1){
            // Minutes are zero-padded, so hour 9 with minute 5 is shown as "9:05 AM".
            departTime.setText(data.getIntExtra("hour", 0)+":"+String.format("%02d", data.getIntExtra("minute", 0))
                    + " "+mer);
        }else if(resultCode == 2){
            arriveTime.setText(data.getIntExtra("hour", 0)+":"+String.format("%02d", data.getIntExtra("minute", 0))
                    + " "+mer);
        }else if(resultCode == 3){
            // Dates are rebuilt as month/day/year without padding, matching getCurrentDate: month
            // 3 and day 7 give "3/7/" followed by the year.
            departDate.setText(data.getIntExtra("month", 0) + "/" + data.getIntExtra("day", 0) +
                    "/" +data.getIntExtra("year", 0));
        }else if(resultCode == 4){
            arriveDate.setText(data.getIntExtra("month", 0) + "/" + data.getIntExtra("day", 0) +
                    "/" +data.getIntExtra("year", 0));
        }else if(resultCode == 5){
            checkInTime.setText(data.getIntExtra("hour", 0)+":"+String.format("%02d", data.getIntExtra("minute", 0))
                    + " "+mer);
        }


    }
    /**
     * Copies each listed column of the destination_info row whose id is destinationId into its
     * field; if no row matches, the fields stay as they were. The local names shadow the fields,
     * hence the this. prefix.
     */
    private void loadExistingDestination(){
        SQLiteDatabase rDb = db.getReadableDatabase();
        String query = "SELECT * FROM destination_info where id ="+destinationId+" order by id Asc";
        Cursor cursor = rDb.rawQuery(query, null);
        // Only the first returned row is read.
        if (cursor.moveToFirst()) {
            String departLocation = cursor.getString(cursor.getColumnIndex("depart_location"));
            String arriveLocation = cursor.getString(cursor.getColumnIndex("arrive_location"));
            String departDate = cursor.getString(cursor.getColumnIndex("depart_date"));
            String departTime = cursor.getString(cursor.getColumnIndex("depart_time"));
            String arriveDate = cursor.getString(cursor.getColumnIndex("arrive_date"));
            String arriveTime = cursor.getString(cursor.getColumnIndex("arrive_time"));
            String modeTravel = cursor.getString(cursor.getColumnIndex("mode_of_travel"));
            String sReason = cursor.getString(cursor.getColumnIndex("stop_reason"));
            String checkIn = cursor.getString(cursor.getColumnIndex("check_in_time"));

            this.departDest.setText(departLocation);
            this.arriveDest.setText(arriveLocation);
            this.departDate.setText(departDate);
            this.arriveDate.setText(arriveDate);
            this.departTime.setText(departTime);
            this.arriveTime.setText(arriveTime);
            this.modeOfTravel.setText(modeTravel);
            this.stopReason.setText(sReason);
            this.checkInTime.setText(checkIn);

        }
        cursor.close();
    }
    /**
     * Calendar.MONTH is zero-based, so 1 is added: month index 2 becomes "3". Day and year are not
     * padded.
     */
    private String getCurrentDate(){
        Calendar cal = Calendar.getInstance();
        return (cal.get(Calendar.MONTH)+1) + "/" + cal.get(Calendar.DAY_OF_MONTH) + "/"
                + (cal.get(Calendar.YEAR));
    }
    /**
     * Builds a 12-hour string from HOUR_OF_DAY. Hours above 12 lose 12 and switch to PM, so 15:04
     * gives "3:04 PM". Minutes below 10 get a leading zero.
     */
    private String getCurrentTime(){
        Calendar cal = Calendar.getInstance();
        String timeSet = "AM";
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minutes = cal.get(Calendar.MINUTE);
        if (cal.get(Calendar.HOUR_OF_DAY) > 12) {
            hour = hour - 12;
            timeSet = "PM";
        }
        String min;
        if (minutes < 10)
            min = "0" + minutes;
        else
            min = String.valueOf(minutes);
        String currentCompleteTime = hour + ":" + min + " " + timeSet;
        return currentCompleteTime;
    }
}
