/*
 * Exercises the navigation-rules list. Tapping a rule opens a dialog with its title, its HTML text
 * in a WebView, a visible picture and a link. The link and the complete-list button both start
 * WebViewClass with a "url" extra. The phone row asks for CALL_PHONE and dials only after the
 * grant. The tall h2000dp screen matters because ListView.getChildAt returns only rows that have
 * been laid out.
 */
package com.quarotro.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import com.quarotro.R;
import com.quarotro.models.WebViewClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class NavigationRulesActivityTest {
    private final NavigationRulesActivity activity =
            Robolectric.buildActivity(NavigationRulesActivity.class).setup().get();

    @Test
    public void tappingARuleShowsItsTextPictureAndLink() {
        ListView list = activity.findViewById(android.R.id.list);
        // Twelve rules plus two non-rule rows, one of them the header at position 0.
        assertEquals(12 + 2, list.getAdapter().getCount());
        // row 1 is the first rule, under the header
        list.getChildAt(1).findViewById(R.id.individual_item).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.inland_international),
                ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // The text is loaded as data with a base URL, so the loaded data is searched for the
        // rule's string.
        assertTrue(shadowOf((WebView) dialog.findViewById(R.id.text)).getLastLoadDataWithBaseURL().data
                .contains(activity.getString(R.string.inland_international_text)));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rule_image).getVisibility());
        dialog.findViewById(R.id.rule_link).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewClass.class.getName(), web.getComponent().getClassName());
        // The link opens inside the app's WebViewClass, with the address passed in the "url"
        // extra.
        assertTrue(web.getStringExtra("url").startsWith("http://www.ecfr.gov/"));

        activity.findViewById(R.id.complete_list).performClick();
        assertEquals("http://www.navcen.uscg.gov/?pageName=navRulesContent",
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void phoneRowAsksForCallPermissionThenDials() {
        activity.findViewById(R.id.aton_number).performClick();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, request.requestedPermissions);
        // the only thing started so far is the system's permission prompt, not a call
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // The grant is made on the application before the callback is invoked by hand with the
        // same request code, so any permission check the screen makes agrees with the result it is
        // given.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // After the grant the row starts ACTION_CALL for the number directly, not a dialer.
        assertEquals("tel:7033135900", call.getDataString());
    }
}
