/*
 * Runs the first step of the float plan flow, where the user names the trip and picks a vessel.
 * When new_trip is set it inserts an empty Plan row and uses its id; otherwise it loads the trip
 * given by trip_id. The trip id, name field, vessel spinner and new-trip flag are public static,
 * so the static exit dialog and code in other classes can reach them. Next validates the vessel
 * and name, checks the name through FloatPlan4, opens FloatPlan2 and writes the name and vessel to
 * the plan. Leaving through the exit dialog finishes the registered steps and, for a new trip,
 * deletes its rows.
 */
package com.quarotro.floatplan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quarotro.R;
import com.quarotro.helpers.DatabaseHandler;
import com.quarotro.helpers.HeaderFragment;
import com.quarotro.helpers.LocationFloatingService;
import com.quarotro.helpers.UtilityClass;
import com.quarotro.main.BaseActivity;
import com.quarotro.main.HomeActivity;
import com.quarotro.main.NewVessel;
import com.quarotro.main.ProfileTab;
import com.quarotro.main.SpinnerObject;
import com.quarotro.models.Plan;

import java.util.List;

public class FloatPlan extends BaseActivity implements HeaderFragment.OnTabInteractionListener{
    /**
     * Request codes for onActivityResult: one for adding a vessel and one for the FloatPlan2 round
     * trip.
     */
    public static final int ADD_VESSEL = 0;
    public static final int SAVE_TRIP_STATE = 1;
    private Button nextPage, addVessel, editVessel;
    private DatabaseHandler db;
    private TextView lblNoVessel;
    public static EditText tripName;
    /**
     * Per-instance copy of the new-trip state. Next restores isNewTrip from it, and an OK result
     * from FloatPlan2 can replace it.
     */
    private boolean tripState;
    /**
     * Static so deleteTableRows, called from the static dialog, knows whether to remove the trip's
     * rows on exit.
     */
    public static boolean isNewTrip;
    public static Spinner vessels;
    public static int tripId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_float_plan);
        db = new DatabaseHandler(this);
        UtilityClass.setupUI(findViewById(R.id.float_plan_bg), this);
        // Registered so showExitDialog can finish this screen along with the other steps.
        UtilityClass.floatPlanStep1 = this;
        tripName = (EditText) findViewById(R.id.txtTripName);
        tripName.setBackgroundResource(R.drawable.textlong3);
        nextPage = (Button) findViewById(R.id.next);
        vessels = (Spinner) findViewById(R.id.spinner1);
        addVessel = (Button) findViewById(R.id.btn_add_vessel);
        editVessel = (Button) findViewById(R.id.btn_edit_vessel);
        lblNoVessel = (TextView) findViewById(R.id.noVessel);
        editVessel.setVisibility(View.GONE);
        Intent intent = getIntent();
        boolean newTrip = intent.getBooleanExtra("new_trip", false);
        if(newTrip){
            // tripId is assigned here before loadSpinnerData runs. isNewTrip being true makes
            // loadSpinnerData skip preselecting a vessel.
            saveFloatPlan();
            isNewTrip = true;
            tripState = true;
        } else{
            // Set before loadTrip, which looks up the plan by this static field.
            tripId = intent.getIntExtra("trip_id",0);
            loadTrip(intent.getIntExtra("trip_id",0));
            isNewTrip = false;
            tripState = false;
        }
        loadSpinnerData();   //Load Past Vessels
        addVessel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nextScreen = new Intent(FloatPlan.this, NewVessel.class);
                nextScreen.putExtra("id",0);
                startActivityForResult(nextScreen, ADD_VESSEL);
            }
        });
        // With no vessels the spinner is hidden. loadSpinnerData applies the same rule and also
        // shows the no-vessel label.
        if(db.getVesselsCount() == 0) vessels.setVisibility(View.GONE);
        editVessel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected item's id string is parsed as the vessel id to edit. This is
                // started without a result, so the spinner is not reloaded here.
                int id = Integer.parseInt(((SpinnerObject)vessels.getSelectedItem()).getId());
                Intent nextScreen = new Intent(FloatPlan.this, NewVessel.class);
                nextScreen.putExtra("id",id);
                startActivity(nextScreen);
            }
        });

        findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FloatPlan.this, FloatPlanSettings.class);
                showExitDialog(FloatPlan.this,intent);
            }
        });

        nextPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nextScreen = new Intent(FloatPlan.this, FloatPlan2.class);

                // Checks run in order: at least one vessel is saved, a real vessel is selected,
                // and the name field passes validation.
                if (haveVessel()) {
                    EditText[] fields = {tripName};
                    if (validateVessel() && UtilityClass.validate(fields)) {
                        boolean exist = FloatPlan4.floatPlanNameExist(tripName.getText().toString().trim(),
                                isNewTrip, FloatPlan.this);
                        // A new trip with an unused name goes to FloatPlan2 for a result, and an
                        // existing trip goes on without one. A new trip whose name already exists
                        // does not advance.
                        if(!exist && isNewTrip){
                            nextScreen.putExtra("trip_state",isNewTrip);
                            startActivityForResult(nextScreen, SAVE_TRIP_STATE);
                        }else if(!isNewTrip) startActivity(nextScreen);
                        // Restores the new-trip flag from tripState after the launch.
                        isNewTrip = tripState;
                        // The selected vessel and the name are written only when validation passes.
                        saveVesselName();
                    }
                } else{
                    showNoVessel();
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==ADD_VESSEL){
            // A cancelled add leaves the spinner unchanged.
            if(resultCode==RESULT_OK){
                // Reloads the list so the new vessel appears, then selects it by the id carried in
                // the NewVessel result.
                loadSpinnerData();
                int vesselId = data.getIntExtra("vesselId",0);
                loadAddedVessel(vesselId);
            }
        }else if(requestCode==SAVE_TRIP_STATE){
            if(resultCode==RESULT_OK){
                // Once FloatPlan2 returns OK, the trip no longer counts as new here. trip_state,
                // default false, becomes the value that Next restores.
                isNewTrip = false;
                tripState = data.getBooleanExtra("trip_state", false);

            }
        }
    }
    private void saveVesselName() {
        // Reads the vessel id from the spinner's selected item and stores it, with the trimmed
        // name, on the plan row for tripId.
        int vesselId = Integer.parseInt(((SpinnerObject) vessels.getSelectedItem()).getId());
        Plan plan = new Plan(tripId,tripName.getText().toString().trim(), vesselId);
        db.updatePlan(plan);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stops the location floating service each time this screen resumes.
        Intent i = new Intent(this, LocationFloatingService.class);
        stopService(i);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.float_plan, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            // Both the settings item and the Up button go through onBackPressed, and so through
            // the exit dialog.
            case R.id.settings_button:
                onBackPressed();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default: return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Requires at least one vessel and a selection whose id is not 0. Each failure shows its own
     * message and returns false.
     */
    public boolean validateVessel(){

        boolean valid = true;
        if(db.getVesselsCount() > 0) {
            if (Integer.parseInt(((SpinnerObject) vessels.getSelectedItem()).getId()) == 0) {
                UtilityClass.showOkMessage("Select Vessel from Drop-Down", "Select Vessel", this);
                valid = false;
            }
        }else{
            valid = false;
            Toast.makeText(this, "Add Vessel to your Profile", Toast.LENGTH_LONG).show();
        }
        return valid;
    }

    /**
     * Inserts a placeholder plan with an empty name and vessel 0, then takes the last id of
     * float_plan as the trip id.
     */
    private void saveFloatPlan(){
        db.addPlan(new Plan("", 0));
        tripId = db.getLastId("float_plan");

    }

    private void showNoVessel(){
        UtilityClass.showOkMessage("Add Vessel to Your Profile", "Add Vessel", this);
    }

    /**
     * Puts the name of each returned plan into the field, so the last one wins.
     */
    public void loadTrip ( int id){
        for (Plan p : db.getPlan(tripId)) {

            tripName.setText(p.getTripName());
        }

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, FloatPlanSettings.class);
        showExitDialog(this, intent);
    }

    /**
     * The dialog is not cancelable, so only Exit or Cancel closes it. Exit removes a new trip's
     * rows, finishes every registered step and this context, which must be an Activity, then
     * starts the given screen with CLEAR_TOP.
     */
    public static void showExitDialog(final Context context, final Intent intent){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ok_cancel_dialog);
        dialog.setCancelable(false);
        TextView text = (TextView) dialog.findViewById(R.id.text);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        text.setText("Do you want to exit without saving?");
        title.setText("Exit?");
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        Button ok = (Button) dialog.findViewById(R.id.ok);
        ok.setText("Exit");

        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                deleteTableRows(context);
                if(UtilityClass.floatPlanStep1!= null) UtilityClass.floatPlanStep1.finish();
                if(UtilityClass.floatPlanStep2!= null) UtilityClass.floatPlanStep2.finish();
                if(UtilityClass.floatPlanStep3!= null) UtilityClass.floatPlanStep3.finish();
                if(UtilityClass.floatPlanStep4!= null) UtilityClass.floatPlanStep4.finish();

                dialog.dismiss();
                ((Activity) context).finish();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);

            }
        });

        cancel.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Acts only while isNewTrip is true, so an existing trip's rows are kept. Destinations and
     * passengers are deleted before the plan itself, all keyed by the static tripId as a string.
     */
    private static void deleteTableRows(Context context) {
        if(isNewTrip == true){
            String tripId = FloatPlan.tripId+"";
            DatabaseHandler db = new DatabaseHandler(context);
            db.deleteDestinationExit(tripId);
            db.deletePassengerExit(tripId);
            db.deletePlan(tripId);

        }
    }
    private boolean haveVessel(){
        return (db.getVesselsCount()>0);
    }
    /**
     * Builds a separate adapter over the same vessel list only to find the index whose id matches.
     * The loop does not stop at a match, so a later match would replace an earlier one.
     */
    private void loadAddedVessel(int vesselId){
        DatabaseHandler db = new DatabaseHandler(this);
        List<SpinnerObject> list = db.getAllLlbs();
        ArrayAdapter<SpinnerObject> dataAdapter = new ArrayAdapter<>(this, R.layout.spinner_layout_light, list);
        int i = 0;
        for (i = 0; i < dataAdapter.getCount(); i++) {
            if(Integer.parseInt(dataAdapter.getItem(i).getId()) == vesselId)
                vessels.setSelection(i);
        }
    }
    /**
     * Fills the spinner from getAllLlbs and, for an existing trip, selects the vessel of the last
     * plan returned. Add is hidden once more than two vessels exist, for example at three, and
     * Edit stays hidden in both branches.
     */
    private void loadSpinnerData() {
        List<SpinnerObject> list = db.getAllLlbs();
        ArrayAdapter<SpinnerObject> dataAdapter =
                new ArrayAdapter<>(this, R.layout.spinner_layout_light, list);
        vessels.setAdapter(dataAdapter);
        if (!isNewTrip) {
            int vesselId = 0;
            for (Plan p : db.getPlan(tripId)) {
                vesselId = p.getVessel();
            }
            int i = 0;
            for (i = 0; i < dataAdapter.getCount(); i++) {
                if(Integer.parseInt(dataAdapter.getItem(i).getId()) == vesselId)
                    vessels.setSelection(i);
            }

        }
        if(db.getVesselsCount() > 2) addVessel.setVisibility(View.GONE);
        else addVessel.setVisibility(View.VISIBLE);
        if (db.getVesselsCount() == 0){
            lblNoVessel.setVisibility(View.VISIBLE);
            editVessel.setVisibility(View.GONE);
            vessels.setVisibility(View.GONE);
        }
        else {
            lblNoVessel.setVisibility(View.GONE);
            editVessel.setVisibility(View.GONE);
            vessels.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both tabs leave through the exit dialog, aimed at the home screen or the profile.
     */
    @Override
    public void onHomeTabPressed() {
        showExitDialog(this, new Intent(this, HomeActivity.class));
    }

    @Override
    public void onProfileTabPressed() {
        showExitDialog(this, new Intent(this, ProfileTab.class));
    }


}
