/*
 * A form for one vessel that loads, validates and stores it in two places: a database row and a
 * per-vessel preference file. onCreate binds the views and, for a non-zero id, fills them from
 * both stores. Length and draft come back from ScrollWheel and a photo Uri from a content picker
 * through onActivityResult. The Uri is held until saving. Save checks name, length and propulsion,
 * then runs saveVessel: it writes the row first, because a new vessel's id is only known after the
 * insert. Then it writes the preference file under that id and copies the photo. Last, it either
 * goes back to ProfileTab or returns the id to its caller.
 */
package com.quarotro.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quarotro.R;
import com.quarotro.helpers.DatabaseHandler;
import com.quarotro.helpers.UtilityClass;
import com.quarotro.models.Vessels;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;

/**
 * Adds a vessel (extra "id" 0) or edits the stored one with that id. The vessel_info row holds
 * name, port, documentation, year, make, model, length and propulsion; everything else goes to the
 * preference file "vessel<ID>" under the keys PdfCreator reads.
 */
public class NewVessel extends BaseActivity {
    /**
     * Value of the "class" extra that sends the user back to ProfileTab after saving instead of
     * returning a result.
     */
    private static final String PROFILE = "Profile";
    /**
     * Request codes for startActivityForResult. onActivityResult tells the replies apart by these
     * together with the result code.
     */
    private static final int PICK_LENGTH = 1;
    private static final int PICK_DRAFT = 2;
    private static final int PICK_IMAGE = 3;

    private DatabaseHandler db;
    /**
     * 0 means a new vessel until saveVessel reads the inserted row's id. A non-zero value selects
     * update over insert and names the preference file.
     */
    private int id;
    private EditText name, hailingPort, documentation, hin, year, make, model, length, draft,
            color, features, numEngines, fuelCapacity, auxNumEngines, auxFuelCapacity, radioCall,
            dsc, chFreq1, chFreq2;
    private Spinner propulsion, type, material, auxPropulsion, radio1, radio2;
    private CheckBox maps, charts, compass, dgps, radar, sounder;
    private TextView lblPhoto;
    /**
     * Null until an image is picked. Only then does saveVessel copy a photo and replace imagePath,
     * so a previously stored photo is kept otherwise.
     */
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_vessel);
        UtilityClass.setupUI(findViewById(R.id.new_vessel_bg), this);
        db = new DatabaseHandler(this);
        // A missing extra gives 0, which opens the form for a new vessel.
        id = getIntent().getIntExtra("id", 0);

        name = (EditText) findViewById(R.id.txtName);
        hailingPort = (EditText) findViewById(R.id.txtHailingPort);
        documentation = (EditText) findViewById(R.id.txtDocumentation);
        hin = (EditText) findViewById(R.id.txtHin);
        year = (EditText) findViewById(R.id.txtYear);
        make = (EditText) findViewById(R.id.txtMake);
        model = (EditText) findViewById(R.id.txtModel);
        length = (EditText) findViewById(R.id.txtLength);
        draft = (EditText) findViewById(R.id.txtDraft);
        color = (EditText) findViewById(R.id.txtColor);
        features = (EditText) findViewById(R.id.txtFeatures);
        numEngines = (EditText) findViewById(R.id.txtNumEngines);
        fuelCapacity = (EditText) findViewById(R.id.txtFuelCapacity);
        auxNumEngines = (EditText) findViewById(R.id.txtAuxNumEngines);
        auxFuelCapacity = (EditText) findViewById(R.id.txtAuxFuelCapacity);
        radioCall = (EditText) findViewById(R.id.txtRadioCall);
        dsc = (EditText) findViewById(R.id.txtDsc);
        chFreq1 = (EditText) findViewById(R.id.txtChFreq1);
        chFreq2 = (EditText) findViewById(R.id.txtChFreq2);
        propulsion = spinner(R.id.spinnerPropulsion, R.array.vessel_propulsion);
        type = spinner(R.id.spinnerType, R.array.vessel_types);
        material = spinner(R.id.spinnerMaterial, R.array.materials);
        auxPropulsion = spinner(R.id.spinnerAuxPropulsion, R.array.vessel_propulsion);
        radio1 = spinner(R.id.spinnerRadio1, R.array.radio_types);
        radio2 = spinner(R.id.spinnerRadio2, R.array.radio_types);
        maps = (CheckBox) findViewById(R.id.chkMaps);
        charts = (CheckBox) findViewById(R.id.chkCharts);
        compass = (CheckBox) findViewById(R.id.chkCompass);
        dgps = (CheckBox) findViewById(R.id.chkDgps);
        radar = (CheckBox) findViewById(R.id.chkRadar);
        sounder = (CheckBox) findViewById(R.id.chkSounder);
        lblPhoto = (TextView) findViewById(R.id.lblPhoto);

        // Only an existing vessel is loaded; a new one starts with the layout's empty fields and
        // first spinner entries.
        if (id != 0) {
            ((TextView) findViewById(R.id.title)).setText(R.string.nv_edit_vessel);
            fillVessel();
        }

        // Length (ScrollWheel type 1) and draft (type 2) are only picked, never typed.
        length.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current text as a pre-fill so the wheel opens at the value already
                // chosen.
                pickNumber(1, length, PICK_LENGTH);
            }
        });
        draft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickNumber(2, draft, PICK_DRAFT);
            }
        });

        findViewById(R.id.btnPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CATEGORY_OPENABLE limits the picker to content that can be opened as a stream,
                // which copy needs when saving.
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                pick.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(pick, PICK_IMAGE);
            }
        });

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only name and length are required. validatePropulsion runs only when validate
                // passes, because && short-circuits.
                LinkedHashMap<String, Object> required = new LinkedHashMap<>();
                required.put("Vessel Name", name);
                required.put("Length", length);
                if (UtilityClass.validate(required, NewVessel.this) && validatePropulsion()) {
                    saveVessel();
                }
            }
        });
    }

    /**
     * Binds a spinner to a string array. Spinners here are stored and restored by position in that
     * array, not by text.
     */
    private Spinner spinner(int viewId, int arrayId) {
        Spinner s = (Spinner) findViewById(viewId);
        s.setAdapter(new SpinnerAdapter(this, R.layout.spinner_item,
                getResources().getStringArray(arrayId)));
        return s;
    }

    private void pickNumber(int wheelType, EditText field, int requestCode) {
        Intent i = new Intent(this, ScrollWheel.class);
        i.putExtra("type", wheelType);
        String current = field.getText().toString();
        // An empty field sends no pre-fill; "24" sends 24. Integer.parseInt throws on text that is
        // not a whole number.
        if (!"".equals(current)) i.putExtra("pre-fill", Integer.parseInt(current));
        startActivityForResult(i, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ScrollWheel answers 2 for a length and 3 for a draft.
        if (requestCode == PICK_LENGTH && resultCode == 2) {
            // The picked int becomes text, e.g. 24 gives "24". setError(null) removes any error
            // mark left on this required field.
            length.setText("" + data.getIntExtra("selected", 0));
            length.setError(null);
        } else if (requestCode == PICK_DRAFT && resultCode == 3) {
            // Same as length, but draft is not in the required map, so no error mark needs
            // clearing.
            draft.setText("" + data.getIntExtra("selected", 0));
        } else if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null
                && data.getData() != null) {
            // The picked content is copied into the app's files when the vessel is saved.
            imageUri = data.getData();
            lblPhoto.setText(R.string.nv_photo_chosen);
            lblPhoto.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Position 0 of vessel_propulsion is the "Select" placeholder.
     */
    private boolean validatePropulsion() {
        // Only the main propulsion is checked; the auxiliary propulsion may stay at position 0.
        if (propulsion.getSelectedItemPosition() == 0) {
            UtilityClass.showOkMessage(getString(R.string.nv_select_propulsion),
                    getString(R.string.nv_select_type), this);
            return false;
        }
        return true;
    }

    private void fillVessel() {
        Vessels v = db.getVessel(id);
        name.setText(v.getName());
        hailingPort.setText(v.getHailingPort());
        documentation.setText(v.getDocumentation());
        year.setText(v.getYear());
        make.setText(v.getMake());
        model.setText(v.getModel());
        length.setText(v.getLength());
        // The stored propulsion value is a spinner position, the same one saveVessel stores.
        propulsion.setSelection(v.getProp());

        // The file name comes from the id, e.g. id 7 reads "vessel7". Missing keys fall back to
        // empty text, position 0 or unchecked.
        SharedPreferences s = getSharedPreferences("vessel" + id, Context.MODE_PRIVATE);
        hin.setText(s.getString("hin", ""));
        type.setSelection(s.getInt("type", 0));
        draft.setText(s.getString("draft", ""));
        material.setSelection(s.getInt("mat", 0));
        color.setText(s.getString("vessel_color", ""));
        features.setText(s.getString("prominent_features", ""));
        numEngines.setText(s.getString("num_engines", ""));
        fuelCapacity.setText(s.getString("fuel_capacity", ""));
        auxPropulsion.setSelection(s.getInt("aux_propulsion", 0));
        auxNumEngines.setText(s.getString("aux_num_engines", ""));
        auxFuelCapacity.setText(s.getString("aux_fuel_capacity", ""));
        radioCall.setText(s.getString("radio_call", ""));
        dsc.setText(s.getString("dsc", ""));
        radio1.setSelection(s.getInt("radio1", 0));
        radio2.setSelection(s.getInt("radio2", 0));
        chFreq1.setText(s.getString("ch_freq1", ""));
        chFreq2.setText(s.getString("ch_freq2", ""));
        maps.setChecked(s.getBoolean("maps", false));
        charts.setChecked(s.getBoolean("charts", false));
        compass.setChecked(s.getBoolean("compass", false));
        dgps.setChecked(s.getBoolean("dgps", false));
        radar.setChecked(s.getBoolean("radar", false));
        sounder.setChecked(s.getBoolean("sounder", false));
        // A stored path only changes the label; the image itself is not loaded here.
        if (!"".equals(s.getString("imagePath", ""))) {
            lblPhoto.setText(R.string.nv_photo_kept);
            lblPhoto.setVisibility(View.VISIBLE);
        }
    }

    private void saveVessel() {
        // For a new vessel the id is still 0 here.
        Vessels v = new Vessels(id, text(name), text(hailingPort), text(documentation), text(year),
                text(make), text(model), text(length), propulsion.getSelectedItemPosition());
        if (id == 0) {
            db.addVessel(v);
            // After the insert, the id of the newest row in the vessels table becomes this
            // vessel's id for the preference file, the photo name and the result.
            id = db.getLastId(DatabaseHandler.TABLE_VESSELS);
        } else {
            db.updateVessel(v);
        }

        // Must follow the insert. Otherwise a new vessel's details would be written to "vessel0".
        SharedPreferences.Editor e = getSharedPreferences("vessel" + id, Context.MODE_PRIVATE).edit();
        e.putString("hin", text(hin));
        e.putInt("type", type.getSelectedItemPosition());
        e.putString("draft", text(draft));
        e.putInt("mat", material.getSelectedItemPosition());
        e.putString("vessel_color", text(color));
        e.putString("prominent_features", text(features));
        e.putString("num_engines", text(numEngines));
        e.putString("fuel_capacity", text(fuelCapacity));
        e.putInt("aux_propulsion", auxPropulsion.getSelectedItemPosition());
        e.putString("aux_num_engines", text(auxNumEngines));
        e.putString("aux_fuel_capacity", text(auxFuelCapacity));
        e.putString("radio_call", text(radioCall));
        e.putString("dsc", text(dsc));
        e.putInt("radio1", radio1.getSelectedItemPosition());
        e.putInt("radio2", radio2.getSelectedItemPosition());
        e.putString("ch_freq1", text(chFreq1));
        e.putString("ch_freq2", text(chFreq2));
        e.putBoolean("maps", maps.isChecked());
        e.putBoolean("charts", charts.isChecked());
        e.putBoolean("compass", compass.isChecked());
        e.putBoolean("dgps", dgps.isChecked());
        e.putBoolean("radar", radar.isChecked());
        e.putBoolean("sounder", sounder.isChecked());
        if (imageUri != null) {
            // PdfCreator opens the photo by its file path, so the picked content is copied here.
            File photo = new File(getFilesDir(), "vessel" + id + "_photo");
            try {
                copy(imageUri, photo);
                e.putString("imagePath", photo.getAbsolutePath());
            } catch (IOException ex) {
                // On failure imagePath keeps its previous value, and every other value is still
                // saved below.
                Toast.makeText(this, R.string.nv_photo_failed, Toast.LENGTH_LONG).show();
            }
        }
        // commit writes synchronously, so the values are stored before the next screen reads them.
        e.commit();

        // getStringExtra gives null when the extra is absent, and equals(null) is false, so that
        // case takes the result path.
        if (PROFILE.equals(getIntent().getStringExtra("class"))) {
            Intent profile = new Intent(this, ProfileTab.class);
            // With CLEAR_TOP, an existing ProfileTab in the task is brought forward and the
            // screens above it are closed.
            profile.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(profile);
        } else {
            // FloatPlan starts this screen for a result and selects the new vessel by this id.
            Intent result = new Intent();
            result.putExtra("vesselId", id);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private void copy(Uri from, File to) throws IOException {
        InputStream in = getContentResolver().openInputStream(from);
        // A null stream is turned into an IOException so saveVessel's single catch handles it.
        if (in == null) throw new IOException("No content at " + from);
        OutputStream out = new FileOutputStream(to);
        try {
            // read returns -1 at the end, and only the n bytes actually read are written. A
            // 20000-byte image is written as 8192, 8192 and 3616 bytes.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        } finally {
            // Closing sits in finally, so an exception from read or write still reaches the close
            // calls.
            in.close();
            out.close();
        }
    }

    /**
     * Trims the text, so a field holding only spaces is stored as "".
     */
    private static String text(EditText field) {
        return field.getText().toString().trim();
    }
}
