/*
 * Home screen for stored trip plans: buttons open a new-trip editor, an info text, a help link,
 * and a dialog that lists stored plans. The list dialog hands each row to FloatPlansAdapter, whose
 * buttons call back into the static deletePlanDialog and showUseFloatPlanDialog here, and those in
 * turn reopen the list, so the dialogs form a loop around one list. The static methods rely on the
 * static db that onCreate assigns, so onCreate must have run before any of them is called. Sending
 * a plan may need the storage permission, and the static tripId carries the chosen plan across
 * that request to onRequestPermissionsResult.
 */
package com.quarotro.floatplan;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarotro.R;
import com.quarotro.helpers.DatabaseHandler;
import com.quarotro.helpers.LocationFloatingService;
import com.quarotro.helpers.UtilityClass;
import com.quarotro.main.BaseActivity;
import com.quarotro.main.NavigationRulesActivity;
import com.quarotro.models.Plan;
import com.quarotro.models.WebViewClass;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FloatPlanSettings extends BaseActivity {

    /**
     * Static so the static dialog helpers can reach the database; it is set in onCreate, and each
     * later onCreate replaces it with a handler bound to the newer activity.
     */
    private static DatabaseHandler db;
    private TextView floatPlanInfo, floatPlanLink;
    private Button newTrip, activatePlan;
    /**
     * Trip chosen in showUseFloatPlanDialog, kept until the storage permission result arrives in
     * onRequestPermissionsResult, which sends that trip.
     */
    private static int tripId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.float_plan_settings);

        db = new DatabaseHandler(this);

        newTrip = (Button) findViewById(R.id.new_trip);
        activatePlan = (Button) findViewById(R.id.btn_stored_trip);
        floatPlanInfo = (TextView) findViewById(R.id.float_plan_info);
        floatPlanLink = (TextView) findViewById(R.id.fp_more_info_link);

        floatPlanLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FloatPlanSettings.this, WebViewClass.class);
                // The link's own displayed text, trimmed, is the address handed to the web view,
                // so the layout's text for this view must be a full URL.
                intent.putExtra("url", floatPlanLink.getText().toString().trim());
                startActivity(intent);
            }
        });

        floatPlanInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationRulesActivity.showJustifiedText(FloatPlanSettings.this, "What is a Float Plan?", getResources().getString(R.string.what_is_float_plan), 0, "", "");
            }
        });

        newTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FloatPlanSettings.this, FloatPlan.class);
                intent.putExtra("new_trip", true);
                startActivity(intent);
            }
        });

        activatePlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list dialog opens only when at least one plan is stored; with zero plans a
                // message is shown instead of an empty list.
                if (db.getPlanCount() > 0) {
                    showFloatPlansList(FloatPlanSettings.this);
                } else UtilityClass.showOkMessage(getResources().getString(R.string.no_float_plan), "No Stored Float Plans", FloatPlanSettings.this);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time this screen comes to the front, the floating location service is stopped.
        stopService(new Intent(this, LocationFloatingService.class));
    }

    public static void deletePlanDialog(final Context context, final String name, final int tripId) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ok_cancel_dialog);
        // Not cancelable, so back or an outside touch cannot close it; only the two buttons below
        // do.
        dialog.setCancelable(false);

        String message = "Float Plan <b>" + name + "</b> will be deleted, Continue?";
        TextView text = (TextView) dialog.findViewById(R.id.text);
        text.setText(Html.fromHtml(message));

        TextView title = ((TextView) dialog.findViewById(R.id.title));
        title.setText("Delete Plan?");

        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        Button ok = (Button) dialog.findViewById(R.id.ok);
        ok.setText("Delete");

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the delete runs. The list is then rebuilt from
                // the database so the removed plan is gone, and it is reopened only while plans
                // remain; deleting the only plan leaves no dialog open.
                dialog.dismiss();
                deletePlan(tripId, context);
                if (db.getPlanCount() > 0) {
                    showFloatPlansList(context);
                }
            }
        });

        cancel.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancel returns to the list that FloatPlansAdapter dismissed before opening this
                // dialog.
                showFloatPlansList(context);
            }
        });

        dialog.show();
    }



    /**
     * Removes, in order, the plan's destination rows, passenger rows and plan row, each keyed by
     * the trip id as a string (7 becomes "7"), then empties the plan's preference file.
     */
    private static void deletePlan(int tripId, Context context) {
        // The deleted plan's own safety preferences. clear() plus commit() empties that file
        // synchronously.
        SharedPreferences preferences = context.getSharedPreferences("safety" + tripId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        db.deleteDestinationExit(tripId + "");
        db.deletePassengerExit(tripId + "");
        db.deletePlan(tripId + "");
        editor.clear();
        editor.commit();
    }

    public static void showUseFloatPlanDialog(final Context context, String name, final int tripId) {

        final Dialog dialog = new Dialog(context);
        // Stored in the static field before the dialog shows, so a later permission result can
        // still tell which trip to send.
        FloatPlanSettings.tripId = tripId;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ok_cancel_dialog);
        // Cancelable, so dismissing it just closes it without reopening the list.
        dialog.setCancelable(true);

        String message = "What would you like to do with the <b>" + name + " </b> float plan?";
        TextView text = (TextView) dialog.findViewById(R.id.text);
        text.setText(Html.fromHtml(message));

        TextView title = ((TextView) dialog.findViewById(R.id.title));
        title.setText("Use Plan");

        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        Button ok = (Button) dialog.findViewById(R.id.ok);
        // The layout's cancel button is relabelled Send and its ok button Edit; the listeners
        // below follow the labels, not the ids.
        cancel.setText("Send");
        ok.setText("Edit");

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, FloatPlan.class);
                // Editing opens the plan editor with this trip id, whereas the new-trip button
                // passes new_trip instead.
                intent.putExtra("trip_id", tripId);
                context.startActivity(intent);
            }
        });

        cancel.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Sending needs a vessel for the plan, and validateVesselExist shows its own
                // message when there is none. Without write permission the request goes to the
                // hosting activity and sending continues in onRequestPermissionsResult; with it,
                // the plan is sent at once.
                if (validateVesselExist(tripId, context)) {
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // The cast requires context to be an Activity; the permission result is
                        // delivered to that activity's onRequestPermissionsResult.
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, FloatPlan4.PERMISSION_WRITE_STORAGE);
                    } else FloatPlan4.sendPlan(context, tripId);
                }
            }
        });

        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case FloatPlan4.PERMISSION_WRITE_STORAGE:
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Sends the trip saved by showUseFloatPlanDialog, since the callback itself
                    // carries no trip.
                    FloatPlan4.sendPlan(this, tripId);
                } else {
                    Toast.makeText(this, "Need Permission to generate Float Plan", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Looks up the plan's vessel id and checks that the vessel exists. With several plan rows the
     * last row's vessel wins; with none the id stays 0 and the count is taken for vessel 0. When
     * the count is zero it shows a message and returns false.
     */
    private static boolean validateVesselExist(int tripId, Context context) {

        boolean status = false;
        List<Plan> plans = new ArrayList<>();
        int vessel_id = 0;

        plans = db.getPlan(tripId);
        for (Plan p : plans) {
            vessel_id = p.getVessel();
        }

        if (db.getVesselsCount(vessel_id) > 0) {
            status = true;
        } else {
            UtilityClass.showOkMessage(context.getResources().getString(R.string.no_vessel_float_plan), context.getResources().getString(R.string.noVessel), context);
            status = false;
        }

        return status;
    }

    /**
     * Builds a new dialog on each call from the current database contents, so callers reopen it
     * after any change. Plans go into an insertion-ordered map of id to trip name, so rows appear
     * in getAllPlans order; a repeated id would keep its first position but take the later name.
     */
    public static void showFloatPlansList(final Context context) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragmenttab2);
        dialog.setCancelable(true);
        dialog.show();

        String details[] = new String[db.getPlanCount()];
        List<Plan> p = db.getAllPlans();
        int x = 0;
        Map<Integer, String> params = new LinkedHashMap<>();
        for (Plan pl : p) {
            details[x] = pl.getTripName();
            params.put(pl.getID(), pl.getTripName());
            x += 1;
        }

        ListView lv = (ListView) dialog.findViewById(android.R.id.list);
        // The adapter gets the dialog so its row buttons can dismiss the list before opening the
        // next dialog.
        FloatPlansAdapter mAdapter = new FloatPlansAdapter(context, params, dialog);

        final View header = View.inflate(context, R.layout.dialog_header, null);
        View footer = View.inflate(context, R.layout.footer, null);

        TextView heading = (TextView) header.findViewById(R.id.heading);
        heading.setText(context.getResources().getString(R.string.select_float_plan));
        footer.findViewById(R.id.cancelar).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Header and footer are added before setAdapter, because on older Android versions
        // addHeaderView after setAdapter throws. The ListView wraps the adapter, so header and
        // footer do not shift the row positions the adapter receives.
        lv.addHeaderView(header);
        lv.addFooterView(footer);
        lv.setAdapter(mAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.float_plan_settings, menu);
        return true;
    }
}
