/*
 * Drives the profile screen through Robolectric against a profile stored in the shared preferences
 * file. It checks how stored keys become labels, how editing hands off to the full profile form
 * and back, and how deleting wipes the keys and stored vessels. After a round trip each test
 * rebuilds the activity from the intent the previous screen started, so the values it reads come
 * from preferences rather than from the old instance's views. The @Before method must run first,
 * since every label assertion depends on the values it stores.
 */
package com.quarotro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import com.quarotro.R;
import com.quarotro.helpers.DatabaseHandler;
import com.quarotro.models.Vessels;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileTabTest {
    /**
     * Opens the same private preferences file the screens read, so writes made here are what the
     * activity sees when it is created.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Pref_File", Context.MODE_PRIVATE);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Before
    public void savedProfile() {
        // commit writes synchronously, so the values are stored before any test builds the
        // activity; profile_filled true makes the screen show the stored profile instead of the
        // empty state seen after deletion.
        prefs().edit().putString("name", "Ann").putString("last_name", "Lee").putString("phone", "(305) 555-1234")
                .putString("email", "ann@example.com").putString("address", "1 Main St")
                .putString("second_address", "Apt 2").putString("city", "Miami").putString("state", "FL")
                .putString("zip_code", "33101").putBoolean("female", true).putBoolean("profile_filled", true)
                .commit();
    }

    @Test
    public void editGoesThroughProfileFullAndBackShowingTheChange() {
        ProfileTab tab = Robolectric.buildActivity(ProfileTab.class).setup().get();
        assertEquals("Ann Lee", text(tab, R.id.lblName));
        // The email and phone labels carry a leading space before the stored value.
        assertEquals(" ann@example.com", text(tab, R.id.lblEmail));
        assertEquals(" (305) 555-1234", text(tab, R.id.lblPhone));
        // The address label joins address and second address with a space, breaks the line, then
        // joins city, state and zip with commas: "1 Main St", "Apt 2", "Miami", "FL" and "33101"
        // give the string checked here.
        assertEquals("1 Main St Apt 2\nMiami, FL, 33101", text(tab, R.id.lblAddress));

        tab.findViewById(R.id.view_eula).performClick();
        AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("file:///android_asset/EULA.html",
                shadowOf((WebView) eula.findViewById(R.id.ag)).getLastLoadedUrl());
        eula.dismiss();

        tab.findViewById(R.id.edit_profile).performClick();
        // Tapping edit finishes this screen, so an edited value can only reach it through a fresh
        // instance.
        assertTrue(tab.isFinishing());
        Intent edit = shadowOf(tab).getNextStartedActivity();
        assertTrue(edit.getBooleanExtra("profile_fragment", false));
        // The form is built from the exact intent that was started, so it receives the
        // profile_fragment extra.
        ProfileFull full = Robolectric.buildActivity(ProfileFull.class, edit).setup().get();
        assertEquals("(305) 555-1234", text(full, R.id.phone)); // prefilled, no agreement
        // The stored female flag selects the matching radio button.
        assertTrue(((android.widget.RadioButton) full.findViewById(R.id.female)).isChecked());
        ProfileFullTest.type(full, R.id.city, "Tampa");
        full.findViewById(R.id.save).performClick();
        Intent back = shadowOf(full).getNextStartedActivity();
        assertEquals(ProfileTab.class.getName(), back.getComponent().getClassName());

        // A new instance built from the save intent re-reads preferences, so the changed city
        // shows in the second line of the address.
        tab = Robolectric.buildActivity(ProfileTab.class, back).setup().get();
        assertEquals("1 Main St Apt 2\nTampa, FL, 33101", text(tab, R.id.lblAddress));
        assertFalse(prefs().contains("show_agreement"));
    }

    @Test
    public void deleteProfileAfterConfirmBlanksKeysAndVessels() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // The vessel is stored before the screen is built, so its first vessel slot is filled
        // during setup.
        db.addVessel(new Vessels(0, "Sea Star", "Miami", "", "2010", "Make", "Model", "20", 1));
        ProfileTab tab = Robolectric.buildActivity(ProfileTab.class).setup().get();
        assertEquals("Sea Star", text(tab, R.id.vessel1));

        tab.findViewById(R.id.delete_profile).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cancel must leave the profile untouched.
        confirm.findViewById(R.id.cancel).performClick();
        assertTrue(prefs().getBoolean("profile_filled", false));

        tab.findViewById(R.id.delete_profile).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        SharedPreferences p = prefs();
        assertFalse(p.getBoolean("profile_filled", true));
        // Deletion overwrites these eight keys with empty strings rather than removing them; a
        // removed key would return the null default and fail the comparison.
        for (String key : new String[] {"name", "last_name", "phone", "email", "address", "city", "state", "zip_code"})
            assertEquals(key, "", p.getString(key, null));
        assertEquals(0, db.getVesselsCount());

        // Deleting starts a fresh profile screen; building it from that intent shows the empty
        // state, hides the delete control and shows the no-vessel view.
        tab = Robolectric.buildActivity(ProfileTab.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        assertEquals("No Profile Entered", text(tab, R.id.lblName));
        assertEquals(View.GONE, tab.findViewById(R.id.delete_profile).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.noVessel).getVisibility());
    }
}
