package com.quarotro.models;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quarotro.R;

public class WebViewCustomClient extends WebViewClient{

    private ProgressDialog progressDialog;
    private Context context;

    /**
     * The context must be able to host a dialog, because it builds the progress dialog.
     */
    public WebViewCustomClient(Context context){
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Navigation stays inside this view. The link is loaded here, so the default load is
        // cancelled.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Each page start opens a new dialog, in place of one a previous start left open.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.loading_page));
        progressDialog.show();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Relies on onPageStarted having run first; otherwise the dialog is null.
        progressDialog.dismiss();
    }

}
