/*
 * Checks the home screen's navigation. Each button starts its screen with only
 * FLAG_ACTIVITY_CLEAR_TOP set, the alerts and safety-check buttons start nothing while offline,
 * and returning to the screen stops the floating location service. JUnit makes a new instance per
 * test, so the field initializers give each test a freshly set-up activity, and the controller is
 * kept so the lifecycle can be driven by hand.
 */
package com.quarotro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;
import com.quarotro.R;
import com.quarotro.floatplan.FloatPlanSettings;
import com.quarotro.helpers.LocationFloatingService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
    private final HomeActivity activity = home.get();

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Assumes a dialog has been shown; it reads that dialog's title view.
     */
    private String dialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void eachButtonOpensItsScreenWithClearTop() {
        int[] ids = {R.id.btnNav, R.id.btnBoat, R.id.btnFloat, R.id.btnSpill, R.id.btnAlerts,
                R.id.btnHazard, R.id.btnWaterways, R.id.btnAccident, R.id.btnSafety};
        Class<?>[] screens = {NavigationRulesActivity.class, SafetyEquipmentSettings.class,
                FloatPlanSettings.class, SpillReport.class, Buoys.class, Hazard.class,
                Waterways.class, StateInfo.class, SafetyCheck.class};
        // The two arrays are parallel: index i pairs a button with its screen. Each click pops one
        // started intent, so every check sees only that click. assertEquals on the flags also
        // shows that no other flag is set.
        for (int i = 0; i < ids.length; i++) {
            Intent next = click(ids[i]);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        }
    }

    @Test
    public void offlineBuoysAndSafetyCheckShowTheirOwnDialogs() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(click(R.id.btnAlerts));
        assertEquals("No Connection", dialogTitle());

        // a network that is there but not connected counts as offline too
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertNull(click(R.id.btnSafety));
        assertEquals("Stopped", dialogTitle());
    }

    @Test
    public void returningHomeStopsTheFloatingLocationService() {
        // Drains the stop-service intents left over from setup, so later checks see only new ones.
        while (shadowOf(activity).getNextStoppedService() != null) { }
        home.pause().stop();
        // Pausing and stopping the screen stops no service; only coming back does.
        assertNull(shadowOf(activity).getNextStoppedService());
        home.restart().resume();
        Intent stopped = shadowOf(activity).getNextStoppedService();
        assertEquals(LocationFloatingService.class.getName(), stopped.getComponent().getClassName());
    }
}
