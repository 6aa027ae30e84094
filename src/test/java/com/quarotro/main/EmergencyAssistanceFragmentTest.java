/*
 * Tests the emergency assistance dialog opened from the home screen, using Robolectric. The dialog
 * shows the position in the saved format, offers 911 and Coast Guard calls, and warns when GPS or
 * cell signal is missing. Package-visible static helpers store preferences, grant permissions and
 * push GPS fixes through the shadow LocationManager. They also check the "Your Location"
 * notification and the overlay from LocationFloatingService that follow a Coast Guard call. A
 * @Before step clears the position that BaseActivity keeps in static fields and
 * UtilityClass.sectorName, because static fields outlive a single test.
 */
package com.quarotro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import com.quarotro.R;
import com.quarotro.helpers.LocationFloatingService;
import com.quarotro.helpers.UtilityClass;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class EmergencyAssistanceFragmentTest {
    /**
     * Format 0 text for 42.3601, -71.0589: 0.3601 × 60 = 21.606' gives 21', and 0.606 × 60 =
     * 36.36, shown as 36.4". Then 0.0589 × 60 = 3.534' gives 3', and 0.534 × 60 = 32.04, shown as
     * a bare 32".
     */
    static final String BOSTON = "42°21'36.4\"N  71°3'32\"W";
    /**
     * Static, so fix times keep rising across tests as well as within one.
     */
    private static long time = 1_000_000L;

    /** No fix from an earlier test: the app keeps its position in static fields. */
    @Before
    public void noFixYet() throws Exception {
        for (String name : new String[] {"mLatitude", "mLongitude"}) {
            Field f = BaseActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            // Sets the private static fields through reflection; null is the receiver for a static
            // field.
            f.setDouble(null, 0.0);
        }
        UtilityClass.sectorName = "";
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Location consent stored, the format saved, the given permissions granted, GPS on. */
    static void setUp(boolean gpsLocation, int format, String... granted) {
        app().getSharedPreferences("Pref_File", Context.MODE_PRIVATE).edit()
                .putBoolean("gps_location", gpsLocation).putInt("location_format", format).commit();
        // Only the listed permissions are granted, so a test can leave out CALL_PHONE.
        shadowOf(app()).grantPermissions(granted);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    static LocationManager locationManager() {
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    static void fix(double lat, double lon) {
        // Idling first lets any pending location request be registered before the fix arrives.
        shadowOf(Looper.getMainLooper()).idle();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(5);
        // The shadow drops fixes closer than the fastest interval by elapsed realtime.
        location.setTime(time += 5000);
        // Keeps elapsed realtime in step with the time field, in nanoseconds: each fix lands 5000
        // ms, or 5,000,000,000 ns, after the previous one.
        location.setElapsedRealtimeNanos(time * 1_000_000L);
        shadowOf(locationManager()).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String latestTitle() {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title);
    }

    static void assertCall(String number) {
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(number, call.getData().toString());
    }

    /**
     * Checks the "Your Location" notification on the app's channel with the position, then that
     * the overlay service was started, creates it as the system would and returns what it shows.
     */
    static String notifiedAndOverlay(String position) {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the first posted notification.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(UtilityClass.CHANNEL_ID, n.getChannelId());
        assertNotNull(nm.getNotificationChannel(UtilityClass.CHANNEL_ID));
        assertEquals("Your Location", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(position, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The Coast Guard call must also have started LocationFloatingService. That intent is
        // consumed here and passed to the service built below.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(LocationFloatingService.class.getName(), started.getComponent().getClassName());
        ServiceController<LocationFloatingService> service =
                Robolectric.buildService(LocationFloatingService.class, started).create();
        WindowManager wm = (WindowManager) service.get().getSystemService(Context.WINDOW_SERVICE);
        String shown = null;
        View close = null;
        // Only views whose context is this service count: the ImageView is the close button, and
        // the TextView is the overlay text, which must use TYPE_APPLICATION_OVERLAY.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof ImageView && v.getContext() == service.get()) close = v;
            if (v instanceof TextView && v.getContext() == service.get()) {
                assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        ((WindowManager.LayoutParams) v.getLayoutParams()).type);
                shown = ((TextView) v).getText().toString();
            }
        }
        close.performClick(); // the close button ends the service, so the next call shows it again
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        return shown;
    }

    private ActivityController<HomeActivity> home;

    private Dialog openDialog() {
        // The controller is kept so a test can later pause and resume the home activity.
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Lets setup work finish before the emergency button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        home.get().findViewById(R.id.emergency).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void dialogFollowsTheFixAndCallsTheNearestSectorWithOverlay() {
        setUp(true, 0, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
        Dialog dialog = openDialog();
        fix(42.3601, -71.0589);
        assertEquals(BOSTON, text(dialog.getWindow().getDecorView(), R.id.latlong));

        dialog.findViewById(R.id.call_cg).performClick();
        assertCall("tel:6172235757");
        // The overlay text leads with the sector being called, then the same position the
        // notification carries.
        assertEquals("Calling Sector Boston\n\nYour Location\n" + BOSTON, notifiedAndOverlay(BOSTON));
        assertEquals("", UtilityClass.sectorName);

        // A fix off Miami, the open dialog follows it, and the call goes to that sector.
        fix(25.7617, -80.1918);
        // For 25.7617, 0.7617 × 60 = 45.702' gives 45', and 0.702 × 60 = 42.12, shown as 42.1".
        // For 80.1918, 0.1918 × 60 = 11.508' gives 11', and 0.508 × 60 = 30.48, shown as 30.5".
        String miami = "25°45'42.1\"N  80°11'30.5\"W";
        assertEquals(miami, text(dialog.getWindow().getDecorView(), R.id.latlong));
        dialog.findViewById(R.id.call_cg).performClick();
        // The new fix changes which sector is dialed, so the sector follows the latest position,
        // not the first one.
        assertCall("tel:3055354472");
        assertEquals("Calling Sector Miami\n\nYour Location\n" + miami, notifiedAndOverlay(miami));

        // After a pause and resume the open dialog still follows the fix, south of the equator too.
        home.pause().resume();
        fix(-33.8688, 151.2093);
        // The expected text comes from UtilityClass itself rather than a literal; for a fix in the
        // south and east, this checks the dialog and the helper agree.
        assertEquals(UtilityClass.getFormattedLocation(app()), text(dialog.getWindow().getDecorView(), R.id.latlong));
    }

    @Test
    public void withoutFixShowsNoPositionAndOffers911() {
        setUp(true, 0, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
        Dialog dialog = openDialog();
        View root = dialog.getWindow().getDecorView();
        // With no fix since the reset, the position line shows the no_lat_lon string.
        assertEquals(app().getString(R.string.no_lat_lon), text(root, R.id.latlong));

        // links and titles are parallel: each info link must open a dialog with the title at the
        // same index.
        int[] links = {R.id.intro_paragraph, R.id.request_assistance, R.id.what_to_know};
        int[] titles = {R.string.warning, R.string.request_assistance_title, R.string.what_to_know_short};
        for (int i = 0; i < links.length; i++) {
            root.findViewById(links[i]).performClick();
            assertEquals(app().getString(titles[i]), latestTitle());
        }

        root.findViewById(R.id.call_911).performClick();
        assertCall("tel:911");

        root.findViewById(R.id.call_cg).performClick();
        assertEquals("GPS Not Available", latestTitle());
        // Without a fix the Coast Guard button starts no call; it only shows the "GPS Not
        // Available" dialog.
        assertNull(shadowOf(app()).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // Pressing ok on that dialog falls back to dialing 911.
        assertCall("tel:911");

        root.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noBarsShowsTheNoSignalWarning() {
        setUp(true, 0, Manifest.permission.ACCESS_FINE_LOCATION);
        Dialog dialog = openDialog();
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);

        // A GSM reading of -60 dBm counts as signal, so no warning appears and the emergency
        // dialog is still the latest.
        shadowOf(tm).setSignalStrength(new SignalStrength(new CellSignalStrengthCdma(),
                new CellSignalStrengthGsm(-60, 0, Integer.MAX_VALUE), new CellSignalStrengthWcdma(),
                new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(), new CellSignalStrengthNr()));
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // A default SignalStrength carries no usable reading, which brings up the "No Cellular
        // Signal" warning.
        shadowOf(tm).setSignalStrength(new SignalStrength());
        assertEquals("No Cellular Signal", latestTitle());
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());

        // Once the dialog is closed, no signal change brings the warning up again.
        dialog.findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(tm).setSignalStrength(new SignalStrength());
        // assertSame shows that no new dialog was created after the emergency dialog was
        // cancelled.
        assertSame(warning, ShadowDialog.getLatestDialog());
    }
}
