/*
 * Builds the home screen's grid of navigation buttons and connects each image button to the screen
 * it opens. onCreate inflates activity_home, looks up nine image buttons and one plain button,
 * then gives each image button a click listener that starts its target activity with
 * FLAG_ACTIVITY_CLEAR_TOP. The buoys and safety-check buttons first call checkInternetConnection,
 * inherited from BaseActivity. When that returns false, they show a message and stay on this
 * screen. Each time the screen returns to the foreground, onResume stops LocationFloatingService.
 */
package com.quarotro.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.quarotro.R;
import com.quarotro.floatplan.FloatPlanSettings;
import com.quarotro.helpers.LocationFloatingService;
import com.quarotro.helpers.UtilityClass;

/*****************************************************************************************************
 * @Class Nav Menus (Setup Home Menu)
 ****************************************************************************************************/
public class HomeActivity extends BaseActivity {

    /**
     * variables
     */
    private ImageButton navRules, boatingSafety, floatPlan, spillReport,
            alerts, hazard, waterways, accidents, safetyCheck;
    private Button emergency;

    /*************************************************************************************************
     * @Override OnCreate Method
     ************************************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below. Otherwise they return null
        // and the first setOnClickListener call throws a NullPointerException.
        setContentView(R.layout.activity_home);

        // Setup all the nav buttons
        navRules = (ImageButton) findViewById(R.id.btnNav);
        boatingSafety = (ImageButton) findViewById(R.id.btnBoat);
        floatPlan = (ImageButton) findViewById(R.id.btnFloat);
        spillReport = (ImageButton) findViewById(R.id.btnSpill);
        alerts = (ImageButton) findViewById(R.id.btnAlerts);
        hazard = (ImageButton) findViewById(R.id.btnHazard);
        waterways = (ImageButton) findViewById(R.id.btnWaterways);
        accidents = (ImageButton) findViewById(R.id.btnAccident);
        safetyCheck = (ImageButton) findViewById(R.id.btnSafety);
        // Each cast must match the view type declared in activity_home. A mismatch throws a
        // ClassCastException as soon as the screen opens.
        emergency = (Button) findViewById(R.id.emergency);

        /**********************
         * @OnClickListners
         **********************/

        // Navigation Rules button
        navRules.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick (View view){
                Intent nav = new Intent(HomeActivity.this,
                        NavigationRulesActivity.class);
                // flag to prevent screen from stacking
                nav.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // With FLAG_ACTIVITY_CLEAR_TOP, an instance of the target already in the task is
                // brought forward and every activity above it is finished. Repeated taps from home
                // therefore do not pile up copies of the same screen.
                startActivity(nav);
            }
        });

        // Boating Safety button
        boatingSafety.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick (View view){
                Intent nav = new Intent(HomeActivity.this,
                        SafetyEquipmentSettings.class);

                // flag to prevent screen from stacking
                nav.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(nav);
            }
        });

        // Float Plan button
        floatPlan.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick (View view){
                Intent nav = new Intent(HomeActivity.this,
                        FloatPlanSettings.class);

                // flag to prevent screen from stacking
                nav.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(nav);
            }
        });

        // Spill Report button
        spillReport.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick (View view){
                Intent nav = new Intent(HomeActivity.this,
                        SpillReport.class);

                // flag to prevent screen from stacking
                nav.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(nav);
            }
        });

        // Aids to Navigation (Buoys) button
        alerts.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick (View view){
                // The buoy screen is opened only when checkInternetConnection reports a
                // connection. With no connection, the user stays on home and sees a dialog
                // instead.
                if (checkInternetConnection()){
                    Intent nav = new Intent(HomeActivity.this, Buoys.class);
                    // flag to prevent screen from stacking
                    nav.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(nav);
                }
                else{
                    // The message is the first argument and the dialog title the second, with this
                    // activity as the context the dialog is shown in.
                    UtilityClass.showOkMessage("No internet connection to gather Buoy data",
                            "No Connection", HomeActivity.this);
                }
            }
        });

        // Hazard button
        hazard.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick (View view){
                Intent nav = new Intent(HomeActivity.this, Hazard.class);
                // flag to prevent screen from stacking
                nav.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(nav);
            }
        });

        // Waterways button
        waterways.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick (View view){
                Intent nav = new Intent(HomeActivity.this, Waterways.class);
                // flag to prevent screen from stacking
                nav.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(nav);
            }
        });

        // Accidents button
        accidents.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick (View view){
                // The Accidents button opens StateInfo, so a change to the accidents screen
                // belongs in that class.
                Intent nav = new Intent(HomeActivity.this, StateInfo.class);

                // flag to prevent screen from stacking
                nav.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(nav);
            }
        });

        // Safety Check button
        safetyCheck.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick (View view){
                if (checkInternetConnection()){
                    Intent nav = new Intent(HomeActivity.this, SafetyCheck.class);
                    // flag to prevent screen from stacking
                    nav.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(nav);
                }
                else{
                    // Unlike the buoy button, the offline branch here uses
                    // UtilityClass.noConnection rather than a custom message string.
                    UtilityClass.noConnection(HomeActivity.this); }
            }
        });
    }
    /******************************************************************************************
     * @Override onResume
     ******************************************************************************************/
    @Override
    public void onResume() {
        super.onResume();

        // stop the floating location service if it is running
        Intent intent = new Intent(HomeActivity.this,
                LocationFloatingService.class);
        // onResume runs on first launch and on every return to home, so any running
        // LocationFloatingService is stopped whenever home is shown. stopService on a service that
        // is not running has no effect, so no check is needed first.
        stopService(intent);
    }

}
