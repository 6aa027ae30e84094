package com.quarotro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.quarotro.main.Splash;
import com.quarotro.stubs.BuoyServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, its host here: runs the launcher (Splash) through its timer,
 * opens the screen it chose and prints that screen and its visible text. The buoy data server
 * stand-in runs meanwhile on 127.0.0.1 and the app's buoy_server setting points at it.
 * Run: mvn -B test -Dtest=Start  (add -Dagreed=true to start with the agreement stored).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        BuoyServer buoys = BuoyServer.start(BuoyServer.DATA);
        RuntimeEnvironment.getApplication().getSharedPreferences("Pref_File", Context.MODE_PRIVATE)
                .edit().putString("buoy_server", buoys.url()).commit();
        if (Boolean.getBoolean("agreed")) {
            RuntimeEnvironment.getApplication().getSharedPreferences("Pref_File", Context.MODE_PRIVATE)
                    .edit().putBoolean("show_agreement", true).commit();
        }
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Loopers.advance(1600);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                activityClass(next), next)
                .setup().get();
        StringBuilder text = new StringBuilder();
        collect(screen.getWindow().getDecorView(), text);
        System.out.println("Opened " + screen.getClass().getName() + "\n" + text);
        buoys.stop();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
