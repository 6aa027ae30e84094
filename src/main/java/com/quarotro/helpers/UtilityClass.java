/*
 * Static helpers shared by the app's screens. They validate EditText input and report problems
 * through one common OK dialog (showOkMessage), switch the app language and save the choice, and
 * hide the keyboard through a recursive touch-listener setup. They also build information,
 * confirmation and GPS prompts and format coordinates according to the "location_format"
 * preference. Several methods share one private preferences file, so keys such as "language",
 * "gps_location", "location_format" and the saved profile fields carry state between calls and
 * screens. Dialogs are built from layout resources that must contain views with ids such as title,
 * text, ok and cancel. Several methods or their click handlers cast the Context to Activity, so
 * callers pass an activity.
 */
package com.quarotro.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quarotro.R;
import com.quarotro.floatplan.FloatPlan4;
import com.quarotro.main.BaseActivity;
import com.quarotro.main.Hazard;
import com.quarotro.main.ListViewAdapter;
import com.quarotro.models.User;
import com.quarotro.models.WebViewClass;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UtilityClass {
	/**
	 * Channel id given to the notification builder in sendLocationNotification.
	 */
	public static final String CHANNEL_ID = "2804";
	/**
	 * Preference key for whether the user accepted location services; locationRecommended writes
	 * it when Enable is pressed, and locationRecommended and validateLocationServices read it,
	 * defaulting to false.
	 */
	private static final String GPS_LOCATION = "gps_location";
	/**
	 * Name of the private SharedPreferences file that every preference read and write in this
	 * class uses.
	 */
	private static final String PREF_FILE = "Pref_File";
	/**
	 * Language value stored under "language" and compared by updateLanguage and
	 * initializeLanguage.
	 */
	private static final String EN_US = "en_US";


	/**
	 * Read when the settings dialog's close button is pressed: true makes that button restart the
	 * current activity, and the flag is then reset to false.
	 */
	private static boolean statusChanged = false;
	public static String sectorName = "";
	/**
	 * Public static slots for the float plan step screens, shared across the app.
	 */
	public static Activity floatPlanStep1;
	public static Activity floatPlanStep2;
	public static Activity floatPlanStep3;
	public static Activity floatPlanStep4;

	/*
	 *  This is a global class - all functions here must be static
	 * Private constructor to prevent instances
	 */
	private UtilityClass() {

	}

	// check for empty values and mark each empty field as required
	public static boolean validate(EditText[] editText) {
		// The result is true only when no field was empty, so an empty array returns true; a field
		// holding only spaces has a nonzero length and counts as filled.
		boolean b = false;
		int count = 0;
		for (EditText aEditText : editText) {
			if (aEditText.getText().toString().length() == 0) {
				// Every empty field gets an error, but only the first empty one in array order
				// receives focus, because count is still 0 only then.
				if (count == 0) {
					aEditText.requestFocus();
				}
				aEditText.setError("Field Required");
				count++;
			}
		}
		if (count == 0) {
			b = true;
		}
		return b;
	}

	/*
	 * Accepts a string array of emptyFields and loops them all to show up
	 * on the alert message Could be used whenever we validate several fields
	 * at once
	 */
	public static void showValidationDialog(String[] emptyField, Context context) {
		String message = "The following fields are required: \n \n";
		// Null slots are skipped: validate(Map, ...) passes an array sized to the whole map and
		// fills only its first count entries. Example: empty fields "Name" and "Email" give the
		// lines "-Name" and "-Email" under the header.
		for (int index = 0; index < emptyField.length; index++) {
			if (emptyField[index] != null) {
				message = message + "-" + emptyField[index] + "\n";
			}
		}
		// The dialog's caption is the missing_information string resource.
		UtilityClass.showOkMessage(message, context.getString(R.string.missing_information), context);
	}

	// Alert dialog class that will be used in the application
	public static void showOkMessage(String text, String caption, Context context) {

		// Title-less dialog built from ok_dialog; the layout must hold views with ids text, title,
		// link1, link2 and ok, or the lookups below return null.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.ok_dialog);
		TextView textView = (TextView) dialog.findViewById(R.id.text);
		textView.setText(text);

		TextView title = (TextView) dialog.findViewById(R.id.title);
                TextView link1 = (TextView) dialog.findViewById(R.id.link1);
                TextView link2 = (TextView) dialog.findViewById(R.id.link2);

                // A link whose layout text is empty is hidden with GONE, so it takes no space in
                // the dialog.
                if("".equals(link1.getText())){
                    link1.setVisibility(View.GONE);
                }
                
                if("".equals(link2.getText())){
                    link2.setVisibility(View.GONE);
                }

		title.setText(caption);

		// OK only dismisses the dialog; no callback runs afterwards.
		dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// show() returns at once, so code after a call to showOkMessage runs while the dialog is
		// still on screen.
		dialog.show();
	}

	/*
	 * Asks whether to save the user's profile in preferences, then continues
	 * the flow of the calling screen
	 */
	public static void noProfilePrompt(Context context, String text, User user) {
		// The editor is created up front but written only when Yes is pressed; No leaves the
		// stored profile as it was.
		SharedPreferences preferences = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.ok_cancel_dialog);
		// Not cancelable, so the back key cannot close it; the user must press Yes or No, and both
		// continue the caller's flow.
		dialog.setCancelable(false);
		TextView textView = (TextView) dialog.findViewById(R.id.text);
		textView.setText(text);
		TextView title = (TextView) dialog.findViewById(R.id.title);
		title.setText("Save Profile?");
		final Button cancel = (Button) dialog.findViewById(R.id.cancel);
		final Button ok = (Button) dialog.findViewById(R.id.ok);
		cancel.setText(context.getResources().getString(R.string.no));
		ok.setText(context.getResources().getString(R.string.yes));

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editor.putString("name", user.getName());
				editor.putString("last_name", user.getLastName());
				editor.putString("phone", user.getPhone());
				editor.putString("email", user.getEmail());
				// "profile_filled" is set to true together with the profile fields, marking that a
				// profile has been saved.
				editor.putBoolean("profile_filled", true);
				editor.putString("zip_code", user.getZip());
				editor.putString("city", user.getCity());
				editor.putString("state", user.getState());
				editor.putString("age", user.getAge());
				// Gender 0 stores male true, gender 1 stores female true, and any other value
				// stores both false, so the two flags are never both true.
				if (user.getGender() == 0) {
					editor.putBoolean("male", true);
				} else {
					editor.putBoolean("male", false);
				}
				if (user.getGender() == 1) {
					editor.putBoolean("female", true);
				} else {
					editor.putBoolean("female", false);
				}
				// commit writes synchronously, so the values are on disk before the dialog closes
				// and the next step begins.
				editor.commit();
				dialog.dismiss();
				// The next step is chosen by comparing the runtime class name: SafetyCheck is
				// finished, FloatPlan3 opens FloatPlan4, and Hazard shows its confirmation, while
				// any other caller only sees the dialog close. A class that is renamed or moved no
				// longer matches these strings.
				if ("class com.quarotro.main.SafetyCheck".equals(context.getClass().toString())) {
					((Activity) context).finish();
				} else if ("class com.quarotro.floatplan.FloatPlan3".equals(context.getClass().toString())) {
					Intent intent = new Intent(context, FloatPlan4.class);
					context.startActivity(intent);
				} else if ("class com.quarotro.main.Hazard".equals(context.getClass().toString())) {
					Hazard.showConfirmMessage(context);
				}
			}
		});
		// findViewById on a view also matches the view's own id, so this returns cancel itself.
		// The branching is the same as for Yes, but nothing is saved.
		cancel.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if ("class com.quarotro.main.SafetyCheck".equals(context.getClass().toString())) {
					((Activity) context).finish();
				} else if ("class com.quarotro.floatplan.FloatPlan3".equals(context.getClass().toString())) {
					Intent intent = new Intent(context, FloatPlan4.class);
					context.startActivity(intent);
				} else if ("class com.quarotro.main.Hazard".equals(context.getClass().toString())) {
					Hazard.showConfirmMessage(context);
				}
			}
		});
		dialog.show();
	}

	/**
	 * Map variant: every value must be an EditText or the cast throws, and each key is the label
	 * listed in the dialog. As in the array version, all empty fields get an error and the first
	 * one found gets focus, but here a single dialog also lists them, in the map's iteration
	 * order.
	 */
	public static boolean validate(Map<String, ?> editText, Context context) {
		boolean b = false;
		String[] emptyField = new String[editText.size()];
		int count = 0;

		for (String key : editText.keySet()) {
			if (((EditText) editText.get(key)).getText().toString().length() == 0) {
				if (count == 0) {
					((EditText) editText.get(key)).requestFocus();
				}
				((EditText) editText.get(key)).setError("Field Required");
				// emptyField has one slot per map entry and is filled from 0 upward, leaving
				// trailing nulls that showValidationDialog skips.
				emptyField[count] = key;
				count++;
			}
		}
		if (count == 0) {
			b = true;
		} else {
			showValidationDialog(emptyField, context);
		}
		return b;
	}

	// Shows an alert dialog when there is no internet connection
	public static boolean checkInternetConnection(Context context) {
		// Fails when there is no active network or when it is not available or not connected. On
		// failure it also shows the no-connection dialog, so callers need only check the result.
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() == null || !conMgr.getActiveNetworkInfo().isAvailable() || !conMgr.getActiveNetworkInfo().isConnected()) {
			noConnection(context);
			return false;
		}
		return true;
	}

	// Shows an alert dialog when there is no internet connection
	public static void noConnection(Context context) {
		// The message and caption are fixed English text rather than string resources, so they are
		// not translated.
		showOkMessage("No Internet Connection, Try later", "Stopped", context);
	}

	// method for Localizing the language
	public static void updateLanguage(Context ctx, String lang) {
		SharedPreferences preferences = ctx.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// This toggles rather than sets: "es" switches to en_US and en_US switches to "es", and
		// the new value is saved under "language". Any other non-empty value saves nothing but is
		// still applied as the locale, and an empty string changes nothing.
		if (!"".equals(lang)) {
			if ("es".equals(lang)) {
				lang = EN_US;
				editor.putString("language", EN_US);
			} else if (EN_US.equals(lang)) {
				lang = "es";
				editor.putString("language", "es");
			}
			editor.commit();
			// Locale.setDefault changes the process-wide default that formatting such as
			// DecimalFormat uses, and updateConfiguration reloads this context's resources. Views
			// already on screen keep their text until it is set again.
			Locale myLocale = new Locale(lang);
			Locale.setDefault(myLocale);
			Configuration config = new Configuration();
			config.locale = myLocale;
			ctx.getResources().updateConfiguration(config, null);
		}
	}

	/*
	 *  Method for Localizing the language during app start
	 */
	public static void initializeLanguage(Context context, String lang) {

		// Unlike updateLanguage, this neither saves nor toggles: a non-empty tag becomes the
		// locale directly, and an empty tag leaves the locale unchanged.
		if (!"".equals(lang)) {
			if ("es".equals(lang)) {
				lang = "es";
			} else if (EN_US.equals(lang)) {
				lang = EN_US;
			}
			Locale myLocale = new Locale(lang);
			Locale.setDefault(myLocale);
			Configuration config = new Configuration();
			config.locale = myLocale;
			context.getResources().updateConfiguration(config, null);
		}
	}

	/*
	 *  Method is used to check if an email is valid
	 */
	public static boolean validateEmail(EditText email, Context context) {
		Pattern pattern;
		boolean matched = false;
		Matcher matcher;
		// Email Pattern
		final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		pattern = Pattern.compile(EMAIL_PATTERN);
		// The array holds only the trimmed text, so the loop runs once and surrounding spaces are
		// ignored. A mismatch both shows a dialog and sets the field error.
		String[] emailToCompare = {email.getText().toString().trim()};

		for (String anEmailToCompare : emailToCompare) {
			matcher = pattern.matcher(anEmailToCompare);
			if (matcher.matches()) {
				matched = true;
			} else {
				UtilityClass.showOkMessage("Enter a valid Email", context.getString(R.string.missing_information), context);
				email.setError(context.getString(R.string.invalid_entry));
				matched = false;
			}
		}
		return matched;
	}

	/*
	 * Method is used to check for both latitude and longitude if they are in
	 * the correct format
	 */
	public static boolean validateLocation(EditText[] latLong, Context context) {
		Pattern pattern;
		boolean b = false;
		boolean invalid = false;
		Matcher matcher;
		// Latitude and Longitude pattern [".-" and number]
		final String LOCATION_PATTERN = "^(-)?([0-9]{1,3})?(\\.([0-9]+)?)?$";
		pattern = Pattern.compile(LOCATION_PATTERN);

		// Every field is checked, so each bad field gets its own error and its own dialog, and the
		// result stays false once any field has failed.
		for (EditText editText : latLong) {
			matcher = pattern.matcher(editText.getText().toString().trim());
			if (matcher.matches()) {
				// an earlier invalid field keeps the result false
				b = !invalid;
			} else {
				editText.setError("Field Required");
				UtilityClass.showOkMessage("Enter a valid Location", context.getString(R.string.missing_information), context);
				invalid = true;
				b = false;
			}
		}
		return b;
	}

	/*
	 * Method for validating if phone size is correct
	 */
	public static boolean validatePhone(EditText phone, Context context) {
		boolean phoneValid = false;
		// Only a length of exactly 14 passes. Any other length warns the user; an empty field
		// returns false with no message.
		if (phone.getText().toString().length() == 14) {
			phoneValid = true;
		} else if (phone.getText().toString().length() > 0) {
			UtilityClass.showOkMessage("Enter a valid phone number", context.getString(R.string.missing_information), context);
			phone.setError(context.getString(R.string.invalid_entry));
		}
		return phoneValid;
	}

	// Calls this function everytime a view needs to be initialized
	public static void setupUI(View view, final Activity activity) {

		// Set up touch listener for non-text box views to hide keyboard.
		if (!(view instanceof EditText)) {

			// Returning false lets the touch carry on to the view's own handling, such as clicks
			// and scrolling; the keyboard is hidden first. EditTexts get no listener, so tapping
			// them keeps the keyboard.
			view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard(activity);
					return false;
				}

			});
		}

		// If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {
			// The recursion covers the tree as it is at the time of the call, so views added later
			// need another call. Any touch listener already set on a non-EditText view is
			// replaced.
			ViewGroup group = (ViewGroup) view;
			for (int current = 0; current < group.getChildCount(); current++) {
				View innerView = group.getChildAt(current);
				setupUI(innerView, activity);
			}
		}
	}

	// hides the soft keyboard, useful in setup UI
	public static void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token to pass, so nothing is hidden.
		if (activity.getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		}
	}

	// Shows the about dialog with its links, feedback and privacy policy
	public static void showInfoDialog(final Context context) {

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.other);
		dialog.setTitle(R.string.about_app);

		dialog.findViewById(R.id.basta_ya).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each link opens WebViewClass and passes the address in the "url" extra.
				Intent i = new Intent(context, WebViewClass.class);
				i.putExtra("url", "http://www.bastayapr.org/uscg/");
				context.startActivity(i);
			}
		});

		dialog.findViewById(R.id.send_feedback).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Feedback goes through the system chooser. The subject carries the app's
				// versionName, or "0" if the package lookup throws.
				Intent email = new Intent(Intent.ACTION_SEND);
				email.setType("text/html");
				email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
				String versionName = "0";
				try {
					versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException ex) {
					ex.printStackTrace();
				}
				email.putExtra(Intent.EXTRA_SUBJECT, "USCG Mobile App Feedback (Android v" + versionName + ")");
				context.startActivity(Intent.createChooser(email, "Email:"));
			}
		});

		dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.findViewById(R.id.uscg_link).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(context, WebViewClass.class);
				i.putExtra("url", "http://www.uscg.mil");
				context.startActivity(i);
			}
		});

		dialog.findViewById(R.id.privacy_link).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UtilityClass.showPrivacyPolicy(context);
			}
		});

		dialog.findViewById(R.id.dhs_link).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(context, WebViewClass.class);
				i.putExtra("url", "http://www.dhs.gov");
				context.startActivity(i);
			}
		});

		dialog.setCancelable(true);

		// lp copies the window's current attributes and changes only the width to MATCH_PARENT. It
		// is applied after show(), so the shown dialog spans the screen width.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.show();
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Shows the privacy_policy_text resource, wrapped in a justified HTML paragraph, inside a
	 * WebView. The dialog is not cancelable, so only its OK button closes it.
	 */
	public static void showPrivacyPolicy(final Context context) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.privacy_dialog);
		dialog.setCancelable(false);
		TextView title = (TextView) dialog.findViewById(R.id.title);
		title.setText("Privacy Policy");
		WebView webView = (WebView) dialog.findViewById(R.id.text);
		webView.loadData("<html><body><p align='justify'>" + context.getResources().getString(R.string.privacy_policy_text) + "</p></body></html>", "text/html; charset=UTF-8", null);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.show();
		dialog.getWindow().setAttributes(lp);

		dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/*
	 * Shows an HTML file from the assets in a closable dialog
	 */
	public static void showAgreement(final Context context, String file) {

		// context is cast to Activity, so it must be one. file is a path relative to the app's
		// assets folder.
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View promptsView = li.inflate(R.layout.agreement, (ViewGroup) ((Activity) context).findViewById(R.id.layout_root));

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		alertDialogBuilder.setView(promptsView);

		final AlertDialog alertDialog = alertDialogBuilder.create();

		Button btnLetsStarted = (Button) promptsView.findViewById(R.id.get_started);
		Button btnDontAgree = (Button) promptsView.findViewById(R.id.dontAgree);
		WebView agreement = (WebView) promptsView.findViewById(R.id.ag);
		// The don't-agree button is hidden and the start button is relabeled Close, so the dialog
		// only offers closing.
		btnDontAgree.setVisibility(View.GONE);

		btnLetsStarted.setText(context.getResources().getString(R.string.close));
		//loading assets url
		agreement.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		agreement.loadUrl("file:///android_asset/" + file);

		btnLetsStarted.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		// Cancelable, so the back key or a touch outside also closes it; the width is widened
		// after show() in the same way as the other dialogs.
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setCancelable(true);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = alertDialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		alertDialog.show();
		alertDialog.getWindow().setAttributes(lp);

	}


	// Recommends enabling location services and asks to turn the GPS on when it is off
	public static void locationRecommended(Context context, CheckBox chk, Dialog parentDialog) {
		SharedPreferences preferences = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();

		//Checking if service providers is not enabled, if no we ask the user to turn it on
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		// If the user already accepted location services but the GPS provider is off, only the
		// turn-on prompt appears. If the flag is still false, the recommendation dialog appears
		// instead. When both are on, nothing is shown.
		if (preferences.getBoolean(GPS_LOCATION, false) && !locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			gpsOff(context, false, null);
		}

		if (!preferences.getBoolean(GPS_LOCATION, false)) {
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.ok_cancel_dialog);
			dialog.setCancelable(false);
			String text = context.getString(R.string.location_based_services_is_recommended);
			final TextView textView = (TextView) dialog.findViewById(R.id.text);
			textView.setText(text);
			TextView title = (TextView) dialog.findViewById(R.id.title);
			title.setText(R.string.caution);
			final Button cancel = (Button) dialog.findViewById(R.id.cancel);
			final Button ok = (Button) dialog.findViewById(R.id.ok);
			// Only Enable is relabeled; Cancel keeps the layout's own text.
			ok.setText(context.getResources().getString(R.string.enable));

			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Enable saves the consent flag, ticks the checkbox when one was passed, and
					// then offers the GPS settings only if the provider is still off.
					editor.putBoolean(GPS_LOCATION, true);
					editor.commit();
					dialog.dismiss();
					if (chk != null) {
						chk.setChecked(true);
					}
					if (!locationManager
							.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

						gpsOff(context, false, null);
					}
				}
			});
			// Cancel closes the dialog without saving, so the recommendation appears again on the
			// next call.
			cancel.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});
			dialog.show();
		}

	}

	// Validating if location has been identified
	public static boolean isLocation(Context context) {
		boolean validated = true;
		// Exactly 0.0 for both coordinates is read as no fix yet; any other pair passes, even one
		// with a single zero.
		if (BaseActivity.getLongitude() == 0.0 && BaseActivity.getLatitude() == 0.0) {
			validated = false;
			UtilityClass.showOkMessage("Location services is still looking for your location.", "Location Not Available", context);
		}
		return validated;
	}

	//ask the user to turn the phone gps on
	public static void gpsOff(final Context context, boolean dialogStatus, final Dialog parentDialog) {
		// Not cancelable. Enable opens the system location settings through startActivityForResult
		// with request code 0, so context must be an Activity.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.ok_cancel_dialog);
		dialog.setCancelable(false);
		TextView textView = (TextView) dialog.findViewById(R.id.text);
		textView.setText("Your cell-phone GPS is off, would you like to turn it on?");
		TextView title = (TextView) dialog.findViewById(R.id.title);
		title.setText(context.getResources().getString(R.string.location_recommended));
		final Button cancel = (Button) dialog.findViewById(R.id.cancel);
		final Button ok = (Button) dialog.findViewById(R.id.ok);
		cancel.setText(context.getResources().getString(R.string.cancel));
		ok.setText(context.getResources().getString(R.string.enable));

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				((Activity) context).startActivityForResult(intent, 0);
				dialog.dismiss();
			}
		});
		cancel.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With dialogStatus true, Cancel also closes parentDialog, which must then be
				// non-null; with false, parentDialog is ignored.
				if (!dialogStatus) {
					dialog.dismiss();
				} else {
					dialog.dismiss();
					parentDialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	// Shows the settings dialog; closing it restarts the activity if a setting changed
	@SuppressWarnings({"deprecation", "unchecked"})
	public static void showSettingsDialog(final Context context) {
		// The dialog is shown before the list is filled, and the adapter, header and footer are
		// attached afterwards. versionName stays null if the package lookup throws and is passed
		// to the adapter as it is.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.fragmenttab2);
		dialog.setCancelable(true);
		dialog.show();
		ListView listView = (ListView) dialog.findViewById(android.R.id.list);

		String versionName = null;

		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException ex) {

		}
		ListViewAdapter ala = new ListViewAdapter(context, versionName);

		View header = View.inflate(context, R.layout.dialog_header, null);
		View footer = View.inflate(context, R.layout.footer, null);

		((TextView) header.findViewById(R.id.heading)).setText(context.getResources().getString(R.string.settings));

		footer.findViewById(R.id.cancelar).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				if (statusChanged) {
					((Activity) context).finish();
					// Restart: the current activity finishes, then a new instance of the same
					// class starts with FLAG_ACTIVITY_NEW_TASK.
					Intent intent = new Intent(context, context.getClass());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);

				}
				// Reset on every close, so the next settings dialog starts with no pending
				// restart.
				statusChanged = false;
			}
		});
		// The header and footer are added before setAdapter, which older Android versions require
		// for ListView.
		listView.addHeaderView(header);
		listView.addFooterView(footer);
		listView.setAdapter(ala);
	}

	/**
	 * Formats the value passed as a latitude. The format comes from
	 * "location_format", 0 when unset; a value with no branch returns null.
	 */
	public static String getFormattedLatitude(Context context, double latitude) {

		SharedPreferences preferences = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
		String location = null;
		if (preferences.getInt("location_format", 0) == 0) {
			// Example: 18.4655 reads "18°27'55.8\"N " with a trailing space, -18.4655 reads
			// "18°27'55.8\"S ". Rounding to tenths of a second comes first, so it carries into the
			// minutes and degrees and 60 is never shown.
			long tenths = Math.round(Math.abs(latitude) * 36000);
			location = tenths / 36000 + "\u00B0";
			location = location + tenths / 600 % 60 + "'";

			DecimalFormat df = new DecimalFormat("#.#");
			// df writes the default locale's decimal mark, a comma in Spanish.
			location = location + df.format(tenths % 600 / 10.0) + (latitude < 0 ? "\"S " : "\"N ");

		} else if (preferences.getInt("location_format", 0) == 1) {
			// Example: 18.4655 reads "18°27.93'N", -18.4655 reads "18°27.93'S". Rounding to
			// thousandths of a minute comes first, so it carries into the degrees.
			long thousandths = Math.round(Math.abs(latitude) * 60000);
			location = thousandths / 60000 + "\u00B0";

			DecimalFormat df = new DecimalFormat("#.###");
			// "#.###" drops trailing zeros. Example: 18.5 gives 1110000 thousandths, so 18 degrees
			// and 30000 % 60000 / 1000.0 = 30.0, which reads "18°30'N". 0.0 reads "0°0'N".
			location = location + df.format(thousandths % 60000 / 1000.0) + (latitude < 0 ? "'S" : "'N");
		} else if (preferences.getInt("location_format", 0) == 2) {

			// Format 2 is the signed decimal with three places and no hemisphere letter. Example:
			// -18.4656 reads "-18.466", with a comma as the mark in Spanish.
			DecimalFormat df = new DecimalFormat("0.000");
			location = df.format(latitude);
		}
		return location;
	}

	// get the location formatted in the preferred format
	public static String getFormattedLocation(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
		// Formats 0 and 1 carry hemisphere letters, so the pair is joined by a space; format 2 and
		// other values get "Latitude:" and "Longitude:" labels. Example in format 1 with 18.4655,
		// -66.1057: "18°27.93'N 66°6.342'W".
		if (preferences.getInt("location_format", 0) == 0 || preferences.getInt("location_format", 0) == 1) {
			return getFormattedLatitude(context, BaseActivity.getLatitude()) + " " + getFormattedLongitude(context, BaseActivity.getLongitude());
		} else {
			return "Latitude: " + getFormattedLatitude(context, BaseActivity.getLatitude()) + "  Longitude: " + getFormattedLongitude(context, BaseActivity.getLongitude());
		}
	}


	// get the Longitude formatted in the preferred format
	public static String getFormattedLongitude(Context context, double longitude) {
		SharedPreferences preferences = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
		String location = null;
		if (preferences.getInt("location_format", 0) == 0) {
			// As for latitude, with E or W.
			long tenths = Math.round(Math.abs(longitude) * 36000);
			// Example: -66.1057 times 36000 rounds to 2379805 tenths, giving 66 degrees, 6 minutes
			// and 205 tenths, so "66°6'20.5\"W", with no trailing space.
			location = tenths / 36000 + "\u00B0";
			location = location + tenths / 600 % 60 + "'";

			DecimalFormat df = new DecimalFormat("#.#");
			location = location + df.format(tenths % 600 / 10.0) + (longitude < 0 ? "\"W" : "\"E");

		} else if (preferences.getInt("location_format", 1) == 1) {
			// Example: -66.1057 times 60000 rounds to 3966342, giving 66 degrees and 6342 / 1000.0
			// minutes, so "66°6.342'W".
			long thousandths = Math.round(Math.abs(longitude) * 60000);
			location = thousandths / 60000 + "\u00B0";

			DecimalFormat df = new DecimalFormat("#.###");
			location = location + df.format(thousandths % 60000 / 1000.0) + (longitude < 0 ? "'W" : "'E");
		} else if (preferences.getInt("location_format", 0) == 2) {

			// The same signed three-decimal form as for latitude, with no E or W.
			DecimalFormat df = new DecimalFormat("0.000");
			location = df.format(longitude);
		}
		return location;
	}

	/**
	 * Posts the location text as a high-priority, auto-cancelling notification on CHANNEL_ID. The
	 * vibrate pattern waits 500 ms, then vibrates for 500 ms. Every call uses the same
	 * notification id, so a new call replaces the previous location notification instead of adding
	 * another.
	 */
	public static void sendLocationNotification(Context context, String locationText){
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context, CHANNEL_ID)
						.setSmallIcon(R.drawable.uscg_logo)
						.setContentTitle("Your Location")
						.setContentText(locationText)
						.setAutoCancel(true)
						.setCategory(NotificationCompat.CATEGORY_PROMO)
						.setPriority(NotificationCompat.PRIORITY_HIGH)
						.setVibrate(new long[]{500,500})
						.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
		int mNotificationId = 2007;
		NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
		notificationManager.notify(mNotificationId, mBuilder.build());

	}

	public static boolean validateLocationServices(Context context){
		// Reports only the stored consent flag, which is false when never set; it does not check
		// whether the GPS provider is on.
		return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getBoolean(GPS_LOCATION, false);
	}

}
