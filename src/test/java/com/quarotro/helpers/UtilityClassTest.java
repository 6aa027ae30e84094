/*
 * Checks how UtilityClass and LocationUtils turn a position into text under each of the three
 * "location_format" values in "Pref_File", and under a Spanish default locale. The fix is handed
 * to the home activity's onLocationChanged. getFormattedLocation takes only a context, so its
 * output here reflects that fix. The latitude and longitude helpers take the value as an argument.
 */
package com.quarotro.helpers;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import com.quarotro.main.HomeActivity;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilityClassTest {
    private final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

    /**
     * commit writes synchronously, so the next formatting call already sees the new format.
     */
    private void format(int f) {
        home.getSharedPreferences("Pref_File", Context.MODE_PRIVATE).edit().putInt("location_format", f).commit();
    }

    @Test
    public void positionFollowsTheSavedFormat() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.4655);
        fix.setLongitude(-66.1057);
        home.onLocationChanged(fix);

        format(0);
        // Format 0 works like this: for 18.4655, 0.4655 × 60 = 27.93' gives 27', and 0.93 × 60 =
        // 55.8". For -66.1057, 0.1057 × 60 = 6.342' gives 6', and 0.342 × 60 = 20.52, shown as
        // 20.5". The minus sign becomes W.
        assertEquals("18\u00b027'55.8\"N  66\u00b06'20.5\"W", UtilityClass.getFormattedLocation(home));
        // the letter follows the sign, and rounding carries on rather than showing 60
        assertEquals("25\u00b042'0\"S ", UtilityClass.getFormattedLatitude(home, -25.70));
        // 144.7 works out as 0.7 × 60 = 42' exactly, so seconds show as a bare 0 and the positive
        // sign gives E. Here, unlike the latitude, no trailing space follows the letter.
        assertEquals("144\u00b042'0\"E", UtilityClass.getFormattedLongitude(home, 144.7));
        format(1);
        assertEquals("18\u00b027.93'N 66\u00b06.342'W", UtilityClass.getFormattedLocation(home));
        // In format 1, 0.9999999 × 60 = 59.999994', which rounds to 60 minutes. It is carried into
        // the degrees as 26°0' rather than shown as 25°60'.
        assertEquals("26\u00b00'S", UtilityClass.getFormattedLatitude(home, -25.9999999));
        format(2);
        assertEquals("Latitude: 18.465  Longitude: -66.106", UtilityClass.getFormattedLocation(home));
        // Under format 2, getLatLng writes six decimals with the sign kept, while
        // getFormattedLocation writes three.
        assertEquals("Latitude: 18.465500, Longitude: -66.105700", LocationUtils.getLatLng(home, fix));

        // a phone in Spanish writes decimal commas
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("es"));
        // The finally block restores the previous default locale so later tests in the same JVM
        // are not formatted in Spanish.
        try {
            format(0);
            assertEquals("18\u00b027'55,8\"N  66\u00b06'20,5\"W", UtilityClass.getFormattedLocation(home));
            format(1);
            assertEquals("18\u00b027,93'N 66\u00b06,342'W", UtilityClass.getFormattedLocation(home));
        } finally {
            Locale.setDefault(before);
        }
    }
}
