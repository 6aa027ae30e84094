/*
 * Tests the settings screen that collects a vessel length and a propulsion type and launches the
 * equipment list screen with them. Three buttons open that same screen with equipment numbers 0, 1
 * and 2, and the next helper checks both the target class and that number. The remaining tests
 * cover refusals: no type selected, a length above the allowed range, and a request for a stored
 * vessel when none exists.
 */
package com.quarotro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.quarotro.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SafetyEquipmentSettingsTest {
    private SafetyEquipmentSettings open() {
        return Robolectric.buildActivity(SafetyEquipmentSettings.class).setup().get();
    }

    private static Intent next(SafetyEquipmentSettings a, int equipment) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(SafetyEquipmentActivity.class.getName(), i.getComponent().getClassName());
        // The -1 default makes a missing extra fail the comparison rather than match 0.
        assertEquals(equipment, i.getIntExtra("equipment", -1));
        return i;
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void typedLengthAndPropulsionOpenTheThreeLists() {
        SafetyEquipmentSettings a = open();
        ((EditText) a.findViewById(R.id.txtLength)).setText("20");
        ((Spinner) a.findViewById(R.id.SpinnerType)).setSelection(1);
        a.findViewById(R.id.required_equipment).performClick();
        Intent i = next(a, 0);
        assertEquals("1", i.getStringExtra("prop_type"));
        assertEquals("20", i.getStringExtra("length"));
        a.findViewById(R.id.optional_equipment).performClick();
        assertEquals("1", next(a, 1).getStringExtra("prop_type"));
        a.findViewById(R.id.safety_check_tests).performClick();
        // The checks list is opened under equipment 2; only the number is verified here.
        next(a, 2);
        a.findViewById(R.id.more_info).performClick();
        assertEquals("http://www.uscgboating.org",
                shadowOf(a).getNextStartedActivity().getStringExtra("url"));

        // the action bar's menu closes the screen
        assertTrue(a.getActionBar().isShowing());
        // clickMenuItem returns true only when the item was handled, and the close item finishes
        // the screen.
        assertTrue(shadowOf(a).clickMenuItem(R.id.close_screen));
        assertTrue(a.isFinishing());
    }

    @Test
    public void missingPropulsionOrLengthOver64IsRefused() {
        SafetyEquipmentSettings a = open();
        EditText length = a.findViewById(R.id.txtLength);
        length.setText("20");
        // With a length but no type chosen, the request is refused with a dialog and nothing is
        // started.
        a.findViewById(R.id.required_equipment).performClick();
        assertEquals("Select Type", dialogText(R.id.title));
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        length.setText("70");
        // Typing 70 is rejected as it is entered: the field is cleared and a warning dialog
        // explains the length limit, with no button press needed.
        assertEquals("", length.getText().toString());
        assertEquals(a.getString(R.string.warning), dialogText(R.id.title));
        assertEquals(a.getString(R.string.vessel_length_less_than_65), dialogText(R.id.text));

        // The info button beside the length field opens its own explanatory dialog.
        a.findViewById(R.id.length_info).performClick();
        assertEquals(a.getString(R.string.length_info_title), dialogText(R.id.title));
    }

    @Test
    public void noStoredVesselAsksForOneAndOpensNewVessel() {
        SafetyEquipmentSettings a = open();
        CheckBox box = a.findViewById(R.id.select_vessel_checkbox);
        box.setChecked(true);
        // Ticking the box with no stored vessel is undone at once, and a dialog asks for a vessel.
        assertFalse(box.isChecked());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Vessel Required", dialogText(R.id.title));
        dialog.findViewById(R.id.ok).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(NewVessel.class.getName(), i.getComponent().getClassName());
        // Masking with FLAG_ACTIVITY_CLEAR_TOP checks that this flag is set while allowing any
        // other flags on the intent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
