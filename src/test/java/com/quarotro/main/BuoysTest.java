/*
 * Tests the Buoys map screen as reached from the home screen, using Robolectric. A BuoyServer stub
 * serves station data from a file. The home activity is given location consent, the fine-location
 * permission, the server URL and a GPS fix; the buoys button is then clicked and Buoys is built
 * from the intent it started. Markers arrive through the getMapAsync callback into the map field,
 * and tests poll the main looper until markers or the wanted dialog appear. The server field is
 * shared across a test's steps and stopped after each test.
 */
package com.quarotro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.quarotro.Loopers;
import com.quarotro.R;
import com.quarotro.models.WebViewClass;
import com.quarotro.stubs.BuoyServer;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuoysTest {
    /**
     * Can be replaced mid-test, as when a test restarts the server on another file; stopServer
     * stops whichever one is current.
     */
    private BuoyServer server;
    private HomeActivity home;
    /**
     * Set only by the getMapAsync callback registered in openBuoys, so it stays null until that
     * callback has run.
     */
    private GoogleMap map;

    @After
    public void stopServer() {
        // Guarded because a test may never start a server.
        if (server != null) server.stop();
    }

    /** Home with gps_location on, permission granted, a fix fed and the buoy server set. */
    private void home(File data) throws Exception {
        // Started first, because its URL is stored as "buoy_server" before the activity is built.
        server = BuoyServer.start(data);
        RuntimeEnvironment.getApplication().getSharedPreferences("Pref_File", Context.MODE_PRIVATE).edit()
                .putBoolean("gps_location", true).putString("buoy_server", server.url()).commit();
        // The permission is granted before the activity exists, so setup finds it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Lets work posted during setup run before the fix is simulated.
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.30);
        fix.setLongitude(-71.40);
        fix.setTime(System.currentTimeMillis());
        // The fix at 41.30, -71.40 goes through the shadow LocationManager, so it reaches the app
        // the way a real provider update would.
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Buoys openBuoys() {
        home.findViewById(R.id.btnAlerts).performClick();
        // Checks that the button launched Buoys. Building Buoys from that exact intent keeps any
        // extras the home screen put on it.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Buoys.class.getName(), next.getComponent().getClassName());
        Buoys buoys = Robolectric.buildActivity(Buoys.class, next).setup().get();
        ((MapFragment) buoys.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map = m);
        return buoys;
    }

    private Set<String> titles() {
        Set<String> titles = new TreeSet<>();
        // The set sorts titles, so comparisons ignore marker order. assertTrue on add fails if two
        // markers share a title, which catches a re-sync that adds markers twice.
        for (Marker marker : map.getMarkers()) assertTrue(titles.add(marker.getTitle()));
        return titles;
    }

    private static Dialog dialogTitled(String title) throws InterruptedException {
        assertTrue(Loopers.idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // A ProgressDialog may be the latest dialog while data loads, so the wait skips it. It
            // holds out for a showing dialog whose title view reads exactly the given title.
            return d != null && !(d instanceof ProgressDialog) && d.isShowing()
                    && title.equals(text(d, R.id.title));
        }, 10000));
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void markersInViewClosestBuoyAndReadings() throws Exception {
        home(BuoyServer.DATA);
        Buoys buoys = openBuoys();
        assertTrue(Loopers.idleUntil(() -> !map.getMarkers().isEmpty(), 10000));
        // With the camera on the fix, exactly the two stations nrb01 and nrb02 are in view.
        assertEquals(new TreeSet<>(Arrays.asList("nrb01", "nrb02")), titles());

        buoys.findViewById(R.id.closest_buoy).performClick();
        Dialog closest = dialogTitled("NRB01");
        // Choosing the closest buoy moves the camera onto that station. The text converts it as
        // 41.32: 0.32 × 60 = 19.2' gives 19'12"; and 71.38: 0.38 × 60 = 22.8' gives 22'48".
        assertEquals(new LatLng(41.32, -71.38), map.getCameraPosition().target);
        String text = text(closest, R.id.text);
        assertTrue(text, text.contains("Location: (41°19'12\"N , 71°22'48\"W)"));
        assertTrue(text, text.contains("Air Temp: 58.1 °F"));
        assertTrue(text, text.contains("Wind Speed: 12.3 kt"));
        assertTrue(text, text.contains("Wave Height: 3.3 ft."));
        assertTrue(text, text.contains("Wind Direction: SSW"));
        assertTrue(text, text.contains("Mean Wave Direction: N "));
        assertTrue(text, text.contains("Last Report: 2024-05-01T14:50:00UTC"));
        // A station with readings must not also show the no-recent-data sentence.
        assertTrue(text, !text.contains("no recent"));
        closest.findViewById(R.id.ok).performClick();

        for (Marker marker : map.getMarkers()) {
            // Markers carry lower-case titles, while the dialog opened by the click is titled in
            // upper case.
            if (marker.getTitle().equals("nrb02")) map.performMarkerClick(marker);
        }
        String none = text(dialogTitled("NRB02"), R.id.text);
        assertTrue(none, none.contains("There is no recent (< 8 hours) meteorological data for this station"));
        assertTrue(none, !none.contains("Last Report"));

        // Each camera move re-syncs the markers to the stations in view.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(42.35, -70.65), 10f));
        shadowOf(Looper.getMainLooper()).idle();
        // At 42.35, -70.65 with zoom 10 only bos04 is in view, so the markers for nrb01 and nrb02
        // must be gone.
        assertEquals(Collections.singleton("bos04"), titles());
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(41.30, -71.40), 10f));
        shadowOf(Looper.getMainLooper()).idle();
        // Moving back brings both nearby stations back, with no duplicates, as titles() checks.
        assertEquals(new TreeSet<>(Arrays.asList("nrb01", "nrb02")), titles());

        // a server that no longer knows the station answers 404: a warning, and the map stays
        server.stop();
        File empty = File.createTempFile("stations", ".csv");
        empty.deleteOnExit();
        server = BuoyServer.start(empty);
        // The URL is stored under "buoy_server", so the next closest-buoy click goes to the server
        // backed by the empty file.
        buoys.getSharedPreferences("Pref_File", Context.MODE_PRIVATE).edit().putString("buoy_server", server.url()).commit();
        buoys.findViewById(R.id.closest_buoy).performClick();
        assertEquals(buoys.getString(R.string.no_buoy_data_message), text(dialogTitled(buoys.getString(R.string.warning)), R.id.text));
        // Unlike an empty station list at startup, this warning leaves the activity open.
        assertTrue(!buoys.isFinishing());
    }

    @Test
    public void closestBuoyReadsTheSameInSpanish() throws Exception {
        Locale before = Locale.getDefault();
        // Runs with Spanish as the default locale, and expects the same location string as the
        // English test.
        Locale.setDefault(new Locale("es"));
        try {
            home(BuoyServer.DATA);
            Buoys buoys = openBuoys();
            assertTrue(Loopers.idleUntil(() -> !map.getMarkers().isEmpty(), 10000));
            buoys.findViewById(R.id.closest_buoy).performClick();
            String text = text(dialogTitled("NRB01"), R.id.text);
            assertTrue(text, text.contains("Location: (41°19'12\"N , 71°22'48\"W)"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void infoDialogLinksOpenTheBrowser() throws Exception {
        home(BuoyServer.DATA);
        Buoys buoys = openBuoys();
        // The intro paragraph opens an info dialog whose three links are checked against parallel
        // id and URL arrays.
        buoys.findViewById(R.id.intro_paragraph_buoy).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals(buoys.getString(R.string.buoy_info_title), text(info, R.id.title));
        int[] links = {R.id.noaa_link, R.id.ndbc_link, R.id.nws_link};
        String[] urls = {"http://www.noaa.gov/", "http://www.ndbc.noaa.gov/tour/virtr1.shtml", "http://www.weather.gov/"};
        for (int i = 0; i < links.length; i++) {
            info.findViewById(links[i]).performClick();
            Intent web = shadowOf(buoys).getNextStartedActivity();
            assertEquals(WebViewClass.class.getName(), web.getComponent().getClassName());
            assertEquals(urls[i], web.getStringExtra("url"));
        }
    }

    @Test
    public void emptyStationListShowsNoDataAndCloses() throws Exception {
        File empty = File.createTempFile("stations", ".csv");
        empty.deleteOnExit();
        // The file holds only a comment line, so the server has no stations to offer.
        Files.write(empty.toPath(), "# no stations\n".getBytes());
        home(empty);
        Buoys buoys = openBuoys();
        Dialog noData = dialogTitled(buoys.getString(R.string.warning));
        assertEquals(buoys.getString(R.string.no_buoy_data_message), text(noData, R.id.text));
        noData.findViewById(R.id.ok).performClick();
        // Pressing ok on the no-data warning finishes Buoys.
        assertTrue(buoys.isFinishing());
    }

    @Test
    public void permissionRefusedClosesWithToast() {
        RuntimeEnvironment.getApplication().getSharedPreferences("Pref_File", Context.MODE_PRIVATE).edit()
                .putBoolean("gps_location", true).commit();
        // No server, fix or granted permission here; only "gps_location" is stored, and Buoys is
        // built directly rather than from the home screen.
        Buoys buoys = Robolectric.buildActivity(Buoys.class).setup().get();
        // Calls the permission callback directly with a denial for fine location; the activity
        // must show a toast and finish.
        buoys.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission required to show buoys", ShadowToast.getTextOfLatestToast());
        assertTrue(buoys.isFinishing());
    }
}
