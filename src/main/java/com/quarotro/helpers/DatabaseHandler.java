/*
 * Keeps a boating trip's data in the local SQLite database "uscg": vessels, passengers,
 * destinations, float plans, contacts and checklist check states, one table each. SQLiteOpenHelper
 * calls onCreate to build the six tables on first open. It calls onUpgrade, which discards them
 * and rebuilds, when the stored schema version is older than DATABASE_VERSION. Every other method
 * opens the database and runs one insert, query, update, delete or count, copying rows to or from
 * the model objects by column position. It then closes any cursor and, except in four of the count
 * methods, the database handle. Passenger, destination and contact rows are fetched per trip
 * through their trip_id column, plan rows carry a vessel_id, and checklist rows are found by their
 * title, list and text numbers rather than by id.
 */
package com.quarotro.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quarotro.main.ListViewItem;
import com.quarotro.main.SpinnerObject;
import com.quarotro.models.Contact;
import com.quarotro.models.Destination;
import com.quarotro.models.Passengers;
import com.quarotro.models.Plan;
import com.quarotro.models.Vessels;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Schema version handed to SQLiteOpenHelper; raising it makes the next open run onUpgrade,
     * which drops every table together with its rows.
     */
    private static final int DATABASE_VERSION = 4;

    // Database Name
    private static final String DATABASE_NAME = "uscg";

    // Table names
    public static final String TABLE_VESSELS = "vessel_info";
    /**
     * Of the table names only TABLE_VESSELS is public; the others are private and reachable only
     * through this class's methods.
     */
    private static final String TABLE_PASSENGER = "passenger_info";
    private static final String TABLE_DESTINATION = "destination_info";
    private static final String TABLE_PLAN = "float_plan";
    private static final String TABLE_CHECKLIST = "checklist";
    private static final String TABLE_CONTACT = "contact";

    // Table Columns names
    private static final String KEY_ID = "id";
    /**
     * In onCreate these vessel columns follow id in this order, making id index 0 and vessel_name
     * index 1, which the SELECT * spinner and label queries read by position.
     */
    private static final String KEY_NAME = "vessel_name";
    private static final String KEY_PORT = "hailing_port";
    private static final String KEY_DOCUMENTATION = "documentation";
    private static final String KEY_YEAR = "year";
    private static final String KEY_MAKE = "make";
    private static final String KEY_MODEL = "model";
    private static final String KEY_LENGTH = "length";
    private static final String KEY_PROP = "propulsion";

    //Passenger table Columns
    private static final String PASS_ID = "id";
    /**
     * PASS_ID, DEST_ID, PLAN_ID, CHECKLIST_ID and CONTACT_ID all hold the same "id" string as
     * KEY_ID, and every table is created and queried through KEY_ID.
     */
    private static final String PASS_NAME = "name";
    private static final String TRIP_ID = "trip_id";
    private static final String PASS_ADDRESS = "address";
    private static final String PASS_CITY = "city";
    private static final String PASS_ZIP = "zip";
    private static final String PASS_STATE = "state";
    private static final String PASS_AGE = "age";
    private static final String PASS_GENDER = "gender";
    private static final String PASS_NOTES = "notes";
    private static final String SAME_AS_OPERATOR = "same_as_operator";

    //Destination table Columns
    private static final String DEST_ID = "id";
    private static final String DEPART_DATE = "depart_date";
    private static final String DEPART_TIME = "depart_time";
    private static final String ARRIVE_DATE = "arrive_date";
    private static final String ARRIVE_TIME = "arrive_time";
    private static final String DEPART_LOCATION = "depart_location";
    private static final String ARRIVE_LOCATION = "arrive_location";
    private static final String MODE_OF_TRAVEL = "mode_of_travel";
    private static final String STOP_REASON = "stop_reason";
    private static final String CHECK_IN_TIME = "check_in_time";
    /**
     * TRIP_ID_DEST, TRIP_ID and TRIP_NAME all hold "trip_id", so a query filtering with TRIP_ID
     * reaches the same column that the contact and plan tables are created with through TRIP_NAME.
     */
    private static final String TRIP_ID_DEST = "trip_id";

    //Float plan table Columns
    private static final String PLAN_ID = "id";
    /**
     * In float_plan the trip name is stored in the trip_id column, declared TEXT there, while the
     * passenger, destination and contact tables declare trip_id INTEGER.
     */
    private static final String TRIP_NAME = "trip_id";
    private static final String VESSEL_ID = "vessel_id";

    //Checklist table columns
    private static final String CHECKLIST_ID = "id";
    /**
     * Checklist rows are located by title, list and text together; selected is the one value never
     * used to find a row.
     */
    private static final String CHECKLIST_TITLE = "title";
    private static final String CHECKLIST_SELECTED = "selected";
    private static final String CHECKLIST_LIST = "list";
    private static final String CHECKLIST_TEXT = "text";

    //Contact table columns
    private static final String CONTACT_ID = "id";
    private static final String CONTACT_NAME = "contact_name";
    private static final String CONTACT_PHONE = "contact_phone";

    /**
     * Only registers name and version; the database file is opened, created or upgraded on the
     * first getReadableDatabase or getWritableDatabase call.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs when the database file has no schema yet. KEY_ID INTEGER PRIMARY KEY AUTOINCREMENT
        // makes id an alias for ROWID, whose values start at 1 and are never reused within a
        // table, which getLastId and the "0" placeholder in getPlanSpinner rely on.
        String CREATE_VESSEL_TABLE = "CREATE TABLE " + TABLE_VESSELS + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_NAME + " TEXT,"
                + KEY_PORT + " TEXT,"
                + KEY_DOCUMENTATION + " TEXT,"
                + KEY_YEAR + " TEXT,"
                + KEY_MAKE + " TEXT,"
                + KEY_MODEL + " TEXT,"
                + KEY_LENGTH + " INTEGER, "
                + KEY_PROP + " INTEGER)";
        String CREATE_PASSENGER_TABLE = "CREATE TABLE " + TABLE_PASSENGER + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + TRIP_ID + " INTEGER,"
                + PASS_NAME + " TEXT,"
                + PASS_ADDRESS + " TEXT,"
                + PASS_CITY + " TEXT, "
                + PASS_ZIP + " TEXT, "
                + PASS_STATE + " TEXT, "
                + PASS_AGE + " TEXT,"
                + PASS_GENDER + " INTEGER,"
                + PASS_NOTES + " TEXT,"
                + SAME_AS_OPERATOR + " INTEGER )";
        String CREATE_DESTINATION_TABLE = "CREATE TABLE " + TABLE_DESTINATION + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + TRIP_ID + " INTEGER,"
                + DEPART_DATE + " TEXT,"
                + DEPART_TIME + " TEXT,"
                + ARRIVE_DATE + " TEXT,"
                + ARRIVE_TIME + " TEXT,"
                + DEPART_LOCATION + " TEXT,"
                + ARRIVE_LOCATION + " TEXT, "
                + MODE_OF_TRAVEL + " TEXT, "
                + STOP_REASON +" TEXT,"
                + CHECK_IN_TIME + " TEXT)";
        String CREATE_PLAN_TABLE = "CREATE TABLE " + TABLE_PLAN + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + TRIP_NAME + " TEXT,"
                + VESSEL_ID + " INTEGER)";
        // All four checklist value columns are INTEGER; getChecklist and getChecklistCount bind
        // their int arguments against them.
        String CREATE_CHECKLIST_TABLE = "CREATE TABLE " + TABLE_CHECKLIST + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + CHECKLIST_TITLE + " INTEGER,"
                + CHECKLIST_SELECTED + " INTEGER,"
                + CHECKLIST_LIST + " INTEGER, "
                + CHECKLIST_TEXT + " INTEGER)";
        // The contact table's trip column is created through TRIP_NAME but declared INTEGER,
        // unlike in float_plan, and every contact query reaches it through TRIP_ID.
        String CREATE_CONTACT_TABLE = "CREATE TABLE "+TABLE_CONTACT + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + TRIP_NAME + " INTEGER, "
                + CONTACT_NAME + " TEXT, "
                + CONTACT_PHONE + " TEXT)";
        // The tables are created one after another with no foreign keys, so the links through
        // trip_id and vessel_id exist only as matching numbers that the methods below compare.
        db.execSQL(CREATE_VESSEL_TABLE);
        db.execSQL(CREATE_PASSENGER_TABLE);
        db.execSQL(CREATE_DESTINATION_TABLE);
        db.execSQL(CREATE_PLAN_TABLE);
        db.execSQL(CREATE_CHECKLIST_TABLE);
        db.execSQL(CREATE_CONTACT_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VESSELS);
        // Every table is dropped whatever oldVersion and newVersion are, then onCreate rebuilds
        // the current schema, so all stored vessels, plans, passengers, destinations, contacts and
        // checklist states are lost. IF EXISTS lets this run even when a table is absent from the
        // old schema.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PASSENGER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DESTINATION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLAN);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHECKLIST);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACT);

        // Create tables again
        onCreate(db);
    }

    /**
     * Adding new vessel
     */
    public void addVessel(Vessels vessel) {
        // Inserts one vessel row without an id, so SQLite assigns the next AUTOINCREMENT value.
        // db.insert signals failure by returning -1 rather than throwing, and that value is
        // discarded here; getLastId(TABLE_VESSELS) is how a caller can learn the new id.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME, vessel.getName()); // Vessel Name
        values.put(KEY_PORT, vessel.getHailingPort()); // Vessel Hailing Port
        values.put(KEY_DOCUMENTATION, vessel.getDocumentation()); // Vessel Documentation
        values.put(KEY_YEAR, vessel.getYear()); // Vessel Year
        values.put(KEY_MAKE, vessel.getMake()); // Vessel Make
        values.put(KEY_MODEL, vessel.getModel()); // Vessel Model
        values.put(KEY_LENGTH, vessel.getLength()); // Vessel Length
        values.put(KEY_PROP, vessel.getProp()); // Vessel Propulsion

        // Inserting Row
        db.insert(TABLE_VESSELS, null, values);
        // After close, the next helper call opens a fresh connection, which every method here does
        // at its start.
        db.close(); // Closing database connection
    }
    /**
     * Stores one checklist entry as title, selected, list and text numbers. Nothing stops a second
     * row with the same title, list and text, and getChecklist would then return only one of them;
     * getChecklistCount tells whether the triple is already stored.
     */
    public void addChecklist(ListViewItem checklist) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(CHECKLIST_TITLE, checklist.getTitle());
        values.put(CHECKLIST_SELECTED, checklist.getSelected());
        values.put(CHECKLIST_LIST, checklist.getList());
        values.put(CHECKLIST_TEXT, checklist.getText());

        // Inserting Row
        db.insert(TABLE_CHECKLIST, null, values);
        db.close(); // Closing database connection
    }
    /**
     * Inserts a contact under its trip; the trip id lands in the column created through TRIP_NAME,
     * since both constants are "trip_id".
     */
    public void addContact(Contact contact){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(TRIP_ID, contact.getTripId());
        values.put(CONTACT_NAME, contact.getName());
        values.put(CONTACT_PHONE, contact.getPhone());

        //Inserting Row
        db.insert(TABLE_CONTACT, null, values);
        db.close();
    }
    //Adding Passenger
    public void addPassenger(Passengers passenger) {
        // Inserts every passenger field including its trip, which getAllPassengers,
        // getPassengerSpinner and getPassengerCount later filter on. getPassengers and
        // getAllPassengers read trip_id, gender and same_as_operator back with Integer.parseInt,
        // so those values must be numeric.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(PASS_NAME, passenger.getName());
        values.put(TRIP_ID, passenger.getTrip());
        values.put(PASS_ADDRESS, passenger.getAddress());
        values.put(PASS_CITY, passenger.getCity());
        values.put(PASS_ZIP, passenger.getZip());
        values.put(PASS_STATE, passenger.getState());
        values.put(PASS_AGE, passenger.getAge());
        values.put(PASS_GENDER, passenger.getGender());
        values.put(PASS_NOTES, passenger.getNotes());
        values.put(SAME_AS_OPERATOR, passenger.isSameAsOperator());
        // Inserting Row
        db.insert(TABLE_PASSENGER, null, values);
        db.close(); // Closing database connection
    }
    /**
     * Inserts one leg of a trip; dates, times and check-in time are stored as the text given, and
     * this class never parses them, so their format is whatever the caller supplies.
     */
    public void addDestination(Destination destination){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(TRIP_ID, destination.getTripId());
        values.put(DEPART_DATE, destination.getDepartDate());
        values.put(DEPART_TIME, destination.getDepartTime());
        values.put(ARRIVE_DATE, destination.getArriveDate());
        values.put(ARRIVE_TIME, destination.getArriveTime());
        values.put(DEPART_LOCATION, destination.getDepartLocation());
        values.put(ARRIVE_LOCATION, destination.getArriveLocation());
        values.put(MODE_OF_TRAVEL, destination.getModeOfTravel());
        values.put(STOP_REASON, destination.getStopReason());
        values.put(CHECK_IN_TIME, destination.getCheckInTime());

        // Inserting Row
        db.insert(TABLE_DESTINATION, null, values);
        db.close(); // Closing database connection
    }
    /**
     * Adds a float plan holding the vessel id and the trip name, the name going into float_plan's
     * TEXT trip_id column. The highest ROWID of float_plan, as getLastId returns it, is then the
     * new plan's id.
     */
    public void addPlan(Plan plan) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(VESSEL_ID, plan.getVessel());
        values.put(TRIP_NAME, plan.getTripName());

        // Inserting Row
        db.insert(TABLE_PLAN, null, values);
        db.close(); // Closing database connection
    }

    /**
     * Getting single destination
     */
    Destination getDestination(int id) {
        // Looks a destination up by primary key and returns null when no row matches, so callers
        // must test for null. Declared without an access modifier, as are getPassengers and
        // getContact, so only classes in this package can call it.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_DESTINATION, new String[]{KEY_ID,
                        TRIP_ID, DEPART_DATE, DEPART_TIME, ARRIVE_DATE, ARRIVE_TIME,
                        DEPART_LOCATION, ARRIVE_LOCATION, MODE_OF_TRAVEL, STOP_REASON, CHECK_IN_TIME}, KEY_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        Destination destination;
        if (cursor.moveToFirst()) {
            // Constructor arguments follow the projection order: id parsed from text, trip id as
            // int, then the nine text fields from depart_date to check_in_time.
            destination = new Destination(Integer.parseInt(cursor.getString(0)),
                    cursor.getInt(1), cursor.getString(2), cursor.getString(3), cursor.getString(4),
                    cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8),
                    cursor.getString(9), cursor.getString(10));
        } else {
            destination = null;
        }
        cursor.close();
        db.close();
        return destination;
    }
    /**
     * Filters on the primary key yet returns a list, which holds one plan when the id exists and
     * is empty otherwise. vessel_id must hold numeric text, or Integer.parseInt throws
     * NumberFormatException, here and in getAllPlans alike.
     */
    public List<Plan> getPlan(int ID) {
        List<Plan> planList = new ArrayList<Plan>();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_PLAN, new String[]{KEY_ID, TRIP_NAME, VESSEL_ID}, KEY_ID + "=?", new String[]{String.valueOf(ID)}, null, null, KEY_ID + " ASC ", null);

        // moveToFirst is false for an empty result, so the do-while body never runs and an empty
        // list comes back; every loop below follows this pattern.
        if (cursor.moveToFirst()) {
            do {
                Plan plan = new Plan();
                plan.setID(Integer.parseInt(cursor.getString(0)));
                plan.setTripName(cursor.getString(1));
                plan.setVessel(Integer.parseInt(cursor.getString(2)));

                planList.add(plan);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return planList;
    }
    /**
     * Finds a checklist entry by its title, list and text triple. With duplicate triples the first
     * row SQLite returns wins, and with none null is returned. The id is selected but not passed
     * to ListViewItem, which receives title, selected, list and text.
     */
    public ListViewItem getChecklist(int title, int list, int text){
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_CHECKLIST, new String[]{KEY_ID,
                        CHECKLIST_TITLE, CHECKLIST_SELECTED, CHECKLIST_LIST, CHECKLIST_TEXT},
                CHECKLIST_TITLE + "=? AND " + CHECKLIST_LIST + "=? AND " + CHECKLIST_TEXT + "=?",
                new String[]{String.valueOf(title), String.valueOf(list), String.valueOf(text)},
                null, null, null, null);
        ListViewItem checklist;
        if (cursor.moveToFirst()) {
            checklist = new ListViewItem(cursor.getInt(1), cursor.getInt(2),
                    cursor.getInt(3), cursor.getInt(4));
        } else {
            checklist = null;
        }
        cursor.close();
        db.close();
        return checklist;
    }
    /**
     * Returns the vessel with this id, or null. Length is read with getString although its column
     * is INTEGER; SQLite converts the stored value, so a length saved as "23" comes back as "23",
     * while propulsion is read as an int.
     */
    public Vessels getVessel(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_VESSELS, new String[]{KEY_ID,
                        KEY_NAME, KEY_PORT, KEY_DOCUMENTATION, KEY_YEAR, KEY_MAKE, KEY_MODEL,
                        KEY_LENGTH, KEY_PROP}, KEY_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        Vessels vessel;
        if (cursor.moveToFirst()) {
            vessel = new Vessels(Integer.parseInt(cursor.getString(0)),
                    cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4),
                    cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getInt(8));
        } else {
            vessel = null;
        }
        cursor.close();
        db.close();
        return vessel;
    }
    /**
     * Returns one passenger by id, or null. Arguments follow the projection order: id, trip, name,
     * address, city, zip, state, age, gender, notes, same-as-operator. Trip, gender and
     * same_as_operator go through Integer.parseInt, so each must hold numeric text or
     * NumberFormatException is thrown.
     */
    Passengers getPassengers(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_PASSENGER, new String[]{KEY_ID,
                        TRIP_ID, PASS_NAME, PASS_ADDRESS, PASS_CITY, PASS_ZIP, PASS_STATE, PASS_AGE, PASS_GENDER,
                        PASS_NOTES, SAME_AS_OPERATOR},
                KEY_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        Passengers passenger;
        if (cursor.moveToFirst()) {
            passenger = new Passengers(Integer.parseInt(cursor.getString(0)),
                    Integer.parseInt(cursor.getString(1)), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),
                    Integer.parseInt(cursor.getString(8)), cursor.getString(9), Integer.parseInt(cursor.getString(10)));
        } else {
            passenger = null;
        }

        cursor.close();
        db.close();
        return passenger;
    }
    /**
     * Returns the contact with this id, or null when no row has it; trip_id is read with getInt
     * while the id is parsed from text.
     */
    Contact getContact(int id){
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_CONTACT, new String[]{KEY_ID,
                        TRIP_ID, CONTACT_NAME, CONTACT_PHONE},
                KEY_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        Contact contact;
        if (cursor.moveToFirst()) {
            contact = new Contact(Integer.parseInt(cursor.getString(0)),
                    (cursor.getInt(1)), cursor.getString(2),
                    cursor.getString(3));
        } else {
            contact = null;
        }

        // return contact
        cursor.close();
        db.close();
        return contact;
    }

    /**
     * Getting all plans
     */
    public List<Plan> getAllPlans() {
        // Reads every float plan in ascending id order into a LinkedList, with the same column
        // mapping as getPlan but no filter.
        List<Plan> planList = new LinkedList<Plan>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_PLAN, new String[]{KEY_ID, TRIP_NAME, VESSEL_ID}, null, null, null, null, KEY_ID + " ASC ", null);

        if (cursor.moveToFirst()) {
            do {
                Plan plan = new Plan();
                plan.setID(Integer.parseInt(cursor.getString(0)));
                plan.setTripName(cursor.getString(1));
                plan.setVessel(Integer.parseInt(cursor.getString(2)));

                planList.add(plan);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // return plan list
        return planList;
    }
    /**
     * Lists every vessel in ascending id order, setting fields in the same order getVessel passes
     * them to its constructor; an empty table yields an empty list.
     */
    public List<Vessels> getAllVessels() {
        List<Vessels> vesselList = new ArrayList<Vessels>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(TABLE_VESSELS, new String[]{KEY_ID, KEY_NAME, KEY_PORT,
                KEY_DOCUMENTATION, KEY_YEAR, KEY_MAKE, KEY_MODEL, KEY_LENGTH, KEY_PROP},
                null, null, null, null, KEY_ID + " ASC ", null);

        if (cursor.moveToFirst()) {
            do {
                Vessels vessel = new Vessels();
                vessel.setID(Integer.parseInt(cursor.getString(0)));
                vessel.setName(cursor.getString(1));
                vessel.setHailingPort(cursor.getString(2));
                vessel.setDocumentation(cursor.getString(3));
                vessel.setYear(cursor.getString(4));
                vessel.setMake(cursor.getString(5));
                vessel.setModel(cursor.getString(6));
                vessel.setLength(cursor.getString(7));
                vessel.setProp(cursor.getInt(8));

                // Adding vessel to list
                vesselList.add(vessel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // return vessel list
        return vesselList;
    }
    /**
     * Returns the destinations whose trip_id equals ID, in ascending id order. The id is bound as
     * text, but trip_id's INTEGER affinity makes SQLite compare it as a number, so ID 7 matches
     * rows stored with 7; the other per-trip queries rely on the same rule.
     */
    public List<Destination> getAllDestinations(int ID) {
        List<Destination> destList = new ArrayList<Destination>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(TABLE_DESTINATION, new String[]{KEY_ID, TRIP_ID, DEPART_DATE, DEPART_TIME,
                ARRIVE_DATE, ARRIVE_TIME, DEPART_LOCATION, ARRIVE_LOCATION, MODE_OF_TRAVEL, STOP_REASON, CHECK_IN_TIME},
                TRIP_ID + "=?", new String[]{String.valueOf(ID)}, null, null, KEY_ID + " ASC ", null);

        if (cursor.moveToFirst()) {
            do {
                Destination dest = new Destination();
                dest.setID(Integer.parseInt(cursor.getString(0)));
                dest.setTripId(Integer.parseInt(cursor.getString(1)));
                dest.setDepartDate(cursor.getString(2));
                dest.setDepartTime(cursor.getString(3));
                dest.setArriveDate(cursor.getString(4));
                dest.setArriveTime(cursor.getString(5));
                dest.setDepartLocation(cursor.getString(6));
                dest.setArriveLocation(cursor.getString(7));
                dest.setModeOfTravel(cursor.getString(8));
                dest.setStopReason(cursor.getString(9));
                dest.setCheckInTime(cursor.getString(10));

                destList.add(dest);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // return destination list
        return destList;
    }
    /**
     * Lists a trip's passengers in ascending id order; the parseInt calls on trip, gender and
     * same_as_operator need numeric values, as in getPassengers.
     */
    public List<Passengers> getAllPassengers(int ID) {
        List<Passengers> passList = new ArrayList<Passengers>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(TABLE_PASSENGER, new String[]{KEY_ID, TRIP_ID, PASS_NAME,
                        PASS_ADDRESS, PASS_CITY, PASS_ZIP, PASS_STATE, PASS_AGE, PASS_GENDER, PASS_NOTES, SAME_AS_OPERATOR},
                TRIP_ID + "=?", new String[]{String.valueOf(ID)}, null, null, KEY_ID + " ASC ", null);

        if (cursor.moveToFirst()) {
            do {
                Passengers pass = new Passengers();
                pass.setID(Integer.parseInt(cursor.getString(0)));
                pass.setTrip(Integer.parseInt(cursor.getString(1)));
                pass.setName(cursor.getString(2));
                pass.setAddress(cursor.getString(3));
                pass.setCity(cursor.getString(4));
                pass.setZip(cursor.getString(5));
                pass.setState(cursor.getString(6));
                pass.setAge(cursor.getString(7));
                pass.setGender(Integer.parseInt(cursor.getString(8)));
                pass.setNotes(cursor.getString(9));
                pass.setSameAsOperator(Integer.parseInt(cursor.getString(10)));

                passList.add(pass);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // return passenger list
        return passList;
    }
    /**
     * Lists a trip's contacts in ascending id order, parsing both id and trip_id from their text
     * form.
     */
    public List<Contact> getAllContacts(int ID) {
        List<Contact> contactList = new ArrayList<Contact>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(TABLE_CONTACT, new String[]{KEY_ID, TRIP_ID, CONTACT_NAME, CONTACT_PHONE},
                TRIP_ID + "=?", new String[]{String.valueOf(ID)}, null, null, KEY_ID + " ASC ", null);

        if (cursor.moveToFirst()) {
            do {
                Contact contact = new Contact();
                contact.setId(Integer.parseInt(cursor.getString(0)));
                contact.setTripId(Integer.parseInt(cursor.getString(1)));
                contact.setName(cursor.getString(2));
                contact.setPhone(cursor.getString(3));
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // return contact list
        return contactList;
    }

    /**
     * Builds spinner entries for a trip's destinations: each SpinnerObject gets the row id as a
     * string, then the departure and arrival locations. Column 1, trip_id, is selected but
     * skipped, so positions 2 and 3 carry the locations.
     */
    public List<SpinnerObject> getDestinations(int ID) {
        List<SpinnerObject> labels = new ArrayList<SpinnerObject>();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_DESTINATION, new String[]{KEY_ID, TRIP_ID, DEPART_LOCATION, ARRIVE_LOCATION},
                TRIP_ID + "=?", new String[]{String.valueOf(ID)}, null, null, KEY_ID + " ASC ", null);

        if (cursor.moveToFirst()) {
            do {
                labels.add(new SpinnerObject(cursor.getString(0), cursor.getString(2), cursor.getString(3)));
            } while (cursor.moveToNext());
        }

        // closing connection
        cursor.close();
        db.close();

        // returning labels
        return labels;
    }
    /**
     * Lists stored float plans for a spinner, with ids as strings and trip names as labels. A
     * prompt entry with id "0" goes first only when at least one plan exists, and since
     * AUTOINCREMENT ids start at 1 it never matches a real plan. With plans 1 and 3 the ids read
     * "0", "1", "3"; with none the list is empty.
     */
    public List<SpinnerObject> getPlanSpinner() {
        List<SpinnerObject> labels = new ArrayList<SpinnerObject>();

        // Select All Query
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_PLAN, new String[]{KEY_ID, TRIP_NAME}, null, null, null, null, KEY_ID + " ASC ", null);

        if (cursor.moveToFirst()) {
            labels.add(new SpinnerObject("0", "Select Stored Float Plan ", ""));
            do {
                labels.add(new SpinnerObject(cursor.getString(0), cursor.getString(1), ""));
            } while (cursor.moveToNext());
        }

        // closing connection
        cursor.close();
        db.close();

        // returning labels
        return labels;
    }

    /**
     * Gives a trip's passengers as spinner entries of id and name; no ORDER BY is passed here, so
     * entry order is whatever SQLite returns.
     */
    public List<SpinnerObject> getPassengerSpinner(int ID) {
        List<SpinnerObject> labels = new ArrayList<SpinnerObject>();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_PASSENGER, new String[]{KEY_ID, TRIP_ID, PASS_NAME},
                TRIP_ID + "=?", new String[]{String.valueOf(ID)}, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                labels.add(new SpinnerObject(cursor.getString(0), cursor.getString(2), ""));
            } while (cursor.moveToNext());
        }

        // closing connection
        cursor.close();
        db.close();

        // returning labels
        return labels;
    }
    /**
     * Gives a trip's contacts as spinner entries of id and name, in ascending id order.
     */
    public List<SpinnerObject> getContactSpinner(int ID) {
        List<SpinnerObject> labels = new ArrayList<SpinnerObject>();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_CONTACT, new String[]{KEY_ID, TRIP_ID, CONTACT_NAME},
                TRIP_ID + "=?", new String[]{String.valueOf(ID)}, null, null, KEY_ID + " ASC ", null);

        if (cursor.moveToFirst()) {
            do {
                labels.add(new SpinnerObject(cursor.getString(0), cursor.getString(2), ""));
            } while (cursor.moveToNext());
        }

        // closing connection
        cursor.close();
        db.close();

        // returning labels
        return labels;
    }

    /**
     * Builds one spinner entry per vessel from SELECT *, reading index 0 as id and index 1 as
     * vessel_name because of onCreate's column order; reordering the CREATE TABLE columns would
     * change what these entries show. Without ORDER BY, order follows SQLite's scan.
     */
    public List<SpinnerObject> getAllLlbs() {
        List<SpinnerObject> labels = new ArrayList<SpinnerObject>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_VESSELS;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                labels.add(new SpinnerObject(cursor.getString(0), cursor.getString(1), ""));
            } while (cursor.moveToNext());
        }

        // closing connection
        cursor.close();
        db.close();

        // returning labels
        return labels;
    }
    /**
     * Returns the same vessel entries as getAllLlbs, from an identical query and loop.
     */
    public List<SpinnerObject> getAllLbl() {
        List<SpinnerObject> labels = new ArrayList<SpinnerObject>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_VESSELS;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                labels.add(new SpinnerObject(cursor.getString(0), cursor.getString(1), ""));
            } while (cursor.moveToNext());
        }

        // closing connection
        cursor.close();
        db.close();

        // returning labels
        return labels;
    }

    /**
     * Returns only vessel names, from column index 1 of SELECT *. Deleted vessels leave gaps in
     * ids, so a name's position here need not equal its id minus one: with ids 1 and 3 stored, the
     * second name belongs to id 3.
     */
    public List<String> getAllLabels() {
        List<String> labels = new ArrayList<String>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_VESSELS;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                labels.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        // closing connection
        cursor.close();
        db.close();

        // returning labels
        return labels;
    }


    /**
     * Updating Vessel
     */
    public int updateVessel(Vessels vessel) {
        // Overwrites every vessel column for the row whose id equals vessel.getID(). Because id is
        // the primary key, the returned count is 1 when that id exists and 0 when it does not.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME, vessel.getName());
        values.put(KEY_PORT, vessel.getHailingPort());
        values.put(KEY_DOCUMENTATION, vessel.getDocumentation());
        values.put(KEY_YEAR, vessel.getYear());
        values.put(KEY_MAKE, vessel.getMake());
        values.put(KEY_MODEL, vessel.getModel());
        values.put(KEY_LENGTH, vessel.getLength());
        values.put(KEY_PROP, vessel.getProp());

        // updating row
        int updated = db.update(TABLE_VESSELS, values, KEY_ID + " = ?",
                new String[]{String.valueOf(vessel.getID())});
        db.close();
        return updated; // number of rows affected
    }
    /**
     * Rewrites the descriptive fields of one destination by id. trip_id is not put into the
     * values, so the row stays with its original trip whatever getTripId returns; the result is 1
     * or 0, as in updateVessel.
     */
    public int updateDestination(Destination destination){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DEPART_DATE, destination.getDepartDate());
        values.put(DEPART_TIME, destination.getDepartTime());
        values.put(ARRIVE_DATE, destination.getArriveDate());
        values.put(ARRIVE_TIME, destination.getArriveTime());
        values.put(DEPART_LOCATION, destination.getDepartLocation());
        values.put(ARRIVE_LOCATION, destination.getArriveLocation());
        values.put(MODE_OF_TRAVEL, destination.getModeOfTravel());
        values.put(STOP_REASON, destination.getStopReason());
        values.put(CHECK_IN_TIME, destination.getCheckInTime());

        // updating row
        int updated = db.update(TABLE_DESTINATION, values, KEY_ID +" = ?",
                new String[]{String.valueOf(destination.getID())});
        db.close();
        return updated;
    }
    /**
     * Updates a passenger by id without touching trip_id, so in this class moving a passenger to
     * another trip takes a delete and a new addPassenger.
     */
    public int updatePassenger(Passengers passengers){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(PASS_NAME, passengers.getName());
        values.put(PASS_ADDRESS, passengers.getAddress());
        values.put(PASS_CITY, passengers.getCity());
        values.put(PASS_ZIP, passengers.getZip());
        values.put(PASS_STATE, passengers.getState());
        values.put(PASS_AGE, passengers.getAge());
        values.put(PASS_GENDER, passengers.getGender());
        values.put(PASS_NOTES, passengers.getNotes());
        values.put(SAME_AS_OPERATOR, passengers.isSameAsOperator());

        int updated = db.update(TABLE_PASSENGER, values, KEY_ID + " = ?",
                new String[]{String.valueOf(passengers.getID())});
        db.close();
        return updated;
    }
    /**
     * Writes the vessel and trip name for the plan with this id; id is put as well, but with the
     * same value the WHERE clause matched, so it stays unchanged.
     */
    public int updatePlan(Plan plan){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, plan.getID());
        values.put(VESSEL_ID, plan.getVessel());
        values.put(TRIP_NAME, plan.getTripName());

        int updated = db.update(TABLE_PLAN, values, KEY_ID + " = ?",
                new String[]{String.valueOf(plan.getID())});
        db.close();
        return updated;
    }

    /**
     * Matches rows on the title, list and text triple and writes the item back. Those three are
     * set to the values they were matched on, so only selected actually changes. Every row sharing
     * the triple is updated; a return of 0 means no row had that triple yet.
     */
    public int updateChecklist(ListViewItem checklist){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(CHECKLIST_TITLE, checklist.getTitle());
        values.put(CHECKLIST_SELECTED, checklist.getSelected());
        values.put(CHECKLIST_LIST, checklist.getList());
        values.put(CHECKLIST_TEXT, checklist.getText());

        int updated = db.update(TABLE_CHECKLIST, values, CHECKLIST_TITLE + " = ? AND "
                + CHECKLIST_LIST + " = ? AND " + CHECKLIST_TEXT + " = ?",
                new String[]{String.valueOf(checklist.getTitle()), String.valueOf(checklist.getList()),
                String.valueOf(checklist.getText())});
        db.close();
        return updated;
    }

    /**
     * Updates a contact by id, rewriting its trip, name and phone; putting id again leaves it as
     * matched.
     */
    public int updateContact(Contact contact){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, contact.getId());
        values.put(TRIP_ID, contact.getTripId());
        values.put(CONTACT_NAME, contact.getName());
        values.put(CONTACT_PHONE, contact.getPhone());

        int updated = db.update(TABLE_CONTACT, values, KEY_ID + " = ?",
                new String[]{String.valueOf(contact.getId())});
        db.close();
        return updated;
    }

    /**
     * Getting vessels Count
     */
    public int getVesselsCount() {
        // Counts vessels by loading every row with SELECT * and taking the cursor's size instead
        // of running COUNT(*); an empty table gives 0.
        String countQuery = "SELECT  * FROM " + TABLE_VESSELS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int tempCount = cursor.getCount();
        cursor.close();
        db.close();

        // return count
        return tempCount;
    }

    /**
     * Counts float plans the same way, from the size of a SELECT * cursor.
     */
    public int getPlanCount() {
        String countQuery = "SELECT  * FROM " + TABLE_PLAN;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int tempCount = cursor.getCount();
        cursor.close();
        db.close();

        // return count
        return tempCount;
    }

    /**
     * Overload that filters on one id, so it returns 1 when that vessel exists and 0 otherwise.
     * The id is joined into the SQL text; as an int it can only contribute digits and a minus
     * sign.
     */
    public int getVesselsCount(int id) {
        String countQuery = "SELECT  * FROM " + TABLE_VESSELS + " WHERE " + KEY_ID + "=" + id;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int tempCount = cursor.getCount();
        cursor.close();
        db.close();

        // return count
        return tempCount;
    }
    /**
     * Counts a trip's destinations by cursor size; like the passenger, contact and checklist
     * counts below, it closes the cursor but leaves the database handle open.
     */
    public int getDestinationCount(int ID) {
        String countQuery = "SELECT  * FROM " + TABLE_DESTINATION + " WHERE " + TRIP_ID + "=" + ID;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        int count = cursor.getCount();
        cursor.close();
        return count;
    }
    /**
     * Counts a trip's passengers through a bound parameter; the count comes from the number of
     * rows, not from the two selected columns.
     */
    public int getPassengerCount(int ID) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_PASSENGER, new String[]{KEY_ID, TRIP_ID}, TRIP_ID + "=?",
        new String[]{String.valueOf(ID)}, null, null, null, null);

        int count = cursor.getCount();
        cursor.close();
        return count;
    }
    /**
     * Counts contacts stored under this trip id the same way.
     */
    public int getContactsCount(int ID){
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_CONTACT, new String[]{KEY_ID, TRIP_ID}, TRIP_ID + "=?",
                new String[]{String.valueOf(ID)}, null, null, null, null);

        int count = cursor.getCount();
        cursor.close();
        return count;
    }
    /**
     * Returns how many checklist rows share the title, list and text triple; 0 tells a caller that
     * getChecklist would return null and updateChecklist would change nothing.
     */
    public int getChecklistCount(int title, int list, int text) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_CHECKLIST, new String[]{KEY_ID,
                        CHECKLIST_TITLE, CHECKLIST_LIST, CHECKLIST_TEXT},
                CHECKLIST_TITLE + "=? AND " + CHECKLIST_LIST + "=? AND " + CHECKLIST_TEXT + "=?",
                new String[]{String.valueOf(title), String.valueOf(list), String.valueOf(text)},
                null, null, null, null);

        int count = cursor.getCount();
        cursor.close();
        return count;
    }


    /**
     * deleting Vessel
     */
    public void deleteVessels(Vessels vessels) {
        // Removes the vessel whose id equals the object's getID(); no other field is read. Float
        // plans whose vessel_id held that id keep it, and getVessel then returns null for it.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_VESSELS, KEY_ID + " = ?",
                new String[]{String.valueOf(vessels.getID())});
        db.close();
    }
    /**
     * Deletes a single destination by its own id; the other legs of its trip stay.
     */
    public void deleteDestination(Destination destination){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_DESTINATION, KEY_ID + " = ?",
                new String[]{String.valueOf(destination.getID())});
        db.close();
    }
    /**
     * Deletes every destination with this trip id in one statement. The string is bound as a
     * parameter and compared numerically through the column's INTEGER affinity, so "4" removes
     * rows stored with 4; an unmatched id deletes nothing and raises no error.
     */
    public void deleteDestinationExit(String tripId){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_DESTINATION, TRIP_ID + " = ?",
                new String[]{tripId});
        db.close();
    }
    /**
     * Returns the largest ROWID in the named table, or 0 when the table is empty. The name is
     * joined into the SQL, so it must be one of the table constants. With AUTOINCREMENT each new
     * id is larger than any before, so after rows 1, 2 and 5, adding one makes this return 6.
     */
    public int getLastId (String tablename){
        SQLiteDatabase db = this.getReadableDatabase();
        int id = 0;
        String query = "SELECT ROWID from "+ tablename +" order by ROWID DESC limit 1";
        Cursor cursor = db.rawQuery(query, null);
        // moveToFirst is false on an empty table, so id keeps its initial 0.
        if(cursor != null && cursor.moveToFirst()){
            id = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return id;
    }
    /**
     * Removes one passenger by id; the rest of the trip's passengers stay.
     */
    public void deletePassenger(Passengers passengers){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_PASSENGER, KEY_ID + " = ?",
                new String[]{String.valueOf(passengers.getID())});
        db.close();
    }
    /**
     * Removes one contact by its id; other contacts of the same trip stay.
     */
    public void deleteContact(Contact contact){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CONTACT, KEY_ID + " = ?",
                new String[]{String.valueOf(contact.getId())});
        db.close();
    }
    /**
     * Removes all passengers of a trip in one call, matching the text trip id numerically as
     * deleteDestinationExit does; contacts of that trip are left in place.
     */
    public void deletePassengerExit(String tripId){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_PASSENGER, TRIP_ID + " = ?",
                new String[]{tripId});
        db.close();
    }
    /**
     * Deletes one float plan by an id given as a string; only the float_plan row goes, and no
     * other table is touched.
     */
    public void deletePlan(String id){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_PLAN, KEY_ID + " = ?", new String[]{id});
        db.close();
    }
}
