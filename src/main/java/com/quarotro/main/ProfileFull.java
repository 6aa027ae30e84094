package com.quarotro.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.quarotro.R;
import com.quarotro.helpers.GetDate;
import com.quarotro.helpers.PhoneFormatter;
import com.quarotro.helpers.QuaroTro;
import com.quarotro.helpers.UtilityClass;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * First-run agreement and the full profile form. The profile is kept in "Pref_File", where
 * ProfileTab, FloatPlan3, SafetyCheck and Hazard read it.
 */
public class ProfileFull extends BaseActivity {
	/**
	 * Full state name, as Geocoder's getAdminArea() gives it, to its code in R.array.states_two
	 */
	public static Map<String, String> states;

	/**
	 * GetDate returns the birth date with this result code for type "dob"
	 */
	private static final int DOB_RESULT = 5;

	private SharedPreferences settings;
	/**
	 * true when opened from ProfileTab, false on the first run from Splash
	 */
	private boolean profileFragment;
	private EditText name, lastName, phone, email, address, secondAddress, city, zip, dob;
	private Spinner state;
	private RadioGroup gender;
	private int dobMonth, dobDay, dobYear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		profileFragment = getIntent().getBooleanExtra("profile_fragment", false);
		if (profileFragment) {
			showProfileForm();
		} else {
			showAgreement();
		}
	}

	/**
	 * First run: the user agrees to go on to the form, or the app closes without storing anything
	 */
	private void showAgreement() {
		setContentView(R.layout.agreement);
		WebView agreement = (WebView) findViewById(R.id.ag);
		agreement.loadUrl("file:///android_asset/EULA.html");
		findViewById(R.id.get_started).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Splash opens HomeActivity from now on.
				settings.edit().putBoolean("show_agreement", true).commit();
				showProfileForm();
			}
		});
		findViewById(R.id.dontAgree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Splash has finished itself, so this is the only screen left.
				finish();
			}
		});
	}

	private void showProfileForm() {
		setContentView(R.layout.profile_full);
		name = (EditText) findViewById(R.id.first_name);
		lastName = (EditText) findViewById(R.id.last_name);
		phone = (EditText) findViewById(R.id.phone);
		phone.addTextChangedListener(new PhoneFormatter(phone));
		email = (EditText) findViewById(R.id.email);
		address = (EditText) findViewById(R.id.address);
		secondAddress = (EditText) findViewById(R.id.second_address);
		city = (EditText) findViewById(R.id.city);
		zip = (EditText) findViewById(R.id.zip_code);
		dob = (EditText) findViewById(R.id.dob);
		gender = (RadioGroup) findViewById(R.id.radioGender);
		state = (Spinner) findViewById(R.id.state);
		// Names are shown; the code at the same index of states_two is stored.
		state.setAdapter(new SpinnerAdapter(this, R.layout.spinner_item,
				getResources().getStringArray(R.array.states_full)));
		fillForm();

		dob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProfileFull.this, GetDate.class);
				intent.putExtra("type", "dob");
				intent.putExtra("default_month", dobMonth);
				intent.putExtra("default_day", dobDay);
				intent.putExtra("default_year", dobYear);
				startActivityForResult(intent, DOB_RESULT);
			}
		});
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveProfile();
			}
		});
	}

	/**
	 * Shows the saved profile; unset keys leave the fields empty
	 */
	private void fillForm() {
		name.setText(settings.getString("name", ""));
		lastName.setText(settings.getString("last_name", ""));
		phone.setText(settings.getString("phone", ""));
		email.setText(settings.getString("email", ""));
		address.setText(settings.getString("address", ""));
		secondAddress.setText(settings.getString("second_address", ""));
		city.setText(settings.getString("city", ""));
		zip.setText(settings.getString("zip_code", ""));
		dob.setText(settings.getString("dob", ""));
		dobMonth = settings.getInt("dob_month", 0);
		dobDay = settings.getInt("dob_day", 0);
		dobYear = settings.getInt("dob_year", 0);
		String[] codes = getResources().getStringArray(R.array.states_two);
		for (int i = 1; i < codes.length; i++) {
			if (codes[i].equals(settings.getString("state", ""))) {
				state.setSelection(i);
			}
		}
		if (settings.getBoolean("male", false)) {
			gender.check(R.id.male);
		} else if (settings.getBoolean("female", false)) {
			gender.check(R.id.female);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == DOB_RESULT && data != null) {
			dobMonth = data.getIntExtra("month", 0);
			dobDay = data.getIntExtra("day", 0);
			dobYear = data.getIntExtra("year", 0);
			// month/day/year, as the other date fields of the app show it
			dob.setText(dobMonth + "/" + dobDay + "/" + dobYear);
		}
	}

	/**
	 * Age in whole years on today's date; "" when no birth date was picked
	 */
	private String getAge() {
		if (dobYear == 0) {
			return "";
		}
		Calendar today = Calendar.getInstance();
		int month = today.get(Calendar.MONTH) + 1;
		int age = today.get(Calendar.YEAR) - dobYear;
		if (month < dobMonth || (month == dobMonth && today.get(Calendar.DAY_OF_MONTH) < dobDay)) {
			age--;
		}
		return String.valueOf(age);
	}

	private void saveProfile() {
		Map<String, EditText> required = new LinkedHashMap<String, EditText>();
		required.put("First Name", name);
		required.put("Last Name", lastName);
		required.put("Phone", phone);
		required.put("Email", email);
		if (!(UtilityClass.validate(required, this) && UtilityClass.validateEmail(email, this)
				&& UtilityClass.validatePhone(phone, this))) {
			return;
		}
		int statePos = state.getSelectedItemPosition();
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("name", name.getText().toString().trim());
		editor.putString("last_name", lastName.getText().toString().trim());
		editor.putString("phone", phone.getText().toString().trim());
		editor.putString("email", email.getText().toString().trim());
		editor.putString("address", address.getText().toString().trim());
		editor.putString("second_address", secondAddress.getText().toString().trim());
		editor.putString("city", city.getText().toString().trim());
		// Index 0 is the placeholder, stored as no state.
		editor.putString("state", statePos > 0 ? getResources().getStringArray(R.array.states_two)[statePos] : "");
		editor.putString("zip_code", zip.getText().toString().trim());
		editor.putString("dob", dob.getText().toString());
		editor.putInt("dob_month", dobMonth);
		editor.putInt("dob_day", dobDay);
		editor.putInt("dob_year", dobYear);
		editor.putString("age", getAge());
		editor.putBoolean("male", gender.getCheckedRadioButtonId() == R.id.male);
		editor.putBoolean("female", gender.getCheckedRadioButtonId() == R.id.female);
		editor.putBoolean("profile_filled", true);
		editor.commit();
		goOn();
	}

	/**
	 * HomeActivity after the first run; ProfileTab, which finished itself, when editing from it
	 */
	private void goOn() {
		Intent intent = new Intent(this, profileFragment ? ProfileTab.class : HomeActivity.class);
		startActivity(intent);
		finish();
	}

	public static void initializeStates() {
		if (states != null) {
			return;
		}
		// R.array.states_full and R.array.states_two hold the names and codes in the same order,
		// after the placeholder at index 0.
		Resources res = QuaroTro.getAppContext().getResources();
		String[] names = res.getStringArray(R.array.states_full);
		String[] codes = res.getStringArray(R.array.states_two);
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 1; i < names.length; i++) {
			map.put(names[i], codes[i]);
		}
		states = map;
	}
}
