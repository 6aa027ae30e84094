package com.quarotro.helpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quarotro.R;

import net.simonvt.numberpicker.NumberPicker;

/**
 * Class/popup that shows up to user for them to pick a time.
 */
public class GetTimeActivity extends Activity
{
    private NumberPicker hour;
    private NumberPicker minutes;
    private NumberPicker amPm;
    private Intent i;

    /**
     * Time picker popup. The caller passes "type" and optional default_hour, default_minute and
     * default_meriden extras, and gets back hour, minute and meriden.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_time);//set the basic layout for this activity.
        i = getIntent();                  //initialize the intent object with the passed values.
        hour = (NumberPicker)findViewById(R.id.hour);
        minutes = (NumberPicker)findViewById(R.id.minutes);
        // Minutes below ten are padded, so 5 shows as "05".
        minutes.setFormatter(new NumberPicker.Formatter() {   //this just makes 00 and not 0 for the minutes even if single digit.
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });
        amPm = (NumberPicker)findViewById(R.id.am_pm);
        setTitle(getString(R.string.select_time));           //set title for the time picker window
        initializeTime();
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GetTimeActivity.this.finish();
            }
        });
        findViewById(R.id.set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(GetTimeActivity.this, i.getClass()); //set intent to call same activity.
                intent.putExtra("hour", hour.getValue());
                intent.putExtra("minute", minutes.getValue());
                // meriden is 0 for AM and 1 for PM, matching the displayed values set in
                // initializeTime.
                intent.putExtra("meriden", amPm.getValue());
                // Result codes are 1 for depart, 2 for arrive and 5 for check_in. Any other type
                // sets no result, so the caller gets RESULT_CANCELED.
                if("depart".equals(i.getStringExtra("type"))) {//check if the intent was to set the depart time.
                    setResult(1, intent);
                } else if("arrive".equals(i.getStringExtra("type"))) {//check if the intent was to set the arrival time.
                    setResult(2, intent);
                } else if("check_in".equals(i.getStringExtra("type"))) {
                    setResult(5, intent);
                }
                GetTimeActivity.this.finish();
            }
        });
    }

    public void initializeTime() {         //just sets the number pickers.
        // Twelve-hour clock: hour is 1 to 12, and AM or PM comes from the amPm picker.
        hour.setMinValue(1);              //set gui options for the hour.
        hour.setMaxValue(12);
        hour.setValue(i.getIntExtra("default_hour",0));
        minutes.setMinValue(0);              //set gui options for the minute
        minutes.setMaxValue(59);
        minutes.setValue(i.getIntExtra("default_minute",0));
        // amPm holds 0 or 1 as an index into {"AM","PM"}.
        amPm.setMinValue(0);                   //set gui options for the AM/PM however synced to only AM and PM.
        amPm.setMaxValue(1);
        amPm.setValue(i.getIntExtra("default_meriden", 0));
        amPm.setDisplayedValues(new String[]{"AM","PM"});
    }
}
