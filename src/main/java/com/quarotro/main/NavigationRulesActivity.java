package com.quarotro.main;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarotro.R;
import com.quarotro.models.WebViewClass;

import java.util.ArrayList;

/******************************************************************************
 * NavigationRulesActivity class
 ******************************************************************************/
public class NavigationRulesActivity extends BaseActivity {
    /**
     * Set to this activity at construction. The listeners below use it to start activities.
     */
    public Context context = this;

    /**
     * variables
     */
    private View header = null;
    private View footer = null;
    private TextView main = null;

    /******************************************************************************
     * @Override OnCreate method
     *****************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragmenttab2);
        ListView listView = (ListView) findViewById(android.R.id.list);

        // list of ListViewItems
        ArrayList<ListViewItem> listViewItems = new ArrayList<>();

        // populate the listItems in the listview
        // Writes 4 into the static SafetyEquipmentActivity.equip. Because the field is static, the
        // value stays set for the whole process after this screen closes.
        SafetyEquipmentActivity.equip = 4;

        // Items appear on screen in the order they are added here.
        listViewItems.add(new ListViewItem(R.drawable.international,
                R.string.inland_international, R.string.inland_international_text,
                "http://www.ecfr.gov/cgi-bin/text-idx?c=ecfr&sid=a9fda2309970ca6ae93268c1355ebfa0&" +
                        "rgn=div5&view=text&node=33:1.0.1.4.35&idno=33",
                R.drawable.nav_symbols));

        listViewItems.add(new ListViewItem(R.drawable.between_vessels,
                R.string.responsabilities_rule, R.string.vessel_responsability,
                getResources().getString(R.string.between_vessels_link),
                R.drawable.resp_btwn_vessels));

        listViewItems.add(new ListViewItem(R.drawable.binoculars,
                R.string.post_lookout_title, R.string.post_lookout,
                getResources().getString(R.string.lookout_link),
                R.drawable.post_lookout_dialog));

        listViewItems.add(new ListViewItem(R.drawable.safe_speed_icon,
                R.string.safe_speed_title, R.string.maintain_safe_speed,
                getResources().getString(R.string.safe_speed_link), R.drawable.safe_speed));

        listViewItems.add(new ListViewItem(R.drawable.avoid_collision,
                R.string.actions_avoid, R.string.actions_avoid_text,
                getResources().getString(R.string.avoid_collision_link),
                R.drawable.avoid_collision_dialog));

        listViewItems.add(new ListViewItem(R.drawable.overtaking_icon,
                R.string.overtaking_title, R.string.overtaking,
                getResources().getString(R.string.overtaking_link),
                R.drawable.overtaking));

        listViewItems.add(new ListViewItem(R.drawable.passing_icon,
                R.string.passing_headon_title, R.string.passing_headon,
                getResources().getString(R.string.passing_headon_link),
                R.drawable.meeting_head_on));

        listViewItems.add(new ListViewItem(R.drawable.crossing_icon,
                R.string.crossing_situations_title, R.string.crossing_situations,
                getResources().getString(R.string.crossing_situations_link),
                R.drawable.crossing_situations));

        listViewItems.add(new ListViewItem(R.drawable.low_vis,
                R.string.conduct_vessels_title, R.string.conduct_vessels,
                getResources().getString(R.string.conduct_vessel_link),
                R.drawable.reduced_visibility));

        listViewItems.add(new ListViewItem(R.drawable.nav_lights,
                R.string.lighting, R.string.lighting_power_driven,
                getResources().getString(R.string.lighting_link),
                R.drawable.lighting_powered));

        listViewItems.add(new ListViewItem(R.drawable.sailboat,
                R.string.sailing_vessels, R.string.sailing_vessels_text,
                getResources().getString(R.string.sailing_vessels_link),
                R.drawable.lighting_sail_oar));

        listViewItems.add(new ListViewItem(R.drawable.anchored,
                R.string.anchored_vessels, R.string.anchored_vessels_text,
                getResources().getString(R.string.anchored_vessels_link),
                R.drawable.lighting_anchored));

        // pass the listview items list to adapter
        EquipmentRulesAdapter adapter = new EquipmentRulesAdapter(this, listViewItems);

        // inflate header and footer
        header = getLayoutInflater().inflate(R.layout.header, null);

        TextView disclaimer = (TextView) header.findViewById(R.id.rules_disclaimer);
        Button infoButton = (Button) header.findViewById(R.id.info_button);

        disclaimer.setText(getResources().getString(R.string.rules_disclaimer));

        // on click for info button
        infoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Image 0 hides the picture, and empty link text hides the rule link and its
                // label.
                showJustifiedText(NavigationRulesActivity.this, "Rules of the Road", //message
                        getResources().getString(R.string.rules_info),// paragraph
                        0, "", "");
            }
        });

        // inflate footer
        footer = getLayoutInflater().inflate(R.layout.rules_list_footer, null);

        View readMore = footer.findViewById(R.id.carriage);
        // OnClickListener for readMore button
        readMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showJustifiedText(NavigationRulesActivity.this,
                        getResources().getString(R.string.carriage),// title
                        getResources().getString(R.string.carriage_text), // paragraph
                        0, "", "");
            }
        });

        View completeList = footer.findViewById(R.id.complete_list);
        // OnClickListener for completeList button
        completeList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewClass.class);
                intent.putExtra("url", "http://www.navcen.uscg.gov/?pageName=navRulesContent");
                context.startActivity(intent);
            }
        });

        View phone = footer.findViewById(R.id.aton_number);
        // OnClickListener for Phone button
        phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_CALL needs CALL_PHONE at runtime. Without it, the permission is requested
                // with code 3, and the call happens only if the user grants it.
                if (ActivityCompat.checkSelfPermission(NavigationRulesActivity.this,
                        Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {

                    // request the permission; the call is made in onRequestPermissionsResult
                    ActivityCompat.requestPermissions(NavigationRulesActivity.this,
                            new String[]{Manifest.permission.CALL_PHONE},
                           3);
                }else{
                    makeCall();
                }
            }
        });

        // set main header text
        main = (TextView) header.findViewById(R.id.main_head);
        main.setText("Rules of the Road");

        // add footer and header to the listview
        listView.addFooterView(footer);
        // Header and footer are added before setAdapter, because older Android versions throw if
        // addHeaderView comes after it. The header takes list position 0, which shifts every item
        // position by one.
        listView.addHeaderView(header);

        // set adapter to the listview
        listView.setAdapter(adapter);
    }

    /**
     * Dials the fixed number directly. The permission is checked again because starting
     * ACTION_CALL without it throws a SecurityException.
     */
    private void makeCall(){
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:7033135900"));

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            startActivity(callIntent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // This must match request code 3 used by the phone button. An empty result array means
            // the request was cancelled, so no call is made.
            case 3: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    makeCall();
                }
                return;
            }
        }
    }

    /******************************************************************************************
     * Public method to show the whole message of the equipment in a dialog
     ******************************************************************************************/
    public static void showJustifiedText(final Context context, final String header, final String message, int image,
                                         String linkText, final String link) {

        // Static so any screen can show this dialog with its own Context. The header is parsed as
        // HTML. Image 0 means no picture, empty linkText hides the rule link and its label, and a
        // null or empty link hides the lower link row.
        final Dialog dialog = new Dialog(context);
        // use list_view_item.xml as the dialog layout
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.list_view_item);

        ImageView rule_image = (ImageView) dialog.findViewById(R.id.rule_image);
        WebView text = (WebView) dialog.findViewById(R.id.text);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        final TextView rule_link = (TextView) dialog.findViewById(R.id.rule_link);
        TextView uscg_boating_link = (TextView) dialog.findViewById(R.id.uscg_boating_link);
        TextView for_info = (TextView) dialog.findViewById(R.id.for_info);

        // set equipment name and message of the equipment
        title.setText((Html.fromHtml(header)));

        // html text to get color
        String color = "#005C9A";
        String mimeType = "text/html; charset=UTF-8";
        String encoding = null;
        // The message is inserted into the HTML unchanged, so tags in the string resources are
        // rendered as markup. Loaded with a base URL, so the # of the colour is not read as the
        // start of a URL fragment.
        String htmlText = "<html><body><p align='justify'><font color='" + color + "' size='4'>" +
                message + "</font></p></body></html>";
        text.loadDataWithBaseURL(null, htmlText, mimeType, encoding, null);

        if (image != 0) {
            // if there's image, set this image
            rule_image.setBackgroundResource(image);
        } else {
            //if not, hide the imageview
            rule_image.setVisibility(View.GONE);
        }

        // hide the link views when there is no link text
        if ("".equals(linkText)) {
            // The underline span below is still applied, but with empty text it covers zero
            // characters.
            for_info.setVisibility(View.GONE);
            rule_link.setVisibility(View.GONE);
        }

        // underline the link
        SpannableString content = new SpannableString(linkText);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        rule_link.setText(content);

        if (link != null && !"".equals(link)) {
            uscg_boating_link.setText(Html.fromHtml("<u>" + link + "</u>"));
            uscg_boating_link.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebViewClass.class);
                    intent.putExtra("url", link);
                    context.startActivity(intent);
                }
            });
        } else {
            uscg_boating_link.setVisibility(View.GONE);
        }

        rule_link.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewClass.class);
                // The rule link opens its own visible text, trimmed, as the URL, so linkText must
                // be a full address.
                intent.putExtra("url", rule_link.getText().toString().trim());
                context.startActivity(intent);
            }
        });
        // Background listener for ok button
        Button ok_button = (Button) dialog.findViewById(R.id.ok);
        ok_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();//dismiss the dialog
            }

        });

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the current window attributes so that only the width changes.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        // Display the dialog at full width
        dialog.show();
        // The width is applied after show() so it overrides the layout set when the dialog
        // appears.
        dialog.getWindow().setAttributes(lp);
    }

    /******************************************************************************
     * @Override OnBackPressed method
     ******************************************************************************/
    @Override
    public void onBackPressed() {
        // Closes only this screen and returns to whatever started it.
        finish();
    }

}
