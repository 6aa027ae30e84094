package com.quarotro.helpers;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quarotro.main.SafetyCheck;

/**
 * {@link WebClient} is a {@link WebViewClient} extension that injects data into the VSC form
 * while preventing all links from being followed
 */
public class WebClient extends WebViewClient {

	/**
	 * A listener for when a page has loaded
	 */
	private WebViewSubclass.PageLoadedListener loadListener;

	/**
	 * The parent {@link WebView}
	 */
	private WebView webView;

	public WebClient(WebViewSubclass.PageLoadedListener listener) {
		loadListener = listener;
	}

	/**
	 * Escapes a value so it can be placed inside a single-quoted JavaScript string literal
	 */
	private static String escape(Object value) {
		// Backslashes are doubled first. If this ran after the quote step, the backslash added
		// before each quote would be doubled too and the quote would close the literal. Example:
		// it's becomes it\'s, and a\b becomes a\\b. A null value becomes the text null.
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	/*
	 * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		// If we've yet to assign a WebView, we're still on the parent page, so we execute injection
		// code
		if (webView == null) {
			// Each javascript: URL runs in the loaded page. The fields are filled in this order,
			// and the form is submitted only after all of them.
			view.loadUrl("javascript:var name = document.vsc_form.first_name.value='"
					+ escape(SafetyCheck.name) + "'");
			view.loadUrl("javascript:var last_name = document.vsc_form.last_name.value='"
					+ escape(SafetyCheck.lastName) + "'");
			view.loadUrl("javascript:var email = document.vsc_form.email_address.value='"
					+ escape(SafetyCheck.email) + "'");
			view.loadUrl("javascript:var phone = document.vsc_form.phone.value='"
					+ escape(SafetyCheck.phone) + "'");
			view.loadUrl("javascript:var address = document.vsc_form.address.value='"
					+ escape(SafetyCheck.addressString) + "'");
			view.loadUrl("javascript:var city = document.vsc_form.city.value='"
					+ escape(SafetyCheck.cityString) + "'");
			view.loadUrl("javascript:var state = document.vsc_form.state.value='"
					+ escape(SafetyCheck.stateString) + "'");
			view.loadUrl("javascript:var zip = document.vsc_form.zipcode.value='"
					+ escape(SafetyCheck.zipcode) + "'");
			view.loadUrl("javascript:var can_bring = document.vsc_form.can_bring.value='"
					+ escape(SafetyCheck.canBring) + "'");
			// These are fixed values, not taken from SafetyCheck, so they need no escaping.
			view.loadUrl("javascript:var dso = document.vsc_form.follow_up.value='DSO-VE'");
			view.loadUrl("javascript:var dvc = document.vsc_form.backup_office.value='DVC-VC'");
			view.loadUrl("javascript:document.vsc_form.submit();");
			// Storing the view marks injection as done, so later onPageFinished calls on this
			// client skip it.
			webView = view;
			if (loadListener != null) {
				loadListener.onPageLoaded();
			}
		}
	}

	/*
	 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView,
	 * java.lang.String)
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Prevent any URLs from actually being loaded
		return true;
	}
}
