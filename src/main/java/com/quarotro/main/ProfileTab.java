/*
 * Shows the saved user profile and up to three vessels on one screen, and lets the user add, edit
 * or delete vessels or wipe the whole profile. Profile text comes from the "Pref_File" shared
 * preferences, while vessels come from DatabaseHandler and are bound by position to three fixed
 * rows of name, edit and delete controls. onCreate finds the views and wires listeners, and
 * onResume rebinds the vessel rows and profile text every time the screen is resumed. Deleting a
 * vessel removes its database row, clears its two per-vessel preference files and rebinds the
 * rows. Deleting the profile blanks the profile keys, deletes every vessel and restarts this
 * activity.
 */
package com.quarotro.main;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarotro.R;
import com.quarotro.helpers.DatabaseHandler;
import com.quarotro.helpers.LocationFloatingService;
import com.quarotro.helpers.UtilityClass;
import com.quarotro.models.Vessels;

import java.util.List;

public class ProfileTab extends BaseActivity {
    private static final String PROFILE = "Profile";
    private TextView name, phone, address, email, vessel1, vessel2, vessel3, lblNoVessel;
    private CheckBox chkEula;
    private DatabaseHandler db;
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;
    /**
     * Read once in onCreate and changed here only by deleteProfile, so fillProfile works from this
     * cached value, while hideShowDeleteButton rereads the preference each time.
     */
    private Boolean profileFilled;
    private View v1, v2, v3;

    /**
     * Reassigned on every deleteVesselSettings call to point at the preference file of the vessel
     * being removed.
     */
    private SharedPreferences.Editor vesselEditor;
    private SharedPreferences vesselSettings;
    private String vesselPrefs;

    private ProgressDialog savingDialog;
    private Button delete1,delete2,delete3,addVessel,editProfile,editVessel1,editVessel2,
            editVessel3,deleteProfile,viewEula;
    private RelativeLayout rl1, rl2, rl3;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_fragment);
        db = new DatabaseHandler(this);

        settings = this.getSharedPreferences("Pref_File", MODE_PRIVATE);
        editor = settings.edit();

        profileFilled = settings.getBoolean("profile_filled", false);

        name = (TextView) findViewById(R.id.lblName);
        lblNoVessel = (TextView) findViewById(R.id.noVessel);
        email = (TextView) findViewById(R.id.lblEmail);
        vessel1 = (TextView) findViewById(R.id.vessel1);
        vessel2 = (TextView) findViewById(R.id.vessel2);
        vessel3 = (TextView) findViewById(R.id.vessel3);
        delete1 = (Button) findViewById(R.id.delete1);
        delete2 = (Button) findViewById(R.id.delete2);
        delete3 = (Button) findViewById(R.id.delete3);
        rl1 = (RelativeLayout) findViewById(R.id.rl_1);
        rl2 = (RelativeLayout) findViewById(R.id.rl_2);
        rl3 = (RelativeLayout) findViewById(R.id.rl_3);
        phone = (TextView) findViewById(R.id.lblPhone);

        address = (TextView) findViewById(R.id.lblAddress);
        addVessel = (Button) findViewById(R.id.btn_add_vessel);
        editProfile = (Button) findViewById(R.id.edit_profile);

        savingDialog = new ProgressDialog(this);
        savingDialog.setMessage("Saving Profile");
        savingDialog.setIndeterminate(true);

        editVessel1 = (Button) findViewById(R.id.edit1);
        editVessel2 = (Button) findViewById(R.id.edit2);
        editVessel3 = (Button) findViewById(R.id.edit3);

        v1 = findViewById(R.id.view1);
        v2 = findViewById(R.id.view2);
        v3 = findViewById(R.id.view3);

        // Must come after the vessel text views, buttons, rows and v1 to v3 are looked up, because
        // it indexes into them directly.
        loadSpinnerData();

        viewEula = (Button) findViewById(R.id.view_eula);
        chkEula = (CheckBox) findViewById(R.id.chk_eula);
        // Disabled so the box cannot be toggled from this screen.
        chkEula.setEnabled(false);
        deleteProfile = (Button) findViewById(R.id.delete_profile);
        deleteProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteProfileDialog();
            }
        });
        // Runs only after deleteProfile has been looked up, since it sets that button's
        // visibility.
        hideShowDeleteButton();

        viewEula.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilityClass.showAgreement(ProfileTab.this, "EULA.html");
            }
        });

        fillProfile();

        addVessel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A count above 2 means three vessels already exist, so the add is refused. This
                // keeps the vessel count within the three rows that loadSpinnerData indexes
                // without a bounds check.
                if (db.getVesselsCount() > 2) {
                    UtilityClass.showOkMessage("Maximum of 3 vessels allowed. You can delete a vessel by clicking delete next to the vessel.",
                        
                            getString(R.string.notice), ProfileTab.this);
                } else {
                    Intent myIntent = new Intent(ProfileTab.this, NewVessel.class);
                    // Passes 0 as the id, where the edit buttons in loadSpinnerData pass a stored
                    // vessel's ID.
                    myIntent.putExtra("id", 0);
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    myIntent.putExtra("class", PROFILE);
                    startActivity(myIntent);

                }
            }
        });

        editProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing drops this instance together with its profileFilled value read in
                // onCreate. A ProfileTab started later reads the preferences again from scratch.
                finish();
                Intent myIntent = new Intent(ProfileTab.this, ProfileFull.class);
                myIntent.putExtra("profile_fragment", true);
                startActivity(myIntent);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        loadSpinnerData();
        // Stops LocationFloatingService whenever this screen comes back to the foreground.
        stopService(new Intent(this, LocationFloatingService.class));
        hideShowDeleteButton();
        fillProfile();
    }

    /**
     * Builds the address by joining only the non-empty parts. For example, "12 Main", "Apt 4",
     * "Town", "ST", "12345" gives "12 Main Apt 4\nTown, ST, 12345": the first line ends with a
     * space, the second with a newline, the city with ", ", and the zip is prefixed with ", ".
     */
    public void fillProfile() {

        if (profileFilled) {
            String firstName = settings.getString("name", "");
            String lastName = settings.getString("last_name", "");
            String cellPhone = settings.getString("phone", "");
            String eMail = settings.getString("email", "");
            String addr1 = settings.getString("address", "");
            String addr2 = settings.getString("second_address", "");
            String myState = settings.getString("state", "");
            String myCity = settings.getString("city", "");
            String myZip = settings.getString("zip_code", "");

            phone.setText(" " + cellPhone);
            email.setText(" " + eMail);
            String completeAddr = "";

            if (!"".equals(addr1)) {
                completeAddr = addr1 + " ";
            }

            if (!"".equals(addr2)) {
                completeAddr = completeAddr + addr2 + "\n";
            }

            if (!"".equals(myCity)) {
                completeAddr = completeAddr + myCity + ", ";
            }

            if (!"".equals(myState)) {
                completeAddr = completeAddr + myState;
            }

            if (!"".equals(myZip)) {
                completeAddr = completeAddr + ", " + myZip;
            }

            // When every address part is empty, the address view keeps whatever text it already
            // had.
            if (!"".equals(completeAddr))
                address.setText(completeAddr);

            name.setText(firstName + " " + lastName);
        } else {
            // With no profile, the button is relabelled to the add text and the name field shows a
            // red placeholder rendered through Html.fromHtml.
            editProfile.setText(R.string.add_profile);
            name.setText(Html.fromHtml("<font color='red'>No Profile Entered</font>"));
        }
    }

    /**
     * Binds vessels to rows in the order the database returns them, with row i taking the i-th
     * vessel. Each call installs fresh listeners that capture that vessel, so after a deletion the
     * remaining vessels shift up into the earlier rows. Rows past the count keep their old text
     * and listeners but are hidden by the visibility block below.
     */
    private void loadSpinnerData() {

        int i = 0;
        final TextView[] tvArray = {vessel1, vessel2, vessel3};
        final Button[] editArray = {editVessel1, editVessel2, editVessel3};
        final Button[] deleteArray = {delete1, delete2, delete3};

        // cn is final so the anonymous edit and delete listeners capture the vessel for this row.
        for (final Vessels cn : db.getAllVessels()) {
            tvArray[i].setText(cn.getName());

            editArray[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent myIntent = new Intent(ProfileTab.this, NewVessel.class);
                    myIntent.putExtra("id", cn.getID());
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    myIntent.putExtra("class", PROFILE);
                    startActivity(myIntent);
                }
            });

            deleteArray[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDeleteDialog(cn);
                }
            });

            i++;

        }

        // Visibility follows the count. For example, with 2 vessels, rows 1 and 2 and dividers v1
        // and v2 are shown, while row 3 and v3 are gone. With 0 vessels, only the "no vessel"
        // label shows.
        if (db.getVesselsCount() == 0) {
            lblNoVessel.setVisibility(View.VISIBLE);
            rl1.setVisibility(View.GONE);
            rl2.setVisibility(View.GONE);
            rl3.setVisibility(View.GONE);
            v1.setVisibility(View.GONE);
            v2.setVisibility(View.GONE);
            v3.setVisibility(View.GONE);
        } else {
            lblNoVessel.setVisibility(View.GONE);

            if (db.getVesselsCount() == 1) {
                rl1.setVisibility(View.VISIBLE);
                v1.setVisibility(View.VISIBLE);
                rl2.setVisibility(View.GONE);
                rl3.setVisibility(View.GONE);
                v2.setVisibility(View.GONE);
                v3.setVisibility(View.GONE);
            }
            if (db.getVesselsCount() == 2) {
                rl1.setVisibility(View.VISIBLE);
                v1.setVisibility(View.VISIBLE);
                rl2.setVisibility(View.VISIBLE);
                v2.setVisibility(View.VISIBLE);
                rl3.setVisibility(View.GONE);
                v3.setVisibility(View.GONE);
            }
            if (db.getVesselsCount() == 3) {
                rl1.setVisibility(View.VISIBLE);
                v1.setVisibility(View.VISIBLE);
                rl2.setVisibility(View.VISIBLE);
                v2.setVisibility(View.VISIBLE);
                rl3.setVisibility(View.VISIBLE);
                v3.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Non-cancelable, so only the two buttons can close it. The vessel name is placed inside a
     * bold HTML tag and rendered with Html.fromHtml.
     */
    private void showDeleteDialog(final Vessels vessel){

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ok_cancel_dialog);

        dialog.setCancelable(false);

        String str = "Vessel <b>" + vessel.getName() + "</b> will be deleted";
        TextView text = (TextView) dialog.findViewById(R.id.text);
        text.setText(Html.fromHtml(str));
        text = (TextView) dialog.findViewById(R.id.title);
        text.setText("Delete Vessel");

        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel);
        Button okBtn = (Button) dialog.findViewById(R.id.ok);

        cancelBtn.setText(getResources().getString(R.string.cancel));
        okBtn.setText(getResources().getString(R.string.delete));

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then deleteVessel removes the vessel and rebinds
                // the rows.
                dialog.dismiss();
                deleteVessel(vessel);
            }
        });

        // Calling findViewById on the button returns the button itself, since its id matches, so
        // this is the same as setting the listener on cancelBtn.
        cancelBtn.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void hideShowDeleteButton(){
        // Reads the stored flag rather than the profileFilled field, so it reflects the last
        // committed value.
        boolean hasProfile = settings.getBoolean("profile_filled", false);

        if(hasProfile)
            deleteProfile.setVisibility(View.VISIBLE);
        else
            deleteProfile.setVisibility(View.GONE);
    }

    public void showDeleteProfileDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ok_cancel_dialog);

        dialog.setCancelable(false);
        TextView text = (TextView) dialog.findViewById(R.id.text);
        text.setText(R.string.deleting_your_profile_text);
        text = (TextView) dialog.findViewById(R.id.title);
        text.setText("Delete Profile?");

        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel);
        Button okBtn = (Button) dialog.findViewById(R.id.ok);

        cancelBtn.setText(getResources().getString(R.string.cancel));
        okBtn.setText(getResources().getString(R.string.delete_data));

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // deleteProfile commits before finish and restart. The new ProfileTab instance,
                // started with CLEAR_TOP, therefore reads the cleared preferences in its onCreate.
                deleteProfile();
                dialog.dismiss();
                //update the page
                finish();
                Intent myIntent = new Intent(ProfileTab.this, ProfileTab.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
            }
        });

        cancelBtn.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * All profile edits are staged on the shared editor and written in a single commit at the end,
     * after the vessels are deleted. Passing null to putStringSet removes the contact_emails key.
     * profileFilled is reset in memory as well, so fillProfile on this instance shows the empty
     * state.
     */
    public void deleteProfile(){
        editor.putString("name", "");
        editor.putString("last_name", "");
        editor.putString("email", "");
        editor.putString("phone", "");
        editor.putString("address", "");
        editor.putString("second_address", "");
        editor.putString("zip_code", "");
        editor.putString("dob", "");
        editor.putString("state", "");
        editor.putString("city", "");
        editor.putInt("dob_year", 0);
        editor.putInt("dob_day", 0);
        editor.putInt("dob_month", 0);
        editor.putBoolean("use_profile", false);
        editor.putBoolean("male",false);
        editor.putBoolean("female",false);
        editor.putBoolean("profile_filled", false);
        editor.putStringSet("contact_emails", null);
        profileFilled = false;

        // The list is fetched once before the loop, so deletions inside deleteVessel do not alter
        // the collection being iterated. Each deletion does rebind the rows on screen.
        List<Vessels> vessels = db.getAllVessels();
        //delete vessels
        for (Vessels v :
                vessels) {
            deleteVessel(v);
        }

        editor.commit();
    }

    /**
     * The database row goes first, then the vessel's preference files, then the rows are rebound
     * so the deleted vessel disappears from the screen.
     */
    private void deleteVessel(Vessels vessel){
        db.deleteVessels(vessel);
        deleteVesselSettings(vessel);
        loadSpinnerData();
    }

    private void deleteVesselSettings(Vessels vessel){
        // Each vessel owns two preference files keyed by its ID; for ID 7 these are "vessel7" and
        // "vessel_uses7". clear plus commit empties every key in them, but the files themselves
        // are not deleted.
        vesselPrefs = "vessel"+ vessel.getID();

        vesselSettings = getSharedPreferences(vesselPrefs,
                Context.MODE_PRIVATE);

        vesselEditor = vesselSettings.edit();

        vesselEditor.clear();
        vesselEditor.commit();

        SharedPreferences.Editor usesEditor = getSharedPreferences("vessel_uses"+ vessel.getID(),
                Context.MODE_PRIVATE).edit();

        usesEditor.clear();
        usesEditor.commit();

    }
  }
