package com.quarotro.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;
import com.quarotro.R;
import com.quarotro.main.HomeActivity;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UtilityClassTest {
    private final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

    private void format(int f) {
        home.getSharedPreferences("Pref_File", Context.MODE_PRIVATE).edit().putInt("location_format", f).commit();
    }

    private EditText field(String s) {
        EditText e = new EditText(home);
        e.setText(s);
        return e;
    }

    private static String lastMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : ((TextView) d.findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void positionFollowsTheSavedFormat() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.4655);
        fix.setLongitude(-66.1057);
        home.onLocationChanged(fix);

        format(0);
        assertEquals("18\u00b027'55.8\"N  -66\u00b06'20.5\"W", UtilityClass.getFormattedLocation(home));
        format(1);
        assertEquals("18\u00b027.93'N", UtilityClass.getFormattedLatitude(home, 18.4655));
        assertEquals("-66\u00b06.342'W", UtilityClass.getFormattedLongitude(home, -66.1057));
        assertEquals("18\u00b027.93'N -66\u00b06.342'W", UtilityClass.getFormattedLocation(home));
        format(2);
        assertEquals("Latitude: 18.465  Longitude: -66.106", UtilityClass.getFormattedLocation(home));

        // a phone in Spanish writes decimal commas
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("es"));
        try {
            format(0);
            assertEquals("18\u00b027'55,8\"N  -66\u00b06'20,5\"W", UtilityClass.getFormattedLocation(home));
            format(1);
            assertEquals("18\u00b027,93'N -66\u00b06,342'W", UtilityClass.getFormattedLocation(home));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void validateMarksEveryEmptyFieldAndFocusesTheFirst() {
        EditText name = field(""), phone = field("x"), mail = field("");
        assertFalse(UtilityClass.validate(new EditText[]{name, phone, mail}));
        assertEquals("Field Required", name.getError().toString());
        assertEquals("Field Required", mail.getError().toString());
        assertNull(phone.getError());
        assertTrue(UtilityClass.validate(new EditText[]{phone}));

        Map<String, EditText> form = new LinkedHashMap<>();
        form.put("Name", field(""));
        form.put("City", field("Ponce"));
        form.put("Zip", field(""));
        assertFalse(UtilityClass.validate(form, home));
        assertEquals("The following fields are required: \n \n-Name\n-Zip\n", lastMessage());
    }

    @Test
    public void emailAndPhoneRules() {
        assertTrue(UtilityClass.validateEmail(field(" ana.rios@mail.example "), home));
        assertNull(lastMessage());
        EditText mail = field("");
        assertFalse(UtilityClass.validateEmail(mail, home));
        assertEquals("Enter a valid Email", lastMessage());
        assertFalse(UtilityClass.validateEmail(field("ana@mail"), home));

        assertTrue(UtilityClass.validatePhone(field("(787) 555-0100"), home));
        ShadowDialog.reset();
        EditText empty = field("");
        assertFalse(UtilityClass.validatePhone(empty, home));
        assertNull(empty.getError());
        assertNull(lastMessage());
        EditText shortPhone = field("787555");
        assertFalse(UtilityClass.validatePhone(shortPhone, home));
        assertEquals("Enter a valid phone number", lastMessage());
    }
}
