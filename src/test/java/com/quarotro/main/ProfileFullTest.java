/*
 * Covers the first-run profile flow. After a delay, Splash routes to ProfileFull until the
 * agreement is stored, then to HomeActivity. ProfileFull shows the EULA in a WebView, and
 * get_started records show_agreement. The form is typed key by key so its formatters run. Save
 * validates the fields, writes them to "Pref_File", works out the age from a date of birth picked
 * through GetDate, then starts Home and finishes. A last test checks the static state-name map.
 */
package com.quarotro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.quarotro.Loopers;
import com.quarotro.R;
import com.quarotro.helpers.GetDate;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileFullTest {
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Pref_File", Context.MODE_PRIVATE);
    }

    /**
     * Splash starts its next screen only after time passes, so the looper is advanced 1600 ms
     * before the started intent is read.
     */
    private static Intent splashNext() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Loopers.advance(1600);
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * The flag says whether the screen was opened from the profile tab; the tests use false for
     * the agreement path and true for plain form checks.
     */
    private static ProfileFull open(boolean fromProfileTab) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProfileFull.class)
                .putExtra("profile_fragment", fromProfileTab);
        return Robolectric.buildActivity(ProfileFull.class, i).setup().get();
    }

    static void type(ProfileFull a, int id, String text) {
        EditText e = (EditText) a.findViewById(id);
        // Clearing first, then appending one character at a time, fires the text watchers on each
        // key. That is how "3055551234" becomes "(305) 555-1234".
        e.setText("");
        for (char c : text.toCharArray()) e.append(String.valueOf(c)); // key by key, as typed
    }

    /**
     * The dob click starts GetDate for a result, and the test answers it with a made-up result
     * with code 5. Calendar.MONTH counts from 0, so 1 is added to send the month as 1 to 12.
     */
    static Intent pickDob(ProfileFull a, Calendar date) {
        a.findViewById(R.id.dob).performClick();
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        Intent picked = new Intent().putExtra("month", date.get(Calendar.MONTH) + 1)
                .putExtra("day", date.get(Calendar.DAY_OF_MONTH)).putExtra("year", date.get(Calendar.YEAR));
        shadowOf(a).receiveResult(asked, 5, picked);
        return asked;
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void firstRunAgreesFillsProfileAndGoesHomeThenStartsHome() {
        Intent next = splashNext();
        ProfileFull a = Robolectric.buildActivity(ProfileFull.class, next).setup().get();
        assertEquals("file:///android_asset/EULA.html",
                shadowOf((WebView) a.findViewById(R.id.ag)).getLastLoadedUrl());
        a.findViewById(R.id.get_started).performClick();
        // Get started stores the agreement, which later lets Splash go straight home.
        assertTrue(prefs().getBoolean("show_agreement", false));

        type(a, R.id.first_name, "Ann");
        type(a, R.id.last_name, "Lee");
        type(a, R.id.phone, "3055551234");
        assertEquals("(305) 555-1234", ((EditText) a.findViewById(R.id.phone)).getText().toString());
        type(a, R.id.email, "ann@example.com");
        type(a, R.id.address, "1 Main St");
        type(a, R.id.city, "Miami");
        ((Spinner) a.findViewById(R.id.state)).setSelection(11); // Florida
        type(a, R.id.zip_code, "33101");
        a.findViewById(R.id.female).performClick();
        Calendar dob = Calendar.getInstance();
        dob.add(Calendar.YEAR, -30);
        Intent asked = pickDob(a, dob);
        assertEquals(GetDate.class.getName(), asked.getComponent().getClassName());
        assertEquals("dob", asked.getStringExtra("type"));
        a.findViewById(R.id.save).performClick();

        SharedPreferences p = prefs();
        assertTrue(p.getBoolean("profile_filled", false));
        assertEquals("(305) 555-1234", p.getString("phone", null));
        assertEquals("FL", p.getString("state", null));
        // An unused second address is stored as an empty string, not left out.
        assertEquals("", p.getString("second_address", null));
        // The date of birth is stored as month/day/year with no zero padding, plus the year
        // separately.
        assertEquals((dob.get(Calendar.MONTH) + 1) + "/" + dob.get(Calendar.DAY_OF_MONTH) + "/"
                + dob.get(Calendar.YEAR), p.getString("dob", null));
        assertEquals(dob.get(Calendar.YEAR), p.getInt("dob_year", 0));
        assertEquals("30", p.getString("age", null)); // birthday today counts
        assertTrue(p.getBoolean("female", false));
        assertFalse(p.getBoolean("male", true));
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        // Second start: the stored agreement sends Splash straight home.
        assertEquals(HomeActivity.class.getName(), splashNext().getComponent().getClassName());
    }

    @Test
    public void dontAgreeClosesWithoutStoringAgreement() {
        ProfileFull a = open(false);
        a.findViewById(R.id.dontAgree).performClick();
        assertTrue(a.isFinishing());
        // Refusing writes no key at all, so Splash still routes to ProfileFull on the next start.
        assertFalse(prefs().contains("show_agreement"));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(ProfileFull.class.getName(), splashNext().getComponent().getClassName());
    }

    @Test
    public void missingOrInvalidFieldsAreRefused() {
        ProfileFull a = open(true);
        type(a, R.id.first_name, "Ann");
        type(a, R.id.phone, "3055551234");
        a.findViewById(R.id.save).performClick();
        // Missing fields are listed one per line with a leading dash, in form order.
        assertTrue(dialogText().contains("-Last Name\n-Email"));
        assertEquals("Field Required", ((EditText) a.findViewById(R.id.last_name)).getError());

        type(a, R.id.last_name, "Lee");
        // An address with no dot after the @ part is refused as an e-mail.
        type(a, R.id.email, "ann@example");
        a.findViewById(R.id.save).performClick();
        assertEquals("Enter a valid Email", dialogText());

        type(a, R.id.email, "ann@example.com");
        // Six digits are too few for a phone number.
        type(a, R.id.phone, "305555");
        a.findViewById(R.id.save).performClick();
        assertEquals("Enter a valid phone number", dialogText());

        // None of the refusals wrote anything or started a screen.
        assertFalse(prefs().getBoolean("profile_filled", false));
        assertFalse(prefs().contains("name"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void ageDropsByOneBeforeTheBirthdayAndNoDobLeavesAgeEmpty() {
        ProfileFull a = open(true);
        type(a, R.id.first_name, "Ann");
        type(a, R.id.last_name, "Lee");
        type(a, R.id.phone, "3055551234");
        type(a, R.id.email, "ann@example.com");
        a.findViewById(R.id.save).performClick();
        // With no date of birth the age is stored empty, and the unchosen state placeholder is
        // stored as "".
        assertEquals("", prefs().getString("age", null));
        assertEquals("", prefs().getString("state", null)); // placeholder not stored

        a = open(true);
        Calendar thirtyTomorrow = Calendar.getInstance();
        thirtyTomorrow.add(Calendar.YEAR, -30);
        thirtyTomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Born 30 years ago tomorrow, the birthday has not come yet this year, so 30 drops to 29.
        pickDob(a, thirtyTomorrow);
        a.findViewById(R.id.save).performClick();
        assertEquals("29", prefs().getString("age", null));
    }

    @Test
    public void statesMapEveryFullNameToItsTwoLetterCode() {
        ProfileFull.initializeStates();
        java.util.Map<String, String> first = ProfileFull.states;
        String[] full = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.states_full);
        String[] two = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.states_two);
        // Index 0 of the full-name array is skipped, so the map holds one entry fewer than the
        // array; each remaining full name maps to the code at the same index.
        assertEquals(full.length - 1, first.size());
        for (int i = 1; i < full.length; i++) assertEquals(full[i], two[i], first.get(full[i]));
        ProfileFull.initializeStates();
        // A second initialization keeps the same map instance instead of building a new one.
        assertSame(first, ProfileFull.states);
    }
}
