/*
 * Drives the float plan screens as a user would under Robolectric, then checks what lands in
 * DatabaseHandler and in SharedPreferences. Each step follows the intent the current screen
 * started into the next screen through next(), and works dialogs through
 * ShadowDialog.getLatestDialog(). The dialog being tapped must therefore be the latest one shown.
 * setUp clears the four static floatPlanStep fields of UtilityClass. Some tests write the static
 * FloatPlan.tripId and FloatPlan.isNewTrip directly, so these statics carry state both between
 * screens and between tests.
 */
package com.quarotro.floatplan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.quarotro.Loopers;
import com.quarotro.R;
import com.quarotro.helpers.DatabaseHandler;
import com.quarotro.helpers.GetDate;
import com.quarotro.helpers.GetTimeActivity;
import com.quarotro.helpers.UtilityClass;
import com.quarotro.main.NewVessel;
import com.quarotro.models.Contact;
import com.quarotro.models.Destination;
import com.quarotro.models.Passengers;
import com.quarotro.models.Plan;
import com.quarotro.models.Vessels;
import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import net.simonvt.numberpicker.NumberPicker;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FloatPlanTest {
    /**
     * A complete number in the (xxx) xxx-xxxx form. The shorter "(305) 555" is refused by the
     * contact dialog.
     */
    private static final String PHONE = "(305) 555-0199";
    private Application app;
    /**
     * Built on the same application the activities use, so rows the test inserts are the ones the
     * screens read.
     */
    private DatabaseHandler db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new DatabaseHandler(app);
        // Static fields are not reset between tests the way the application is, so these are
        // nulled before each test.
        UtilityClass.floatPlanStep1 = UtilityClass.floatPlanStep2 = UtilityClass.floatPlanStep3 = UtilityClass.floatPlanStep4 = null;
    }

    /**
     * Inserts one fixed vessel and returns the id that getLastId gives for the vessels table right
     * after that insert.
     */
    private int addVessel() {
        db.addVessel(new Vessels(0, "Sea Breeze", "Miami", "FL1234", "2010", "Whaler", "Montauk", "17", 0));
        return db.getLastId(DatabaseHandler.TABLE_VESSELS);
    }

    /**
     * Same as addVessel, but for the float_plan table; the table is named by its literal here.
     */
    private int addPlan(String name, int vessel) {
        db.addPlan(new Plan(name, vessel));
        return db.getLastId("float_plan");
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE, the same file the app opens for each name.
     */
    private SharedPreferences prefs(String name) { return app.getSharedPreferences(name, 0); }
    /**
     * setup() runs create, start, postCreate, resume and visible, so views exist and listeners are
     * attached before the test touches them. A null intent is allowed.
     */
    private static <T extends Activity> T launch(Class<T> cls, Intent i) { return Robolectric.buildActivity(cls, i).setup().get(); }
    /**
     * With new_trip set, FloatPlan creates the plan row at launch; exitDropsAnUnsavedNewPlan sees
     * a count of 1 straight away.
     */
    private FloatPlan newTrip() { return launch(FloatPlan.class, new Intent(app, FloatPlan.class).putExtra("new_trip", true)); }

    /**
     * Takes the intent that `from` started last, fails unless it targets cls, and sets up that
     * activity with the same intent so its extras arrive. getNextStartedActivity removes the
     * intent from the queue, so each started intent is used once.
     */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup();
    }

    /**
     * Every dialog helper relies on this, so the latest dialog opened must be the one meant.
     */
    private static Dialog dialog() { return ShadowDialog.getLatestDialog(); }

    /** A view of an Activity, a Dialog or a row. */
    private static View v(Object in, int id) {
        if (in instanceof Activity) return ((Activity) in).findViewById(id);
        // Anything that is neither an Activity nor a Dialog is cast to View, so any other type
        // throws ClassCastException.
        return in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
    }

    private static void click(Object in, int id) { v(in, id).performClick(); }
    /**
     * setText fires any TextWatcher, just as typing does. Typing a zip in step three starts a
     * lookup this way.
     */
    private static void type(Object in, int id, String s) { ((EditText) v(in, id)).setText(s); }
    private static String text(Object in, int id) { return ((TextView) v(in, id)).getText().toString(); }
    /**
     * Needs the latest dialog to have an R.id.title view, or text() fails on null.
     */
    private static String title() { return text(dialog(), R.id.title); }

    /**
     * Builds the row straight from the adapter, with no layout or scroll. Position 1 is the first
     * stored plan and 2 the second, so row 0 is not a plan.
     */
    private static View planRow(int position) {
        ListView list = (ListView) v(dialog(), android.R.id.list);
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps a date/time field, sets the picker it opens, taps Set and hands its result back. */
    private static void pick(Activity dest, int field, Class<? extends Activity> picker, int[] ids, int... values) {
        // The field opens its picker on a touch-down, not on a click, so a MotionEvent is
        // dispatched.
        v(dest, field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Intent request = shadowOf(dest).getNextStartedActivity();
        assertEquals(picker.getName(), request.getComponent().getClassName());
        Activity p = launch(picker, request);
        // Values pair with ids by index. For example, hour 9, minutes 5 and am_pm 0 come back as
        // "9:05 AM". With no ids, the picker keeps what it opened with.
        for (int k = 0; k < ids.length; k++) ((NumberPicker) v(p, ids[k])).setValue(values[k]);
        click(p, R.id.set);
        // Robolectric does not deliver results by itself. This hands the picker's result code and
        // intent to dest's onActivityResult for the request that opened it.
        shadowOf(dest).receiveResult(request, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    /**
     * gender is the RadioButton id to check, or 0 to leave none checked. pause().resume() plays
     * the return to FloatPlan4, so anything it reloads on resume sees the new passenger.
     */
    private static void addPassenger(ActivityController<FloatPlan4> c4, String name, int gender) {
        click(c4.get(), R.id.add_passenger);
        PassengerView p = next(c4.get(), PassengerView.class).get();
        type(p, R.id.txtPassengerName, name);
        if (gender != 0) ((RadioGroup) v(p, R.id.radioGender)).check(gender);
        click(p, R.id.btnAdd);
        c4.pause().resume();
    }

    /**
     * A null from skips the depart location, time and date. The picks set 9:05 AM, month 7 and day
     * 4, which the whole-plan test reads back as "7/4/" plus the current year.
     */
    private static void addDestination(ActivityController<FloatPlan4> c4, String from, String to) {
        click(c4.get(), R.id.add_destination);
        DestinationView d = next(c4.get(), DestinationView.class).get();
        if (from != null) {
            type(d, R.id.txtDepartLocation, from);
            pick(d, R.id.txtDepartTime, GetTimeActivity.class, new int[]{R.id.hour, R.id.minutes, R.id.am_pm}, 9, 5, 0);
            pick(d, R.id.txtDepartDate, GetDate.class, new int[]{R.id.month, R.id.day}, 7, 4);
        }
        type(d, R.id.txtArriveLocation, to);
        click(d, R.id.btnAdd);
        c4.pause().resume();
    }

    /**
     * Always names the contact Dee. A refused phone leaves the dialog open, which the step-four
     * test relies on.
     */
    private static void addContact(Activity step4, String phone) {
        click(step4, R.id.add_contact);
        type(dialog(), R.id.txtContactName, "Dee");
        type(dialog(), R.id.txtContactPhone, phone);
        click(dialog(), R.id.btnAdd);
    }

    /**
     * One plan is built through all four steps and saved as a draft. It is then reopened from the
     * stored list, edited, and copied with save as.
     */
    @Test
    public void wholePlanIsSavedReopenedAndSavedAs() {
        int vessel = addVessel();
        FloatPlanSettings settings = launch(FloatPlanSettings.class, null);
        click(settings, R.id.float_plan_info);
        assertEquals("What is a Float Plan?", title());
        click(settings, R.id.fp_more_info_link);
        // The more-info link starts an activity carrying the site in the "url" extra.
        assertEquals("http://www.uscgboating.org", shadowOf(settings).getNextStartedActivity().getStringExtra("url"));

        click(settings, R.id.new_trip);
        FloatPlan step1 = next(settings, FloatPlan.class).get();
        type(step1, R.id.txtTripName, "Bay Trip");
        click(step1, R.id.next);
        FloatPlan2 step2 = next(step1, FloatPlan2.class).get();
        // Safety values for step two: PFD count 4, a whistle, and an EPIRB with category 1. They
        // are read back when the plan is reopened.
        type(step2, R.id.txtPfd, "4");
        ((CheckBox) v(step2, R.id.whistle)).setChecked(true);
        ((CheckBox) v(step2, R.id.epirb)).setChecked(true);
        ((Spinner) v(step2, R.id.epirb_category)).setSelection(1);
        click(step2, R.id.next);
        FloatPlan3 step3 = next(step2, FloatPlan3.class).get();
        // Operator values pair with fields by index; the same arrays later check that step three
        // was refilled.
        String[] operator = {"3", "Ann", "Lee", "(305) 555-0100", "ann@example.com", "Pier 9"};
        int[] fields = {R.id.txtPersonsOnBoard, R.id.txtName, R.id.txtLastName, R.id.txtPhone, R.id.txtEmail,
                R.id.txtTrailerParked};
        for (int k = 0; k < fields.length; k++) type(step3, fields[k], operator[k]);
        click(step3, R.id.next);
        // Leaving step three raises Save Profile?. OK stores the profile and sets profile_filled.
        assertEquals("Save Profile?", title());
        click(dialog(), R.id.ok);
        assertTrue(prefs("Pref_File").getBoolean("profile_filled", false));

        ActivityController<FloatPlan4> c4 = next(step3, FloatPlan4.class);
        // save_as is hidden on a new plan; it is tapped later on the reopened one.
        assertEquals(View.GONE, v(c4.get(), R.id.save_as).getVisibility());
        addPassenger(c4, "Bob Ray", R.id.male);
        addPassenger(c4, "Cy Doe", 0);
        addDestination(c4, "Key Biscayne", "Elliott Key");
        // This leg has no depart location. legs.get(1) later shows that it departs from Elliott
        // Key, the first leg's arrival.
        addDestination(c4, null, "Boca Chita");
        addContact(c4.get(), PHONE);
        click(c4.get(), R.id.save_draft);
        click(dialog(), R.id.ok);
        // Saving the draft finishes step four and step one as well.
        assertTrue(c4.get().isFinishing() && step1.isFinishing());
        List<Plan> plans = db.getAllPlans();
        // Just one row, so the row created when step one was launched was kept, not duplicated.
        assertEquals(1, plans.size());
        int trip = plans.get(0).getID();
        List<Destination> legs = db.getAllDestinations(trip);
        assertEquals("Elliott Key", legs.get(1).getDepartLocation());
        // The picker gives only month and day, so the year is the current one.
        assertEquals("7/4/" + Calendar.getInstance().get(Calendar.YEAR), legs.get(0).getDepartDate());

        // reopen it from the plan list
        settings = launch(FloatPlanSettings.class, null);
        click(settings, R.id.btn_stored_trip);
        View row = planRow(1);
        assertEquals("Bay Trip", text(row, R.id.float_plan_name));
        click(row, R.id.use_plan);
        // OK in this dialog opens the plan for editing. In the send test, Cancel sends it instead.
        click(dialog(), R.id.ok);
        step1 = next(settings, FloatPlan.class).get();
        assertEquals("Bay Trip", text(step1, R.id.txtTripName));
        // The vessel spinner is a static field of FloatPlan, read here without an activity
        // reference.
        assertEquals("Sea Breeze", FloatPlan.vessels.getSelectedItem().toString());
        click(step1, R.id.next);
        step2 = next(step1, FloatPlan2.class).get();
        assertEquals("4", text(step2, R.id.txtPfd));
        assertTrue(((CheckBox) v(step2, R.id.whistle)).isChecked());
        assertEquals(1, ((Spinner) v(step2, R.id.epirb_category)).getSelectedItemPosition());
        ((CheckBox) v(step2, R.id.epirb)).setChecked(false);
        click(step2, R.id.next);
        // With EPIRB unchecked, leaving step two leaves no epirb_cat in the plan's "safety" + trip
        // preferences.
        assertFalse(prefs("safety" + trip).contains("epirb_cat")); // no category without EPIRB
        step3 = next(step2, FloatPlan3.class).get();
        for (int k = 0; k < fields.length; k++) assertEquals(operator[k], text(step3, fields[k]));
        click(step3, R.id.next);
        FloatPlan4 step4 = next(step3, FloatPlan4.class).get();
        Spinner passengers = (Spinner) v(step4, R.id.passenger_spinner);
        assertEquals(2, passengers.getCount());
        assertEquals(2, ((Spinner) v(step4, R.id.destinations)).getCount());
        // The stored contact comes back as the selected spinner item.
        assertEquals("Dee", ((Spinner) v(step4, R.id.contacts)).getSelectedItem().toString());
        click(step4, R.id.edit_destination);
        DestinationView leg = next(step4, DestinationView.class).get();
        assertEquals("Key Biscayne", text(leg, R.id.txtDepartLocation));
        assertEquals("9:05 AM", text(leg, R.id.txtDepartTime));
        // 84600000 ms is 23.5 hours. Offsetting by that minus the milliseconds since UTC midnight
        // puts local time at 23:30. For example, at 10:00 UTC the offset is 13.5 hours. The
        // picker, opened at the current time, therefore shows 11:30 PM.
        TimeZone.setDefault(new SimpleTimeZone(84600000 - (int) (System.currentTimeMillis() % 86400000), "23:30"));
        pick(leg, R.id.txtCheckInTime, GetTimeActivity.class, new int[0]); // picker left as opened
        // null puts the JVM's own default zone back for later tests.
        TimeZone.setDefault(null);
        assertEquals("11:30 PM", text(leg, R.id.txtCheckInTime));
        passengers.setSelection(1);
        click(step4, R.id.edit_passengers);
        PassengerView cy = next(step4, PassengerView.class).get();
        assertEquals("Cy Doe", text(cy, R.id.txtPassengerName));
        // -1 means no button is checked, since Cy Doe was added with gender 0.
        assertEquals(-1, ((RadioGroup) v(cy, R.id.radioGender)).getCheckedRadioButtonId());

        // save as: a taken name is refused, a new one copies the plan
        click(step4, R.id.save_as);
        Dialog saveAs = dialog();
        type(saveAs, R.id.plan_name, "bay trip");
        // "bay trip" clashes with "Bay Trip", so names are compared ignoring case and no copy is
        // made.
        click(saveAs, R.id.ok);
        assertEquals(1, db.getPlanCount());
        type(saveAs, R.id.plan_name, "Reef Trip");
        click(saveAs, R.id.ok);
        plans = db.getAllPlans();
        // getAllPlans lists the original first, so the copy is at index 1.
        int copy = plans.get(1).getID();
        assertEquals("Reef Trip", plans.get(1).getTripName());
        assertEquals(vessel, plans.get(1).getVessel());
        assertEquals(2, db.getAllPassengers(copy).size());
        assertEquals("Boca Chita", db.getAllDestinations(copy).get(1).getArriveLocation());
        assertEquals(PHONE, db.getAllContacts(copy).get(0).getPhone());
        // The copy also takes the original's safety and trip_profile preferences, under its own
        // id.
        assertEquals("4", prefs("safety" + copy).getString("pfd", ""));
        assertEquals("Ann", prefs("trip_profile" + copy).getString("name", ""));

        // a new leg starts where this trip's last leg ended, though the newest leg is another trip's
        db.addDestination(new Destination(copy, "", "", "", "", "Boca Chita", "Nassau", "", "", ""));
        DestinationView added = launch(DestinationView.class, new Intent(app, DestinationView.class).putExtra("trip_id", trip));
        assertEquals("Boca Chita", text(added, R.id.txtDepartLocation));
    }

    @Test
    public void stepOneNeedsVesselAndFreeTripName() {
        FloatPlan s1 = newTrip();
        type(s1, R.id.txtTripName, "Bay Trip");
        click(s1, R.id.next);
        assertEquals("Add Vessel", title());
        // With no vessel stored, Next raises Add Vessel and starts no step two.
        assertNull(shadowOf(s1).getNextStartedActivity());
        click(s1, R.id.btn_add_vessel);
        Intent add = shadowOf(s1).getNextStartedActivity();
        assertEquals(NewVessel.class.getName(), add.getComponent().getClassName());
        // NewVessel is started with id extra 0.
        assertEquals(0, add.getIntExtra("id", -1));

        int trip = addPlan("Bay Trip", addVessel());
        s1 = launch(FloatPlan.class, new Intent(app, FloatPlan.class).putExtra("trip_id", trip));
        type(s1, R.id.txtTripName, "");
        click(s1, R.id.next);
        // Emptying the name of a stored plan sets the field error and leaves the stored name as it
        // was.
        assertEquals("Field Required", ((EditText) v(s1, R.id.txtTripName)).getError().toString());
        assertEquals("Bay Trip", db.getPlan(trip).get(0).getTripName());
        s1 = newTrip();
        type(s1, R.id.txtTripName, "bay trip");
        click(s1, R.id.next);
        // A new plan cannot take an existing name in any case.
        assertEquals("Name Taken", title());
        assertNull(shadowOf(s1).getNextStartedActivity());
    }

    @Test
    public void exitDropsAnUnsavedNewPlan() {
        FloatPlan s1 = newTrip();
        assertEquals(1, db.getPlanCount());
        click(s1, R.id.cancel);
        // Cancel in the Exit? dialog keeps step one open.
        click(dialog(), R.id.cancel);
        assertFalse(s1.isFinishing());
        // the action bar's menu item goes through the same dialog to the plan list
        assertTrue(s1.getActionBar().isShowing());
        assertTrue(shadowOf(s1).clickMenuItem(R.id.settings_button));
        assertEquals("Exit?", title());
        click(dialog(), R.id.ok);
        // OK deletes the plan row created at launch and goes to the plan list.
        assertEquals(0, db.getPlanCount());
        assertTrue(s1.isFinishing());
        assertEquals(FloatPlanSettings.class.getName(), shadowOf(s1).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stepThreeLooksUpZipAndCopiesTheProfileOnlyWhenOneIsStored() throws Exception {
        // Set by hand, since FloatPlan3 is launched here without step one.
        FloatPlan.isNewTrip = true;
        FloatPlan3 s3 = launch(FloatPlan3.class, null);
        type(s3, R.id.txtZip, "33101");
        Dialog lookup = dialog();
        assertTrue(lookup instanceof ProgressDialog && lookup.isShowing());
        // Typing a zip opens a ProgressDialog for the lookup. idleUntil runs the main looper until
        // the dialog closes, or fails after 20 s.
        assertTrue(Loopers.idleUntil(() -> !lookup.isShowing(), 20000));

        CheckBox use = (CheckBox) v(s3, R.id.chkProfile);
        use.performClick();
        // With no stored profile, the box unticks itself and No Profile Info shows.
        assertFalse(use.isChecked());
        assertEquals("No Profile Info", title());
        // profile_filled must be true for the profile to be copied; "female" true selects the
        // female button.
        prefs("Pref_File").edit().putBoolean("profile_filled", true).putString("name", "Ann")
                .putString("state", "FL").putBoolean("female", true).commit();
        use.performClick();
        assertEquals("Ann", text(s3, R.id.txtName));
        assertEquals("FL", ((Spinner) v(s3, R.id.state)).getSelectedItem().toString());
        assertEquals(R.id.female, ((RadioGroup) v(s3, R.id.radioGender)).getCheckedRadioButtonId());
        type(s3, R.id.txtYear, "2015");
        use.performClick();
        assertEquals("", text(s3, R.id.txtName));
        // Unticking clears the copied fields but keeps txtYear, which was typed after the copy.
        assertEquals("2015", text(s3, R.id.txtYear));
    }

    @Test
    public void stepFourLimitsContactsPhoneAndAsksStoragePermission() {
        addVessel();
        newTrip();
        // Five stored passengers hide add_passenger.
        for (int i = 0; i < 5; i++)
            db.addPassenger(new Passengers(FloatPlan.tripId, "P" + i, "", "", "", "Select", "", 0, "", 0));
        FloatPlan4 s4 = launch(FloatPlan4.class, null);
        assertEquals(View.GONE, v(s4, R.id.add_passenger).getVisibility());

        addContact(s4, "(305) 555");
        // Index 0 is the contact dialog. It is held here because the error opens a later dialog,
        // which dialog() then returns.
        Dialog contact = ShadowDialog.getShownDialogs().get(0);
        assertEquals("Enter a valid phone number", text(dialog(), R.id.text));
        assertEquals(0, db.getContactsCount(FloatPlan.tripId));
        type(contact, R.id.txtContactPhone, PHONE);
        click(contact, R.id.btnAdd);
        assertFalse(contact.isShowing());
        addContact(s4, PHONE);
        assertEquals(2, db.getContactsCount(FloatPlan.tripId));
        // Two stored contacts hide add_contact.
        assertEquals(View.GONE, v(s4, R.id.add_contact).getVisibility());

        click(s4, R.id.next);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertEquals(storage[0], shadowOf(s4).getLastRequestedPermission().requestedPermissions[0]);
        // A denial for request code 1 shows the toast instead of building the plan.
        s4.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Need Permission to generate Float Plan", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesOnlyThatPlanAndItsPrefs() {
        FloatPlanSettings s = launch(FloatPlanSettings.class, null);
        click(s, R.id.btn_stored_trip);
        // With no plans stored, the list shows this message.
        assertEquals("No Stored Float Plans", title());
        int vessel = addVessel();
        int keep = addPlan("Keep", vessel);
        int gone = addPlan("Gone", vessel);
        for (int trip : new int[]{keep, gone}) {
            db.addPassenger(new Passengers(trip, "Bob", "", "", "", "Select", "", 0, "", 0));
            db.addDestination(new Destination(trip, "", "", "", "", "A", "B", "", "", ""));
            prefs("safety" + trip).edit().putString("pfd", "" + trip).commit();
        }
        // Marks keep as the plan opened last.
        FloatPlan.tripId = keep; // the plan opened last

        // The first pass cancels and the second confirms. Each pass reopens the list and deletes
        // row 2, the Gone plan.
        for (int button : new int[]{R.id.cancel, R.id.ok}) {
            click(s, R.id.btn_stored_trip);
            click(planRow(2), R.id.delete_plan);
            assertEquals("Delete Plan?", title());
            click(dialog(), button);
        }
        List<Plan> plans = db.getAllPlans();
        assertEquals(1, plans.size());
        assertEquals("Keep", plans.get(0).getTripName());
        assertEquals(0, db.getPassengerCount(gone) + db.getDestinationCount(gone));
        // Deleting Gone also drops its passengers, legs and safety preferences, but not those of
        // Keep.
        assertFalse(prefs("safety" + gone).contains("pfd"));
        assertEquals(1, db.getPassengerCount(keep));
        assertEquals("" + keep, prefs("safety" + keep).getString("pfd", ""));
    }

    @Test
    public void sendWritesPdfAndStartsEmailWithIt() throws Exception {
        int trip = addPlan("Bay Trip", addVessel());
        db.addPassenger(new Passengers(trip, "Bob Ray", "1 Main St", "Miami", "33101", "FL", "40", 0, "", 0));
        db.addDestination(new Destination(trip, "7/4/2030", "9:05 AM", "7/4/2030", "11:30 AM",
                "Key Biscayne", "Elliott Key", "Motor", "Lunch", "1:00 PM"));
        db.addContact(new Contact(trip, "Dee", PHONE));
        // Keys read for the operator's name and the persons count in the PDF and the subject.
        prefs("trip_profile" + trip).edit().putString("name", "Ann").putString("last_name", "Lee")
                .putString("persons_onboard", "2").commit();
        prefs("safety" + trip).edit().putString("pfd", "4").commit();

        FloatPlanSettings s = launch(FloatPlanSettings.class, null);
        click(s, R.id.btn_stored_trip);
        click(planRow(1), R.id.use_plan);
        // Cancel in this dialog is the Send button.
        click(dialog(), R.id.cancel); // "Send"
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertEquals(storage[0], shadowOf(s).getLastRequestedPermission().requestedPermissions[0]);
        // Drops whatever was started before, so the later peek waits for a new start.
        shadowOf(s).getNextStartedActivity();
        shadowOf(app).grantPermissions(storage);
        // A grant for request code 1 goes on to the Send Float Plan dialog.
        s.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Send Float Plan", title());
        type(dialog(), R.id.txtEmail1, "dee@example.com");
        type(dialog(), R.id.txtEmail3, "joe@example.com");
        click(dialog(), R.id.btnSend);
        // Runs the main looper until some activity is started, failing after 60 s.
        assertTrue(Loopers.idleUntil(() -> shadowOf(s).peekNextStartedActivity() != null, 60000));

        // The started intent carries the email in EXTRA_INTENT, as a chooser intent does.
        Intent email = shadowOf(s).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, email.getAction());
        // The blank txtEmail2 is left out of the recipients.
        assertArrayEquals(new String[]{"dee@example.com", "joe@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Float Plan from Ann Lee", email.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri uri = email.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        // The PDF is shared through the app's file provider rather than as a file path.
        assertEquals("content://com.quarotro.file.provider/float_plan/float_plan.pdf", uri.toString());
        // Sent addresses are kept in the contact_emails set.
        assertTrue(prefs("Pref_File").getStringSet("contact_emails", null).contains("dee@example.com"));

        PdfReader reader = new PdfReader(app.getContentResolver().openInputStream(uri));
        String pdf = PdfTextExtractor.getTextFromPage(reader, 1);
        for (String value : new String[]{"Sea Breeze Miami", "2010 Whaler", "Ann Lee", "2 PERSONS ONBOARD",
                "4 Quantity On Board", "Bob Ray", "Key Biscayne", "Elliott Key", "9:05 AM", "Lunch", PHONE})
            assertTrue(value + " in\n" + pdf, pdf.contains(value));
        assertEquals(2, reader.getNumberOfPages()); // page 2: the reporting.png guide

        // a float plan that cannot be written is reported, and nothing is sent
        File written = new File(Environment.getExternalStorageDirectory() + FloatPlan4.APP_FILE, "float_plan.pdf");
        assertTrue(written.delete() && written.mkdir());
        click(s, R.id.btn_stored_trip);
        click(planRow(1), R.id.use_plan);
        click(dialog(), R.id.cancel);
        type(dialog(), R.id.txtEmail1, "dee@example.com");
        click(dialog(), R.id.btnSend);
        // The failure shows a dialog titled Stopped and starts no email.
        assertTrue(Loopers.idleUntil(() -> dialog().findViewById(R.id.title) != null && "Stopped".equals(title()), 60000));
        assertNull(shadowOf(s).getNextStartedActivity());
    }
}
