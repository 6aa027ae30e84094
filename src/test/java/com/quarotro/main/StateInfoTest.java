/*
 * Drives the state-information screen by picking spinner rows and clicking its link and
 * reporting-requirements views. It checks the label, agency, browser intent and dialog that each
 * action produces.
 */
package com.quarotro.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;
import com.quarotro.R;
import com.quarotro.models.WebViewClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StateInfoTest {
    private static String text(StateInfo a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void choosingAStateShowsItsAgencyAndLink() {
        StateInfo a = Robolectric.buildActivity(StateInfo.class).setup().get();
        ((Spinner) a.findViewById(R.id.states_spinner)).setSelection(6);
        // Idling the main looper delivers the spinner's selection callback. Without it, the
        // assertions below could read the views before the callback has filled them.
        ShadowLooper.idleMainLooper();
        assertEquals("California", text(a, R.id.StateLabel));
        assertEquals("CA Div of Boating & Waterways", text(a, R.id.Agency));
        a.findViewById(R.id.Link).performClick();
        // The link opens WebViewClass, passing the selected state's address in the "url" extra.
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewClass.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.dbw.parks.ca.gov/", web.getStringExtra("url"));
        ((Spinner) a.findViewById(R.id.states_spinner)).setSelection(36);
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.Link).performClick();
        assertEquals("http://www.ncwildlife.org/Boating.aspx", shadowOf(a).getNextStartedActivity().getStringExtra("url"));

        // The reporting-requirements view opens a dialog whose title view holds the
        // accident_reporting_requirements string.
        a.findViewById(R.id.reporting_requirements).performClick();
        assertEquals(a.getString(R.string.accident_reporting_requirements),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
    }
}
