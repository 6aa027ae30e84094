/*
 * Covers adding, editing and deleting vessels through the screens that open NewVessel. Number
 * fields are set through a separate ScrollWheel activity whose result is handed back. A save
 * writes the core fields as a DatabaseHandler row and the remaining options to a per-vessel
 * preferences file named "vessel" plus the row id. What happens after a save depends on the
 * caller: from ProfileTab a new ProfileTab starts and NewVessel finishes, from FloatPlan it
 * returns RESULT_OK with "vesselId", and with no extras it just finishes. The last checks show
 * SafetyEquipmentSettings reading a saved vessel.
 */
package com.quarotro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.quarotro.R;
import com.quarotro.floatplan.FloatPlan;
import com.quarotro.helpers.DatabaseHandler;
import com.quarotro.models.Vessels;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import net.simonvt.numberpicker.NumberPicker;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewVesselTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Built on the same application context as the screens, so it reads the rows they wrote.
     */
    private final DatabaseHandler db = new DatabaseHandler(app);

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Picks a number on the ScrollWheel the field opens and hands its answer back. */
    private static void wheel(NewVessel nv, int field, int value, int resultCode) {
        nv.findViewById(field).performClick();
        Intent open = next(nv);
        ScrollWheel w = Robolectric.buildActivity(ScrollWheel.class, open).setup().get();
        ((NumberPicker) w.findViewById(R.id.numberPicker)).setValue(value);
        w.findViewById(R.id.set).performClick();
        assertEquals(resultCode, shadowOf(w).getResultCode());
        shadowOf(nv).receiveResult(open, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
    }

    /**
     * Sets the three inputs a save requires: name, length and a propulsion choice other than
     * position 0.
     */
    private static NewVessel fill(Intent start, String name, int length) {
        NewVessel nv = Robolectric.buildActivity(NewVessel.class, start).setup().get();
        type(nv, R.id.txtName, name);
        wheel(nv, R.id.txtLength, length, 2);
        ((Spinner) nv.findViewById(R.id.spinnerPropulsion)).setSelection(3);
        return nv;
    }

    /**
     * Each vessel's extra options live in their own file, keyed by its database id.
     */
    private SharedPreferences prefs(int id) {
        return app.getSharedPreferences("vessel" + id, Context.MODE_PRIVATE);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * After a save started from ProfileTab, the next started activity is ProfileTab and NewVessel
     * is finishing. The tab is rebuilt from that intent so it shows the refreshed list.
     */
    private static ProfileTab profileAfterSave(NewVessel nv) {
        Intent back = next(nv);
        assertEquals(ProfileTab.class.getName(), back.getComponent().getClassName());
        assertTrue(nv.isFinishing());
        return Robolectric.buildActivity(ProfileTab.class, back).setup().get();
    }

    @Test
    public void addTwoEditOneDeleteOneThroughProfileTab() throws Exception {
        ProfileTab tab = Robolectric.buildActivity(ProfileTab.class).setup().get();
        tab.findViewById(R.id.btn_add_vessel).performClick();
        Intent add = next(tab);
        // A new vessel is requested with id 0; an edit passes the stored id, as checked further
        // down.
        assertEquals(0, add.getIntExtra("id", -1));

        NewVessel nv = fill(add, "Sea Otter", 20);
        type(nv, R.id.txtHin, "ABC12345D404");
        wheel(nv, R.id.txtDraft, 30, 3);
        ((Spinner) nv.findViewById(R.id.spinnerType)).setSelection(2);
        ((Spinner) nv.findViewById(R.id.spinnerRadio1)).setSelection(1);
        ((CheckBox) nv.findViewById(R.id.chkCompass)).setChecked(true);
        nv.findViewById(R.id.btnPhoto).performClick();
        Intent pick = next(nv);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Registering three bytes for the content URI lets the screen read the picked image; the
        // file at the stored imagePath is later checked to hold exactly those 3 bytes.
        shadowOf(app.getContentResolver()).registerInputStream(photo,
                new ByteArrayInputStream(new byte[] {1, 2, 3}));
        shadowOf(nv).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        nv.findViewById(R.id.save).performClick();

        Vessels first = db.getAllVessels().get(0);
        assertEquals("Sea Otter", first.getName());
        assertEquals("20", first.getLength());
        // The propulsion spinner's position, 3, is stored as the prop value.
        assertEquals(3, first.getProp());
        SharedPreferences p = prefs(first.getID());
        assertEquals("ABC12345D404", p.getString("hin", ""));
        assertEquals("30", p.getString("draft", ""));
        assertEquals(2, p.getInt("type", 0));
        assertEquals(1, p.getInt("radio1", 0));
        assertTrue(p.getBoolean("compass", false));
        // The default is true, so false shows the unchecked radar box was written explicitly, not
        // left absent.
        assertFalse(p.getBoolean("radar", true));
        assertEquals(3, Files.readAllBytes(Paths.get(p.getString("imagePath", ""))).length);

        tab = profileAfterSave(nv);
        assertEquals("Sea Otter", text(tab, R.id.vessel1));
        tab.findViewById(R.id.btn_add_vessel).performClick();
        // The second vessel added fills the second slot on the tab.
        nv = fill(next(tab), "Gull", 12);
        nv.findViewById(R.id.save).performClick();
        tab = profileAfterSave(nv);
        assertEquals("Gull", text(tab, R.id.vessel2));

        // Edit the first: the screen shows what was stored, and saving changes that vessel only.
        tab.findViewById(R.id.edit1).performClick();
        Intent edit = next(tab);
        assertEquals(first.getID(), edit.getIntExtra("id", 0));
        nv = Robolectric.buildActivity(NewVessel.class, edit).setup().get();
        assertEquals("Sea Otter", text(nv, R.id.txtName));
        assertEquals("20", text(nv, R.id.txtLength));
        assertEquals("30", text(nv, R.id.txtDraft));
        assertEquals(2, ((Spinner) nv.findViewById(R.id.spinnerType)).getSelectedItemPosition());
        assertEquals(3, ((Spinner) nv.findViewById(R.id.spinnerPropulsion)).getSelectedItemPosition());
        assertTrue(((CheckBox) nv.findViewById(R.id.chkCompass)).isChecked());
        type(nv, R.id.txtName, "Sea Lion");
        nv.findViewById(R.id.save).performClick();
        tab = profileAfterSave(nv);
        // Still two rows, so the edit updated the first vessel rather than adding one.
        assertEquals(2, db.getVesselsCount());
        assertEquals("Sea Lion", db.getVessel(first.getID()).getName());
        // Options untouched during the edit survive it in the preferences file.
        assertEquals("ABC12345D404", prefs(first.getID()).getString("hin", ""));
        assertEquals("Sea Lion", text(tab, R.id.vessel1));

        // Delete the second through its dialog: row and prefs go, its line hides.
        int second = db.getAllVessels().get(1).getID();
        tab.findViewById(R.id.delete2).performClick();
        // Deletion happens only after OK is pressed on the confirmation dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(1, db.getVesselsCount());
        assertEquals("Sea Lion", db.getAllVessels().get(0).getName());
        // The deleted vessel's preferences file is emptied, not just its database row removed.
        assertTrue(prefs(second).getAll().isEmpty());
        assertEquals(View.GONE, tab.findViewById(R.id.rl_2).getVisibility());
    }

    @Test
    public void missingRequiredFieldIsRefusedThenSavedVesselServesSafetyEquipment() {
        // SafetyEquipmentSettings opens this screen with no extras.
        NewVessel nv = Robolectric.buildActivity(NewVessel.class).setup().get();
        type(nv, R.id.txtName, "Skiff");
        nv.findViewById(R.id.save).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the missing Length is listed; the typed name is not. The empty field also gets a
        // "Field Required" error.
        assertTrue(text(d, R.id.text).contains("Length"));
        assertFalse(text(d, R.id.text).contains("Vessel Name"));
        assertEquals("Field Required", ((EditText) nv.findViewById(R.id.txtLength)).getError());

        wheel(nv, R.id.txtLength, 15, 2);
        // A value chosen through the wheel clears the field's error.
        assertNull(((EditText) nv.findViewById(R.id.txtLength)).getError());
        nv.findViewById(R.id.save).performClick();
        assertEquals(nv.getString(R.string.nv_select_propulsion),
                text(ShadowDialog.getLatestDialog(), R.id.text));
        // A refused save writes no row and keeps the screen open.
        assertEquals(0, db.getVesselsCount());
        assertFalse(nv.isFinishing());

        ((Spinner) nv.findViewById(R.id.spinnerPropulsion)).setSelection(12);
        nv.findViewById(R.id.save).performClick();
        assertTrue(nv.isFinishing());
        // Opened without extras, a successful save finishes and starts nothing.
        assertNull(next(nv));

        SafetyEquipmentSettings ses = Robolectric.buildActivity(SafetyEquipmentSettings.class).setup().get();
        ((CheckBox) ses.findViewById(R.id.select_vessel_checkbox)).setChecked(true);
        ((Spinner) ses.findViewById(R.id.spinnerTrips)).setSelection(0);
        ses.findViewById(R.id.required_equipment).performClick();
        Intent list = next(ses);
        // The saved vessel's length and propulsion position, 12, reach the equipment list as
        // strings.
        assertEquals("15", list.getStringExtra("length"));
        assertEquals("12", list.getStringExtra("prop_type"));
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void vesselAddedFromFloatPlanIsSelectedInItsSpinner() {
        // A vessel already exists, so selecting the new one shows FloatPlan picks the returned id
        // rather than the first entry.
        db.addVessel(new Vessels(0, "Old", "", "", "", "", "", "18", 1));
        FloatPlan fp = Robolectric.buildActivity(FloatPlan.class,
                new Intent(app, FloatPlan.class).putExtra("new_trip", true)).setup().get();
        fp.findViewById(R.id.btn_add_vessel).performClick();
        Intent add = next(fp);
        NewVessel nv = fill(add, "Dory", 16);
        nv.findViewById(R.id.save).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(nv).getResultCode());
        // The result intent carries the new row's id under "vesselId".
        int id = shadowOf(nv).getResultIntent().getIntExtra("vesselId", 0);
        assertEquals("Dory", db.getVessel(id).getName());
        shadowOf(fp).receiveResult(add, shadowOf(nv).getResultCode(), shadowOf(nv).getResultIntent());
        SpinnerObject chosen = (SpinnerObject) ((Spinner) fp.findViewById(R.id.spinner1)).getSelectedItem();
        // The selected SpinnerObject holds the id as a string and the vessel name as its value.
        assertEquals("" + id, chosen.getId());
        assertEquals("Dory", chosen.getValue());
    }
}
