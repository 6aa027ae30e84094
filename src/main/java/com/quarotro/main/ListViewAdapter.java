/*
 * Supplies a fixed two-row settings list. Row 0 shows and edits the stored location format, and
 * row 1 shows the version string given to the constructor. getView inflates listview_item for each
 * row, sets the title from an options array and the subheading through setSubHeadings. Only row 0
 * gets a click listener, which opens showLocationFormatDialog. That dialog reads and writes the
 * int "location_format" in the private "Pref_File" preferences. On OK it commits the value and
 * calls notifyDataSetChanged, so the rows are rebuilt and getLocationFormat shows the new value.
 */
package com.quarotro.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarotro.R;

/**
 * ListViewAdapter class
 */
public class ListViewAdapter extends BaseAdapter {

    /**
     * variables
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Carries the radio choice from the dialog's item listener to its OK listener. It is reset to
     * the stored format each time the dialog opens.
     */
    private int selection;
    private String version;

    /*******************************************************************************************
     * Class Constructor - taking two arguments
     ******************************************************************************************/
    public ListViewAdapter(Context context, String version) {
        this.context = context;
        this.version = version;
    }

    @Override
    public int getCount() {
        // The count of 2 matches the two-element options array in getView. Raising it without
        // adding a string makes options[position] throw ArrayIndexOutOfBoundsException.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        // Rows are built from position alone in getView, so no item object is provided.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    // get view method
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // inflate listview_item.xml layout file
        inflater = (LayoutInflater) this.context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated on every call and convertView is not reused. Passing parent with
        // attachToRoot false applies the parent's layout params without adding the view to it.
        View listview = inflater.inflate(R.layout.listview_item, parent, false);
        // reference each widget
        TextView rank = (TextView) listview.findViewById(R.id.rank);
        RelativeLayout relativeLayout = (RelativeLayout) listview
                .findViewById(R.id.individual_item);

        setSubHeadings(position, listview);

        // Only row 0 reacts to taps. Row 1 just displays the version.
        if (position == 0) {
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLocationFormatDialog();
                }
            });

        }

        // options in main listview
        String[] options = new String[]{
                context.getResources().getString(R.string.location_format),
                context.getResources().getString(R.string.about)};


        // Position 0 gets the location_format title and position 1 gets the about title.
        rank.setText(options[position]);

        return listview;
    }

    private void showLocationFormatDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // get sharePref for location
        SharedPreferences customSP = context.getSharedPreferences("Pref_File", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = customSP.edit();
        // The default 0 applies when the key has never been saved, so on first use the first
        // format is checked.
        int format = customSP.getInt("location_format", 0);
        // start from the stored format so OK without a choice keeps it
        selection = format;

        // The stored format is passed as the checked index, so the matching radio button is
        // preselected.
        builder.setTitle(R.string.location_format)
                .setSingleChoiceItems(R.array.format_options, format,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selection = which;
                            }
                        })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For 0 to 2 this writes the same value as selection. Any other index
                        // leaves the preference unchanged, though commit still runs.
                        switch (selection) {
                            case 0:
                                editor.putInt("location_format", 0);
                                break;
                            case 1:
                                editor.putInt("location_format", 1);
                                break;
                            case 2:
                                editor.putInt("location_format", 2);
                                break;
                            default:
                                break;
                        }
                        // commit writes synchronously, so the value is stored before
                        // notifyDataSetChanged causes getView to read it again.
                        editor.commit();
                        notifyDataSetChanged();

                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Cancel does nothing, so a changed radio choice is discarded and the preference keeps its
        // old value.
        builder.create().show();
    }

    private String getLocationFormat() {
        SharedPreferences customSP = context.getSharedPreferences("Pref_File", Context.MODE_PRIVATE);
        // Stays null when the stored value is outside 0 to 2. setText(null) then shows an empty
        // subheading.
        String location_format = null;
        int format = customSP.getInt("location_format", 0);
        switch (format) {
            case 0:
                // Example: a stored value of 1 skips this case and returns the second pattern,
                // "DDD° MM.MMM'".
                location_format = "DDD\u00b0 MM' SS.S";
                break;
            case 1:
                location_format = "DDD\u00b0 MM.MMM'";
                break;
            case 2:
                location_format = "DDD.DDD\u00b0";
                break;
            default:
                break;
        }
        return location_format;
    }

    /*******************************************************************************************
     * setSubHeadings method to set text for subheadings in listview
     ******************************************************************************************/
    private void setSubHeadings(int position, View listview) {
        TextView subheading = (TextView) listview.findViewById(R.id.subheading);
        switch (position) {
            case 0:
                subheading.setText(getLocationFormat());
                break;

            case 1:
                // String concatenation turns a null version into the text "Software Version null".
                subheading.setText("Software Version " + version);
                break;
            default:
                break;
        }
    }

}
