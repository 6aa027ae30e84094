/*
 * Checks the equipment list screen, which opens with a propulsion type, a length and an equipment
 * list number as intent extras and shows one row per item below a header. The helpers read rows by
 * list position and by title, tap a row's item area, and read the HTML shown in the latest
 * dialog's web view. The tests cover which items appear for a given type and length, the length
 * category in the info dialog, detail text that changes with that category, ticks kept in the
 * database across instances, and rows that launch other screens.
 */
package com.quarotro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import com.quarotro.R;
import com.quarotro.floatplan.FloatPlanSettings;
import com.quarotro.helpers.DatabaseHandler;
import com.quarotro.models.WebViewClass;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SafetyEquipmentActivityTest {
    /**
     * Kept so a test can take an instance through pause, stop and destroy before opening a new
     * one.
     */
    private ActivityController<SafetyEquipmentActivity> controller;

    private SafetyEquipmentActivity open(String prop, String length, int equipment) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SafetyEquipmentActivity.class)
                .putExtra("prop_type", prop).putExtra("length", length).putExtra("equipment", equipment);
        controller = Robolectric.buildActivity(SafetyEquipmentActivity.class, i).setup();
        return controller.get();
    }

    /** The list rows under the header. */
    private static List<View> rows(SafetyEquipmentActivity a) {
        ListView list = a.findViewById(android.R.id.list);
        List<View> rows = new ArrayList<>();
        // Child 0 is the header, so rows start at 1; the count check fails if any row was not laid
        // out, since that would shift the indexes.
        for (int n = 1; n < list.getChildCount(); n++) rows.add(list.getChildAt(n));
        assertEquals(list.getAdapter().getCount() - 1, rows.size());
        return rows;
    }

    private static List<String> titles(SafetyEquipmentActivity a) {
        List<String> t = new ArrayList<>();
        for (View row : rows(a)) t.add(((TextView) row.findViewById(R.id.rules_item)).getText().toString());
        return t;
    }

    private static List<String> strings(int... ids) {
        List<String> t = new ArrayList<>();
        for (int id : ids) t.add(RuntimeEnvironment.getApplication().getString(id));
        return t;
    }

    private static void tap(SafetyEquipmentActivity a, int title) {
        // Finds the row whose title matches the given string resource and clicks its item area
        // rather than its checkbox.
        rows(a).get(titles(a).indexOf(a.getString(title))).findViewById(R.id.individual_item).performClick();
    }

    private static String shown() {
        // Detail dialogs load their HTML through loadDataWithBaseURL, so the last loaded data is
        // the text being shown.
        return shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getLastLoadDataWithBaseURL().data;
    }

    private static Intent started(SafetyEquipmentActivity a) { return shadowOf(a).getNextStartedActivity(); }

    private static String infoText(SafetyEquipmentActivity a) {
        a.findViewById(R.id.info_button).performClick();
        return shown();
    }

    @Test
    public void poweredTwentyFootAndSailThirtyFootGetTheirOwnRequiredLists() {
        SafetyEquipmentActivity a = open("1", "20", 0);
        assertEquals(strings(R.string.state_registration, R.string.state_numbering,
                R.string.certificate_documentation, R.string.lifejackets, R.string.pfdiv,
                R.string.fire_extin, R.string.sound_signals, R.string.nav_lights,
                R.string.marine_sanitation, R.string.additional_state), titles(a));
        // Propulsion "1" is reported as Outboard, and 20 ft falls in the under-26 category.
        assertTrue(infoText(a).contains("Length: 20 ft.<br />Propulsion: Outboard<br />Category: <26"));

        // Type "13" at 30 ft drops the fire extinguisher and sanitation items and adds the oil and
        // garbage placards.
        a = open("13", "30", 0);
        assertEquals(strings(R.string.state_registration, R.string.state_numbering,
                R.string.certificate_documentation, R.string.lifejackets, R.string.pfdiv,
                R.string.sound_signals, R.string.nav_lights, R.string.oil_placard,
                R.string.garbage_placard, R.string.additional_state), titles(a));
    }

    @Test
    public void twentySixFootShowsTheTwentySixToFortyCategory() {
        SafetyEquipmentActivity a = open("7", "26", 0);
        // 26 is the lower bound of the middle category, so exactly 26 counts as >=26 rather than
        // <26, and the fire extinguisher and sound signal details switch to their medium text.
        assertTrue(infoText(a).contains("Category: >=26 and <40"));
        tap(a, R.string.fire_extin);
        assertTrue(shown().contains(a.getString(R.string.fire_extin_med_info)));
        tap(a, R.string.sound_signals);
        assertTrue(shown().contains(a.getString(R.string.sound_signals_med_info)));
    }

    @Test
    public void aTickIsStoredAndStillTickedWhenTheListOpensAgain() {
        // No length is passed for list 1; ticking row 2 writes the tick straight to the database
        // under the anchor title.
        SafetyEquipmentActivity a = open("1", null, 1);
        ((CheckBox) rows(a).get(2).findViewById(R.id.chk)).performClick();
        assertEquals(1, new DatabaseHandler(a).getChecklist(2, 1, R.string.anchor).getSelected());
        // Destroying the first instance means the reopened list can only learn of the tick from
        // the database.
        controller.pause().stop().destroy();

        a = open("1", null, 1);
        List<View> rows = rows(a);
        assertTrue(((CheckBox) rows.get(2).findViewById(R.id.chk)).isChecked());
        // The neighbouring row stays unticked, so the stored tick is not applied to other rows.
        assertEquals(false, ((CheckBox) rows.get(3).findViewById(R.id.chk)).isChecked());
    }

    @Test
    public void rowsOpenTheirDetailsLinksStateInfoAndFloatPlans() {
        SafetyEquipmentActivity a = open("1", "30", 0);
        tap(a, R.string.garbage_placard);
        Dialog d = ShadowDialog.getLatestDialog();
        // Each link in the detail dialog starts the in-app web view, with its own anchor in the
        // url extra.
        d.findViewById(R.id.uscg_boating_link).performClick();
        Intent web = started(a);
        assertEquals(WebViewClass.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("#se33.2.151_157"));
        d.findViewById(R.id.rule_link).performClick();
        assertTrue(started(a).getStringExtra("url").endsWith("#se33.2.151_159"));

        tap(a, R.string.additional_state);
        // The additional state row opens the state info screen instead of a dialog.
        assertEquals(StateInfo.class.getName(), started(a).getComponent().getClassName());

        a = open("1", null, 2);
        // Row 17 of list 2 launches the float plan settings screen.
        rows(a).get(17).findViewById(R.id.individual_item).performClick();
        assertEquals(FloatPlanSettings.class.getName(), started(a).getComponent().getClassName());
    }
}
