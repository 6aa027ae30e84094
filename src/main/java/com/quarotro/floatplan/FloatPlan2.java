/*
 * Collects the safety equipment for one trip's float plan and stores it in a private
 * SharedPreferences file named "safety" plus the trip id. onCreate binds the widgets, restores the
 * saved values through fillCheckboxes, and then disables any dependent input whose checkbox is
 * unchecked. Listeners keep those inputs in step as boxes are toggled. Next validates the text
 * fields and the EPIRB spinner, saves through saveSelections and opens FloatPlan3. The widgets sit
 * in static fields so the static saveSelections can read them, which means an instance must have
 * run onCreate first; cancel and the home and profile tabs all pass through
 * FloatPlan.showExitDialog.
 */
package com.quarotro.floatplan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.quarotro.R;
import com.quarotro.helpers.HeaderFragment;
import com.quarotro.helpers.LocationFloatingService;
import com.quarotro.helpers.UtilityClass;
import com.quarotro.main.BaseActivity;
import com.quarotro.main.HomeActivity;
import com.quarotro.main.ProfileTab;
import com.quarotro.main.SpinnerAdapter;

public class FloatPlan2 extends BaseActivity implements HeaderFragment.OnTabInteractionListener {
	/**
	 * Static so the static saveSelections can read the widgets of the current screen; they are
	 * only assigned in onCreate.
	 */
	private static CheckBox electricSos, orangeFlag, orangeSmoke,
			anchor, food,
			lifeRaft, personalLocator, whistle, drogue, redFlares, flashlight,
			horn, signalMirror, foulWeather, epirb, extinguisher, bell,other;
	private static EditText pfd, lineLength, foodWater,otherText;
	private static Spinner epirbCat;
	private Button next;
	private SharedPreferences settings;
	/**
	 * Built when the activity object is constructed, so it uses FloatPlan.tripId as it stands
	 * then; a tripId of 12 gives "safety12", the same name saveSelections builds.
	 */
	private String safetyPrefs = "safety" + FloatPlan.tripId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.float_plan2);
		UtilityClass.setupUI(findViewById(R.id.float_plan2_bg),
				FloatPlan2.this);
		UtilityClass.floatPlanStep2 = this;
		// Must be set before fillCheckboxes runs, because that method reads every saved value from
		// it.
		settings = getSharedPreferences(safetyPrefs, Context.MODE_PRIVATE);

		electricSos = (CheckBox) findViewById(R.id.electric_sos);
		orangeFlag = (CheckBox) findViewById(R.id.orange_flag);
		orangeSmoke = (CheckBox) findViewById(R.id.orange_smoke);
		pfd = (EditText) findViewById(R.id.txtPfd);
		pfd.setBackgroundResource(android.R.drawable.editbox_background_normal);
		anchor = (CheckBox) findViewById(R.id.anchor);
		lineLength = (EditText) findViewById(R.id.txtAnchor);
		lineLength
				.setBackgroundResource(R.drawable.textlong3);
		pfd.setBackgroundResource(R.drawable.textlong3);
		redFlares = (CheckBox) findViewById(R.id.red_flares);
		foodWater = (EditText) findViewById(R.id.txtFood);
		foodWater.setBackgroundResource(R.drawable.textlong3);
		next = (Button) findViewById(R.id.next);
		flashlight = (CheckBox) findViewById(R.id.flashlight);
		horn = (CheckBox) findViewById(R.id.horn);
		signalMirror = (CheckBox) findViewById(R.id.signal_mirror);
		foulWeather = (CheckBox) findViewById(R.id.foul_weather);
		drogue = (CheckBox) findViewById(R.id.drogue);
		epirb = (CheckBox) findViewById(R.id.epirb);
		extinguisher = (CheckBox) findViewById(R.id.extinguisher);
		bell = (CheckBox) findViewById(R.id.bell);
		food = (CheckBox) findViewById(R.id.food);
		lifeRaft = (CheckBox) findViewById(R.id.life_raft);
		personalLocator = (CheckBox) findViewById(R.id.personal_locator);
		whistle = (CheckBox) findViewById(R.id.whistle);
		other=(CheckBox)findViewById(R.id.other);
		otherText=(EditText)findViewById(R.id.other_text);
		otherText.setBackgroundResource(R.drawable.textlong3);
		epirbCat = (Spinner) findViewById(R.id.epirb_category);
		String[] epirbCategories = getResources().getStringArray(
				R.array.epirb_categories);
		SpinnerAdapter spinnerAdapter = new SpinnerAdapter(FloatPlan2.this,
				R.layout.spinner_item, epirbCategories);
		epirbCat.setAdapter(spinnerAdapter);
		// Runs before any listener is attached, so its setChecked calls trigger no listener; the
		// three checks below apply the enable and disable rules for the restored state instead.
		fillCheckboxes();

		// Anchor line entry is cleared and disabled unless anchor is checked
		if (!anchor.isChecked()) {
			// Clears the line length that fillCheckboxes has just restored, so an unchecked anchor
			// never shows a stale value.
			lineLength.setText("");
			lineLength.setEnabled(false);
		}
		// Food/water entry is cleared and disabled unless food is checked
		if (!food.isChecked()) {
			foodWater.setText("");
			foodWater.setEnabled(false);
		}
		// EPIRB category is reset and disabled unless epirb is checked
		if (!epirb.isChecked()) {
			// Position 0 means no category to both validateDropDown and saveSelections.
			epirbCat.setSelection(0);
			epirbCat.setEnabled(false);
		}

		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(FloatPlan2.this,
						FloatPlanSettings.class);
				// The dialog receives the FloatPlanSettings intent and decides whether to leave.
				FloatPlan.showExitDialog(FloatPlan2.this, i);

			}
		});

		// Only the enabled state changes and the chosen category is kept; saveSelections still
		// drops it whenever epirb is unchecked.
		epirb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (!epirb.isChecked()) {
					epirbCat.setEnabled(false);

				} else {
					epirbCat.setEnabled(true);
				}
			}

		});

		// Unchecking also empties the field, so rechecking starts blank rather than with the old
		// length.
		anchor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (!anchor.isChecked()) {
					lineLength.setEnabled(false);
					lineLength.setText("");

				} else {
					lineLength.setEnabled(true);
				}
			}
		});

		food.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (!food.isChecked()) {
					foodWater.setEnabled(false);
					foodWater.setText("");
				} else {
					foodWater.setEnabled(true);
				}
			}
		});
		// The other-equipment field is hidden rather than disabled, and its text is cleared on
		// uncheck.
		other.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (!other.isChecked()) {
					otherText.setVisibility(View.GONE);
					otherText.setText("");
				} else {
					otherText.setVisibility(View.VISIBLE);
				}
			}
		});

		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unchecked optional fields are replaced by pfd so they are not validated
				EditText[] allFields = {
						pfd,
						anchor.isChecked() ? lineLength : pfd,
						food.isChecked() ? foodWater : pfd,
						other.isChecked()? otherText: pfd};
				// With anchor checked and food and other unchecked, the array is {pfd, lineLength,
				// pfd, pfd}, so pfd is validated several times and only lineLength is added.
				if (UtilityClass.validate(allFields)) {
					if (validateDropDown()) {
						// Saving happens only after both checks pass, and it runs before
						// FloatPlan3 starts.
						saveSelections(FloatPlan2.this, FloatPlan.tripId);
						Intent intent = new Intent(FloatPlan2.this,
								FloatPlan3.class);
						startActivity(intent);
					}
				}

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Stops LocationFloatingService each time this screen comes to the foreground.
		Intent intent = new Intent(this, LocationFloatingService.class);
		stopService(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 7 puts the returned "selected" integer into the line length field and 6 puts
		// it into the PFD field; a missing extra gives 0, and 25 becomes the text "25". Any other
		// code is ignored.
		if (resultCode == 7) {
			int positionSelected = data.getIntExtra("selected", 0);
			lineLength.setText("" + positionSelected);
		} else if (resultCode == 6) {
			int positionSelected = data.getIntExtra("selected", 0);
			pfd.setText("" + positionSelected);
		}
	}



	/**
	 * Fails only when EPIRB is checked while the spinner is still at position 0; it then shows a
	 * long toast and returns false.
	 */
	public boolean validateDropDown() {
		boolean hasError = false;
		if (epirb.isChecked()&&epirbCat.getSelectedItemPosition() == 0) {
			String errorMessage = "Select EPIRB Category";
			Toast.makeText(FloatPlan2.this, errorMessage, Toast.LENGTH_LONG)
					.show();
			hasError = true;
		}

		return !hasError;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu item closes the screen without saving.
		finish();
		return false;
	}

	@Override
	public void onBackPressed() {
		// Returns to the caller with new_trip false and trip_state copied from the launching
		// intent, default false; nothing is saved on this path.
		Intent intent = new Intent();
		boolean value = getIntent().getBooleanExtra("trip_state", false);
		intent.putExtra("new_trip", false);
		intent.putExtra("trip_state", value);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * This method saves the user selections to shared preferences for a
	 * particular float plan
	 *
	 * @param context
	 * @param tripId
	 */
	public static void saveSelections(Context context, int tripId) {
		SharedPreferences settings;
		SharedPreferences.Editor editor;
		// Opens the same per-trip file that onCreate reads, built from the tripId parameter.
		settings = context.getSharedPreferences("safety" + tripId,
				Context.MODE_PRIVATE);
		editor = settings.edit();

		// Each box writes true or false explicitly, so unchecking a box overwrites a true saved
		// earlier.
		if (electricSos.isChecked()) {
			editor.putBoolean("electric_sos", true);
		} else {
			editor.putBoolean("electric_sos", false);
		}
		if (orangeFlag.isChecked()) {
			editor.putBoolean("orange_flag", true);
		} else {
			editor.putBoolean("orange_flag", false);
		}
		if (orangeSmoke.isChecked()) {
			editor.putBoolean("orange_smoke", true);
		} else {
			editor.putBoolean("orange_smoke", false);
		}
		if (redFlares.isChecked()) {
			editor.putBoolean("red_flares", true);
		} else {
			editor.putBoolean("red_flares", false);
		}
		if (flashlight.isChecked()) {
			editor.putBoolean("flashlight", true);
		} else {
			editor.putBoolean("flashlight", false);
		}
		if (horn.isChecked()) {
			editor.putBoolean("horn", true);
		} else {
			editor.putBoolean("horn", false);
		}
		if (signalMirror.isChecked()) {
			editor.putBoolean("signal_mirror", true);
		} else {
			editor.putBoolean("signal_mirror", false);
		}
		if (drogue.isChecked()) {
			editor.putBoolean("drogue", true);
		} else {
			editor.putBoolean("drogue", false);
		}
		if (epirb.isChecked()) {
			editor.putBoolean("epirb", true);
		} else {
			editor.putBoolean("epirb", false);
		}
		if (extinguisher.isChecked()) {
			editor.putBoolean("extinguisher", true);
		} else {
			editor.putBoolean("extinguisher", false);
		}
		if (bell.isChecked()) {
			editor.putBoolean("bell", true);
		} else {
			editor.putBoolean("bell", false);
		}
		if (food.isChecked()) {
			editor.putBoolean("food", true);
		} else {
			editor.putBoolean("food", false);
		}

		if (lifeRaft.isChecked()) {
			editor.putBoolean("life_raft", true);
		} else {
			editor.putBoolean("life_raft", false);
		}
		if (personalLocator.isChecked()) {
			editor.putBoolean("personal_locator", true);
		} else {
			editor.putBoolean("personal_locator", false);
		}
		if (whistle.isChecked()) {
			editor.putBoolean("whistle", true);
		} else {
			editor.putBoolean("whistle", false);
		}
		if (anchor.isChecked()) {
			editor.putBoolean("anchor", true);
		} else {
			editor.putBoolean("anchor", false);
		}
		if (foulWeather.isChecked()) {
			editor.putBoolean("foul_weather", true);
		} else {
			editor.putBoolean("foul_weather", false);
		}
		if (other.isChecked()) {
			editor.putBoolean("other_equipment", true);
		} else {
			editor.putBoolean("other_equipment", false);
		}

		if (!"".equals(pfd)) {
			// Stored trimmed, so "  3 " is saved as "3"; a disabled field was cleared and is saved
			// as an empty string.
			editor.putString("pfd", pfd.getText().toString().trim());
		}
		if (!"".equals(lineLength)) {
			editor.putString("line_length", lineLength.getText().toString()
					.trim());
		}
		if (!"".equals(foodWater)) {
			editor.putString("food_water", foodWater.getText().toString()
					.trim());
		}
		if (!"".equals(otherText)) {
			// Saved even when other is unchecked, in which case the listener has already emptied
			// the field.
			editor.putString("other_equipment_name", otherText.getText().toString()
					.trim());
		}
		// Without EPIRB, or at position 0 (no category chosen), any stored category is removed.
		if (epirb.isChecked() && epirbCat.getSelectedItemPosition() > 0) {
			// Both the index and its label are stored; fillCheckboxes restores the selection from
			// the index alone.
			editor.putInt("epirb_category", epirbCat.getSelectedItemPosition());
			editor.putString("epirb_cat", epirbCat.getSelectedItem().toString()
					.trim());
		} else {
			editor.remove("epirb_category").remove("epirb_cat");
		}
		// Sets the key "trip" plus FloatPlan.tripId to true in this same file.
		editor.putBoolean("trip" + FloatPlan.tripId, true);
		// commit writes synchronously, so the values are stored before the Next handler starts
		// FloatPlan3.
		editor.commit();
	}

	/**
	 * Checks all checkboxes based on saved values
	 */
	public void fillCheckboxes() {
		if (settings.getBoolean("electric_sos", false)) {
			electricSos.setChecked(true);
		} else {
			electricSos.setChecked(false);
		}
		if (settings.getBoolean("orange_flag", false)) {
			orangeFlag.setChecked(true);
		} else {
			orangeFlag.setChecked(false);
		}
		if (settings.getBoolean("orange_smoke", false)) {
			orangeSmoke.setChecked(true);
		} else {
			orangeSmoke.setChecked(false);
		}
		if (settings.getBoolean("red_flares", false)) {
			redFlares.setChecked(true);
		} else {
			redFlares.setChecked(false);
		}
		if (settings.getBoolean("flashlight", false)) {
			flashlight.setChecked(true);
		} else {
			flashlight.setChecked(false);
		}
		if (settings.getBoolean("horn", false)) {
			horn.setChecked(true);
		} else {
			horn.setChecked(false);
		}
		if (settings.getBoolean("signal_mirror", false)) {
			signalMirror.setChecked(true);
		} else {
			signalMirror.setChecked(false);
		}
		if (settings.getBoolean("drogue", false)) {
			drogue.setChecked(true);
		} else {
			drogue.setChecked(false);
		}
		if (settings.getBoolean("epirb", false)) {
			epirb.setChecked(true);
		} else {
			epirb.setChecked(false);
		}
		if (settings.getBoolean("extinguisher", false)) {
			extinguisher.setChecked(true);
		} else {
			extinguisher.setChecked(false);
		}
		if (settings.getBoolean("bell", false)) {
			bell.setChecked(true);
		} else {
			bell.setChecked(false);
		}
		if (settings.getBoolean("food", false)) {
			food.setChecked(true);
		} else {
			food.setChecked(false);
		}

		if (settings.getBoolean("life_raft", false)) {
			lifeRaft.setChecked(true);
		} else {
			lifeRaft.setChecked(false);
		}
		if (settings.getBoolean("personal_locator", false)) {
			personalLocator.setChecked(true);
		} else {
			personalLocator.setChecked(false);
		}
		if (settings.getBoolean("whistle", false)) {
			whistle.setChecked(true);
		} else {
			whistle.setChecked(false);
		}
		if (settings.getBoolean("anchor", false)) {
			anchor.setChecked(true);
		} else {
			anchor.setChecked(false);
		}
		if (settings.getBoolean("foul_weather", false)) {
			foulWeather.setChecked(true);
		} else {
			foulWeather.setChecked(false);
		}
		// Only a positive stored index is applied, because saveSelections removes the key when no
		// category was chosen, and the default 0 leaves the spinner unchanged.
		if(settings.getInt("epirb_category", 0)>0){
			epirbCat.setSelection(settings.getInt("epirb_category",0));
		}
		if (settings.getBoolean("other_equipment", false)) {
			// The text box is shown and filled only when other was saved as checked; otherwise it
			// is hidden and its saved name is not loaded.
			other.setChecked(true);	
			otherText.setVisibility(View.VISIBLE);
			otherText.setText(settings
					.getString("other_equipment_name", ""));
		} else {
			otherText.setVisibility(View.GONE);
			other.setChecked(false);		
		}

		// These are restored whatever the boxes say; onCreate then clears line length and food for
		// unchecked boxes, while pfd always keeps its value.
		String pfdValue = settings.getString("pfd", "");
		pfd.setText(pfdValue);
		String lineLengthValue = settings.getString("line_length", "");
		lineLength.setText(lineLengthValue);
		String foodValue = settings.getString("food_water", "");
		foodWater.setText(foodValue);
	}

	@Override
	public void onHomeTabPressed() {
		// Like cancel, the home tab leaves only through the exit dialog, which receives the target
		// intent.
		Intent intent = new Intent(this, HomeActivity.class);
		FloatPlan.showExitDialog(this, intent);		
	}

	@Override
	public void onProfileTabPressed() {
		// The profile tab follows the same exit-dialog path with a ProfileTab intent.
		Intent intent = new Intent(this, ProfileTab.class);
		FloatPlan.showExitDialog(this, intent);		
	}

	
}
