/*
 * Collects the operator, contact, vehicle and trailer details for one float plan trip and stores
 * them in a per-trip SharedPreferences file named "trip_profile" followed by the trip id. onCreate
 * binds the widgets into static fields and wires the listeners. A zip watcher runs
 * PopulateLocation to fill city and state through Geocoder, and in edit mode fillExistingInfo
 * reloads saved values. The profile checkbox copies or clears values from the user's profile in
 * "Pref_File". Next validates the form, then either starts FloatPlan4 or shows a no-profile
 * prompt, and always saves through saveTripOpInfo, which is static and reads the static views, so
 * onCreate must have run first.
 */
package com.quarotro.floatplan;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.quarotro.R;
import com.quarotro.helpers.HeaderFragment;
import com.quarotro.helpers.LocationFloatingService;
import com.quarotro.helpers.PhoneFormatter;
import com.quarotro.helpers.UtilityClass;
import com.quarotro.main.BaseActivity;
import com.quarotro.main.HomeActivity;
import com.quarotro.main.ProfileFull;
import com.quarotro.main.ProfileTab;
import com.quarotro.main.SpinnerAdapter;
import com.quarotro.models.User;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FloatPlan3 extends BaseActivity implements HeaderFragment.OnTabInteractionListener {

	private static final String FEMALE = "female";

	private static final String MALE = "male";

	private SharedPreferences settings;

	/**
	 * The form views are static so the static saveTripOpInfo can read them; they refer to the
	 * views of whichever instance ran onCreate last.
	 */
	private static EditText name;

	private static EditText lastName;

	private static EditText email;

	private static EditText phone;

	private static EditText zip;

	private static EditText address;

	private static EditText city;

	private static Spinner state;

	private static EditText personsOnboard;

	private static EditText opYear;

	private static EditText opMake;

	private static EditText opModel;

	private static EditText opLicenseNumber;

	private static EditText opAge;

	private static EditText opNotes;

	private static RadioGroup gender;

	private static EditText trailerLicense;

	private static EditText trailerParked;

	private static CheckBox withVessel;

	private static CheckBox withArea;

	private static CheckBox useProfile;

	private Button next;

	/**
	 * Gender radio index computed in the Next handler and passed to User; -1 when no button is
	 * checked.
	 */
	private int idx = 0;

	private Map<String, String> states;

	private ProgressDialog savingDialog;

	/**
	 * Counts how many times the zip text has ended an edit at exactly five characters; the zip
	 * watcher uses it to decide whether a lookup runs.
	 */
	private int zipCounter = 0;

	/**
	 * Index of the checked gender button, set by saveTripOpInfo: 0 is stored as male, 1 as female,
	 * anything else as neither.
	 */
	private static int genderType;

	/**
	 * Read once in onCreate; only the zip watcher uses this cached value, while the click handlers
	 * read the preference again each time.
	 */
	private boolean profileFilled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.float_plan3);
		UtilityClass.setupUI(findViewById(R.id.float_plan3_bg), this);
		settings = this.getSharedPreferences("Pref_File", Context.MODE_PRIVATE);
		UtilityClass.floatPlanStep3 = FloatPlan3.this;
		// initializeStates must run before the map is read, because PopulateLocation turns
		// Geocoder admin area names into spinner values through it.
		ProfileFull.initializeStates();
		states = ProfileFull.states;
		savingDialog = new ProgressDialog(this);
		profileFilled = settings.getBoolean("profile_filled", false);
		useProfile = (CheckBox) findViewById(R.id.chkProfile);
		next = (Button) findViewById(R.id.next);
		name = (EditText) findViewById(R.id.txtName);
		name.setBackgroundResource(R.drawable.textlong3);
		lastName = (EditText) findViewById(R.id.txtLastName);
		lastName.setBackgroundResource(R.drawable.textlong3);
		phone = (EditText) findViewById(R.id.txtPhone);
		phone.setBackgroundResource(R.drawable.textlong3);
		phone.addTextChangedListener(new PhoneFormatter(phone));
		email = (EditText) findViewById(R.id.txtEmail);
		email.setBackgroundResource(R.drawable.textlong3);
		address = (EditText) findViewById(R.id.txtAddress);
		address.setBackgroundResource(R.drawable.textlong3);
		city = (EditText) findViewById(R.id.txtCity);
		city.setBackgroundResource(R.drawable.textlong3);
		zip = (EditText) findViewById(R.id.txtZip);
		zip.setBackgroundResource(R.drawable.textlong3);
		state = (Spinner) findViewById(R.id.state);
		personsOnboard = (EditText) findViewById(R.id.txtPersonsOnBoard);
		personsOnboard.setBackgroundResource(R.drawable.textlong3);
		// The same states_two array is searched by index in useProfileInfo, onPostExecute and
		// fillExistingInfo, so those positions match the spinner rows.
		final String[] mStates = getResources().getStringArray(R.array.states_two);
		final SpinnerAdapter statesAdapter = new SpinnerAdapter(FloatPlan3.this, R.layout.spinner_item, mStates);
		state.setAdapter(statesAdapter);
		opYear = (EditText) findViewById(R.id.txtYear);
		opYear.setBackgroundResource(R.drawable.textlong3);
		opMake = (EditText) findViewById(R.id.txtMake);
		opMake.setBackgroundResource(R.drawable.textlong3);
		opModel = (EditText) findViewById(R.id.txtModel);
		opModel.setBackgroundResource(R.drawable.textlong3);
		opNotes = (EditText) findViewById(R.id.txtNotes);
		opNotes.setBackgroundResource(R.drawable.textlong3);
		opLicenseNumber = (EditText) findViewById(R.id.txtLicense);
		opLicenseNumber.setBackgroundResource(R.drawable.textlong3);
		opAge = (EditText) findViewById(R.id.txtAge);
		opAge.setBackgroundResource(R.drawable.textlong3);
		gender = (RadioGroup) findViewById(R.id.radioGender);
		trailerLicense = (EditText) findViewById(R.id.txtTrailerLicense);
		trailerLicense.setBackgroundResource(R.drawable.textlong3);
		trailerParked = (EditText) findViewById(R.id.txtTrailerParked);
		trailerParked.setBackgroundResource(R.drawable.textlong3);
		withVessel = (CheckBox) findViewById(R.id.with_vessel);
		withArea = (CheckBox) findViewById(R.id.with_area);
		TextWatcher zipWatcher = new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Example: the first time the text becomes five characters, zipCounter goes to 1 and a
			// lookup runs only if no profile is filled and the profile has no zip_code; from the
			// second time on, every five-character value triggers a lookup. The first value can
			// come from setText in fillExistingInfo or useProfileInfo, not only from typing.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if ((s.length() == 5)) {
					zipCounter++;
					if (zipCounter > 1) {
						new PopulateLocation().execute(zip.getText().toString());
					} else if ((zipCounter == 1) && !profileFilled && "".equals(settings.getString("zip_code", ""))) {
						new PopulateLocation().execute(zip.getText().toString());
					}
				}
			}
		};
		zip.addTextChangedListener(zipWatcher);
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FloatPlan3.this, FloatPlanSettings.class);
				// Leaving goes through FloatPlan.showExitDialog with FloatPlanSettings as the
				// destination instead of starting it directly.
				FloatPlan.showExitDialog(FloatPlan3.this, intent);
			}
		});
		// if edit mode
		if (!FloatPlan.isNewTrip) {
			// Runs after the zip watcher is attached, so a five-character saved zip counts as the
			// first zip change.
			fillExistingInfo(FloatPlan.tripId);
		}
		useProfile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks the stored flag on each click, not the profileFilled value cached in
				// onCreate; without a profile the box is forced back off.
				if (settings.getBoolean("profile_filled", false)) {
					if (useProfile.isChecked()) {
						useProfileInfo();
					} else {
						removeProfileInfo();
					}
				} else {
					useProfile.setChecked(false);
					UtilityClass.showOkMessage("Profile should be filled to use this feature",
							"No Profile Info", FloatPlan3.this);
				}
			}
		});
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(FloatPlan3.this, FloatPlan4.class);
				// LinkedHashMap keeps insertion order, so validation walks the fields in the order
				// they were put, top down.
				Map<String, EditText> formValidator = new LinkedHashMap<String, EditText>();
				formValidator.put("Persons On-Board", personsOnboard);
				formValidator.put("First Name", name);
				formValidator.put("Last Name", lastName);
				formValidator.put("Phone", phone);
				formValidator.put("Email", email);
				// Short-circuit order: the email and phone format checks run only after every
				// required field has passed.
				if (UtilityClass.validate(formValidator, FloatPlan3.this)
						&& UtilityClass.validateEmail(email, FloatPlan3.this)
						&& UtilityClass.validatePhone(phone, FloatPlan3.this)) {
					/*
					 * Ask for no profile first, validate the form top down before asking
					 */
					if (settings.getBoolean("profile_filled", false)) {
						startActivity(intent);
					} else {
						// No profile yet: the box is checked and a User built from the form is
						// handed to the no-profile prompt instead of moving to FloatPlan4.
						useProfile.setChecked(true);
						int radioId = gender.getCheckedRadioButtonId();
						// find which radio button is selected
						View radioButton = gender.findViewById(radioId);
						// indexOfChild gives the button's position inside the group, which the
						// User constructor receives as the gender value.
						idx = gender.indexOfChild(radioButton);
						String ageString = opAge.getText().toString();
						User mUser = new User(name.getText().toString().trim(), lastName.getText().toString().trim(),
								phone.getText().toString().trim(), email.getText().toString().trim(), ageString, idx,
								zip.getText().toString().trim(), city.getText().toString().trim(), state
										.getSelectedItem().toString());
						UtilityClass.noProfilePrompt(FloatPlan3.this, getString(R.string.no_profile_float_plan), mUser);
					}
					// Saving runs in both branches, after startActivity or the prompt, and only
					// when validation passed.
					FloatPlan3.saveTripOpInfo(FloatPlan.tripId, FloatPlan3.this);
				}
			}
		});
	}

	/**
	 * Copies profile values from Pref_File into the form. The address is the first and second
	 * address joined by a space, so an empty second address leaves a trailing space. Setting zip
	 * here can trigger the zip watcher.
	 */
	private void useProfileInfo() {
		name.setText(settings.getString("name", ""));
		lastName.setText(settings.getString("last_name", ""));
		phone.setText(settings.getString("phone", ""));
		email.setText(settings.getString("email", ""));
		address.setText(settings.getString("address", "") + " " + settings.getString("second_address", ""));
		city.setText(settings.getString("city", ""));
		zip.setText(settings.getString("zip_code", ""));
		String[] mStates = getResources().getStringArray(R.array.states_two);
		int idx = 0;
		int count = 0;
		// Takes the last matching position and falls back to row 0 when the profile state is
		// missing or not in states_two.
		for (String s : mStates) {
			if (s.equals(settings.getString("state", ""))) {
				idx = count;
			}
			count++;
		}
		state.setSelection(idx);
		final String ageString = settings.getString("age", "");
		opAge.setText(ageString);
		// Male is tested before female; when neither flag is set, the current gender selection is
		// left unchanged.
		if (settings.getBoolean(MALE, false)) {
			gender.check(R.id.male);
		} else if (settings.getBoolean(FEMALE, false)) {
			gender.check(R.id.female);
		}
	}

	/**
	 * Clears only the fields useProfileInfo fills. Persons on board, notes, vehicle year, make,
	 * model, license and trailer fields keep their values.
	 */
	private void removeProfileInfo() {
		name.setText("");
		lastName.setText("");
		phone.setText("");
		email.setText("");
		gender.clearCheck();
		address.setText("");
		city.setText("");
		zip.setText("");
		state.setSelection(0);
		opAge.setText("");
	}

	/** handle actionbar item clicks */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every action bar item, not only Home, closes the screen.
		this.finish();
		return false;
	}

	/**
	 * Writes the form to the trip's own preference file, trimming every text value. The spinner
	 * must have a selected item, since its toString is stored as the state.
	 */
	public static void saveTripOpInfo(int tripId, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("trip_profile" + tripId, Context.MODE_PRIVATE).edit();
		editor.putString("persons_onboard", personsOnboard.getText().toString().trim());
		editor.putString("name", name.getText().toString().trim());
		editor.putString("last_name", lastName.getText().toString().trim());
		editor.putString("phone", phone.getText().toString().trim());
		editor.putString("email", email.getText().toString().trim());
		editor.putString("age", opAge.getText().toString().trim());
		editor.putString("notes", opNotes.getText().toString().trim());
		editor.putString("address", address.getText().toString().trim());
		editor.putString("city", city.getText().toString().trim());
		editor.putString("zip", zip.getText().toString().trim());
		editor.putString("state", state.getSelectedItem().toString());
		if (useProfile.isChecked()) {
			editor.putBoolean("use_profile", true);
		} else {
			editor.putBoolean("use_profile", false);
		}
		// Example: with no button checked, the id is -1, no view is found and indexOfChild returns
		// -1, so both male and female are stored as false.
		int radioId = gender.getCheckedRadioButtonId();
		// find which radio button is selected
		View radioButton = gender.findViewById(radioId);
		genderType = gender.indexOfChild(radioButton);
		if (genderType == 0) {
			editor.putBoolean(MALE, true);
		} else {
			editor.putBoolean(MALE, false);
		}
		if (genderType == 1) {
			editor.putBoolean(FEMALE, true);
		} else {
			editor.putBoolean(FEMALE, false);
		}
		editor.putString("vehicle_year", opYear.getText().toString().trim());
		editor.putString("vehicle_make", opMake.getText().toString().trim());
		editor.putString("vehicle_model", opModel.getText().toString().trim());
		editor.putString("trailer_license", trailerLicense.getText().toString().trim());
		editor.putString("trailer_parked", trailerParked.getText().toString().trim());
		editor.putString("vehicle_license_number", opLicenseNumber.getText().toString().trim());
		if (withVessel.isChecked()) {
			editor.putBoolean("with_vessel", true);
		} else {
			editor.putBoolean("with_vessel", false);
		}
		if (withArea.isChecked()) {
			editor.putBoolean("with_area", true);
		} else {
			editor.putBoolean("with_area", false);
		}
		// commit writes synchronously before the method returns, unlike apply.
		editor.commit();
	}

	/**
	 * Inner class that shares savingDialog, states and the form views with the activity; each zip
	 * lookup creates a new instance.
	 */
	public class PopulateLocation extends AsyncTask<String, Void, String[]> {

		@Override
		protected void onPreExecute() {
			savingDialog.show();
			savingDialog.setMessage("Getting your address info.");
		}

		@Override
		protected String[] doInBackground(String... zip) {
			// If Geocoder finds nothing, this two-element array is returned with both entries
			// null, so onPostExecute clears the city and selects state row 0.
			String[] geoPoint = new String[2];
			Geocoder geocoder = new Geocoder(FloatPlan3.this, Locale.getDefault());
			List<Address> addresses = null;
			try {
				// Asks for up to 10 matches for the zip text, but only the first is used.
				addresses = geocoder.getFromLocationName(zip[0], 10);
			} catch (IOException e) {
				savingDialog.dismiss();
				e.getMessage();
				// Returning null marks a failed lookup; onPostExecute then only dismisses the
				// dialog and leaves the form alone.
				return null;
			} catch (IllegalArgumentException e) {
				e.getMessage();
				savingDialog.dismiss();
				return null;
			}
			if ((addresses != null) && (addresses.size() > 0)) {
				Address address = addresses.get(0);
				if (address.getLocality() != null) {
					geoPoint[0] = address.getLocality();
				} else {
					geoPoint[0] = "";
				}
				// Addresses with country code "PR" are given that value directly; for all others
				// the admin area name is looked up in the states map, which yields null for names
				// it does not hold.
				if ((address.getCountryCode() != null) && address.getCountryCode().equals("PR")) {
					geoPoint[1] = "PR";
				} else {
					geoPoint[1] = states.get(address.getAdminArea());
				}
			}
			return geoPoint;
		}

		@Override
		protected void onPostExecute(String[] result) {
			savingDialog.dismiss();
			if (result != null) {
				city.setText(result[0]);
				int pos = 0;
				boolean gotState = false;
				final String[] mStates = getResources().getStringArray(R.array.states_two);
				for (int i = 0; i < mStates.length; i++) {
					if (mStates[i].equals(result[1])) {
						state.setSelection(i);
						gotState = true;
					}
				}
				if (!gotState) {
					state.setSelection(pos);
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(zip.getWindowToken(), 0);
			}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Stops LocationFloatingService each time this screen comes to the front.
		stopService(new Intent(this, LocationFloatingService.class));
	}

	@Override
	public void onHomeTabPressed() {
		Intent intent = new Intent(this, HomeActivity.class);
		FloatPlan.showExitDialog(this, intent);
	}

	@Override
	public void onProfileTabPressed() {
		Intent intent = new Intent(this, ProfileTab.class);
		FloatPlan.showExitDialog(this, intent);
	}

	/**
	 * Compares only name, last name, phone and email between the profile and the trip file; one
	 * difference is enough to return true. Address, zip, state, age and gender are not compared.
	 */
	private boolean isProfileInfoChanged(int tripId) {
		boolean changed = false;
		int changes = 0;
		SharedPreferences prefs = getSharedPreferences("trip_profile" + tripId, Context.MODE_PRIVATE);
		if (!settings.getString("name", "").equals(prefs.getString("name", "")))
			changes++;
		if (!settings.getString("last_name", "").equals(prefs.getString("last_name", "")))
			changes++;
		if (!settings.getString("phone", "").equals(prefs.getString("phone", "")))
			changes++;
		if (!settings.getString("email", "").equals(prefs.getString("email", "")))
			changes++;
		if (changes > 0) {
			changed = true;
		}
		return changed;
	}

	/**
	 * Loads a saved trip into the form. The locals shadow the static fields, so the views are
	 * reached through the FloatPlan3 prefix. The first eight keys default to null and the rest to
	 * the empty string; setText shows null as empty text.
	 */
	private void fillExistingInfo(int tripId) {
		SharedPreferences prefs = getSharedPreferences("trip_profile" + tripId, Context.MODE_PRIVATE);
		String personsOnboard = prefs.getString("persons_onboard", null);
		String name = prefs.getString("name", null);
		String lastName = prefs.getString("last_name", null);
		String phone = prefs.getString("phone", null);
		String email = prefs.getString("email", null);
		String address = prefs.getString("address", null);
		String city = prefs.getString("city", null);
		String zip = prefs.getString("zip", null);
		String state = prefs.getString("state", "");
		String opAge = prefs.getString("age", "");
		String opNotes = prefs.getString("notes", "");
		String opYear = prefs.getString("vehicle_year", "");
		String opMake = prefs.getString("vehicle_make", "");
		String opModel = prefs.getString("vehicle_model", "");
		String opLicenseNumber = prefs.getString("vehicle_license_number", "");
		String trailerLicense = prefs.getString("trailer_license", "");
		String trailerParked = prefs.getString("trailer_parked", "");
		if (prefs.getBoolean(MALE, false)) {
			FloatPlan3.gender.check(R.id.male);
		} else if (prefs.getBoolean(FEMALE, false)) {
			FloatPlan3.gender.check(R.id.female);
		}
		// The checkboxes are only ever set to true here; a false or missing value leaves them as
		// the layout created them.
		if (prefs.getBoolean("with_vessel", false)) {
			FloatPlan3.withVessel.setChecked(true);
		}
		if (prefs.getBoolean("with_area", false)) {
			FloatPlan3.withArea.setChecked(true);
		}
		boolean useProfile = prefs.getBoolean("use_profile", false);
		// user checked box, but profile data has changed, uncheck the box.
		// if box wasn't checked but data has changed leave it, don't change it.
		if (useProfile) {
			// Restores the box as checked only if the stored flag is true and the four contact
			// values still equal the profile.
			if (isProfileInfoChanged(FloatPlan.tripId)) {
				FloatPlan3.useProfile.setChecked(false);
			} else {
				FloatPlan3.useProfile.setChecked(true);
			}
		} else {
			FloatPlan3.useProfile.setChecked(false);
		}
		FloatPlan3.name.setText(name);
		FloatPlan3.lastName.setText(lastName);
		FloatPlan3.phone.setText(phone);
		FloatPlan3.email.setText(email);
		FloatPlan3.address.setText(address);
		FloatPlan3.city.setText(city);
		// Setting zip here can fire the zip watcher as its first change, which runs a lookup only
		// when no profile is filled and the profile has no zip_code.
		FloatPlan3.zip.setText(zip);
		FloatPlan3.trailerLicense.setText(trailerLicense);
		FloatPlan3.trailerParked.setText(trailerParked);
		FloatPlan3.personsOnboard.setText(personsOnboard);
		final String[] mStates = getResources().getStringArray(R.array.states_two);
		int newPos = 0;
		// Same last-match search as in useProfileInfo; an empty or unknown saved state selects row
		// 0.
		for (int j = 0; j < mStates.length; j++) {
			if (mStates[j].equals(state)) {
				newPos = j;
			}
		}
		FloatPlan3.state.setSelection(newPos);
		FloatPlan3.opAge.setText(opAge);
		FloatPlan3.opNotes.setText(opNotes);
		FloatPlan3.opYear.setText(opYear);
		FloatPlan3.opMake.setText(opMake);
		FloatPlan3.opModel.setText(opModel);
		FloatPlan3.opLicenseNumber.setText(opLicenseNumber);
	}
}
