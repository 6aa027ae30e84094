/*
 * Backs a list of rule or equipment rows, each showing an optional image, a title, and a checkbox
 * or an arrow. Checkbox states are saved through DatabaseHandler under the row position, the
 * static SafetyEquipmentActivity.equip value and the title; on each bind a saved state overrides
 * the item's own selected flag. Tapping a row opens a text dialog through
 * NavigationRulesActivity.showJustifiedText, except where an equip-specific listener replaces it
 * to start StateInfo or FloatPlanSettings. In a NavigationRulesActivity context, checkboxes are
 * hidden and the arrow is shown.
 */
package com.quarotro.main;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarotro.R;
import com.quarotro.floatplan.FloatPlanSettings;
import com.quarotro.helpers.DatabaseHandler;

import java.util.List;

public class EquipmentRulesAdapter extends BaseAdapter {
    private Context context;
    private List<ListViewItem> tParamsList;
    private LayoutInflater inflater;

    /**
     * Caches the row's views so that recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        private TextView text;
        private CheckBox checkbox;
        private LinearLayout item;
        private ImageView ruleImage;
        private ImageView arrow;
    }

    public EquipmentRulesAdapter(Context context, List<ListViewItem> list) {
        this.context = context;
        this.tParamsList = list;
    }

    @Override
    public int getCount() {
        return tParamsList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A handler is opened on every bind and closed just before returning.
        final DatabaseHandler db = new DatabaseHandler(context);
        if (convertView == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.rules_list_item, null);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.rules_item);
            holder.ruleImage = (ImageView) convertView.findViewById(R.id.list_view_image);
            holder.item = (LinearLayout) convertView.findViewById(R.id.individual_item);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.chk);
            holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            // Attached once, when the row is created; the position comes from the tag because the
            // row can later be rebound to another position.
            holder.checkbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

                public void onCheckedChanged(
                        final CompoundButton arg0,
                        final boolean isChecked) {
                    // The tag holds the position the row is currently bound to, as set in the bind
                    // step below.
                    int getPosition = (Integer) arg0.getTag();
                    tParamsList.get(getPosition).setSelected(arg0.isChecked());

                    int selected;

                    // Saved as 1 for checked and 0 for unchecked. For example, ticking row 3 while
                    // equip is 1 saves position 3, selected 1, equip 1 and that title.
                    selected = 0;

                    if (arg0.isChecked())
                        selected = 1;
                    if (arg0.isChecked() != true) selected = 0;
                    // Inserts when no record exists for this key and updates otherwise, which
                    // keeps one record per key.
                    if (db.getChecklistCount(getPosition, SafetyEquipmentActivity.equip, tParamsList.get(getPosition).getTitle()) == 0) {
                        db.addChecklist(new ListViewItem(getPosition, selected, SafetyEquipmentActivity.equip, tParamsList.get(getPosition).getTitle()));
                    } else {
                        db.updateChecklist(new ListViewItem(getPosition, selected, SafetyEquipmentActivity.equip, tParamsList.get(getPosition).getTitle()));
                    }
                }
            });
            // The arrow is hidden by default; the equip branches below may show it again on each
            // bind.
            holder.arrow.setVisibility(View.GONE);

            // Compares class names, so the checkbox is hidden only when the context is a
            // NavigationRulesActivity.
            if (NavigationRulesActivity.class.toString().equals(context.getClass().toString())) {
                holder.checkbox.setVisibility(View.GONE);
                holder.arrow.setVisibility(View.VISIBLE);
            }
            convertView.setTag(holder);
            convertView.setTag(R.id.rules_item, holder.text);
            convertView.setTag(R.id.chk, holder.checkbox);
            convertView.setTag(R.id.list_view_image, holder.ruleImage);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The position tag is set before setChecked below, so a change listener fired by
        // setChecked saves under this row's key and not a recycled row's old one.
        holder.checkbox.setTag(position);
        holder.ruleImage.setImageResource(tParamsList.get(position).getImage());
        holder.text.setText(tParamsList.get(position).getTitle());
        holder.text.setTag(position);

        // A saved record decides the checkbox; the item's own flag applies only when nothing has
        // been saved yet.
        if (db.getChecklistCount(position, SafetyEquipmentActivity.equip, tParamsList.get(position).getTitle()) > 0) {
            boolean sel = (db.getChecklist(position, SafetyEquipmentActivity.equip, tParamsList.get(position).getTitle()).getSelected() == 1);
            holder.checkbox.setChecked(sel);
        } else {
            holder.checkbox.setChecked(tParamsList.get(position).isSelected());
        }

        // A text resource id of 0 means there are no details, so the tap does nothing. Otherwise
        // the title, text, dialog image and both links go to the text dialog.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String item;
                if (tParamsList.get(position).getText() > 0) {
                    item = context.getResources().getString(tParamsList.get(position).getText());
                } else {
                    item = "";
                }
                if (!("".equals(item))) {
                    NavigationRulesActivity.showJustifiedText(context,
                            context.getResources().getString(tParamsList.get(position).getTitle()),
                            context.getResources().getString(tParamsList.get(position).getText()),
                            tParamsList.get(position).getDialogImage(),
                            tParamsList.get(position).getLink(),
                            tParamsList.get(position).getSecondLink());
                }
            }
        });

        // An image id of 0 hides the image and gives the title a 20-pixel left margin instead.
        if (tParamsList.get(position).getImage() == 0) {
            holder.ruleImage.setVisibility(View.GONE);
            LinearLayout.LayoutParams margins = (LinearLayout.LayoutParams) holder.text.getLayoutParams();
            margins.setMargins(20, 0, 0, 0);
            holder.text.setLayoutParams(margins);
        }

        // With equip 0, every row shows the arrow, and the row titled additional_state opens
        // StateInfo instead of the text dialog.
        if (SafetyEquipmentActivity.equip == 0) {
            String str = context.getResources().getString(R.string.additional_state);
            if (context.getResources().getString(tParamsList.get(position).getTitle()).toString().equals(str)) {
                holder.item.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (context.getResources().getString(tParamsList.get(position).getTitle()).toString().equals(str)) {
                            Intent intent = new Intent(context, StateInfo.class);
                            context.startActivity(intent);
                        }
                    }
                });
            }
            holder.arrow.setVisibility(View.VISIBLE);
        } else if (SafetyEquipmentActivity.equip == 1) {
            // With equip 1, only positions 0 and 1 show the arrow.
            if (holder.checkbox.getTag() == (Integer) 0 || holder.checkbox.getTag() == (Integer) 1) {
                holder.arrow.setVisibility(View.VISIBLE);
            } else {
                holder.arrow.setVisibility(View.GONE);
            }
        } else if (SafetyEquipmentActivity.equip == 2) {
            // With equip 2, only row 17 shows the arrow, and tapping it opens FloatPlanSettings in
            // place of the text dialog.
            final int listItemIndex = (Integer) holder.checkbox.getTag();
            if (listItemIndex == 17) {
                holder.item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = null;
                        if (listItemIndex == 17) {
                            intent = new Intent(context, FloatPlanSettings.class);
                        }
                        context.startActivity(intent);
                    }
                });
                holder.arrow.setVisibility(View.VISIBLE);
            } else {
                holder.arrow.setVisibility(View.GONE);
            }
        }
        db.close();
        return convertView;
    }
}
