/*
 * Shows boating-authority contact details for a state or territory picked from a spinner, and
 * opens the matching web page in an in-app web view. onCreate fills the spinner from the
 * states_full string array and wires three listeners. A selection above position 0 calls
 * setStateInfo, tapping the link label sends its current text as the "url" extra to WebViewClass,
 * and tapping the reporting label shows the accident reporting text. setStateInfo maps the
 * selected position to a hard-coded agency name and URL and writes them, with the state name, into
 * the labels. Whenever the screen resumes it stops LocationFloatingService.
 */
package com.quarotro.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quarotro.R;
import com.quarotro.helpers.LocationFloatingService;
import com.quarotro.models.WebViewClass;

/**
 * The spinner position is the only key linking the state list to the agency data in setStateInfo.
 */
public class StateInfo extends BaseActivity{
    /**
     * Backed by the states_full array; its selected position drives setStateInfo.
     */
    private Spinner states;
    private TextView tvState;
    /**
     * Shows the selected URL underlined and is also the tap target whose text becomes the web view
     * address.
     */
    private TextView tvLink;
    private TextView tvAgency;
    private TextView reporting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, otherwise they find no views
        // and return null.
        setContentView(R.layout.state_info);
        states = (Spinner) findViewById(R.id.states_spinner);
        tvState = (TextView) findViewById(R.id.StateLabel);
        tvLink = (TextView) findViewById(R.id.Link);
        tvAgency = (TextView) findViewById(R.id.Agency);
        // Set Adapter
        String[] states_full = (getResources().getStringArray(R.array.states_full));
        // Resolves to a SpinnerAdapter class in this package, since android.widget.SpinnerAdapter
        // is not imported and is an interface; it is built from the spinner_item layout and the
        // full state names.
        SpinnerAdapter adapter = new SpinnerAdapter(this, R.layout.spinner_item,
                states_full);
        states.setAdapter(adapter);

        reporting = (TextView) findViewById(R.id.reporting_requirements);
        reporting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getResources().getString(R.string.accident_reporting_requirements);
                String text = getResources().getString(R.string.accident_reporting_requirements_text);
                // Reuses NavigationRulesActivity's justified-text display for the reporting title
                // and body, passing 0 and two empty strings for its remaining arguments.
                NavigationRulesActivity.showJustifiedText(StateInfo.this, title, text, 0, "","");
            }
        });

        // State Spinner Item Selected Listener
        states.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Position 0 is skipped, so choosing the first entry, including the spinner's
                // initial selection at 0, leaves all labels as they were.
                if(states.getSelectedItemPosition() > 0){
                    setStateInfo();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Set OnClickListener to Link
        tvLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(StateInfo.this, WebViewClass.class);
                // The trimmed label text is used as the address, so before any state is chosen
                // this sends whatever text the layout gave the label.
                intent.putExtra("url", tvLink.getText().toString().trim());
                startActivity(intent);
            }
        });
    }
    /**
     * Maps the selected position to an agency name and URL and writes them to the labels. Each
     * case number must match that state's index in the states_full array, with the first entry at
     * 0. For example, position 1 yields the Alabama agency and the outdooralabama.com link. A
     * position with no case leaves agency and url empty, which clears the agency and link labels.
     */
    private void setStateInfo(){
        // Both start empty and each case sets them once, so += here gives exactly the case's text.
        String agency ="";
        String url = "";
        // Cases run from 1 to 56 with no default; reordering states_full without renumbering these
        // cases would show one state's name with another's agency.
        switch(states.getSelectedItemPosition()){
            case 1:
                agency +="AL Dept of Conservation & Natural Resources Marine Police Div";
                url ="https://www.outdooralabama.com/home/boating";
                break;
            case 2:
                agency += "Alaska Office of Boating Safety";
                url = "http://www.alaskaboatingsafety.org/";
                break;
            case 3:
                agency += "AS Dept of Public Safety";
                // This entry, like positions 38 and 43, links to a uscgboating.org details page
                // selected by its id and state query parameters.
                url = "https://www.uscgboating.org/regulations/state-boating-laws-details.php?id=53&state=American Samoa";
                break;
            case 4:
                // The embedded newline makes the agency label show the department and its branch
                // on two lines.
                agency += "AZ Game & Fish Dept\nLaw Enforcement Branch";
                url = "http://www.azgfd.gov/outdoor_recreation/boating.shtml";
                break;
            case 5:
                agency += "AR Game & Fish Commission\nBoating Administration";
                url = "https://www.agfc.com/en/get-involved/first-steps-outdoors/boatered/";
                break;
            case 6:
                agency += "CA Div of Boating & Waterways";
                url = "http://www.dbw.parks.ca.gov/";
                break;
            case 7:
                agency += "CO DNR, Parks & Wildlife";
                url = "https://cpw.state.co.us/learn/Pages/BoatingSafety.aspx";
                break;
            case 8:
                agency += "CT Dept of Energy and Environmental Protection\nBoating Division";
                url = "http://www.ct.gov/deep/cwp/view.asp?a=2686&q=322286&deepNav_GID=1620";
                break;
            case 9:
                agency += "DE DNR & Environmental Control\nDiv of Fish & Wildlife Enforcement";
                url = "http://www.dnrec.delaware.gov/fw/boating/pages/delaware_boating_safety.aspx";
                break;
            case 10:
                agency += "DC Metropolitan Police Dept\nHarbor Patrol Section";
                url = "http://mpdc.dc.gov/page/boating-safety-and-equipment-requirements";
                break;
            case 11:
                agency += "FL Fish & Wildlife Conservation Comm";
                url = "http://myfwc.com/boating/";
                break;
            case 12:
                agency += "GA DNR, Law Enforcement Div\nLaw Enforcement Section";
                url = "http://www.georgiawildlife.com/boating";
                break;
            case 13:
                agency += "GU Police Dept\nSpecial Programs Section";
                url = "http://gpd.guam.gov/";
                break;
            case 14:
                agency += "HI Dept of Land & Natural Resources\nDiv of Boating & Ocean Recreation";
                url = "http://dlnr.hawaii.gov/dobor/";
                break;
            case 15:
                agency += "ID Dept of Parks & Recreation\nBoating Program";
                url = "http://parksandrecreation.idaho.gov/activities/boating";
                break;
            case 16:
                agency += "IL DNR, Office of Law Enforcement";
                url = "http://www.dnr.illinois.gov/boating/Pages/MoreInformation.aspx";
                break;
            case 17:
                agency += "IN DNR, Law Enforcement Div";
                url = "https://www.in.gov/dnr/lawenfor/8678.htm";
                break;
            case 18:
                agency += "IA DNR, Conservation & Recreation Div";
                url = "http://www.iowadnr.gov/Things-to-Do/Boating";
                break;
            case 19:
                agency += "KS Dept of Wildlife & Parks";
                url = "https://ksoutdoors.com/Boating/Boating-Education";
                break;
            case 20:
                agency += "KY Div of Law Enforcement\nDept of Fish & Wildlife";
                url = "http://fw.ky.gov/Boat/Pages/Boat-Safety.aspx";
                break;
            case 21:
                agency += "LA Dept of Wildlife & Fisheries\nEnforcement Div";
                url = "http://www.wlf.louisiana.gov/boating";
                break;
            case 22:
                agency += "ME Dept of Inland Fisheries & Wildlife";
                url = "https://www.maine.gov/ifw/fishing-boating/boating/index.html";
                break;
            case 23:
                agency += "MD DNR, Natural Resources Police";
                url = "http://www.dnr.state.md.us/boating";
                break;
            case 24:
                // The two literals are joined at compile time into one two-line agency string.
                agency += "Executive Office of Energy and Environmental Affairs" +
                        "\nMA Environmental Police";
                url = "http://www.mass.gov/eea/grants-and-tech-assistance/enforcement/environmental-police/boat-and-recreation-vehicle-safety-bureau/boating-safety-information/";
                break;
            case 25:
                agency += "MI DNR, Law Enforcement Div";
                url = "https://www.michigan.gov/dnr/0,4570,7-350-79119_79144_79641---,00.html";
                break;
            case 26:
                agency += "MN Dept of Natural Resources";
                url = "http://www.dnr.state.mn.us/boating/index.html";
                break;
            case 27:
                agency += "MS Dept of Wildlife, Fisheries & Parks\nBureau of Law Enforcement";
                url = "http://www.mdwfp.com/fishing-boating.aspx";
                break;
            case 28:
                agency += "MO State Highway Patrol";
                url = "http://www.mshp.dps.missouri.gov/MSHPWeb/WaterPatrol/index.html";
                break;
            case 29:
                agency += "MT Fish, Wildlife & Parks\nLaw Enforcement Div";
                url = "http://fwp.mt.gov/recreation/regulations/boating/boatRules.html";
                break;
            case 30:
                agency += "NE Game & Parks Comm\nLaw Enforcement Div";
                url = "http://outdoornebraska.gov/boatereducation/";
                break;
            case 31:
                agency += "NV Dept of Wildlife\nDiv of Law Enforcement";
                url = "http://www.ndow.org/boat/";
                break;
            case 32:
                agency += "NH Dept of Safety, Div of State Police\nMarine Patrol Bureau";
                url = "http://www.nh.gov/safety/divisions/nhsp/fob/marine-patrol/";
                break;
            case 33:
                agency += "NJ State Police\nMarine Services Bureau";
                url = "http://www.njsp.org/maritime/index.html";
                break;
            case 34:
                agency += "NM EMNRD, State Parks Div\nBoating Safety & Law Enforcement Bureau";
                url = "http://www.emnrd.state.nm.us/SPD/BOATINGWeb/boatingmainpage.html";
                break;
            case 35:
                agency += "NY Office of Parks, Recreation & Historic Preservation\nMarine Services Bureau";
                url = "http://nysparks.com/recreation/boating/";
                break;
            case 36:
                agency += "NC Wildlife Resources Comm\nDiv of Enforcement";
                url = "http://www.ncwildlife.org/Boating.aspx";
                break;
            case 37:
                agency += "ND Game & Fish Dept\nConservation & Communications Div";
                url = "http://gf.nd.gov/boating";
                break;
            case 38:
                // Unlike most entries, this agency name has no two-letter state prefix, as at
                // position 49.
                agency +=  "Dept of Public Safety";
                url = "https://www.uscgboating.org/regulations/state-boating-laws-details.php?id=89&state=Northern Mariana Islands";
                break;
            case 39:
                agency += "OH DNR, Div of Watercraft";
                url = "http://watercraft.ohiodnr.gov/";
                break;
            case 40:
                agency += "OK Highway Patrol";
                url = "http://www.dps.state.ok.us/lp/lps.htm";
                break;
            case 41:
                agency += "OR State Marine Board";
                url = "http://www.oregon.gov/OSMB/Pages/index.aspx";
                break;
            case 42:
                agency += "PA Fish & Boat Comm";
                url = "http://fishandboat.com/boating.htm";
                break;
            case 43:
                agency += "PR Office of the Navigation Commissioner";
                url = "https://www.uscgboating.org/regulations/state-boating-laws-details.php?id=94&state=Puerto Rico";
                break;
            case 44:
                agency += "RI Dept of Environmental Management";
                url = "http://www.dem.ri.gov/programs/law/boating-safety-topics.php";
                break;
            case 45:
                agency += "SC Div of Law Enforcement";
                url = "http://www.dnr.sc.gov/boating.html";
                break;
            case 46:
                agency += "SD Dept of Game, Fish & Parks\nDiv of Wildlife";
                url = "http://gfp.sd.gov/fishing-boating/boating/";
                break;
            case 47:
                agency += "TN Wildlife Resources Agency\nBoating Div";
                url = "https://www.tn.gov/twra/boating/regulations-and-safety-concerns.html";
                break;
            case 48:
                agency += "TX Parks & Wildlife Dept\nLaw Enforcement Div";
                url = "http://www.tpwd.state.tx.us/fishboat/boat/";
                break;
            case 49:
                agency += "Department of Planning and Natural Resources";
                url = "http://dpnr.vi.gov/";
                break;
            case 50:
                agency += "UT Div of State Parks & Recreation";
                url = "https://stateparks.utah.gov/activities/boating/boating-laws-rules/";
                break;
            case 51:
                agency += "VT State Police Marine Division";
                url = "http://vsp.vermont.gov/auxiliary/marine";
                break;
            case 52:
                agency += "VA Dept of Game & Inland Fisheries";
                url = "http://www.dgif.virginia.gov/boating/";
                break;
            case 53:
                agency += "WA State Parks & Recreation Comm, Boating Programs";
                url = "http://www.boat.wa.gov";
                break;
            case 54:
                agency += "WV Div of Natural Resources\nLaw Enforcement Section";
                url = "http://www.wvdnr.gov/lenforce/boating.shtm";
                break;
            case 55:
                agency += "WI DNR, Bureau of Law Enforcement";
                url = "http://dnr.wi.gov/topic/boat/";
                break;
            case 56:
                agency += "WY Game & Fish Dept";
                url = "https://wgfd.wyo.gov/Fishing-and-Boating/Boating-and-Watercraft";
                break;
        }
//	     Underline the link text by turning it into a SpannableString
        SpannableString content1 = new SpannableString(states.getSelectedItem().toString());
        content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
        // An UnderlineSpan over the whole URL makes the link label appear underlined; an empty url
        // gives a zero-length span and a blank link label.
        SpannableString content2 = new SpannableString(url);
        content2.setSpan(new UnderlineSpan(), 0, content2.length(), 0);
        // The state label gets the plain selected item text, with no underline.
        tvState.setText(states.getSelectedItem().toString());
        tvAgency.setText(agency);
        // The label keeps the underline span, while the click listener reads the plain characters
        // back through toString.
        tvLink.setText(content2);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Stops the floating location service each time this screen comes to the front; stopping a
        // service that is not running has no effect.
        Intent stopIntent = new Intent(this, LocationFloatingService.class);
        stopService(stopIntent);
    }
    @Override
    public void onBackPressed() {
        // Back closes this activity directly with finish instead of the default back handling.
        finish();
    }
}
