package com.quarotro.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * {@link WebViewSubclass} is a {@link WebView} extension that loads the VSC request webpage and
 * autofills the form for the User
 */
public class WebViewSubclass extends WebView {

	/**
	 * Interface for later communication of a loaded page
	 */
	public interface PageLoadedListener {
		/**
		 * Lifecycle method to indicate that the page has been loaded
		 */
		void onPageLoaded();
	}

	/**
	 * An instance of {@link PageLoadedListener} for use in the {@link WebClient} instance
	 */
	public PageLoadedListener loadListener;

	/**
	 * An instance of {@link WebClient}
	 */
	private WebClient client;

	/*
	 * @see android.view.View#View(android.content.Context, android.util.AttributeSet)
	 */
	public WebViewSubclass(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/*
	 * @see android.view.View#View(android.content.Context, android.util.AttributeSet, int)
	 */
	public WebViewSubclass(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Loads the VSC request webpage
	 * 
	 * @param context
	 *            A host {@link Context} (unused)
	 */
	public void loadWebView(Context context) {
		// The client is only created in setLoadListener, so that must be called first or a null
		// client is set here.
		setWebViewClient(client);
		loadUrl("https://wow.uscgaux.info/content.php?unit=v-dept&category=i-want-a-vsc");
	}

	/**
	 * Registers a {@link PageLoadedListener} and creates the {@link WebClient} that uses it
	 * 
	 * @param listener
	 *            An instance of {@link PageLoadedListener} to be registered
	 */
	public void setLoadListener(PageLoadedListener listener) {
		loadListener = listener;
		// Each call replaces the client. The new one has not injected yet, so the next finished
		// page load fills and submits the form again.
		client = new WebClient(listener);
	}
}
