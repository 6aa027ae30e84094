/*
 * Drives the hazard-report screen end to end under Robolectric: it fills the form through its
 * views, presses the report button, then checks the dialogs that appear and the intents that get
 * started. The reporter's profile travels between screens in the "Pref_File" shared preferences,
 * so tests seed or check that file through prefs(). The helpers build on each other: fill writes
 * every field, dialogTitle and press read and drive the latest dialog, and sendConfirmed presses
 * OK on the confirmation and unwraps the e-mail intent from the chooser. Fine location is granted
 * before each test so the screen can receive a simulated GPS fix.
 */
package com.quarotro.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import com.quarotro.Loopers;
import com.quarotro.R;
import com.quarotro.helpers.UtilityClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HazardTest {
    /**
     * Must name the same file and mode the screens use, or the seeded profile and GPS flag would
     * not reach them.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Pref_File", Context.MODE_PRIVATE);
    }

    /**
     * Runs before every test so the location path is open; the first test depends on it to receive
     * its simulated fix.
     */
    @Before
    public void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Starts from a fully valid form and takes only the coordinates as arguments, so a test can
     * break one field at a time by overwriting it afterwards.
     */
    private static void fill(Hazard a, String lat, String lon) {
        type(a, R.id.txtDescription, "Floating log");
        type(a, R.id.txtLatitude, lat);
        type(a, R.id.txtLongitude, lon);
        type(a, R.id.txtName, "Ana");
        type(a, R.id.txtLastName, "Rivera");
        type(a, R.id.txtPhone, "(787) 555-0100");
        type(a, R.id.txtEmail, "ana@example.com");
    }

    /** The showing dialog's title, or null when none shows. */
    private static String dialogTitle() {
        // ShadowDialog keeps returning the last dialog even after it is dismissed, so isShowing is
        // checked and null means nothing is on screen.
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.title)).getText().toString();
    }

    private static void press(int id) {
        // Clicks a button on the most recent dialog; it throws NullPointerException if no dialog
        // was ever shown.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Presses OK on the confirmation and returns the e-mail intent inside the chooser. */
    private static Intent sendConfirmed(Hazard a) {
        // The confirmation must already be showing. OK starts a chooser, and the real ACTION_SEND
        // intent sits in its EXTRA_INTENT, where the recipient list and subject are checked.
        assertEquals(a.getString(R.string.hazard_confirm_title), dialogTitle());
        press(R.id.ok);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[] { "hazards@mail.example" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(a.getString(R.string.hazard_email_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
        return email;
    }

    @Test
    public void reportWithCurrentPositionFromHomeReachesTheEmail() {
        // commit writes synchronously, so the values are in place before Home and Hazard read
        // them; profile_filled lets the report skip the save-profile prompt.
        prefs().edit().putBoolean("gps_location", true).putBoolean("profile_filled", true).putString("name", "Luis")
                .putString("last_name", "Soto").putString("phone", "(787) 555-0199")
                .putString("email", "luis@example.com").commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btnHazard).performClick();
        // The intent Home started is reused to build Hazard, so the screen sees exactly what Home
        // sent.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Hazard.class.getName(), next.getComponent().getClassName());
        Hazard a = Robolectric.buildActivity(Hazard.class, next).setup().get();
        Loopers.advance(100);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.4655);
        fix.setLongitude(-66.1057);
        fix.setTime(System.currentTimeMillis());
        // The shadow LocationManager delivers the fix to registered listeners, and the looper is
        // advanced on both sides so setup and the update both run; the next assertion shows the
        // latitude lands in BaseActivity.
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Loopers.advance(100);
        assertEquals(18.4655, BaseActivity.getLatitude(), 1e-9);

        type(a, R.id.txtDescription, "Sunken buoy");
        ((CheckBox) a.findViewById(R.id.chkCurrentPosition)).setChecked(true);
        a.findViewById(R.id.report).performClick();
        // A saved profile fills the reporter and goes straight to the confirmation.
        String body = sendConfirmed(a).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Hazard: Sunken buoy"));
        assertTrue(body, body.contains("Position: " + UtilityClass.getFormattedLocation(a)));
        // 18.4655 in degrees, minutes and seconds: 18°, 0.4655 × 60 = 27.93′, 0.93 × 60 = 55.8″.
        assertTrue(body, body.contains("18\u00B027'55.8\"N"));
        // The reporter comes from the saved profile, because this test never types a name into the
        // form.
        assertTrue(body, body.contains("Reported by: Luis Soto") && body.contains("luis@example.com"));
    }

    @Test
    public void withoutProfileBothPromptAnswersReachTheConfirmation() {
        Hazard a = Robolectric.buildActivity(Hazard.class).setup().get();
        fill(a, "18.465", "-66.105");
        a.findViewById(R.id.report).performClick();
        // No profile_filled flag here, so the report first asks whether to save the profile.
        assertEquals("Save Profile?", dialogTitle());
        press(R.id.cancel);
        // Cancelling the prompt stores nothing, but the flow still moves on to the confirmation.
        assertFalse(prefs().getBoolean("profile_filled", false));
        // Cancel on the confirmation leaves the form as it was and sends nothing.
        press(R.id.cancel);
        assertNull(dialogTitle());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("Floating log", ((EditText) a.findViewById(R.id.txtDescription)).getText().toString());

        a.findViewById(R.id.report).performClick();
        assertEquals("Save Profile?", dialogTitle());
        press(R.id.ok);
        // OK saves the form's own reporter fields as the profile before the confirmation opens.
        assertTrue(prefs().getBoolean("profile_filled", false));
        assertEquals("Rivera", prefs().getString("last_name", null));
        String body = sendConfirmed(a).getStringExtra(Intent.EXTRA_TEXT);
        // Typed coordinates appear as the typed decimals, unlike the formatted current position in
        // the first test.
        assertTrue(body, body.contains("Position: 18.465, -66.105"));
        assertTrue(body, body.contains("Hazard: Floating log"));
    }

    @Test
    public void badCoordinateEmptyDescriptionAndLongPhoneAreRefused() {
        Hazard a = Robolectric.buildActivity(Hazard.class).setup().get();
        // "18.4.6" has two decimal points, so it is not a number and is refused.
        fill(a, "18.4.6", "-66.105");
        a.findViewById(R.id.report).performClick();
        assertEquals("Enter a valid Location",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
        assertTrue(((EditText) a.findViewById(R.id.txtLatitude)).getError() != null);
        ShadowDialog.getLatestDialog().dismiss();

        fill(a, "18.465", "-66.105");
        type(a, R.id.txtDescription, "");
        a.findViewById(R.id.report).performClick();
        String text = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString();
        // Each missing field is listed with a leading dash.
        assertTrue(text, text.contains("-Hazard"));
        assertEquals(a.getString(R.string.missing_information), dialogTitle());
        ShadowDialog.getLatestDialog().dismiss();

        fill(a, "18.465", "-66.105");
        // Eleven digits, one more than a ten-digit number, so the phone is refused.
        type(a, R.id.txtPhone, "(787) 555-01000");
        a.findViewById(R.id.report).performClick();
        assertEquals("Enter a valid phone number",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
        assertTrue(((EditText) a.findViewById(R.id.txtPhone)).getError() != null);
        // None of the three refusals started an activity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
