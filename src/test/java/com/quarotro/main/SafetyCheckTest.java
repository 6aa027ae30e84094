/*
 * Exercises the safety check request form: reaching it from the home screen, filling its fields
 * and sending them. Sending loads the request page in a javascript-enabled web view. Once that
 * page finishes, the view's client fills the page's form field by field through javascript: URLs
 * and then submits it, and the tests capture those URLs to check quoting and values. After a send,
 * the screen either offers to save the typed details as a profile or, when a profile is already
 * stored, finishes without asking. Empty or invalid input must stop the request before any page is
 * loaded.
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
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.quarotro.R;
import com.quarotro.helpers.WebViewSubclass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SafetyCheckTest {
    private static final String VSC_URL =
            "https://wow.uscgaux.info/content.php?unit=v-dept&category=i-want-a-vsc";

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Pref_File", Context.MODE_PRIVATE);
    }

    /**
     * Goes through the home screen's button so the test also covers the intent that launches the
     * form, then builds the form from that intent.
     */
    private static SafetyCheck openFromHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btnSafety).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SafetyCheck.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SafetyCheck.class, next).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void fill(SafetyCheck a, String name) {
        type(a, R.id.txtName, name);
        type(a, R.id.txtLastName, "Rivera");
        type(a, R.id.txtEmail, "ana@example.com");
        type(a, R.id.txtPhone, "(787) 555-0100");
        type(a, R.id.txtAddress, "1 Bay Rd");
        type(a, R.id.txtCity, "Ponce");
        type(a, R.id.txtZip, "00716");
        // The state spinner is positioned by looking up "PR" in the same string array that backs
        // it, so the test does not depend on the array's order.
        List<String> states = Arrays.asList(a.getResources().getStringArray(R.array.states_two));
        ((Spinner) a.findViewById(R.id.state)).setSelection(states.indexOf("PR"));
    }

    /** Sends the form and plays the page load; returns the javascript: URLs the client issued. */
    private static List<String> sendAndLoad(SafetyCheck a) {
        a.findViewById(R.id.send).performClick();
        WebViewSubclass web = (WebViewSubclass) a.findViewById(R.id.vsc_web);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals(VSC_URL, shadowOf(web).getLastLoadedUrl());
        final List<String> urls = new ArrayList<>();
        // A WebView whose loadUrl only records the URL, so the javascript the client sends to the
        // page can be read back instead of being run.
        WebView page = new WebView(a) {
            @Override
            public void loadUrl(String url) {
                urls.add(url);
            }
        };
        // The client's page-finished callback is invoked directly with the recording view, because
        // no real page loads under Robolectric; idling the main looper then runs anything the
        // client posted.
        shadowOf(web).getWebViewClient().onPageFinished(page, VSC_URL);
        ShadowLooper.idleMainLooper();
        return urls;
    }

    private static String dialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog was shown or the latest one has been dismissed, so tests can
        // assert that no prompt is showing.
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void typedRequestIsFilledAndSubmittedThenProfileSavedOnYes() {
        SafetyCheck a = openFromHome();
        fill(a, "Ana O'Neil");
        ((CheckBox) a.findViewById(R.id.chkCanBring)).setChecked(true);
        List<String> urls = sendAndLoad(a);

        // The apostrophe in the name is backslash-escaped inside the single-quoted javascript
        // string, so Ana O'Neil becomes 'Ana O\'Neil'; the first name is the first URL the client
        // issues.
        assertEquals("javascript:var name = document.vsc_form.first_name.value='Ana O\\'Neil'", urls.get(0));
        assertTrue(urls.contains("javascript:var phone = document.vsc_form.phone.value='(787) 555-0100'"));
        assertTrue(urls.contains("javascript:var state = document.vsc_form.state.value='PR'"));
        assertTrue(urls.contains("javascript:var zip = document.vsc_form.zipcode.value='00716'"));
        // A ticked can-bring box is sent as Yes; the unticked default in the next test is sent as
        // No.
        assertTrue(urls.contains("javascript:var can_bring = document.vsc_form.can_bring.value='Yes'"));
        // Submission is the last URL, issued after every field has been set.
        assertEquals("javascript:document.vsc_form.submit();", urls.get(urls.size() - 1));
        assertEquals(a.getString(R.string.vsc_sent), ShadowToast.getTextOfLatestToast());

        // No profile yet: the save prompt shows, and Yes stores the typed values and closes.
        assertEquals("Save Profile?", dialogTitle());
        // OK on the save prompt writes the typed fields into preferences and marks the profile as
        // filled.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(prefs().getBoolean("profile_filled", false));
        assertEquals("Ana O'Neil", prefs().getString("name", null));
        assertEquals("PR", prefs().getString("state", null));
        assertTrue(a.isFinishing());
    }

    @Test
    public void savedProfileFillsTheFormAndSkipsThePrompt() {
        // A filled profile in preferences is read when the form opens and prefills the fields that
        // are then sent.
        prefs().edit().putBoolean("profile_filled", true).putString("name", "Luis").putString("last_name", "Soto")
                .putString("email", "luis@example.com").putString("phone", "(787) 555-0199")
                .putString("address", "2 Pier St").putString("city", "Fajardo").putString("state", "PR")
                .putString("zip_code", "00738").commit();
        SafetyCheck a = openFromHome();
        assertEquals("Fajardo", ((EditText) a.findViewById(R.id.txtCity)).getText().toString());
        List<String> urls = sendAndLoad(a);

        assertTrue(urls.contains("javascript:var email = document.vsc_form.email_address.value='luis@example.com'"));
        assertTrue(urls.contains("javascript:var state = document.vsc_form.state.value='PR'"));
        assertTrue(urls.contains("javascript:var can_bring = document.vsc_form.can_bring.value='No'"));
        // With a profile already stored, no save prompt appears, yet the screen still finishes
        // after sending.
        assertNull(dialogTitle());
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptyOrInvalidFieldsStopTheRequest() {
        SafetyCheck a = Robolectric.buildActivity(SafetyCheck.class).setup().get();
        WebViewSubclass web = (WebViewSubclass) a.findViewById(R.id.vsc_web);
        // Each pair names one field and the bad value put in it: an empty city, an email with no
        // dot after the at sign, a phone with too few digits, and spinner position 0 for state.
        String[][] bad = { { "city", "" }, { "email", "ana@example" }, { "phone", "(787) 555" }, { "state", "" } };
        for (String[] b : bad) {
            // The form is refilled with valid values on every round, so only the one broken field
            // can cause the refusal.
            fill(a, "Ana");
            if (b[0].equals("city")) type(a, R.id.txtCity, b[1]);
            if (b[0].equals("email")) type(a, R.id.txtEmail, b[1]);
            if (b[0].equals("phone")) type(a, R.id.txtPhone, b[1]);
            if (b[0].equals("state")) ((Spinner) a.findViewById(R.id.state)).setSelection(0);
            a.findViewById(R.id.send).performClick();
            assertEquals(b[0], a.getString(R.string.missing_information), dialogTitle());
            // The web view has never loaded a URL, so none of the four sends reached the request
            // page.
            assertNull(b[0], shadowOf(web).getLastLoadedUrl());
            ShadowDialog.getLatestDialog().dismiss();
        }
        // A refused send keeps the screen open.
        assertFalse(a.isFinishing());
    }
}
