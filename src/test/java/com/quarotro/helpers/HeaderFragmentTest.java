/*
 * Drives the header tab bar through the home screen and a float plan screen, using Robolectric.
 * Each test clicks a tab and then checks what the click produced: a dialog, a stored preference or
 * a started activity. The clickIn helper clicks a view in the activity or in an open dialog and
 * drains the main looper so posted work runs. It then returns the next started-activity intent,
 * which tests use both to check where navigation went and, when it is null, that none happened.
 * Settings changes are read back from the "Pref_File" shared preferences under "location_format".
 */
package com.quarotro.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.quarotro.R;
import com.quarotro.floatplan.FloatPlan;
import com.quarotro.main.HomeActivity;
import com.quarotro.main.ProfileTab;
import com.quarotro.models.WebViewClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HeaderFragmentTest {
    /**
     * JUnit makes a new instance for each test method, so every test starts with its own freshly
     * set-up home activity.
     */
    private final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

    /**
     * Looks the id up in the dialog when one is given, otherwise in the activity. Idling the main
     * looper lets dialogs and startActivity calls posted by the click happen before the shadow is
     * read. getNextStartedActivity consumes that intent, so a second call returns the following
     * one, or null when nothing else was started.
     */
    private Intent clickIn(Activity a, Dialog d, int id) {
        View v = d == null ? a.findViewById(id) : d.findViewById(id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and a
     * NullPointerException if the id is not found under v.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void infoTabShowsLinksFeedbackAndPrivacy() {
        clickIn(home, null, R.id.info_tab);
        // The info tab opens the about dialog; it stays referenced here while later clicks open
        // other dialogs on top of it.
        Dialog about = ShadowDialog.getLatestDialog();
        int[] links = {R.id.basta_ya, R.id.uscg_link, R.id.dhs_link};
        String[] urls = {"http://www.bastayapr.org/uscg/", "http://www.uscg.mil", "http://www.dhs.gov"};
        // links and urls are parallel arrays, so entry i of one pairs with entry i of the other;
        // each link must open WebViewClass with its URL in the "url" extra.
        for (int i = 0; i < links.length; i++) {
            Intent web = clickIn(home, about, links[i]);
            assertEquals(WebViewClass.class.getName(), web.getComponent().getClassName());
            assertEquals(urls[i], web.getStringExtra("url"));
        }

        // The feedback button wraps the mail intent in a chooser, so the ACTION_SEND intent with
        // its subject is found in the chooser's EXTRA_INTENT.
        Intent chooser = clickIn(home, about, R.id.send_feedback);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("USCG Mobile App Feedback (Android v1.0)", email.getStringExtra(Intent.EXTRA_SUBJECT));

        clickIn(home, about, R.id.privacy_link);
        // The privacy link opens a second dialog, which is now the latest one; the about dialog is
        // still reachable through the about variable.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertEquals("Privacy Policy", text(privacy.getWindow().getDecorView(), R.id.title));
        // Closing the privacy dialog with its ok button leaves the about dialog open, which is
        // then closed separately through its cancel button.
        clickIn(home, privacy, R.id.ok);
        assertFalse(privacy.isShowing());
        clickIn(home, about, R.id.cancel);
        assertFalse(about.isShowing());
    }

    @Test
    public void settingsTabSavesEachLocationFormatAndShowsVersion() {
        clickIn(home, null, R.id.settings_tab);
        // The settings dialog's rows live in the list with the platform id android.R.id.list;
        // child 1 is the location-format row and child 2 the version row.
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        // rows: header, location format, version, footer
        assertEquals("Software Version 1.0", text(list.getChildAt(2), R.id.subheading));
        // Before anything is chosen, the format row shows the pattern at index 0.
        assertEquals("DDD\u00b0 MM' SS.S", text(list.getChildAt(1), R.id.subheading));

        String[] patterns = {"DDD\u00b0 MM' SS.S", "DDD\u00b0 MM.MMM'", "DDD.DDD\u00b0"};
        // The order 1, 2, 0 makes each pick differ from the stored value before it, so every write
        // is visible. It also ends with 0 stored, which the cancel check below relies on.
        for (int choice : new int[]{1, 2, 0}) {
            list.getChildAt(1).performClick();
            AlertDialog formats = ShadowAlertDialog.getLatestAlertDialog();
            // The picker always offers exactly the three patterns, listed in the same order as the
            // patterns array.
            assertEquals(3, formats.getListView().getAdapter().getCount());
            shadowOf(formats).clickOnItem(choice);
            formats.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling after the positive button lets the save and the row refresh run before the
            // preference and the subheading are read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(choice, home.getSharedPreferences("Pref_File", Context.MODE_PRIVATE)
                    .getInt("location_format", -1));
            assertEquals(patterns[choice], text(list.getChildAt(1), R.id.subheading));
        }

        // cancel keeps the stored choice
        list.getChildAt(1).performClick();
        AlertDialog formats = ShadowAlertDialog.getLatestAlertDialog();
        // Picking item 2 and then pressing the negative button must leave 0, the value from the
        // loop's last pass, in "location_format".
        shadowOf(formats).clickOnItem(2);
        formats.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(0, home.getSharedPreferences("Pref_File", Context.MODE_PRIVATE)
                .getInt("location_format", -1));
    }

    @Test
    public void homeAndProfileTabsRestartTheirScreensWhenTheHostDoesNotListen() {
        int[] tabs = {R.id.home_tab, R.id.profile_tab};
        Class<?>[] screens = {HomeActivity.class, ProfileTab.class};
        for (int i = 0; i < tabs.length; i++) {
            // A fresh host for each tab, because the click finishes the host it was made in.
            HomeActivity host = Robolectric.buildActivity(HomeActivity.class).setup().get();
            Intent next = clickIn(host, null, tabs[i]);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // assertEquals on the whole flag word means FLAG_ACTIVITY_CLEAR_TOP must be the only
            // flag set.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
            assertTrue(host.isFinishing());
        }
    }

    @Test
    public void aListeningHostHandlesTheHomeAndProfileTabsItself() {
        // FloatPlan started with "new_trip" set to true is the host here; unlike HomeActivity, it
        // handles the home and profile tabs itself.
        FloatPlan plan = Robolectric.buildActivity(FloatPlan.class,
                new Intent().putExtra("new_trip", true)).setup().get();
        for (int tab : new int[]{R.id.home_tab, R.id.profile_tab}) {
            // A null intent means the tab started no activity; instead the host stays open and
            // shows an "Exit?" dialog.
            assertNull(clickIn(plan, null, tab));
            assertFalse(plan.isFinishing());
            Dialog exit = ShadowDialog.getLatestDialog();
            assertEquals("Exit?", text(exit.getWindow().getDecorView(), R.id.title));
            // Dismisses the exit dialog before the next tab is tried.
            exit.dismiss();
        }
    }
}
