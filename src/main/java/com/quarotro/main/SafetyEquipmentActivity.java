/*
 * Builds the equipment list shown for one vessel, using three intent extras: a propulsion type
 * index, a length in feet and a list number. onCreate reads the extras into fields and passes them
 * to reloadList. reloadList inflates a fresh header, fills an ArrayList of ListViewItem for the
 * chosen list and hands it to an EquipmentRulesAdapter. For list 0 the items depend on length
 * thresholds (16, 26, 39, 40, 65) and on propulsion index ranges. A summary string built there is
 * shown by the header's info button, and the static equip field records which list was built last.
 */
package com.quarotro.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quarotro.R;

import java.util.ArrayList;

/**
 * An Activity that lists the Vessel Safety Equipment
 */
public class SafetyEquipmentActivity extends BaseActivity {
	
	/**
	 * Kept between calls so reloadList can remove the previous header before adding a new one;
	 * otherwise headers would pile up on the ListView.
	 */
	private View header = null;
	
	/**
	 * head holds an HTML summary of the vessel and is assigned only when list 0 is built. length
	 * and propType start as "0" but onCreate replaces them with intent extras, which are null when
	 * absent, and Integer.parseInt(null) throws NumberFormatException.
	 */
	private String head="", length = "0", propType = "0";
	/**
	 * Copied from the "equipment" extra, which defaults to 0 (required equipment) when it is
	 * missing.
	 */
	private int idx =0;
	/**
	 * These three views are looked up again on every reloadList call, so they always refer to the
	 * current header.
	 */
	private ListView listView;
	private TextView main;
	private Button infoButton;
	
	/** The equipment list currently shown (0 required, 1 recommended, 2 checks and tests) */
	public static int equip;

	/**
	 * The extras must be read before reloadList runs, because list 0 parses the length and
	 * propType strings.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Must come before reloadList, which finds android.R.id.list in this layout; without it
		// findViewById returns null.
		setContentView(R.layout.fragmenttab2);	
		
		Intent intent = getIntent();
				
		// reloadList reads both its the_type parameter and this field; onCreate passes the field
		// itself, so the two hold the same value here.
		propType = intent.getStringExtra("prop_type");
		length = intent.getStringExtra("length");
		idx = intent.getIntExtra("equipment", 0);

		reloadList(propType, length, idx);
		
	}
	/** Reload the list
	 * 
	 * @param the_type propulsion type index
	 * @param the_len vessel length in feet
	 * @param the_equip which equipment list to show
	 */
	private void reloadList(String the_type, String the_len, int the_equip){

		// Remove header before creating a new one!
		if (listView != null)
	    	listView.removeHeaderView(header);

		ArrayList<ListViewItem> values = new ArrayList<ListViewItem>();	
		
		// A new header is inflated on each call with no parent, and it replaces the one removed
		// above.
		header = getLayoutInflater().inflate(R.layout.header, null);
		header.findViewById(R.id.rules_disclaimer).setVisibility(View.GONE);
		listView=(ListView) findViewById(android.R.id.list);
		main = (TextView) header.findViewById(R.id.main_head);
		infoButton = (Button) header.findViewById(R.id.info_button);
		
		// Every check in this branch parses the_len or propType again; a non-numeric string throws
		// NumberFormatException.
		if(the_equip == 0 ){
			main.setText("Required Equipment");
			// Under 16 ft with a type above 10 gives only the numbering item with oar text.
			// Example: 12 ft, type 11 adds one item, while 12 ft, type 3 adds registration and
			// numbering.
			if(Integer.parseInt(the_len) < 16 && Integer.parseInt(propType) > 10)
				values.add(new ListViewItem(R.drawable.state_number, R.string.state_numbering, R.string.state_numbering_oar_info, "  http://www.ecfr.gov/cgi-bin/text-idx?SID=fdb0d3ef38cd380652ae2768715cc7f2&node=33:2.0.1.8.39&rgn=div5", R.drawable.boat_numbering_dialog));	
			else{

				values.add(new ListViewItem(R.drawable.cert_number, R.string.state_registration, R.string.state_registration_info, "http://www.ecfr.gov/cgi-bin/text-idx?SID=fdb0d3ef38cd380652ae2768715cc7f2&node=33:2.0.1.8.39&rgn=div5", R.drawable.registration_dialog));	
				values.add(new ListViewItem(R.drawable.state_number, R.string.state_numbering, R.string.state_numbering_info, "  http://www.ecfr.gov/cgi-bin/text-idx?SID=fdb0d3ef38cd380652ae2768715cc7f2&node=33:2.0.1.8.39&rgn=div5", R.drawable.boat_numbering_dialog));

			}
			// From 16 ft the documentation certificate is listed; 16 itself counts as large here.
			if(Integer.parseInt(the_len ) >= 16){
				
				values.add(new ListViewItem(R.drawable.cert_doc, R.string.certificate_documentation, R.string.certificate_documentation_info, "http://www.ecfr.gov/cgi-bin/text-idx?SID=8bf3608626274ea672113ab5819f39a3&node=46:2.0.1.3.23&rgn=div5 ", R.drawable.certificate_dialog));
			}
			// Life jackets are added for every vessel in list 0.
			values.add(new ListViewItem(R.drawable.pfd, R.string.lifejackets, R.string.lifejackets_info, "http://www.gpo.gov/fdsys/granule/CFR-2005-title33-vol2/CFR-2005-title33-vol2-part175", R.drawable.lifejacket_examples));
			if(Integer.parseInt(the_len ) >= 16){			
				values.add(new ListViewItem(R.drawable.throw_device, R.string.pfdiv, R.string.pfdiv_info, "http://www.gpo.gov/fdsys/granule/CFR-2005-title33-vol2/CFR-2005-title33-vol2-part175", R.drawable.throwable_dialog));
			}
			// This check and the next split small vessels by type (up to 10 or above 10). Both
			// need a length under 16, so at 16 ft or more no visual distress item is added.
			if(Integer.parseInt(the_len ) < 16 && Integer.parseInt(propType) <= 10){
				values.add(new ListViewItem(R.drawable.visual, R.string.vds_small, R.string.vds_small_info, "http://www.gpo.gov/fdsys/granule/CFR-2005-title33-vol2/CFR-2005-title33-vol2-sec175-101/content-detail.html", R.drawable.visual_distress_dialog));
			}
			if(Integer.parseInt(the_len ) < 16 && Integer.parseInt(propType) > 10){
					values.add(new ListViewItem(R.drawable.visual, R.string.vds_small, R.string.vds_oar_info, "http://www.ecfr.gov/cgi-bin/retrieveECFR?gp=&SID=78701048420081858624c0b307ba8650&mc=true&n=sp33.2.175.c&r=SUBPART&ty=HTML#se33.2.175_101", R.drawable.visual_distress_dialog));
			}
			// Extinguishers are listed only for propType up to 10. The bands are under 26, 26 to
			// 39, and 40 to 64, so a vessel of 65 ft or more gets no extinguisher item.
			if (Integer.parseInt(propType) <=10){
				if ( Integer.parseInt(the_len ) < 26) {
					values.add(new ListViewItem(R.drawable.fire_extin, R.string.fire_extin, R.string.fire_extin_small_info, "http://www.ecfr.gov/cgi-bin/text-idx?SID=7c9e1bdfdbb5447f7d54e94a9bb8a159&node=46:1.0.1.3.18&rgn=div5 ",R.drawable.fire_extin_dialog));
				}else if( Integer.parseInt(the_len ) >= 26 && Integer.parseInt(the_len ) < 40 ){
					values.add(new ListViewItem(R.drawable.fire_extin, R.string.fire_extin, R.string.fire_extin_med_info, "http://www.ecfr.gov/cgi-bin/text-idx?SID=7c9e1bdfdbb5447f7d54e94a9bb8a159&node=46:1.0.1.3.18&rgn=div5 ",R.drawable.fire_extin_dialog));
				}else if( Integer.parseInt(the_len ) >= 40 && Integer.parseInt(the_len ) < 65 ){
					values.add(new ListViewItem(R.drawable.fire_extin, R.string.fire_extin, R.string.fire_extin_large_info, "http://www.ecfr.gov/cgi-bin/text-idx?SID=7c9e1bdfdbb5447f7d54e94a9bb8a159&node=46:1.0.1.3.18&rgn=div5 ",R.drawable.fire_extin_dialog));
				}
			}
			// Ventilation covers types 7 to 10 inclusive.
			if(Integer.parseInt(propType) > 6 && Integer.parseInt(propType) < 11){ 
				values.add(new ListViewItem(R.drawable.ventilation, R.string.proper_ventilation, R.string.proper_ventilation_info, "http://www.ecfr.gov/cgi-bin/text-idx?SID=7c9e1bdfdbb5447f7d54e94a9bb8a159&node=46:1.0.1.3.18&rgn=div5", R.drawable.ventilation_dialog));
			}
			// The flame arrester covers types 7, 8 and 10 but not 9, unlike ventilation.
			if(Integer.parseInt(propType) == 7 || Integer.parseInt(propType) == 8 || Integer.parseInt(propType) == 10){ 
				values.add(new ListViewItem(R.drawable.flame_arrester, R.string.backfire_flame, R.string.backfire_flame_info, "http://www.ecfr.gov/cgi-bin/text-idx?SID=dd3a1abba35e2135e247ff618092bb2d&node=46:2.0.1.2.15&rgn=div5 ", R.drawable.backfire_dialog));
			}
			// These sound signal bands match the extinguisher bands but apply to every type; from
			// 65 ft no sound signal item is added.
			if ( Integer.parseInt(the_len ) < 26) {
				values.add(new ListViewItem(R.drawable.horn, R.string.sound_signals, R.string.sound_signals_small_info, "http://www.ecfr.gov/cgi-bin/text-idx?SID=a21be7c21a5e6c89550d3fafa9dc1f8d&node=33:1.0.1.5.38&rgn=div5#33:1.0.1.5.38.4 ",R.drawable.sound_devices_dialog));
			}else if ( Integer.parseInt(the_len ) >= 26 && Integer.parseInt(the_len ) < 40){
				values.add(new ListViewItem(R.drawable.horn, R.string.sound_signals, R.string.sound_signals_med_info, "http://www.ecfr.gov/cgi-bin/text-idx?SID=a21be7c21a5e6c89550d3fafa9dc1f8d&node=33:1.0.1.5.38&rgn=div5#33:1.0.1.5.38.4 ",R.drawable.sound_devices_dialog));
			}else if ( Integer.parseInt(the_len ) >= 40 && Integer.parseInt(the_len ) < 65){
				values.add(new ListViewItem(R.drawable.horn, R.string.sound_signals, R.string.sound_signals_large_info, "http://www.ecfr.gov/cgi-bin/text-idx?SID=a21be7c21a5e6c89550d3fafa9dc1f8d&node=33:1.0.1.5.38&rgn=div5#33:1.0.1.5.38.4 ",R.drawable.sound_devices_dialog));
			}
			// Powered lights cover types 1 to 10, so type 0 gets no lights item from this check.
			if( Integer.parseInt(propType) > 0 && Integer.parseInt(propType) < 11){
				values.add(new ListViewItem(R.drawable.nav_lights, R.string.nav_lights, R.string.nav_lights_info, "http://www.ecfr.gov/cgi-bin/text-idx?SID=a21be7c21a5e6c89550d3fafa9dc1f8d&node=33:1.0.1.5.38&rgn=div5#33:1.0.1.5.38.3 ", R.drawable.lighting_powered));
			}
			// Types 11 to 13 get a lights item whose text depends on length. Example: 20 ft, type
			// 12 uses the manual text with the oar picture; 10 ft, type 12 uses the
			// human-propelled text. Types 0 and above 13 get none here.
			if(Integer.parseInt(the_len ) >= 16){
				if(Integer.parseInt(propType) == 13 ){
					values.add(new ListViewItem(R.drawable.nav_lights, R.string.nav_lights, R.string.nav_lights_info, "http://www.ecfr.gov/cgi-bin/text-idx?SID=a21be7c21a5e6c89550d3fafa9dc1f8d&node=33:1.0.1.5.38&rgn=div5#33:1.0.1.5.38.3", R.drawable.lighting_sailing));
				}
				if(Integer.parseInt(propType) == 11 || Integer.parseInt(propType) == 12 ){
					values.add(new ListViewItem(R.drawable.nav_lights, R.string.nav_lights,  R.string.nav_lights_manual, "http://www.ecfr.gov/cgi-bin/text-idx?SID=a21be7c21a5e6c89550d3fafa9dc1f8d&node=33:1.0.1.5.38&rgn=div5#33:1.0.1.5.38.3 ", R.drawable.lighting_oar));
				}
			}else{
				if (Integer.parseInt(propType) == 13){	
					values.add(new ListViewItem(R.drawable.nav_lights, R.string.nav_lights, R.string.nav_light_human_propelled, "http://www.ecfr.gov/cgi-bin/text-idx?SID=a21be7c21a5e6c89550d3fafa9dc1f8d&node=33:1.0.1.5.38&rgn=div5#se33.1.83_125", R.drawable.lighting_sailing));
				}
				if (Integer.parseInt(propType) == 11 || Integer.parseInt(propType) == 12){	
					values.add(new ListViewItem(R.drawable.nav_lights, R.string.nav_lights, R.string.nav_light_human_propelled, "http://www.ecfr.gov/cgi-bin/text-idx?SID=a21be7c21a5e6c89550d3fafa9dc1f8d&node=33:1.0.1.5.38&rgn=div5#se33.1.83_125", R.drawable.lighting_oar));

				}
			}
			// From 26 ft both placards are added; the garbage item passes two link strings, so it
			// uses a different ListViewItem constructor.
			if(Integer.parseInt(the_len ) >= 26){
				values.add(new ListViewItem(R.drawable.oil_placard, R.string.oil_placard, R.string.oil_discharge_info, "http://www.ecfr.gov/cgi-bin/text-idx?SID=b5df14722001450c6db0c8a5484eabf9&node=33:2.0.1.5.24&rgn=div5", 0));
				values.add(new ListViewItem(R.drawable.trash, R.string.garbage_placard, R.string.garbage_discharge, "http://www.ecfr.gov/cgi-bin/text-idx?SID=afbde8c4d2fe5083fddc2d04c9336156&mc=true&node=pt33.2.151&rgn=div5#se33.2.151_159", "http://www.ecfr.gov/cgi-bin/text-idx?SID=afbde8c4d2fe5083fddc2d04c9336156&mc=true&node=pt33.2.151&rgn=div5#se33.2.151_157", R.drawable.sanitation));
			}	
			
			// Sanitation needs at least 16 ft and a type below 11.
			if(Integer.parseInt(the_len ) >= 16 && Integer.parseInt(propType) < 11){ 
				values.add(new ListViewItem(R.drawable.trash, R.string.marine_sanitation, R.string.marine_sanitation_info, "http://www.ecfr.gov/cgi-bin/text-idx?SID=70bdf28ecc5f4d311b745ec566af7ed8&node=33:2.0.1.5.28&rgn=div5", 0));
			}
			// Indexed by propType for the header text; a propType outside the array's bounds
			// throws ArrayIndexOutOfBoundsException.
			String[] propulsion = getResources().getStringArray(R.array.vessel_propulsion);
			// This threshold is 39, not the 40 used by the bands, so a 39 ft vessel gets this item
			// while still in the 26 to 39 category.
			if (Integer.parseInt(the_len) >= 39 ){

		    			values.add(new ListViewItem(R.drawable.nav_rules_list_icon, R.string.nav_rules_book, R.string.nav_rules_book_info,"", 0 ));
		    		
		    	}	
			// The additional state item closes list 0 for every vessel.
			values.add(new ListViewItem(R.drawable.usamap, R.string.additional_state, R.string.additional_state_info, "", 0));	
			
			// These header assignments run in order and the last match wins. For a 10 ft vessel,
			// the "<26" text is replaced by the "Up to and Including 16 feet" text. From 65 ft no
			// branch matches and head keeps its previous value.
			if(Integer.parseInt(the_len) <26){
				head = "Length: " + the_len + " ft.<br />Propulsion: " + propulsion[Integer.parseInt(propType)] + "<br />Category: <26)";	
			}
			// The 40 to 64 text; no later check overrides it.
			if( Integer.parseInt(the_len ) >= 40 && Integer.parseInt(the_len ) < 65 )
			{
				head = "Length: " + the_len + " ft.<br />Propulsion: " + propulsion[Integer.parseInt(propType)] + "<br />Category: >=40 and < 65) ";	
			}	
			// Uses <= 16 while the item checks above use < 16, so a 16 ft vessel gets the 16 ft
			// and over items yet an "Up to and Including 16 feet" category.
			if(Integer.parseInt(the_len) <= 16){
				// && binds tighter than ||, so "Powered" here means the_type 1, 2 or 7 to 10. This
				// is the only check that reads the parameter the_type; the others read the field
				// propType.
				if(Integer.parseInt(the_type)==1 || Integer.parseInt(the_type)==2 || Integer.parseInt(the_type)>6 && Integer.parseInt(the_type)<11){
					head = "Length: " + the_len + " ft.<br />Propulsion: " + propulsion[Integer.parseInt(propType)] + "<br />Category: Up to and Including 16 feet (Powered)";	
				}else{
					head = "Length: " + the_len + " ft.<br />Propulsion: " + propulsion[Integer.parseInt(propType)] + "<br />Category: Up to and Including 16 feet (Non-Powered)";
				}
			}
			// Runs last, and its range does not overlap the earlier header checks, so it sets the
			// 26 to 39 text.
			if(Integer.parseInt(the_len) >= 26 && Integer.parseInt(the_len) < 40){
				head = "Length: " + the_len + " ft.<br />Propulsion: " + propulsion[Integer.parseInt(propType)] + "<br />Category: >=26 and <40";
			}			
			// Set only after the list is built; equip is static, so it outlives this activity
			// instance.
			equip=0;
		}

		
		// Fixed list: neither length nor propType is read. Passing 0 as the third argument gives
		// most of these items no info text. A the_equip value other than 0, 1 or 2 matches no
		// branch, so the list stays empty and the info button stays visible with head still "".
		if(the_equip == 1 ){
			main.setText("Recommended Equipment");
			values.add(new ListViewItem(R.drawable.vhf_radio_icon, R.string.vhf_radio, R.string.marine_radio_info_text, "", 0 ));
			values.add(new ListViewItem(R.drawable.epirb, R.string.epirb, R.string.epirb_texto, "", 0 ));
			values.add(new ListViewItem(R.drawable.anchor_line, R.string.anchor, 0, "", 0));
			values.add(new ListViewItem(R.drawable.charts, R.string.charts_title, 0, "", 0));
			values.add(new ListViewItem(R.drawable.compass, R.string.compass, 0, "", 0));
			values.add(new ListViewItem(R.drawable.fender, R.string.boat_hook, 0, "", 0));
			values.add(new ListViewItem(R.drawable.anchor_line, R.string.mooring_lines, 0, "", 0));
			values.add(new ListViewItem(R.drawable.bilge, R.string.bailing_device, 0, "", 0));
			values.add(new ListViewItem(R.drawable.toolkit, R.string.toolkit, 0, "", 0));
			values.add(new ListViewItem(R.drawable.spare_parts, R.string.spare_parts, 0, "", 0));			
			values.add(new ListViewItem(R.drawable.battery, R.string.spare_battery, 0, "", 0));
			values.add(new ListViewItem(R.drawable.propeller, R.string.spare_propeller, 0, "", 0));	
			values.add(new ListViewItem(R.drawable.fuel, R.string.extra_fuel, 0, "", 0));
			values.add(new ListViewItem(R.drawable.propulsion, R.string.alternate_propulsion, 0, "", 0));
			values.add(new ListViewItem(R.drawable.flashlight, R.string.flashlight, 0, "", 0));
			values.add(new ListViewItem(R.drawable.search_light, R.string.searchlight, 0, "", 0));
			values.add(new ListViewItem(R.drawable.first_aid, R.string.first_aid, 0, "", 0));
			values.add(new ListViewItem(R.drawable.sunscreen, R.string.sun_protection, 0, "", 0));
			values.add(new ListViewItem(R.drawable.mirror, R.string.signal_mirror, 0, "", 0));
			values.add(new ListViewItem(R.drawable.water, R.string.extra_food, 0, "", 0));
			values.add(new ListViewItem(R.drawable.clothing, R.string.extra_clothing, 0, "", 0));
			values.add(new ListViewItem(R.drawable.marine_radio, R.string.am_fm_radio, 0, "", 0));
			values.add(new ListViewItem(R.drawable.cellphone, R.string.cellphone, 0, "", 0));
			values.add(new ListViewItem(R.drawable.binoculars, R.string.binoculars, 0, "", 0));
			// Hidden because head describes the vessel and is set only for list 0.
			infoButton.setVisibility(View.GONE);
			equip=1;
		}
		
		// Fixed checklist whose items pass 0 for the icon.
		if(the_equip == 2 ){
			main.setText("Safety Checks and Tests");

			values.add(new ListViewItem(0, R.string.test_vhf, 0, "", 0 ));
			values.add(new ListViewItem(0, R.string.test_navigation, 0, "", 0 ));
			values.add(new ListViewItem(0, R.string.test_tilt_trim, 0, "", 0 ));
			values.add(new ListViewItem(0, R.string.test_steering, 0, "", 0 ));	
			values.add(new ListViewItem(0, R.string.test_bilge, 0, "", 0 ));
			values.add(new ListViewItem(0, R.string.check_excessive, 0, "", 0 ));
			values.add(new ListViewItem(0, R.string.check_fuel, 0, "", 0 ));
			values.add(new ListViewItem(0, R.string.check_engine, 0, "", 0 ));
			values.add(new ListViewItem(0, R.string.ensure_boat, 0, "", 0 ));
			values.add(new ListViewItem(0, R.string.check_electrical, 0, "", 0 ));
			values.add(new ListViewItem(0, R.string.check_galley, 0, "", 0 ));
			values.add(new ListViewItem(0, R.string.check_gauges, 0, "", 0 ));
			values.add(new ListViewItem(0, R.string.check_fuel_amount, 0, "", 0 ));
			values.add(new ListViewItem(0, R.string.ensure_anchor, 0, "", 0 ));
			values.add(new ListViewItem(0, R.string.ensure_passenger, 0, "", 0 ));
			values.add(new ListViewItem(0, R.string.check_life_jackets, 0, "", 0 ));
			values.add(new ListViewItem(0, R.string.check_weather, 0, "", 0 ));
			values.add(new ListViewItem(0, R.string.file_float_plan, 0, "", 0 ));
			
			infoButton.setVisibility(View.GONE);
			
			equip=2;
		}		
			
		// The listener is attached even when the button is hidden. It reads head when clicked, so
		// it shows the value from the most recent list 0 build.
		infoButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {	           	
            	String linkText ="";
                String name = "Selected Vessel Information";
                // Passes the title and the HTML head string with an empty link text.
                NavigationRulesActivity.showJustifiedText(SafetyEquipmentActivity.this, name, head, 0, linkText, "");
            }
		});
		
		// Adds 5 pixels of top padding to the header.
		header.setPadding(0, 5, 0, 0);
		
		// Added before setAdapter, because older Android versions throw IllegalStateException when
		// a header is added after the adapter is set.
		listView.addHeaderView(header);
		// A new adapter is created on each reload and replaces the previous one.
		EquipmentRulesAdapter adapter = new EquipmentRulesAdapter(this, values);
		listView.setAdapter(adapter);
	}	
	
	
}
