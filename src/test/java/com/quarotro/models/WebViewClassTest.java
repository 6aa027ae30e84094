/*
 * Follows a link from the home screen's info dialog into WebViewClass and checks how its
 * WebViewCustomClient handles page loads. The intent the home screen starts is handed unchanged to
 * the browser activity, so the test also checks that the address survives the hop.
 */
package com.quarotro.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.quarotro.R;
import com.quarotro.main.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewClassTest {
    @Test
    public void aboutLinkOpensTheBrowserOnItsUrl() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.info_tab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.uscg_link).performClick();
        Intent link = shadowOf(home).getNextStartedActivity();

        WebViewClass browser = Robolectric.buildActivity(WebViewClass.class, link).setup().get();
        WebView web = (WebView) browser.findViewById(R.id.web_view);
        assertEquals("http://www.uscg.mil", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client instanceof WebViewCustomClient);

        // a page start shows the loading dialog, its end closes it; a followed link stays in the view
        client.onPageStarted(web, "http://www.uscg.mil", null);
        // Idling the main looper runs any work onPageStarted queued, so the dialog fetched next is
        // the loading one.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        client.onPageStarted(web, "https://www.uscg.mil", null); // a redirect starts again
        client.onPageFinished(web, "https://www.uscg.mil");
        // A single onPageFinished after two starts must leave neither the first dialog nor the
        // newest one showing.
        assertFalse(loading.isShowing() || ShadowDialog.getLatestDialog().isShowing());
        // A true result means the client handled the URL itself; getLastLoadedUrl then shows it
        // was loaded into this same WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://www.uscg.mil/news")); // loaded once, here
        assertEquals("http://www.uscg.mil/news", shadowOf(web).getLastLoadedUrl());
    }
}
