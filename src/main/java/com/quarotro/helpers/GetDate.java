package com.quarotro.helpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quarotro.R;

import java.util.Calendar;

import net.simonvt.numberpicker.NumberPicker;

/**
 * Popup that appears and allows user to select a date.
 */
public class GetDate extends Activity
{
    private NumberPicker month;
    private NumberPicker day;
    private NumberPicker year;
    private static final String TYPE = "type";  //Stores which activity called this object.
    private Intent i;

    /**
     * Date picker popup. The caller passes "type" and optional default_month, default_day and
     * default_year extras, and gets back month, day and year.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_date);//set the basic layout for this activity.
        i = getIntent();                  //initialize the intent object with the passed values.
        month = (NumberPicker)findViewById(R.id.month);
        day = (NumberPicker)findViewById(R.id.day);
        year = (NumberPicker)findViewById(R.id.year);
        setTitle("Select Date");          //set title for the date picker window
        initializeDate();
        //     set the on click listener for the cancel button. it just finishes without doing anything.
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GetDate.this.finish();
            }
        });
        //set the listener for the set button. It pass the data back to the right place and closes the window.
        findViewById(R.id.set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(GetDate.this, i.getClass()); //set intent to call same activity.
                intent.putExtra("month", month.getValue());  //place the picked values back in the intent.
                intent.putExtra("day", day.getValue());
                intent.putExtra("year", year.getValue());
                // Result codes are 3 for depart, 4 for arrive and 5 for dob. Any other type sets
                // no result, so the caller sees RESULT_CANCELED, as with the cancel button.
                if("depart".equals(i.getStringExtra("type"))) {
                    setResult(3, intent);   //return the picked values with the result code for this type.
                } else if("arrive".equals(i.getStringExtra("type"))) {
                    setResult(4, intent);
                } else if("dob".equals(i.getStringExtra("type"))) {
                    setResult(5, intent);
                }
                GetDate.this.finish();
            }
        });
    }

    /**
     * This function just sets up the number picker stuff.
     */
    public void initializeDate() {
        // Each range is set before its default value so that the value is applied within the new
        // limits.
        month.setMinValue(1);              //set gui options for the month.
        month.setMaxValue(12);
        month.setValue(i.getIntExtra("default_month", 0));
        // The month names are shown in place of the values 1 to 12, so the array needs one entry
        // per month.
        final String[] months = getResources().getStringArray(R.array.months);
        month.setDisplayedValues(months);    //show the month names from the months array.
        day.setMinValue(1);                //set gui options for the day.
        day.setMaxValue(31);
        day.setValue(i.getIntExtra("default_day",0));
        if("dob".equals(i.getStringExtra("type"))) {          //check if the passed intent needs to be dob calendar.
            // Birth years run from 1900 to last year, so the current year can't be picked.
            year.setMinValue(1900);            // set the limits for the year so future birth dates don't happen.
            year.setValue(year.getValue());
            year.setMaxValue(Calendar.getInstance().get(Calendar.YEAR) - 1);
        } else {                                   // otherwise it is some other setup such as time departure or arrival.
            // Trip years cover only this year and next: for current year Y, that is Y and Y+1.
            year.setMinValue(Calendar.getInstance().get(Calendar.YEAR));
            year.setMaxValue(Calendar.getInstance().get(Calendar.YEAR)+1);
        }
        // The default year is set after either range, so it lands inside the range chosen above.
        year.setValue(i.getIntExtra("default_year",0));
    }
}
