/*
 * Supplies one row per stored plan, showing the trip name, to the list dialog built by
 * FloatPlanSettings.showFloatPlansList. A row position is turned into a trip id by copying the
 * map's keys into a list, so rows follow the map's iteration order. Each row's delete and use
 * buttons dismiss the list dialog and open the matching FloatPlanSettings dialog, which later
 * rebuilds the list.
 */
package com.quarotro.floatplan;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarotro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FloatPlansAdapter extends BaseAdapter {

    private Dialog dialog;
    private Context context;
    /**
     * Trip id to trip name, in the order the list shows; this class only reads it and never
     * changes it.
     */
    private Map<Integer, String> params;
    private LayoutInflater inflater;

    public FloatPlansAdapter(Context c, Map<Integer, String> lists, Dialog d) {
        context = c;
        // The map is held by reference as given, and getCount reports its size.
        params = lists;
        dialog = d;
    }

    @Override
    public int getCount() {
        return params.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call; convertView is not reused.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View view = inflater.inflate(R.layout.float_plan_list, parent, false);

        TextView name = (TextView) view.findViewById(R.id.float_plan_name);
        RelativeLayout item = (RelativeLayout) view.findViewById(R.id.individual_item);

        // Position n maps to the n-th key of the map; for example, keys [4, 9] make position 1
        // show trip 9.
        final List<Integer> keys = new ArrayList<>(params.keySet());
        name.setText(params.get(keys.get(position)));

        view.findViewById(R.id.delete_plan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                FloatPlanSettings.deletePlanDialog(context, params.get(keys.get(position)), keys.get(position));
            }
        });

        view.findViewById(R.id.use_plan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                List<Integer> ids = new ArrayList<>(params.keySet());
                FloatPlanSettings.showUseFloatPlanDialog(context, params.get(ids.get(position)), ids.get(position));
            }
        });

        // Tapping the row body opens the same use dialog but leaves the list dialog open
        // underneath.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Integer> ids = new ArrayList<>(params.keySet());
                FloatPlanSettings.showUseFloatPlanDialog(context, params.get(ids.get(position)), ids.get(position));
            }
        });

        return view;
    }
}
