/*
 * Collects a hazard description, a position and the reporter's contact details, checks them, and
 * builds one report that the user confirms and then sends through an e-mail chooser. onCreate
 * binds the form, pre-fills the contact fields from a saved profile and asks for location
 * permission, and the report button runs sendReport. sendReport stores the text in the static
 * report field before showConfirmMessage runs, either directly or after noProfilePrompt. The
 * dialog therefore shows the text built by the last successful sendReport.
 */
package com.quarotro.main;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quarotro.R;
import com.quarotro.helpers.PhoneFormatter;
import com.quarotro.helpers.UtilityClass;
import com.quarotro.models.User;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports a hazard to navigation by e-mail: what it is, where, and who reports it.
 */
public class Hazard extends BaseActivity {
	/**
	 * The report text, set when the form passes its checks. Static so that showConfirmMessage, which
	 * noProfilePrompt calls with only a Context, can send it.
	 */
	private static String report;

	/**
	 * Preference file PREFS_NAME. Its profile_filled flag decides both the pre-fill in onCreate
	 * and, in sendReport, whether the no-profile prompt is shown.
	 */
	private SharedPreferences settings;
	private EditText description, latitude, longitude, name, lastName, phone, email;
	private CheckBox useCurrentPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hazard);
		settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		description = (EditText) findViewById(R.id.txtDescription);
		useCurrentPosition = (CheckBox) findViewById(R.id.chkCurrentPosition);
		latitude = (EditText) findViewById(R.id.txtLatitude);
		longitude = (EditText) findViewById(R.id.txtLongitude);
		name = (EditText) findViewById(R.id.txtName);
		lastName = (EditText) findViewById(R.id.txtLastName);
		phone = (EditText) findViewById(R.id.txtPhone);
		phone.addTextChangedListener(new PhoneFormatter(phone));
		email = (EditText) findViewById(R.id.txtEmail);

		// Without a saved profile the contact fields start empty and must be typed.
		if (settings.getBoolean("profile_filled", false)) {
			name.setText(settings.getString("name", ""));
			lastName.setText(settings.getString("last_name", ""));
			phone.setText(settings.getString("phone", ""));
			email.setText(settings.getString("email", ""));
		}

		// As in SpillReport: the current position needs the location permission.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// requestPermissions does not block, so the rest of onCreate runs while the system
			// asks. The answer arrives in onRequestPermissionsResult under this request code.
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, MY_PERMISSIONS_ACCESS_LOCATION);
		}

		findViewById(R.id.report).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendReport();
			}
		});
	}

	private void sendReport() {
		// A LinkedHashMap keeps the labels in insertion order: description, then the coordinates
		// if they are typed, then the contact fields.
		Map<String, EditText> form = new LinkedHashMap<String, EditText>();
		form.put("Hazard", description);
		// validateLocation accepts an empty value, so typed coordinates are required here.
		if (!useCurrentPosition.isChecked()) {
			form.put("Latitude", latitude);
			form.put("Longitude", longitude);
		}
		form.put("First Name", name);
		form.put("Last Name", lastName);
		form.put("Phone", phone);
		form.put("Email", email);
		// The || chain stops at the first failing check, so the e-mail and phone formats are
		// checked only once validate has passed.
		if (!UtilityClass.validate(form, this) || !UtilityClass.validateEmail(email, this)
				|| !UtilityClass.validatePhone(phone, this)) {
			return;
		}
		String position;
		if (useCurrentPosition.isChecked()) {
			if (!UtilityClass.isLocation(this)) {
				return;
			}
			// With the box ticked, the typed coordinates are ignored even if they are filled in.
			position = UtilityClass.getFormattedLocation(this);
		} else {
			if (!UtilityClass.validateLocation(new EditText[] { latitude, longitude }, this)) {
				return;
			}
			// Typed values are trimmed and joined with a comma and a space, e.g. " 41.5" and
			// "-71.3 " give "41.5, -71.3".
			position = latitude.getText().toString().trim() + ", " + longitude.getText().toString().trim();
		}
		// The six arguments fill the placeholders of hazard_report_text in this order:
		// description, position, first name, last name, phone, e-mail.
		report = getString(R.string.hazard_report_text, description.getText().toString().trim(), position,
				name.getText().toString().trim(), lastName.getText().toString().trim(),
				phone.getText().toString().trim(), email.getText().toString().trim());

		if (settings.getBoolean("profile_filled", false)) {
			showConfirmMessage(this);
		} else {
			// Either answer of the prompt goes on to showConfirmMessage.
			UtilityClass.noProfilePrompt(this, getString(R.string.no_profile_hazard), new User(name.getText().toString()
					.trim(), lastName.getText().toString().trim(), phone.getText().toString().trim(), email.getText()
					.toString().trim(), "", -1, "", "", ""));
		}
	}

	/**
	 * Shows the report; OK sends it by e-mail, Cancel goes back to the form.
	 */
	public static void showConfirmMessage(final Context context) {
		// Needs only a Context and reads the shared report field rather than taking the text as an
		// argument.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.ok_cancel_dialog);
		((TextView) dialog.findViewById(R.id.title)).setText(R.string.hazard_confirm_title);
		((TextView) dialog.findViewById(R.id.text)).setText(report);
		dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// EXTRA_EMAIL takes an array of addresses, here one. The chooser lets the user
				// pick the mail app.
				Intent email = new Intent(Intent.ACTION_SEND);
				email.setType("text/plain");
				email.putExtra(Intent.EXTRA_EMAIL, new String[] { context.getString(R.string.hazard_email_address) });
				email.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.hazard_email_subject));
				// report is read when OK is tapped, so the body is whatever the field holds at
				// that moment.
				email.putExtra(Intent.EXTRA_TEXT, report);
				context.startActivity(Intent.createChooser(email, "Email:"));
			}
		});
		dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A grant connects the location client, so fixes start to arrive.
		if (requestCode == MY_PERMISSIONS_ACCESS_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			mLocationClient.connect();
		}
	}
}
