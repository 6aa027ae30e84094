/*
 * Form for adding, editing or deleting one passenger of a trip, opened with trip_id and
 * passenger_id extras, where a passenger_id of 0 means a new passenger. onCreate wires the
 * buttons, then populateRecord loads an existing row directly from the passenger_info table. A
 * checkbox copies the operator address from the trip's profile preferences; for a saved passenger
 * marked that way, populateRecord keeps the box checked only while the profile still matches the
 * saved address. Saving builds a Passengers record from the fields and hands it to the database
 * handler for insert, update or delete.
 */
package com.quarotro.floatplan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.quarotro.R;
import com.quarotro.helpers.DatabaseHandler;
import com.quarotro.helpers.UtilityClass;
import com.quarotro.main.BaseActivity;
import com.quarotro.main.SpinnerAdapter;
import com.quarotro.models.Passengers;

public class PassengerView extends BaseActivity {

    private EditText passengerName, passengerAge, passengerAddress, passengerCity,
            passengerZip, passengerNotes;
    private RadioGroup rg;
    private DatabaseHandler db;
    private Spinner passengerState;
    private Intent intent;
    private CheckBox sameAsOperator;
    /**
     * From the trip_id extra, or 0 when absent; it selects the trip_profile preference file and is
     * the trip for new passengers.
     */
    private int tripId = 0;
    /**
     * From the passenger_id extra: above 0 means edit mode, 0 means adding.
     */
    private int passengerId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_passenger);
        UtilityClass.setupUI(findViewById(R.id.passenger_view_bg), PassengerView.this);
        ((TextView) findViewById(R.id.title)).setText(getResources().getString(R.string.passengers));

        db = new DatabaseHandler(this);
        passengerName = (EditText) findViewById(R.id.txtPassengerName);
        passengerAge = (EditText) findViewById(R.id.txtAge);
        passengerAddress = (EditText) findViewById(R.id.txtPassengerAddress);
        passengerCity = (EditText) findViewById(R.id.txtCity);
        passengerCity.setBackgroundResource(R.drawable.textlong3);
        passengerZip = (EditText) findViewById(R.id.txtZip);
        passengerZip.setBackgroundResource(R.drawable.textlong3);
        passengerState = (Spinner) findViewById(R.id.state);
        SpinnerAdapter adapter = new SpinnerAdapter(this, R.layout.spinner_item, getResources().getStringArray(R.array.states_two));
        passengerState.setAdapter(adapter);
        passengerNotes = (EditText) findViewById(R.id.txtNotes);
        passengerName.setBackgroundResource(R.drawable.textlong3);
        passengerAge.setBackgroundResource(R.drawable.textlong3);
        passengerAddress.setBackgroundResource(R.drawable.textlong3);
        passengerNotes.setBackgroundResource(R.drawable.textlong3);

        intent = getIntent();

        final Button add = (Button) findViewById(R.id.btnAdd);
        Button delete = (Button) findViewById(R.id.btnDelete);
        Button cancel = (Button) findViewById(R.id.btnCancel);
        rg = (RadioGroup) findViewById(R.id.radioGender);

        tripId = intent.getIntExtra("trip_id", 0);
        passengerId = intent.getIntExtra("passenger_id", 0);

        if (passengerId == 0) {
            // A new passenger has nothing to delete.
            delete.setVisibility(View.GONE);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the name is required; when it fails validation the screen stays open.
                if (UtilityClass.validate(new EditText[]{passengerName})) {
                    if (passengerId > 0) {
                        editPassenger(passengerId);
                    } else {
                        addPassenger();
                    }
                    finish();
                }
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EditText[] list = {passengerName};
                int selectId = rg.getCheckedRadioButtonId();
                View radioButton = rg.findViewById(selectId);
                int gender = rg.indexOfChild(radioButton);

                if (UtilityClass.validate(list)) {
                    // The delete call gets a full record built from the form, with the passenger
                    // id and FloatPlan.tripId rather than this screen's tripId.
                    Passengers passengers = new Passengers(passengerId, FloatPlan.tripId,
                            passengerName.getText().toString().trim(), passengerAddress.getText().toString().trim(),
                            passengerCity.getText().toString().trim(), passengerZip.getText().toString().trim(), passengerState.getSelectedItem().toString(),
                            passengerAge.getText().toString().trim(), gender, passengerNotes.getText().toString().trim(), getOperatorAddressStatus());
                    db.deletePassenger(passengers);
                    finish();
                }
            }
        });

        sameAsOperator = (CheckBox) findViewById(R.id.sameAsOperator);

        sameAsOperator.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking fills the address from the profile; unchecking clears address, city and
                // zip and resets the state spinner to its first entry.
                if (sameAsOperator.isChecked()) {
                    getOperatorAddress();
                } else {
                    passengerAddress.setText("");
                    passengerCity.setText("");
                    passengerZip.setText("");
                    passengerState.setSelection(0);
                }
            }
        });

        // Called after the checkbox listener is set, so when populateRecord checks the box the
        // listener fires and copies the profile address over the loaded one.
        populateRecord(passengerId);
    }

    /**
     * Stored in the same_as_operator column: 1 when the box is checked, else 0.
     */
    private int getOperatorAddressStatus() {
        if (sameAsOperator.isChecked()) {
            return 1;
        }

        return 0;
    }

    private void getOperatorAddress() {
        // The operator profile for this trip. Missing keys read as "", the state as "Select".
        SharedPreferences preferences = getSharedPreferences("trip_profile" + tripId, MODE_PRIVATE);
        String address = preferences.getString("address", "");
        String city = preferences.getString("city", "");
        String zip = preferences.getString("zip", "");
        String state = preferences.getString("state", "Select");

        // All four values at their defaults means no profile address. Unchecking the box here also
        // fires the listener, which clears the fields.
        if ("".equals(address) && "".equals(city) && "".equals(zip) && "Select".equals(state)) {
            sameAsOperator.setChecked(false);
            UtilityClass.showOkMessage("No Address in Profile. To be able to auto-fill address you should go to your profile and fill your address.", "No Address", this);

        } else {
            passengerAddress.setText(address);
            passengerCity.setText(city);
            passengerZip.setText(zip);

            // The state is chosen by exact match in the states array; with no match the spinner
            // keeps its current selection, and with duplicates the last match wins.
            String[] stateList = getResources().getStringArray(R.array.states_two);
            for (int i = 0; i < stateList.length; i++) {
                if (stateList[i].equals(state)) {
                    passengerState.setSelection(i);
                }
            }
        }
    }

    private void editPassenger(int passengerId) {
        // Gender is the checked button's index in the group; with nothing checked,
        // findViewById(-1) gives null and indexOfChild returns -1. Male must be the group's first
        // child and female its second for populateRecord to map 0 and 1 back to the same buttons.
        int selectId = rg.getCheckedRadioButtonId();
        View radioButton = rg.findViewById(selectId);
        int gender = rg.indexOfChild(radioButton);
        // Updates with FloatPlan.tripId as the trip, while addPassenger uses this screen's tripId.
        Passengers passengers = new Passengers(passengerId, FloatPlan.tripId,
                passengerName.getText().toString().trim(), passengerAddress.getText().toString().trim(),
                passengerCity.getText().toString().trim(), passengerZip.getText().toString().trim(), passengerState.getSelectedItem().toString(),
                passengerAge.getText().toString().trim(), gender, passengerNotes.getText().toString().trim(), getOperatorAddressStatus());
        db.updatePassenger(passengers);
    }

    private void addPassenger() {
        rg = (RadioGroup) findViewById(R.id.radioGender);
        int radioId = rg.getCheckedRadioButtonId();
        View radioButton = rg.findViewById(radioId);
        int gender = rg.indexOfChild(radioButton);
        // The constructor without a passenger id is used, so the database assigns the row's id.
        db.addPassenger(new Passengers(tripId,
                passengerName.getText().toString().trim(), passengerAddress.getText().toString().trim(),
                passengerCity.getText().toString().trim(), passengerZip.getText().toString().trim(), passengerState.getSelectedItem().toString(),
                passengerAge.getText().toString().trim(), gender, passengerNotes.getText().toString().trim(), getOperatorAddressStatus()));
    }

    /**
     * Returns true if address, city, zip or state differs, ignoring case, between the saved
     * passenger row and the trip profile. A row city "Tampa" against a profile "tampa" is no
     * change, but "Tampa" against "Miami" makes change 1 and true. If the row is missing its
     * values stay "". A missing profile state reads as "" here, while getOperatorAddress uses
     * "Select". A null column value counts as a change, since equalsIgnoreCase(null) is false.
     */
    private boolean isOperatorInformationChanged(int passengerId) {

        int change = 0;

        if (passengerId > 0) {

            String query = "SELECT * FROM " + "passenger_info" + " WHERE id =" + passengerId;
            Cursor c = db.getReadableDatabase().rawQuery(query, null);

            String operatorAddress = "";
            String operatorCity = "";
            String operatorZip = "";
            String operatorState = "";

            if (c.moveToFirst()) {
                operatorAddress = c.getString(c.getColumnIndex("address"));
                operatorCity = c.getString(c.getColumnIndex("city"));
                operatorZip = c.getString(c.getColumnIndex("zip"));
                operatorState = c.getString(c.getColumnIndex("state"));
            }

            SharedPreferences preferences = getSharedPreferences("trip_profile" + tripId, MODE_PRIVATE);
            String address = preferences.getString("address", "");
            String city = preferences.getString("city", "");
            String zip = preferences.getString("zip", "");
            String state = preferences.getString("state", "");

            if (!address.equalsIgnoreCase(operatorAddress)) {
                change += 1;
            }

            if (!city.equalsIgnoreCase(operatorCity)) {
                change += 1;
            }

            if (!zip.equalsIgnoreCase(operatorZip)) {
                change += 1;
            }

            if (!state.equalsIgnoreCase(operatorState)) {
                change += 1;
            }
            c.close();
        }

        return change > 0;
    }

    /**
     * Loads the passenger row into the form when passengerId is above 0; for 0, or an id with no
     * row, the form stays blank.
     */
    private void populateRecord(int passengerId) {
        if (passengerId > 0) {

            String query = "SELECT * FROM " + "passenger_info" + " WHERE id =" + passengerId;
            Cursor c = db.getReadableDatabase().rawQuery(query, null);

            if (c.moveToFirst()) {
                String name = c.getString(c.getColumnIndex("name"));
                String address = c.getString(c.getColumnIndex("address"));
                String city = c.getString(c.getColumnIndex("city"));
                String zip = c.getString(c.getColumnIndex("zip"));
                String state = c.getString(c.getColumnIndex("state"));
                String age = c.getString(c.getColumnIndex("age"));
                int gender = c.getInt(c.getColumnIndex("gender"));
                String notes = c.getString(c.getColumnIndex("notes"));

                passengerName.setText(name);
                passengerAge.setText(age);
                passengerAddress.setText(address);
                passengerCity.setText(city);
                passengerZip.setText(zip);

                String[] stateList = getResources().getStringArray(R.array.states_two);
                // Unmatched states fall back to the first entry; with duplicates the last match
                // wins.
                int positionState = 0;
                for (int i = 0; i < stateList.length; i++) {
                    if (stateList[i].equals(state)) {
                        positionState = i;
                    }
                }
                passengerState.setSelection(positionState);

                // 0 checks male and 1 female. -1, saved with no selection, leaves both unchecked.
                if (gender == 0) {
                    rg.check(R.id.male);
                } else if (gender == 1) {
                    rg.check(R.id.female);
                }
                passengerNotes.setText(notes);

                // A saved same-as-operator flag rechecks the box only while the profile still
                // matches the row; otherwise the box stays unchecked and the loaded address is
                // kept. setChecked(false) on the initially unchecked box fires no listener, so
                // nothing is cleared.
                if (c.getInt(c.getColumnIndex("same_as_operator")) == 1) {
                    if (isOperatorInformationChanged(passengerId)) {
                        sameAsOperator.setChecked(false);
                    } else sameAsOperator.setChecked(true);

                } else {
                    sameAsOperator.setChecked(false);
                }
            }
            c.close();
        }
    }
}
