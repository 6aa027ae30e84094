package com.quarotro.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quarotro.R;
import com.quarotro.helpers.DatabaseHandler;
import com.quarotro.helpers.InfoButton;
import com.quarotro.helpers.LocationFloatingService;
import com.quarotro.helpers.UtilityClass;
import com.quarotro.models.Vessels;
import com.quarotro.models.WebViewClass;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Chooses which equipment list to open. With the checkbox on, type and length come from a saved
 * vessel; with it off, they come from the length field and the propulsion spinner. Every route
 * starts SafetyEquipmentActivity with PROP_TYPE and EQUIPMENT. Only the required route also sends
 * "length".
 */
public class SafetyEquipmentSettings extends BaseActivity {
    private DatabaseHandler db;
    private Button optional, required, safetyCheckTests;
    private InfoButton infoButton;
    private EditText txtLength;
    private Spinner types;
    private Spinner vesselSpinner;
    private CheckBox selectVessel;
    private TextView lblLength, lblPropulsion;

    /**
     * Intent extra keys. The receiving activity must read the same strings.
     */
    private static final String PROP_TYPE = "prop_type";
    private static final String EQUIPMENT = "equipment";

    /**
     * Find the layout of boating equipment page.
     * add TextWatcher to the length field so it can be ensured that the length
     * doesn't exceed 64 feet
     * adding click listeners for each button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boating_equipment);
        UtilityClass.setupUI(findViewById(R.id.boating_equipment_bg), SafetyEquipmentSettings.this);
        lblLength = (TextView) findViewById(R.id.lblLength);
        lblPropulsion = (TextView) findViewById(R.id.lblPropulsion);

        db = new DatabaseHandler(this);

        txtLength = (EditText) findViewById(R.id.txtLength);
        txtLength.setBackgroundResource(R.drawable.textlong3);
        // checks the vessel length as a user types it in, restricts length of boat to 64 feet
        txtLength.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // ensures that the vessel length doesn't exceed 64
                if (!"".equals(txtLength.getText().toString()) && Integer.parseInt(txtLength.getText().toString()) > 64) {
                    // setText fires this watcher again with empty text, which the empty check then
                    // ignores.
                    txtLength.setText("");
                   UtilityClass.showOkMessage( getString( R.string.vessel_length_less_than_65 ), getString( R.string.warning ),
                           SafetyEquipmentSettings.this );
                }
            }
        });
        infoButton = (InfoButton) findViewById(R.id.length_info);
        optional = (Button) findViewById(R.id.optional_equipment);
        required = (Button) findViewById(R.id.required_equipment);
        safetyCheckTests = (Button) findViewById(R.id.safety_check_tests);
        vesselSpinner = (Spinner) findViewById(R.id.spinnerTrips);
        // The spinner takes focus so the length field does not hold it when the screen opens.
        vesselSpinner.setFocusable(true);
        vesselSpinner.setFocusableInTouchMode(true);
        vesselSpinner.requestFocus();
        selectVessel = (CheckBox) findViewById(R.id.select_vessel_checkbox);

        // select a vessel, default to off, if the checkbox is clicked, show the vessel spinner with existing vessels and hide 
        // the manual input fields.
        selectVessel.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // vesselRequired may uncheck the box when no vessel is stored. That re-enters this
                // listener with false, and showHideFields then runs for the unchecked state.
                if (isChecked) {
                    vesselRequired();
                }
                showHideFields();
            }
        });
        types = (Spinner) findViewById(R.id.SpinnerType);
        // adds propulsion types to the spinner for the user to choose from
        SpinnerAdapter adapter = new SpinnerAdapter(SafetyEquipmentSettings.this, R.layout.spinner_item, getResources().getStringArray(R.array.vessel_propulsion));
        types.setAdapter(adapter);

        // Fills the vessel spinner and hides it while the database holds no vessels.
        loadSpinnerData();

        // click listener for info link
        findViewById(R.id.more_info).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SafetyEquipmentSettings.this, WebViewClass.class);
                i.putExtra("url", "http://www.uscgboating.org");
                startActivity(i);
            }
        });

        // click listener for the required equipment 
        required.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectVessel.isChecked()) {
                    // The item id is a numeric string, and id 0 means no vessel is chosen.
                    // Equipment 0 asks for the required list.
                    int vesselNumber = Integer.parseInt(((SpinnerObject) vesselSpinner.getSelectedItem()).getId());
                    validateVessel(vesselNumber, 0);
                } else {
                    validateOtherType(0);
                }
            }
        });

        // click listener for the optional equipment page
        optional.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prop type is the spinner position as text, e.g. "2" for the third entry.
                // EQUIPMENT 1 opens the optional list.
                String propType = "" + types.getSelectedItemPosition();
                Intent i = new Intent(SafetyEquipmentSettings.this, SafetyEquipmentActivity.class);
                i.putExtra(PROP_TYPE, propType);
                i.putExtra(EQUIPMENT, 1);
                startActivity(i);
            }
        });
        // click listener for the safety tests page
        safetyCheckTests.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same prop type encoding as the optional button. EQUIPMENT 2 opens the safety
                // check tests.
                String propType = "" + types.getSelectedItemPosition();
                Intent i = new Intent(SafetyEquipmentSettings.this, SafetyEquipmentActivity.class);
                i.putExtra(PROP_TYPE, propType);
                i.putExtra(EQUIPMENT, 2);
                startActivity(i);
            }
        });

        // Reapplies visibility on each pick, including the first selection the spinner reports
        // after its adapter is set.
        vesselSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showHideFields();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    // if there is a vessel selected, send the user to display the safety equipment based on the selected vessel type
    public void validateVessel(int vesselNumber, int equipment) {
        if (db.getVesselsCount() > 0) {
            String vId = ((SpinnerObject) vesselSpinner.getSelectedItem()).getId();
            if (Integer.parseInt(vId) == 0) {
                Toast.makeText(this, "Select Vessel from Drop-down", Toast.LENGTH_LONG).show();
            } else {
                Intent i = new Intent(this, SafetyEquipmentActivity.class);
                Vessels v = db.getVessel(vesselNumber);
                i.putExtra(PROP_TYPE, "" + v.getProp());
                i.putExtra("length", "" + v.getLength());
                i.putExtra(EQUIPMENT, equipment);
                startActivity(i);
            }
        }
    }

    /**
     *  This method validates the input fields and if all valid, goes to SafetyEquipmentActivity
     * @param equipment
     */
    public void validateOtherType(int equipment) {
        LinkedHashMap<String, Object> validationMap = new LinkedHashMap<>( );
        validationMap.put( "Length", txtLength);
        // validatePropulsion runs only when the map check passes, because && short-circuits.
        boolean isValid = UtilityClass.validate( validationMap, this ) && validatePropulsion();
        if (isValid) {
            String propType = "" + types.getSelectedItemPosition();
            Intent i = new Intent(this, SafetyEquipmentActivity.class);
            i.putExtra(PROP_TYPE, propType);
            // Length is sent as trimmed text, not as a number.
            i.putExtra("length", txtLength.getText().toString().trim());
            i.putExtra(EQUIPMENT, equipment);
            startActivity(i);
        }
    }

    /**
     * Creates Alert if Propulsion Type is not selected.
     */

    private boolean validatePropulsion(){
        boolean isValid = true;
        String error = "Select propulsion type";
        String title ="Select Type";
        // Position 0 counts as "not selected", so the first entry of the propulsion array must
        // stay a placeholder.
        if(types.getSelectedItemPosition() == 0) {
            UtilityClass.showOkMessage( error, title, SafetyEquipmentSettings.this );
            isValid = false;
        }
        return isValid;
    }
    
    /**
     * when the user checks the select a vessel checkbox, a dialog displays and a 
     * button allows the user to go to the "Add New Vessel" section to add a vessel.
     */
    private void vesselRequired() {
        // With no vessels, the box is unchecked and the spinner hidden before the dialog appears.
        // The dialog is not cancelable, so only its two buttons close it. With vessels, the
        // spinner is reloaded so vessels added elsewhere show up.
        if (db.getVesselsCount() == 0) {
            selectVessel.setChecked(false);
            vesselSpinner.setVisibility(View.GONE);
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.ok_cancel_dialog);
            dialog.setCancelable(false);
            TextView text = (TextView) dialog.findViewById(R.id.text);
            text.setText("To use this feature you need to have at least one vessel in your profile.");
            TextView title = (TextView) dialog.findViewById(R.id.title);
            title.setText("Vessel Required");
            Button cancel = (Button) dialog.findViewById(R.id.cancel);
            Button submit = (Button) dialog.findViewById(R.id.ok);
            submit.setText("Enter a Vessel");
            cancel.setText(getString(R.string.cancel));
            submit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent i = new Intent(SafetyEquipmentSettings.this, NewVessel.class);
                    // If NewVessel is already in the task, the activities above it are cleared and
                    // it is brought forward.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            });
            cancel.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            loadSpinnerData();
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.boating_settings, menu);
        return true;
    }

    /**
     * Any menu item, including the up button, closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

    /**
     * loads the vessel data from the database to be displayed in the vessel spinner.
     */
    private void loadSpinnerData() {
        // Spinner Drop down elements
        List<SpinnerObject> lables = db.getAllLbl();
        // Creating adapter for spinner
        ArrayAdapter<SpinnerObject> dataAdapter = new ArrayAdapter<SpinnerObject>(this, R.layout.spinner_layout_light, lables);
        // attaching data adapter to spinner
        vesselSpinner.setAdapter(dataAdapter);
        // Visibility here depends only on the vessel count. showHideFields later sets it from the
        // checkbox.
        if (db.getVesselsCount() == 0) {
            vesselSpinner.setVisibility(View.GONE);
        } else {
            vesselSpinner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the Location Floating Service was running, then stop it.
        stopService( new Intent( this, LocationFloatingService.class ) );
    }

    /**
     * when a user chooses a predefined vessel, then the spinner to select a vessel shows and the fields for manual 
     * entering the vessel type are hidden.
     */
    private void showHideFields() {
        if (selectVessel.isChecked()) {
            vesselSpinner.setVisibility(View.VISIBLE);
            txtLength.setVisibility(View.GONE);
            types.setVisibility(View.GONE);
            lblLength.setVisibility(View.GONE);
            lblPropulsion.setVisibility(View.GONE);
            infoButton.setVisibility(View.GONE);
        } else {
            vesselSpinner.setVisibility(View.GONE);
            txtLength.setVisibility(View.VISIBLE);
            types.setVisibility(View.VISIBLE);
            lblLength.setVisibility(View.VISIBLE);
            lblPropulsion.setVisibility(View.VISIBLE);
            infoButton.setVisibility(View.VISIBLE);
        }
    }
}
