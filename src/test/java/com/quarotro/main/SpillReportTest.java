/*
 * Covers two location-reporting screens built on the same pattern: a live position label, a call
 * button and a link button. The shared helpers come from EmergencyAssistanceFragmentTest: setUp
 * prepares consent, an integer and permission names, one helper pushes a location, and assertCall
 * and notifiedAndOverlay check the dial intent and the location notice raised with it. The second
 * test walks the path when nothing is granted yet: a permission request, a consent dialog and a
 * GPS-off dialog, then a shown location once both are in place, and a call only after CALL_PHONE
 * is granted.
 */
package com.quarotro.main;

import static com.quarotro.main.EmergencyAssistanceFragmentTest.app;
import static com.quarotro.main.EmergencyAssistanceFragmentTest.assertCall;
import static com.quarotro.main.EmergencyAssistanceFragmentTest.fix;
import static com.quarotro.main.EmergencyAssistanceFragmentTest.latestTitle;
import static com.quarotro.main.EmergencyAssistanceFragmentTest.locationManager;
import static com.quarotro.main.EmergencyAssistanceFragmentTest.notifiedAndOverlay;
import static com.quarotro.main.EmergencyAssistanceFragmentTest.setUp;
import static com.quarotro.main.EmergencyAssistanceFragmentTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import com.quarotro.R;
import com.quarotro.models.WebViewClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Spill report and waterway watch: the same screen with its own number and link. */
@RunWith(RobolectricTestRunner.class)
public class SpillReportTest {
    @Before
    public void noFixYet() throws Exception {
        // Reuses the other class's per-test preparation by calling it on a fresh instance, since a
        // @Before method in another class is not run for this one.
        new EmergencyAssistanceFragmentTest().noFixYet();
    }

    @Test
    public void eachScreenShowsTheFixInTheSavedFormatAndCallsWithOverlay() {
        // Each row holds the screen class, the integer given to setUp, the call button, the
        // dialled URI, the link button, the expected url extra, and the label text after each of
        // the two locations.
        Object[][] screens = {
                {SpillReport.class, 1, R.id.callbuttonSR, "tel:800-424-8802", R.id.nrc_web,
                        "http://www.nrc.uscg.mil", "42°21.606'N 71°3.534'W", "42°21.6'N 71°3.6'W"},
                {Waterways.class, 2, R.id.callbuttonWW, "tel:877-249-2824", R.id.waterways_web,
                        "http://americaswaterwaywatch.uscg.mil", "Latitude: 42.360  Longitude: -71.059",
                        "Latitude: 42.360  Longitude: -71.060"}};
        for (Object[] s : screens) {
            // The row's integer goes with its expected label format: 1 with degrees and decimal
            // minutes, 2 with decimal degrees.
            setUp(true, (Integer) s[1], Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<Activity>) s[0]).setup().get();
            fix(42.3601, -71.0589);
            // In degrees and minutes, 42.3601 gives 0.3601 × 60 = 21.606 minutes north and
            // -71.0589 gives 3.534 minutes west; the decimal form rounds to three places, giving
            // 42.360 and -71.059.
            assertEquals(s[6], text(screen.getWindow().getDecorView(), R.id.latlong));
            fix(42.36, -71.06);
            // A second location replaces the label: 42.36 and -71.06 give 21.6 and 3.6 minutes, or
            // -71.060 in decimal, so trailing zeros are dropped only in the minutes form.
            assertEquals(s[7], text(screen.getWindow().getDecorView(), R.id.latlong));

            screen.findViewById((Integer) s[2]).performClick();
            assertCall((String) s[3]);
            // The notice shown with the call repeats the latest label, not the first one.
            assertEquals("Your Location\n\n" + s[7], notifiedAndOverlay((String) s[7]));

            screen.findViewById((Integer) s[4]).performClick();
            Intent web = shadowOf(screen).getNextStartedActivity();
            assertEquals(WebViewClass.class.getName(), web.getComponent().getClassName());
            assertEquals(s[5], web.getStringExtra("url"));
        }
    }

    @Test
    public void withoutConsentOrPermissionsPromptsAsksAndThenCalls() {
        // No consent and no permissions, and with GPS also off the label starts with its
        // no-location text.
        setUp(false, 0);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        SpillReport screen = Robolectric.buildActivity(SpillReport.class).setup().get();
        assertEquals("No Location Available", text(screen.getWindow().getDecorView(), R.id.latlong));
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // Location is requested with code 1, covering both the fine and coarse permissions.
        assertEquals(1, asked.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, asked.requestedPermissions);

        // Location recommended: Enable stores the consent, then the GPS being off is raised.
        assertEquals(app().getString(R.string.caution), latestTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // Enable stores gps_location as true before the next dialog appears.
        assertTrue(app().getSharedPreferences("Pref_File", Context.MODE_PRIVATE).getBoolean("gps_location", false));
        assertEquals(app().getString(R.string.location_recommended), latestTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(screen).getNextStartedActivity().getAction());

        // The user switches GPS on and grants location: the next fix shows.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The result is delivered by hand because Robolectric does not answer permission requests
        // itself.
        screen.onRequestPermissionsResult(1, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        fix(42.3601, -71.0589);
        // Once the permission and the provider are both in place, a new location shows in the
        // label.
        assertEquals(EmergencyAssistanceFragmentTest.BOSTON, text(screen.getWindow().getDecorView(), R.id.latlong));

        // Calling first asks for CALL_PHONE and dials once it is granted.
        screen.findViewById(R.id.callbuttonSR).performClick();
        assertEquals(SpillReport.PERMISSION_CALL_PHONE, shadowOf(screen).getLastRequestedPermission().requestCode);
        // Robolectric records the permission request as a started activity: no call yet.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        screen.onRequestPermissionsResult(SpillReport.PERMISSION_CALL_PHONE,
                new String[] {Manifest.permission.CALL_PHONE}, new int[] {PackageManager.PERMISSION_GRANTED});
        // The screen dials only after the grant result arrives.
        assertCall("tel:800-424-8802");
    }
}
