/*
 * Opens the web_view layout and loads into it the address taken from the launching intent. Page
 * loads are handed to a WebViewCustomClient built with this activity.
 */
package com.quarotro.models;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.quarotro.R;

/**
 * In-app browser: shows the page named by the String extra "url".
 */
public class WebViewClass extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);
        WebView webView = (WebView) findViewById(R.id.web_view);
        // The client is set before loadUrl, so the first load already goes through it.
        webView.setWebViewClient(new WebViewCustomClient(this));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

}
