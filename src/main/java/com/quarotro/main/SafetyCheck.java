/*
 * Prefills a safety-check request from the saved profile, validates it, and hands the values to a
 * web page through public static fields. send sets those fields before loading the page, since
 * they are read from outside this class once loading starts. It also shows a progress dialog that
 * cannot be cancelled. onPageLoaded closes the dialog and then either finishes or shows the
 * no-profile prompt.
 */
package com.quarotro.main;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.quarotro.R;
import com.quarotro.helpers.PhoneFormatter;
import com.quarotro.helpers.UtilityClass;
import com.quarotro.helpers.WebViewSubclass;
import com.quarotro.models.User;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Requests a vessel safety check: the form's values go into the static fields below, which
 * WebClient writes into the web form and submits.
 */
public class SafetyCheck extends BaseActivity implements WebViewSubclass.PageLoadedListener {
	/**
	 * Set only by send, from trimmed form text. canBring holds "Yes" or "No", and stateString the
	 * two-letter code.
	 */
	public static String name, lastName, email, phone, addressString, cityString, stateString, zipcode, canBring;

	private SharedPreferences settings;
	private EditText txtName, txtLastName, txtEmail, txtPhone, txtAddress, txtCity, txtZip;
	private Spinner state;
	private CheckBox chkCanBring;
	private WebViewSubclass webView;
	/**
	 * Created in send and dismissed in onPageLoaded, which therefore relies on send having run
	 * first.
	 */
	private ProgressDialog sendingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safety_check);
		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		txtName = (EditText) findViewById(R.id.txtName);
		txtLastName = (EditText) findViewById(R.id.txtLastName);
		txtEmail = (EditText) findViewById(R.id.txtEmail);
		txtPhone = (EditText) findViewById(R.id.txtPhone);
		txtPhone.addTextChangedListener(new PhoneFormatter(txtPhone));
		txtAddress = (EditText) findViewById(R.id.txtAddress);
		txtCity = (EditText) findViewById(R.id.txtCity);
		txtZip = (EditText) findViewById(R.id.txtZip);
		chkCanBring = (CheckBox) findViewById(R.id.chkCanBring);
		webView = (WebViewSubclass) findViewById(R.id.vsc_web);
		state = (Spinner) findViewById(R.id.state);
		// This spinner shows the codes themselves, so a stored "state" code is matched by plain
		// string equality.
		String[] mStates = getResources().getStringArray(R.array.states_two);
		state.setAdapter(new SpinnerAdapter(this, R.layout.spinner_item, mStates));

		if (settings.getBoolean("profile_filled", false)) {
			txtName.setText(settings.getString("name", ""));
			txtLastName.setText(settings.getString("last_name", ""));
			txtEmail.setText(settings.getString("email", ""));
			txtPhone.setText(settings.getString("phone", ""));
			txtAddress.setText(settings.getString("address", ""));
			txtCity.setText(settings.getString("city", ""));
			txtZip.setText(settings.getString("zip_code", ""));
			// The loop has no break, so if two entries matched, the last one would be selected.
			for (int i = 0; i < mStates.length; i++) {
				if (mStates[i].equals(settings.getString("state", ""))) {
					state.setSelection(i);
				}
			}
		}

		findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	private void send() {
		Map<String, EditText> form = new LinkedHashMap<String, EditText>();
		form.put("First Name", txtName);
		form.put("Last Name", txtLastName);
		form.put("Email", txtEmail);
		form.put("Phone", txtPhone);
		form.put("Address", txtAddress);
		form.put("City", txtCity);
		form.put("Zip Code", txtZip);
		// Required text fields are checked first, then the state, and the e-mail and phone formats
		// last.
		if (!UtilityClass.validate(form, this)) {
			return;
		}
		// Index 0 of states_two is the "Select" prompt, not a state.
		if (state.getSelectedItemPosition() == 0) {
			UtilityClass.showValidationDialog(new String[] { "State" }, this);
			return;
		}
		if (!UtilityClass.validateEmail(txtEmail, this) || !UtilityClass.validatePhone(txtPhone, this)) {
			return;
		}
		name = txtName.getText().toString().trim();
		lastName = txtLastName.getText().toString().trim();
		email = txtEmail.getText().toString().trim();
		phone = txtPhone.getText().toString().trim();
		addressString = txtAddress.getText().toString().trim();
		cityString = txtCity.getText().toString().trim();
		// The selected item is the code string itself, because the adapter holds states_two.
		stateString = state.getSelectedItem().toString();
		zipcode = txtZip.getText().toString().trim();
		canBring = chkCanBring.isChecked() ? "Yes" : "No";

		// Indeterminate and not cancellable, so the back key cannot close it. Only onPageLoaded
		// dismisses it.
		sendingDialog = ProgressDialog.show(this, null, getString(R.string.loading_page), true, false);
		// WebClient fills the page through javascript: URLs, which run only with JavaScript on.
		webView.getSettings().setJavaScriptEnabled(true);
		// setLoadListener creates the client that loadWebView sets, so it comes first.
		webView.setLoadListener(this);
		webView.loadWebView(this);
	}

	@Override
	public void onPageLoaded() {
		// The toast follows the page load itself.
		sendingDialog.dismiss();
		Toast.makeText(this, R.string.vsc_sent, Toast.LENGTH_LONG).show();
		// A saved profile ends the screen here; without one, the entered contact details go into
		// the prompt.
		if (settings.getBoolean("profile_filled", false)) {
			finish();
		} else {
			// The prompt finishes this screen after either answer.
			UtilityClass.noProfilePrompt(this, getString(R.string.no_profile_safety_check), new User(name, lastName,
					phone, email, "", -1, zipcode, cityString, stateString));
		}
	}
}
