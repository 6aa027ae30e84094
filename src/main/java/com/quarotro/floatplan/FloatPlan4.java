/*
 * An Android screen for the last step of building a float plan for the trip in FloatPlan.tripId.
 * It lists that trip's passengers, destinations and contacts in spinners, and lets the user add or
 * edit them, either in other activities or in dialogs built here. The plan can be saved in place
 * (savePlan), copied under a new name (savePlanAs), or sent. Sending runs in order: the storage
 * permission check, then sendPlan's address dialog, then pdfThread starting a PdfCreator thread,
 * then openEmailIntent or pdfFailed. Static fields email1..email3 and pdfDialog carry state
 * between these static calls, so sendPlan and pdfThread must run before openEmailIntent.
 */
package com.quarotro.floatplan;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quarotro.R;
import com.quarotro.helpers.DatabaseHandler;
import com.quarotro.helpers.HeaderFragment;
import com.quarotro.helpers.LocationFloatingService;
import com.quarotro.helpers.PdfCreator;
import com.quarotro.helpers.PhoneFormatter;
import com.quarotro.helpers.UtilityClass;
import com.quarotro.main.BaseActivity;
import com.quarotro.main.HomeActivity;
import com.quarotro.main.ProfileTab;
import com.quarotro.main.SpinnerObject;
import com.quarotro.models.Contact;
import com.quarotro.models.Destination;
import com.quarotro.models.Passengers;
import com.quarotro.models.Plan;
import com.itextpdf.text.DocumentException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Implements the header tab listener so the home and profile tabs go through FloatPlan's exit
 * dialog rather than leaving directly.
 */
public class FloatPlan4 extends BaseActivity  implements HeaderFragment.OnTabInteractionListener{
	
	private Button addPassenger,edit, addDestination, editDestination,
    addContact, editContact, next, saveDraft, saveAs;
    private Spinner destinations, passengerSpinner;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public final static int PERMISSION_WRITE_STORAGE = 1;
    private ProgressDialog savingDialog;
    /**
     * Assigned each time sendPlan builds its dialog, then read later by insertContactEmails and
     * openEmailIntent, which therefore see the fields of the most recent send dialog.
     */
    private static AutoCompleteTextView email1, email2, email3;
    /**
     * Appended to the external storage directory to form the folder used by writeAssetToSdCard,
     * getFloatPlanFile and pdfThread.
     */
    public static final String APP_FILE = "/Android/data/com.quarotro/files/USQuaroTro";
    /**
     * Static, but replaced on every onCreate and used only by instance methods; floatPlanNameExist
     * opens its own handler instead.
     */
    private static DatabaseHandler db;
    private static Spinner contacts;
    /**
     * Created in pdfThread and dismissed in openEmailIntent or pdfFailed, so it stays on screen for
     * the whole PDF build.
     */
    private static ProgressDialog pdfDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
        setContentView(R.layout.float_plan4);
        View view = findViewById(R.id.float_plan4_bg);
        UtilityClass.setupUI(view, this);
        // Must be created before the count checks and load calls below, which all query it.
        db = new DatabaseHandler(this);
        // Registered so that savePlan, savePlanAs and openEmailIntent can finish this screen along
        // with floatPlanStep1..floatPlanStep3.
        UtilityClass.floatPlanStep4 = this;
        savingDialog = new ProgressDialog(this);
        savingDialog.setMessage("Sending Float Plan");
        savingDialog.setIndeterminate(true);
        addPassenger = (Button) findViewById(R.id.add_passenger);
        edit         = (Button) findViewById(R.id.edit_passengers);
        next         = (Button) findViewById(R.id.next);
        saveDraft = (Button)findViewById(R.id.save_draft);
        saveAs = (Button)findViewById(R.id.save_as);
        addDestination   = (Button) findViewById(R.id.add_destination);
        editDestination  = (Button) findViewById(R.id.edit_destination);
        addContact       = (Button) findViewById(R.id.add_contact);
        editContact      = (Button) findViewById(R.id.edit_contact);
        destinations     = (Spinner) findViewById(R.id.destinations);
        passengerSpinner = (Spinner) findViewById(R.id.passenger_spinner);
        contacts         = (Spinner) findViewById(R.id.contacts);

        saveAs.setOnClickListener(new OnClickListener(){
            public void onClick(View v){
                savePlanAsDialog();
            }
        });

        // Save As is offered only for a trip that is not new, since it copies the stored data of
        // FloatPlan.tripId into a new plan.
        hideShowSaveAs();

        addPassenger.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View arg0){
                Intent i = new Intent(FloatPlan4.this, PassengerView.class);
                i.putExtra("trip_id", FloatPlan.tripId);
                startActivity(i);
            };
        });

        edit.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View arg0){
                // The selected SpinnerObject carries the row id as a string, so it is parsed to an
                // int for the extra. The edit button is hidden when the trip has no passengers, so
                // a selection normally exists here.
                SpinnerObject obj = (SpinnerObject) passengerSpinner.getSelectedItem();
                int id = Integer.parseInt(obj.getId());
                Intent i = new Intent(FloatPlan4.this, PassengerView.class);
                i.putExtra("trip_id", FloatPlan.tripId);
                i.putExtra("passenger_id", id);
                startActivity(i);
            };
        });
        
        // Initial visibility only; loadPassengers applies the same rule each time the list is
        // refreshed.
        if(db.getPassengerCount(FloatPlan.tripId) == 0){
         // no passengers found
        	edit.setVisibility(View.GONE);
        	passengerSpinner.setVisibility(View.GONE);
        }
        
        addDestination.setOnClickListener(new OnClickListener(){
        	
            @Override
            public void onClick(View arg0){
        
            	Intent i = new Intent(FloatPlan4.this, DestinationView.class);
                i.putExtra("trip_id", FloatPlan.tripId);
                startActivity(i);
            };
        });
        
        editDestination.setOnClickListener(new OnClickListener(){
        	
            @Override
            public void onClick(View arg0){

                // Same id lookup as for passengers, sent as destination_id so DestinationView
                // opens that row for editing.
                SpinnerObject obj = (SpinnerObject) destinations.getSelectedItem();
                int id = Integer.parseInt(obj.getId());
            	Intent i = new Intent(FloatPlan4.this, DestinationView.class);
                i.putExtra("trip_id", FloatPlan.tripId);
                i.putExtra("destination_id", id);
                startActivity(i);
            };
        });
        
        addContact.setOnClickListener(new OnClickListener(){
        	
            @Override
            public void onClick(View arg0){
            	addContactDialog();
            };
        });
        
        editContact.setOnClickListener(new OnClickListener(){
        	
            @Override
            public void onClick(View arg0){
            	// Contacts are edited in a dialog on this screen rather than in a separate
            	// activity.
            	SpinnerObject obj = (SpinnerObject) contacts.getSelectedItem();
                int id = Integer.parseInt(obj.getId());
            	editContactDialog(id);
            };
        });

        if(db.getDestinationCount(FloatPlan.tripId) == 0){
         // no destinations found
        	editDestination.setVisibility(View.GONE);
        	destinations.setVisibility(View.GONE);
        }
        
        // FloatPlan.vessels is a spinner owned by the first step screen; it is hidden there when
        // no vessels are stored at all.
        if(db.getVesselsCount() == 0){
        	//no vessels found
        	FloatPlan.vessels.setVisibility(View.GONE);
        }

        // Fills all three spinners once; onResume refills only passengers and destinations because
        // those are changed in other activities, while contact changes reload the spinner from
        // their dialogs.
        loadDestination();
        loadPassengers();
        loadContacts();

        next.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View arg0){
                // The PDF is written under external storage, so the write permission must be
                // granted first. If it is not, the request is made and sending continues in
                // onRequestPermissionsResult.
                if (ActivityCompat.checkSelfPermission(FloatPlan4.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(FloatPlan4.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_STORAGE);
                } else {
                    sendPlan(FloatPlan4.this, FloatPlan.tripId);
                }
            }
        });

        saveDraft.setOnClickListener(new OnClickListener(){
            public void onClick(View v){
                savePlan();
            }
        });
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_WRITE_STORAGE:{
                // An empty grantResults array, as happens when the request is interrupted, is
                // treated the same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sendPlan(this, FloatPlan.tripId);
                } else {
                    Toast.makeText(this, "Need Permission to generate Float Plan", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

	/**
	 * Opens the contact form with Delete hidden. Save inserts a contact for the current trip only
	 * after both fields pass validate and the phone passes validatePhone; otherwise the dialog
	 * stays open. After an insert, loadContacts may hide the add button.
	 */
	private void addContactDialog(){
    	
        final Dialog alert = new Dialog(this);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.setContentView(R.layout.add_contacts);
        alert.setCancelable(true);
        
        Button cancel   = (Button)alert.findViewById(R.id.btnCancel);
        Button delete   = (Button)alert.findViewById(R.id.btnDelete);
        Button add      = (Button)alert.findViewById(R.id.btnAdd);
        
        final EditText name  = (EditText)alert.findViewById(R.id.txtContactName);
        final EditText phone = (EditText)alert.findViewById(R.id.txtContactPhone);
        // The formatter rewrites the phone text as it is typed, before validatePhone sees it.
        phone.addTextChangedListener(new PhoneFormatter(phone)); // phone formatting
        phone.setBackgroundResource(R.drawable.textlong3);
        name.setBackgroundResource(R.drawable.textlong3);

        delete.setVisibility(View.GONE);
        
        alert.show();
        
        add.setOnClickListener(new OnClickListener(){
        	
        	public void onClick(View arg0){
        		
        		EditText[] fields = new EditText[]{name , phone};
        		
        		if( UtilityClass.validate(fields)){
                if(UtilityClass.validatePhone(phone,FloatPlan4.this)){
	        		Contact c = new Contact();
		    		c.setTripId(FloatPlan.tripId);
		    		c.setName(name.getText().toString().trim());
		    		c.setPhone(phone.getText().toString().trim());
		    		
		    		db.addContact(c);
		    		loadContacts();
		    		alert.dismiss();
                }
        		}
        	};
        });
        cancel.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View arg0){
                alert.dismiss();
            };
        });
    }
	
	/**
	 * Reuses the contact form for the row with this id: the fields are prefilled from the contact
	 * table, Save updates that row, and Delete removes it. Each path reloads the contact spinner.
	 */
	private void editContactDialog(final int id){
    	
        final Dialog alert = new Dialog(this);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.setContentView(R.layout.add_contacts);
        alert.setCancelable(true);
        
        Button cancel   = (Button)alert.findViewById(R.id.btnCancel);
        Button delete   = (Button)alert.findViewById(R.id.btnDelete);
        Button add      = (Button)alert.findViewById(R.id.btnAdd);
        
        
        final EditText name  = (EditText)alert.findViewById(R.id.txtContactName);
        final EditText phone = (EditText) alert.findViewById(R.id.txtContactPhone);
        phone.addTextChangedListener(new PhoneFormatter(phone)); // phone formatting
        name.setBackgroundResource(R.drawable.textlong3);
        phone.setBackgroundResource(R.drawable.textlong3);
        // get contact info
    	String query = "SELECT * FROM contact WHERE id =" + id;
    	SQLiteDatabase s = db.getReadableDatabase();
    	Cursor c = s.rawQuery(query, null);
    	
    	// If no row matches, the fields stay empty and Save would update by id with whatever the
    	// user types.
    	if( c.moveToFirst() ){
	    	String _name      = c.getString(c.getColumnIndex("contact_name"));
	    	String _phone     = c.getString(c.getColumnIndex("contact_phone"));
	    	
	    	// set text on edittext
	    	name.setText(_name);
	    	phone.setText(_phone);
    	}
    	c.close();
        
        alert.show();
        
        add.setOnClickListener(new OnClickListener(){
        	
        	public void onClick(View arg0){
        		EditText[] fields = new EditText[]{name,phone};
        		
        		if( UtilityClass.validate(fields)){
                    if(UtilityClass.validatePhone(phone,FloatPlan4.this)){
                        Contact c = new Contact();
                        c.setId(id);
                        c.setTripId(FloatPlan.tripId);
                        c.setName(name.getText().toString().trim());
                        c.setPhone(phone.getText().toString().trim());

                        db.updateContact(c);
                        loadContacts();
                        alert.dismiss();
                    }
        		}
        	};
        });
        
        delete.setOnClickListener(new OnClickListener(){
        	
        	public void onClick(View arg0){
        		
        		// Only the id is set, which is all deleteContact receives to identify the row.
        		Contact c = new Contact(id);
        		db.deleteContact(c);
        		loadContacts();
        		
        		alert.dismiss();
        			
        	};
        });
        
        cancel.setOnClickListener(new OnClickListener(){
            public void onClick(View arg0){
                alert.dismiss();
            }
        });
    }
	
	private void hideShowSaveAs(){
        if( FloatPlan.isNewTrip ){
            saveAs.setVisibility(View.GONE);
        }else{
            saveAs.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Just finishes this screen, so the earlier step screens below it in the stack stay open.
     */
    public void onBackPressed(){
		finish();
	}
	
	@Override
    protected void onResume(){
            // Runs on first show and on every return from PassengerView or DestinationView.
            super.onResume();
            // The floating location service is stopped whenever this screen becomes visible.
            stopService(new Intent(FloatPlan4.this, LocationFloatingService.class));
            loadPassengers();
            loadDestination();
    }

    /**
     * Asks for a new plan name in a dialog that can't be dismissed by tapping outside it. OK
     * requires a non-empty name that no stored plan already uses, compared case-insensitively. A
     * duplicate shows a message and leaves this dialog open.
     */
    private void savePlanAsDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.save_plan_as);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.title)).setText(R.string.save_as_new_float_plan);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        Button ok = (Button) dialog.findViewById(R.id.ok);
        cancel.setText(getResources().getString(R.string.cancel));
        ok.setText(getResources().getString(R.string.save));
        ((TextView) dialog.findViewById(R.id.text)).setText(R.string.plan_name);
        final EditText planName = (EditText) dialog.findViewById(R.id.plan_name);
        planName.setBackgroundResource(R.drawable.textlong3);

        ok.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v){
                EditText[] fields = new EditText[]{planName};
                if( UtilityClass.validate(fields)){
                    if(!floatPlanNameExist(planName.getText().toString().trim(), true, FloatPlan4.this)){
                        dialog.dismiss();
                        savePlanAs(planName.getText().toString().trim());
                    }
                }
            }
        });

        // A view's findViewById matches its own id, so this returns the cancel button itself.
        cancel.findViewById(R.id.cancel).setOnClickListener(new OnClickListener(){
            public void onClick(View v){
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Counts the stored plans whose trip name equals name ignoring case; "Lake Trip" matches "lake
     * trip". It returns true only when count is above 0 and showDialog is set, so with showDialog
     * false it returns false even when the name exists.
     */
    public static boolean floatPlanNameExist(String name, boolean showDialog, Context context){
        DatabaseHandler db = new DatabaseHandler(context);
        List<Plan> existing = db.getAllPlans();
            int count = 0;
        for( Plan existingPlan : existing ){
            if( existingPlan.getTripName().equalsIgnoreCase(name) ){
                count++;
            }
        }

        if( count > 0 && showDialog ){
            UtilityClass.showOkMessage(context.getString(R.string.float_plan_name_exists),
                    context.getString(R.string.duplicate_name),context);
            return true;
        }
        return false;
    }

    /**
     * Inserts a new plan with the given name and the vessel chosen on step one, then reads the new
     * plan's id with getLastId. Copies are made in order: step two selections, step three operator
     * info, destinations, passengers and contacts. All are read from FloatPlan.tripId and written
     * under the new id. The id must exist before the copies, since each one references it.
     */
    private void savePlanAs(String newPlanName){

        Plan plan = new Plan(newPlanName,
                Integer.parseInt(((SpinnerObject) FloatPlan.vessels.getSelectedItem()).getId()));
        db.addPlan(plan);
        int newPlanId = db.getLastId("float_plan");
        // save basic trip information with new id
        FloatPlan2.saveSelections(this,newPlanId);
        // save trip operator information
        FloatPlan3.saveTripOpInfo(newPlanId,this);
        // save destinations;
        saveItineraryInNewPlan(newPlanId);
        // save passengers
        savePassengerInNewPlan(newPlanId);
        // save contacts
        saveContactsInNewPlan(newPlanId);
        // Closes all four step screens; CLEAR_TOP then brings FloatPlanSettings forward and
        // removes anything above it.
        UtilityClass.floatPlanStep1.finish();
        UtilityClass.floatPlanStep2.finish();
        UtilityClass.floatPlanStep3.finish();
        UtilityClass.floatPlanStep4.finish();
        Intent i = new Intent(FloatPlan4.this, FloatPlanSettings.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);

    }
	
	/**
	 * Asks for confirmation, then Save rewrites the plan row for FloatPlan.tripId with the current
	 * name and vessel. It then closes all step screens and returns to FloatPlanSettings, the same
	 * exit path as savePlanAs.
	 */
	private void savePlan() {

        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ok_cancel_dialog);
        dialog.setCancelable(false);


        // Html.fromHtml renders the trip name in bold inside the message.
        Spanned str = Html.fromHtml("Float Plan <b>" + FloatPlan.tripName.getText().toString().trim() +
                "</b> will be saved to your float plan list. You can send or modify it later.");

        ((TextView)dialog.findViewById(R.id.text)).setText(str);
        ((TextView)dialog.findViewById(R.id.title)).setText("Save for Later?");

        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        Button ok = (Button) dialog.findViewById(R.id.ok);
        ok.setText("Save");
        ok.setOnClickListener(new OnClickListener(){

        	public void onClick(View v) {
        		SpinnerObject obj = (SpinnerObject) FloatPlan.vessels.getSelectedItem();
                int vesselId = Integer.parseInt(obj.getId());
                Plan plan = new Plan(FloatPlan.tripId, FloatPlan.tripName.getText().toString().trim(), vesselId);
                db.updatePlan(plan);
                dialog.dismiss();
                UtilityClass.floatPlanStep1.finish();
                UtilityClass.floatPlanStep2.finish();
                UtilityClass.floatPlanStep3.finish();
                UtilityClass.floatPlanStep4.finish();
                Intent i = new Intent(FloatPlan4.this, FloatPlanSettings.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
        	}
        	
        	
        });

        cancel.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    	
        dialog.show();
    }
	
	/**
	 * Static so it can be called with any Context. It builds the recipient dialog and stores its
	 * three fields in the static email1..email3, which later calls read. Stored addresses are
	 * offered as autocomplete. Send goes ahead when at least one field passes validateEmail.
	 */
	public static void sendPlan(final Context context, final int tripId){
    	
    	final Dialog alert = new Dialog(context);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.setContentView(R.layout.send_plan);
        
        email1 = (AutoCompleteTextView)alert.findViewById(R.id.txtEmail1);
        email2 = (AutoCompleteTextView)alert.findViewById(R.id.txtEmail2);
        email3 = (AutoCompleteTextView)alert.findViewById(R.id.txtEmail3);
        Set<String> emails = getContactEmails(context);

        // getContactEmails returns null until an address has been stored, and then no dropdown is
        // attached.
        if(emails != null){
            String[] autoCompleteEntries = new String[emails.size()];
            emails.toArray(autoCompleteEntries);
            ArrayAdapter<String> adapter =
                    new ArrayAdapter<String>(context,
                            android.R.layout.simple_dropdown_item_1line, autoCompleteEntries);
            email1.setAdapter(adapter);
            email2.setAdapter(adapter);
            email3.setAdapter(adapter);
        }

        email1.setBackgroundResource(R.drawable.textlong3);
        email2.setBackgroundResource(R.drawable.textlong3);
        email3.setBackgroundResource(R.drawable.textlong3);
        
        ((TextView)alert.findViewById(R.id.title)).setText(context.getResources().getString(R.string.send_float_plan));
        
        Button send   = (Button)alert.findViewById(R.id.btnSend);
        Button cancel = (Button)alert.findViewById(R.id.btnCancel);
        
        alert.show();
        
        cancel.setOnClickListener(new OnClickListener(){
            public void onClick(View arg0){
                alert.dismiss();
            }
        });
        
        send.setOnClickListener(new OnClickListener(){
        	
        	public void onClick(View arg0){
        		
        		// The || stops at the first field that validates, so if email1 passes, email2 and
        		// email3 are not checked.
        		if( ( UtilityClass.validateEmail(email1, context)) || ( UtilityClass.validateEmail(email2, context)) || 
        				( UtilityClass.validateEmail(email3, context))  ){
        			
        			// close dialog
	        		alert.dismiss();
	        		// floatPlanStep4 is not finished here. openEmailIntent finishes it once the PDF is ready.
	        		if(UtilityClass.floatPlanStep1 != null && UtilityClass.floatPlanStep2 != null && UtilityClass.floatPlanStep3 != null && UtilityClass.floatPlanStep4 != null ){
	    				UtilityClass.floatPlanStep1.finish();
	                UtilityClass.floatPlanStep2.finish();
	                UtilityClass.floatPlanStep3.finish();
	    			}
	
	        		// Saved before the PDF starts so the addresses appear in the dropdown on the
	        		// next send.
	        		insertContactEmails(context);
	                // run PDF creation in a separate thread
	                try{
	                    // Returns as soon as the PdfCreator thread has started; the email step
	                    // happens later through openEmailIntent or pdfFailed.
	                    pdfThread(context, tripId);
	                }catch(IOException | ParserConfigurationException | SAXException | DocumentException e){
	
	                }
        		}
        	};
        });
    }

    private static Set<String> getContactEmails(Context context){
        // Same preference file and key that insertContactEmails writes.
        SharedPreferences sp = context.getSharedPreferences("Pref_File", Context.MODE_PRIVATE);
        return sp.getStringSet("contact_emails", null);
    }

    // insert the emails if the contact does not exist
    private static void insertContactEmails(Context context){
        SharedPreferences sp = context.getSharedPreferences("Pref_File", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // copy the stored set, the instance returned by getStringSet must not be modified
        Set<String> emailSet = new HashSet<String>(sp.getStringSet("contact_emails", new HashSet<String>()));
        // Each field's text is added as typed; the set keeps one copy of any repeated value.
        emailSet.add(email1.getText().toString());
        emailSet.add(email2.getText().toString());
        emailSet.add(email3.getText().toString());
        editor.putStringSet("contact_emails", emailSet);
        // commit writes synchronously, so the set is stored before the PDF work begins.
        editor.commit();
    }
	
	/**
	 * Any menu item, including the up arrow, simply closes this screen.
	 */
	public boolean onOptionsItemSelected(MenuItem item){
		
		finish();
		return true;
	}
	
/**
 * Rebuilds the destination spinner from the database. A count of 0 hides the edit controls and a
 * count of exactly 1 shows them again after a first add; other counts leave them as they are. Add
 * is hidden once the count exceeds 4, so at most 5 destinations can be added here. For example, at
 * 5 the button is hidden, and after a delete to 4 it reappears.
 */
private void loadDestination(){
        
        List<SpinnerObject> spinner = db.getDestinations(FloatPlan.tripId);
        // Creating adapter for spinner
        ArrayAdapter<SpinnerObject> dataAdapter = new ArrayAdapter<SpinnerObject>(this,
                R.layout.spinner_layout_light, spinner);
        
        // Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.spinner_layout_light);
 
        // attaching data adapter to spinner
        destinations.setAdapter(dataAdapter);
        
        if(db.getDestinationCount(FloatPlan.tripId) == 0){
            // no destinations found
        	editDestination.setVisibility(View.GONE);
        	destinations.setVisibility(View.GONE);
        }
        
        if(db.getDestinationCount(FloatPlan.tripId) == 1){
        	// only one destination
        	editDestination.setVisibility(View.VISIBLE);
        	destinations.setVisibility(View.VISIBLE);
        }
        
        // set visibility of add destination button
        if(db.getDestinationCount(FloatPlan.tripId) > 4){
        	addDestination.setVisibility(View.GONE);
        }else{
        	addDestination.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Recreates each passenger of the current trip under newPlanId with every field copied,
     * leaving the source rows unchanged.
     */
    private void savePassengerInNewPlan(int newPlanId){
        for(Passengers p : db.getAllPassengers(FloatPlan.tripId) ){
            Passengers passenger = new Passengers(newPlanId,
                    p.getName(),
                    p.getAddress(),
                    p.getCity(),
                    p.getZip(),
                    p.getState(),
                    p.getAge(),
                    p.getGender(),
                    p.getNotes(),
                    p.isSameAsOperator());
            db.addPassenger(passenger);
        }
    }

    /**
     * Same copy for destinations: each leg keeps its dates, times, places, mode, stop reason and
     * check-in time under newPlanId.
     */
    private void saveItineraryInNewPlan(int newPlanId){
	    for( Destination d : db.getAllDestinations(FloatPlan.tripId) ){
            Destination destination = new Destination(newPlanId,
                    d.getDepartDate(),
                    d.getDepartTime(),
                    d.getArriveDate(),
                    d.getArriveTime(),
                    d.getDepartLocation(),
                    d.getArriveLocation(),
                    d.getModeOfTravel(),
                    d.getStopReason(),
                    d.getCheckInTime());
            db.addDestination(destination);
        }
    }

    /**
     * Copies only name and phone of each contact into newPlanId.
     */
    private void saveContactsInNewPlan(int newPlanId){
        for( Contact con : db.getAllContacts(FloatPlan.tripId) ){
            Contact contact = new Contact(newPlanId,con.getName(),con.getPhone());
            db.addContact(contact);
        }
    }
	
/**
 * Same visibility rules as loadDestination: hidden at 0, shown at 1, add hidden above 4, so a trip
 * has at most 5 passengers added here.
 */
private void loadPassengers(){
        
        List<SpinnerObject> spinner = db.getPassengerSpinner(FloatPlan.tripId);
        // Creating adapter for spinner
        ArrayAdapter<SpinnerObject> dataAdapter = new ArrayAdapter<SpinnerObject>(this,
                R.layout.spinner_layout_light, spinner);
        
        // Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.spinner_layout_light);
 
        // attaching data adapter to spinner
        passengerSpinner.setAdapter(dataAdapter);
        
        if(db.getPassengerCount(FloatPlan.tripId) == 0){
            // no passengers found
        	edit.setVisibility(View.GONE);
        	passengerSpinner.setVisibility(View.GONE);
        }
        
        if(db.getPassengerCount(FloatPlan.tripId) == 1){
        	// only one passenger
        	edit.setVisibility(View.VISIBLE);
        	passengerSpinner.setVisibility(View.VISIBLE);
        }
                
        // set visibility of add passenger button
        if(db.getPassengerCount(FloatPlan.tripId) > 4){
        	addPassenger.setVisibility(View.GONE);
        }else{
        	addPassenger.setVisibility(View.VISIBLE);
        }
}
/**
 * Same as the other loaders, except that add is hidden once there are more than 1 contacts, which
 * caps a trip at 2 contacts.
 */
private void loadContacts(){
    
    List<SpinnerObject> spinner = db.getContactSpinner(FloatPlan.tripId);
    // Creating adapter for spinner
    ArrayAdapter<SpinnerObject> dataAdapter = new ArrayAdapter<SpinnerObject>(this,
            R.layout.spinner_layout_light, spinner);
    
    // Drop down layout style
    dataAdapter.setDropDownViewResource(R.layout.spinner_layout_light);

    // attaching data adapter to spinner
    contacts.setAdapter(dataAdapter);
    
    if(db.getContactsCount(FloatPlan.tripId) == 0){
        // no contacts found
        editContact.setVisibility(View.GONE);
        contacts.setVisibility(View.GONE);
    }
    
    if(db.getContactsCount(FloatPlan.tripId) == 1){
    	// only one contact
        editContact.setVisibility(View.VISIBLE);
        contacts.setVisibility(View.VISIBLE);
    }
    
    // set visibility of add contact button
    if(db.getContactsCount(FloatPlan.tripId) > 1){
        addContact.setVisibility(View.GONE);
    }else{
        addContact.setVisibility(View.VISIBLE);
    }
}
    /**
     * Copies the named asset into the APP_FILE folder, creating the folder if needed, and returns
     * the target file. If the asset can't be opened, the error is logged and null is returned. A
     * failure after the target File is created still returns that File.
     */
    public static File writeAssetToSdCard(Context context, String pasteFileName){
        AssetManager assetManager = context.getAssets();
        File resultFile = null;
        InputStream in = null;
        OutputStream out = null;
        try{
            in = assetManager.open(pasteFileName);
            File floatPlanDir = new File(Environment.getExternalStorageDirectory() + APP_FILE);
            if(!floatPlanDir.exists()){
                floatPlanDir.mkdirs();
            }
            resultFile = new File(floatPlanDir, pasteFileName);
            out = new FileOutputStream(resultFile);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
        }catch(IOException e){
            Log.e("tag", "Failed to copy asset file: " + pasteFileName, e);
        }
        return resultFile;
    }

    /**
     * Only builds the path; openEmailIntent attaches this file.
     */
    private static File getFloatPlanFile(Context context){
        File contentDir = new File(Environment.getExternalStorageDirectory() + APP_FILE);
        return new File(contentDir, "float_plan.pdf");
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; both streams are left open for the caller
     * to close.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException{
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

    /**
     * Shows pdfDialog, then makes sure reporting.png exists in the APP_FILE folder before
     * PdfCreator starts. join blocks the calling thread until the copy finishes, so the image is
     * in place when the PDF build begins. The PDF itself is built on a separate thread that is not
     * waited for.
     */
    private static void pdfThread(final Context context, int tripId)
            throws IOException, ParserConfigurationException, SAXException, DocumentException{
        pdfDialog = new ProgressDialog(context);
        pdfDialog.setMessage("Creating PDF File");
        pdfDialog.show();
        File f = new File(Environment.getExternalStorageDirectory() + APP_FILE + "/reporting.png");
        if(!f.exists()){
            // copy the image asset off the main thread
            Thread pT = new Thread(new Runnable(){

                @Override
                public void run(){
                    writeAssetToSdCard(context, "reporting.png");
                }
            });
            pT.start();
            try{
                pT.join();
            }catch(InterruptedException e){
                // If the wait is interrupted, PDF creation still starts without knowing whether
                // the copy finished.
                e.getMessage();
            }
        }
        Runnable r = new PdfCreator(context, tripId);
        Thread t = new Thread(r);
        t.start();
    }

    /**
     * Converts each buffer to a String at the same index. A null array returns null, and null
     * entries stay null: [buffer("a"), null] gives ["a", null].
     */
    public static String[] toStringArr(StringBuffer[] sb){
        String[] arr = null;
        if(sb == null){

        }else{
            arr = new String[sb.length];
            for(int i = 0; i < sb.length; i++){
                if(sb[ i ] != null){
                    arr[ i ] = sb[ i ].toString();
                }
            }
        }
        return arr;
    }

    /**
     * pdfDialog must already exist, so pdfThread has to have run first. The sender's first and
     * last name are read from the trip's "trip_profile" preferences; a missing value appears as
     * "null" in the subject and body through string concatenation. Only non-blank address fields
     * become recipients, and the float plan PDF is attached.
     */
    public static void openEmailIntent(final Context context, int tripId){
        pdfDialog.dismiss();
        if(UtilityClass.floatPlanStep4 != null ){
            UtilityClass.floatPlanStep4.finish();
        }
        SharedPreferences sp = context.getSharedPreferences("trip_profile" + tripId, Context.MODE_PRIVATE);
        String firstName = sp.getString("name", null);
        String lastName = sp.getString("last_name", null);
        final ArrayList<String> contacts = new ArrayList<>();

        contacts.add(email1.getText().toString().trim());
        contacts.add(email2.getText().toString().trim());
        contacts.add(email3.getText().toString().trim());
        ArrayList<String> emails = new ArrayList<>();
        for(String x : contacts){
            if(!"".equals(x)){
                emails.add(x);
            }
        }

        // Each filled field is a recipient of its own in EXTRA_EMAIL.
        String[] email = emails.toArray(new String[0]);

        ArrayList<Uri> uris = new ArrayList<>();
        File f = getFloatPlanFile(context);
        // The authority string must match the FileProvider declared for the app, or getUriForFile
        // throws.
        uris.add(getUriFromFile(context, f));
        String subject = "Float Plan from " + firstName + " " + lastName;
        String message = "The attached Float Plan, forwarded to you by " + firstName + " " + lastName +
                ", contains details of their boating voyage. The attached document also includes a " +
                "\"Boating Emergency Guide\" that contains actions steps you can take to follow-up in case " +
                firstName + " " + lastName + " doesn't check-in or return as planned. ";

        // create an intent with attachments
        Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, email);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
        // Lets the app chosen in the chooser read the content URI of the attachment.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        emailIntent.putExtra(Intent.EXTRA_STREAM, uris);
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(emailIntent, "Email:"));
    }

    /**
     * Runs in place of openEmailIntent when the PDF could not be written.
     */
    public static void pdfFailed(Context context){
        // Steps one to three were already finished in sendPlan; unlike openEmailIntent, this
        // leaves floatPlanStep4 open.
        pdfDialog.dismiss();
        UtilityClass.showOkMessage("The Float Plan could not be created, so nothing was sent.", "Stopped", context);
    }

    private static Uri getUriFromFile(Context context, File f){
        // getFloatPlanFile always returns a File, so the calls shown here always reach the
        // provider.
        if(f == null){
            return null;
        }
        return FileProvider.getUriForFile(context, "com.quarotro.file.provider", f);
    }

    @Override
    public void onHomeTabPressed(){
        // Both tabs go through FloatPlan's exit dialog with their target screen as the intent.
        FloatPlan.showExitDialog(this, new Intent(this, HomeActivity.class));
    }

    @Override
    public void onProfileTabPressed(){
        FloatPlan.showExitDialog(this, new Intent(this, ProfileTab.class));
    }
}
