/*
 * Checks where the splash screen sends the user, using Robolectric shared preferences and
 * advancing the looper so the splash's delayed hand-off runs. Each test writes the preferences it
 * needs before startSplash builds the activity, so Splash finds them when it reads them.
 */
package com.quarotro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import com.quarotro.Loopers;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private static Intent startSplash() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertFalse(splash.isFinishing());
        // 1600 ms of looper time lets Splash's delayed step run; the checks on either side show it
        // finishes only after this wait.
        Loopers.advance(1600);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * Values go to the "Pref_File" file in private mode. A Boolean is stored as a boolean and
     * anything else is cast to String, so any other type throws ClassCastException.
     */
    private static void prefs(String key, Object value) {
        android.content.SharedPreferences.Editor e = RuntimeEnvironment.getApplication()
                .getSharedPreferences("Pref_File", Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else e.putString(key, (String) value);
        e.commit();
    }

    @Test
    public void firstRunOpensProfileWithAgreement() {
        Intent next = startSplash();
        assertEquals(ProfileFull.class.getName(), next.getComponent().getClassName());
        // The default passed here is true, so this passes only if the extra is present and set to
        // false.
        assertFalse(next.getBooleanExtra("profile_fragment", true));
    }

    @Test
    public void agreedOpensHomeAndAppliesSavedLanguage() {
        prefs("show_agreement", true);
        prefs("language", "es");
        Intent next = startSplash();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("es", Locale.getDefault().getLanguage());
    }
}
