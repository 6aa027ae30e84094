/*
 * Presents an emergency assistance screen whose button opens a full-width dialog for dialing 911
 * or the nearest USCG sector and for reading help texts. Opening the dialog starts a
 * signal-strength listener that warns when cellular coverage is lost. It also registers this
 * fragment with the hosting BaseActivity for location updates, which write the current coordinates
 * into the dialog. The call buttons check runtime permissions first, and when a grant must be
 * requested, onRequestPermissionsResult resumes the flow: it either dials 911 or sets a flag so
 * the next location update places the USCG call. The nearest sector is chosen by great-circle
 * distance from BaseActivity's position to a fixed sector table, and with no usable position a
 * dialog offering 911 is shown instead.
 */
package com.quarotro.main;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quarotro.R;
import com.quarotro.helpers.LocationFloatingService;
import com.quarotro.helpers.QuaroTro;
import com.quarotro.helpers.UtilityClass;
import com.quarotro.models.SarItems;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers as the location listener when the dialog opens with location granted, or after the
 * grant (see onRequestPermissionsResult).
 * It unregisters when the dialog is dismissed, so updates stop reaching the dialog's coordinate
 * view.
 */
public class EmergencyAssistanceFragment extends Fragment implements BaseActivity.OnLocationChangesListener {
    /**
     * Request codes for the three permission prompts; they must differ so
     * onRequestPermissionsResult can tell which flow to continue.
     */
    private static final int REQUEST_LOCATION_PERMISSION_EA = 5;
    private static final int PERMISSION_CALL_911 = 10;
    private static final int PERMISSION_CALL_USCG = 11;
    /**
     * Coordinate view of the open dialog. It is assigned only in emergencyAssist, so
     * setCoordinates and onLocationChanged depend on a dialog having been opened first.
     */
    private TextView latLon;
    /**
     * One-shot flag set when the USCG permissions are granted, so the next location update places
     * that call and then clears it.
     */
    private boolean requestCallUscg = false;

    public EmergencyAssistanceFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emergency_assistance, container, false);
        // The button opens the assistance dialog with the hosting activity as its context.
        Button emergency = (Button) view.findViewById(R.id.emergency);
        emergency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emergencyAssist(getActivity());
            }
        });
        return view;
    }

    public void emergencyAssist(final Context context) {
        // A new dialog is built on every tap; the listeners below close over this dialog and this
        // context.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.emergency_assist);
        final Button call911Button = (Button) dialog.findViewById(R.id.call_911);
        final Button callUscgButton = (Button) dialog.findViewById(R.id.call_cg);
        final Button cancel = (Button) dialog.findViewById(R.id.cancel);
        TextView requestAssistance = (TextView) dialog.findViewById(R.id.request_assistance);
        TextView whatToKnow = (TextView) dialog.findViewById(R.id.what_to_know);
        // Kept in a field rather than a local because location callbacks arriving after this
        // method returns must update it.
        latLon = (TextView) dialog.findViewById(R.id.latlong);
        // The help texts pass 0 and two empty strings where EquipmentRulesAdapter passes a dialog
        // image and two links.
        dialog.findViewById(R.id.intro_paragraph).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationRulesActivity.showJustifiedText(context, context.getString(R.string.warning),
                        context.getString(R.string.disclosure_text), 0, "", "");
            }
        });


        requestAssistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationRulesActivity.showJustifiedText(context, context.getResources().getString(R.string.request_assistance_title),
                        context.getResources().getString(R.string.request_assistance_text), 0, "", "");
            }
        });

        call911Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When CALL_PHONE is missing, the result arrives as PERMISSION_CALL_911, whose
                // case breaks out of the switch so the call is placed if the permission is
                // granted.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // permission not granted
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_CALL_911);
                } else {
                    // permission granted
                    call911();
                }
            }
        });

        whatToKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationRulesActivity.showJustifiedText(context, context.getResources().getString(R.string.what_to_know_short),
                        context.getResources().getString(R.string.what_to_know_text), 0, "", "");
            }
        });

        // Signal monitoring starts as the dialog opens; the returned listener is kept so the
        // dismiss handler can unregister it.
        final PhoneStateListener signalListener = noSignal(context);

        callUscgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The USCG call needs both the call permission and fine location, because the
                // sector depends on the position; coarse location is requested alongside them.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // permission not granted
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION},
                            PERMISSION_CALL_USCG);
                } else {
                    // permission granted
                    callUscg();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Copies the window's current attributes so that only the width is changed.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.show();
        dialog.getWindow().setAttributes(lp);
        UtilityClass.locationRecommended(context, null, dialog);
        // With location already granted, the coordinates are shown at once and this fragment is
        // registered for updates. Otherwise the grant result registers it, and updates fill them in.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // permission not granted
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_LOCATION_PERMISSION_EA);
        } else {
            // permission granted
            ((BaseActivity) getActivity()).setOnLocationChangesListener(this);
            setCoordinates(context);
        }

        // Stops location callbacks once the dialog is gone, so setCoordinates and a pending USCG
        // call no longer run for it, and stops the signal listener, so no more warnings appear.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface arg0) {
                ((BaseActivity) getActivity()).setOnLocationChangesListener(null);
                ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(signalListener, PhoneStateListener.LISTEN_NONE);
            }
        });
    }

    /**
     * Dials the nearest sector only when getSectorItem found one and the latitude is nonzero; a
     * latitude of exactly 0 counts as no position and leads to showNoGps. The location
     * notification and sectorName are set before the CALL_PHONE check, while the floating service
     * and the call start only when that permission is granted.
     */
    private void callUscg() {
        SarItems closestSector = getSectorItem();
        if (closestSector != null && BaseActivity.getLatitude() != 0) {
            UtilityClass.sendLocationNotification(getActivity(), UtilityClass.getFormattedLocation(getActivity()));
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(closestSector.getPhone()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // started from the application context, which requires this flag
            // Records the dialed sector in a static field, read by the floating location overlay.
            UtilityClass.sectorName = closestSector.getSarName();
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                getActivity().startService(new Intent(getActivity(), LocationFloatingService.class));
                QuaroTro.getAppContext().startActivity(intent);
            }
        } else {
            showNoGps();
        }
    }

    /**
     * Checks CALL_PHONE again because the no-GPS dialog and the permission result also call this,
     * and does nothing without it. The call is started from the activity, so no new-task flag is
     * needed, unlike callUscg.
     */
    private void call911() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            // permission granted
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:911"));
            getActivity().startActivity(callIntent);
        }
    }

    /**
     * Any latitude other than 0 shows the formatted position. A latitude of exactly 0 shows the
     * no_lat_lon text in red.
     */
    private void setCoordinates(Context context) {
        if (BaseActivity.getLatitude() != 0) {
            latLon.setText(UtilityClass.getFormattedLocation(context));
        } else {
            latLon.setText(Html.fromHtml("<font color='red'>" +
                    context.getResources().getString(R.string.no_lat_lon) + "</font>"));
        }
    }

    /**
     * Routes each result by its request code. Only the 911 case breaks out of the switch to reach
     * the dialing code after it; every other case returns.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_LOCATION_PERMISSION_EA:
                // Only the first result, fine location, is checked; on a grant, registering and
                // connecting the location client lets coordinates arrive through
                // onLocationChanged.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ((BaseActivity) getActivity()).setOnLocationChangesListener(this);
                    ((BaseActivity) getActivity()).connectLocationClient();
                }
                return;
            case PERMISSION_CALL_911: {
                break;
            }
            case PERMISSION_CALL_USCG:
                // grantResults[0] is CALL_PHONE, the first permission requested for this code. The
                // call is deferred to onLocationChanged because choosing a sector needs a
                // position.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ((BaseActivity) getActivity()).setOnLocationChangesListener(this);
                    ((BaseActivity) getActivity()).connectLocationClient();
                    requestCallUscg = true;
                }
                return;
            default:
                return;
        }

        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Reached only from the PERMISSION_CALL_911 case, and only when the first result is a
            // grant.
            call911();
        }
    }

    /**
     * Returns a copy of the sector nearest to BaseActivity's latitude and longitude, carrying the
     * computed distance in km. It returns null when every sector is 10000 km or farther away.
     * Because the comparison is strict, a tie keeps the earlier entry in the list.
     */
    public static SarItems getSectorItem() {

        List<SarItems> sectorList = getSectorList();
        double distances[] = new double[sectorList.size()];
        SarItems sectorItem = null;
        // 10000 km acts as the cutoff: a sector at this distance or beyond is never chosen.
        double distance = 10000;
        double testDist = 10000;
        int i = 0;
        for (SarItems sector : sectorList) {
            final int R = 6371; // Radius of the earth in km
            double latDistance = Math.toRadians(sector.getLat() - BaseActivity.getLatitude());
            double lonDistance = Math.toRadians(sector.getLon() - BaseActivity.getLongitude());
            // Haversine formula on a 6371 km sphere. Example: for a point one degree of latitude
            // north of a sector, latDistance is about 0.01745 rad and lonDistance is 0, so a is
            // about 7.6e-5, c is about 0.01745, and distance is about 111 km.
            double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
                    + Math.cos(Math.toRadians(sector.getLat())) * Math.cos(Math.toRadians(BaseActivity.getLatitude()))
                    * Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);
            double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
            distance = R * c * 1;
            distances[i] = distance;
            if (distance < testDist) {
                // Builds a new item with the sector's name, coordinates and phone, putting the
                // computed distance where the table has 0.
                sectorItem = new SarItems(sector.getSarName(), sector.getLat(), sector.getLon(), sector.getPhone(), distance);
                testDist = distance;
            }
            i++;
        }
        return sectorItem;
    }

    /**
     * Builds a new list on every call. It has 37 sectors, each with a name, latitude, longitude, a
     * ready-to-dial tel: URI and a distance of 0.
     */
    public static List<SarItems> getSectorList() {
        List<SarItems> sectorList = new ArrayList<SarItems>();
        sectorList.add(new SarItems("Sector Southeastern New England", 41.522876, -70.667834, "tel:5084573211", 0));
        sectorList.add(new SarItems("Sector Northern New England", 43.645045, -70.245555, "tel:2077991680", 0));
        sectorList.add(new SarItems("Sector Boston", 42.367367, -71.052596, "tel:6172235757", 0));
        sectorList.add(new SarItems("Sector Long Island", 41.272487, -72.900669, "tel:2034684401", 0));
        sectorList.add(new SarItems("Sector New York", 40.604452, -74.062710, "tel:7183544353", 0));
        sectorList.add(new SarItems("Sector Delaware Bay", 39.933366, -75.142521, "tel:2152714940", 0));
        sectorList.add(new SarItems("Sector Baltimore", 39.202529, -76.569386, "tel:4105762525", 0));
        sectorList.add(new SarItems("Sector Hampton Roads", 36.881752, -76.359509, "tel:8777225727", 0));
        sectorList.add(new SarItems("Sector North Carolina", 34.196126, -77.934878, "tel:9103624015", 0));
        sectorList.add(new SarItems(" Sector Charleston", 32.846669, -79.936786, "tel:8437407050", 0));
        sectorList.add(new SarItems("Sector Jacksonville", 30.387859, -81.434273, "tel:9045647511", 0));
        sectorList.add(new SarItems("Sector Miami", 25.771152, -80.145091, "tel:3055354472", 0));
        sectorList.add(new SarItems("Sector Key West", 24.563460, -81.798439, "tel:3052928727", 0));
        sectorList.add(new SarItems(" Sector San Juan", 18.465982, -66.104347, "tel:7872892041", 0));
        sectorList.add(new SarItems("Sector St. Petersburg", 27.762418, -82.629427, "tel:7278247506", 0));
        sectorList.add(new SarItems("Sector Mobile", 30.648600, -88.062854, "tel:2514416215", 0));
        sectorList.add(new SarItems(" Sector New Orleans", 29.941842, -90.039065, "tel:18008742153", 0));
        sectorList.add(new SarItems(" Sector Lower Mississippi", 35.159437, -90.050021, "tel:9015214824", 0));
        sectorList.add(new SarItems("  Sector Corpus Christi", 27.701315, -97.278796, "tel:3612898291", 0));
        sectorList.add(new SarItems("Sector Houston-Galveston", 29.734197, -95.263052, "tel:2814644854", 0));
        sectorList.add(new SarItems("Sector Ohio Valley", 38.248608, -85.762245, "tel:8002537465", 0));
        sectorList.add(new SarItems(" Sector Upper Mississippi River", 38.624374, -90.199854, "tel:3142692332", 0));
        sectorList.add(new SarItems(" Sector Detroit", 42.341187, -83.007347, "tel:3135689560", 0));
        sectorList.add(new SarItems("Sector Sault Ste Marie", 46.499013, -84.338402, "tel:9066353233", 0));
        sectorList.add(new SarItems("Sector Buffalo", 42.876780, -78.887249, "tel:7168439527", 0));
        sectorList.add(new SarItems(" Sector Lake Michigan", 43.002387, -87.888608, "tel:4147477182", 0));
        sectorList.add(new SarItems("Sector Humboldt Bay", 40.970802, -124.108207, "tel:7078396113", 0));
        sectorList.add(new SarItems("Sector San Francisco", 37.807499, -122.363329, "tel:4153993451", 0));
        sectorList.add(new SarItems(" Sector Los Angeles-Long Beach", 33.729498, -118.268628, "tel:3105213801", 0));
        sectorList.add(new SarItems(" Sector San Diego", 32.726263, -117.182482, "tel:6192787031", 0));
        sectorList.add(new SarItems("Sector North Bend ", 43.410062, -124.241856, "tel:5417569210", 0));
        sectorList.add(new SarItems("Sector Columbia River", 46.153060, -123.886980, "tel:5038616211", 0));
        sectorList.add(new SarItems(" Sector Puget Sound", 47.590318, -122.337880, "tel:2062176002", 0));
        sectorList.add(new SarItems(" Sector Guam", 13.437668, 144.654322, "tel:6713554821", 0));
        sectorList.add(new SarItems(" Sector Honolulu", 21.306191, -157.873770, "tel:8088422600", 0));
        sectorList.add(new SarItems("Sector Anchorage", 61.272316, -149.638975, "tel:9074284100 ", 0));
        sectorList.add(new SarItems("Sector Juneau", 58.370759, -134.618221, "tel:9074632980", 0));

        return sectorList;
    }

    /**
     * Shows a dialog that cannot be cancelled, so back presses and outside taps leave it open. The
     * button labelled dial_911 calls call911 without closing the dialog, and the button labelled
     * done dismisses it.
     */
    public void showNoGps() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ok_cancel_dialog);
        dialog.setCancelable(false);
        String text = "Location information not available" +
                " to determine your closest USCG Sector, try making call-outs on VHF-FM channel 16 (if on the water) or try 911.";
        String title = "GPS Not Available";
        ((TextView) dialog.findViewById(R.id.text)).setText(text);
        ((TextView) dialog.findViewById(R.id.title)).setText(title);

        final Button cancel = (Button) dialog.findViewById(R.id.cancel);
        final Button ok = (Button) dialog.findViewById(R.id.ok);
        cancel.setText(getActivity().getResources().getString(R.string.done));
        ok.setText(getActivity().getResources().getString(R.string.dial_911));

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call911();
            }
        });

        cancel.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Registers a new signal listener with TelephonyManager and returns it, so the caller can
     * remove it.
     */
    public static PhoneStateListener noSignal(final Context context) {
        PhoneStateListener mPhoneStatelistener = new PhoneStateListener() {
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                // A signal level below 1 (no bars, or unknown) triggers the no-signal warning.
                if (signalStrength.getLevel() < 1) {
                    showLowCoverage(context);
                }
            }
        };

        TelephonyManager mTelephonyManager;
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Registering here means the low-coverage warning can appear while the dialog is open,
        // before any call button is pressed. Each call creates and registers a separate listener.
        mTelephonyManager.listen(mPhoneStatelistener,
                PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        return mPhoneStatelistener;
    }

    /**
     * Called on every report below level 1 while the listener stays registered, so the message can
     * appear more than once.
     */
    private static void showLowCoverage(Context context) {
        UtilityClass.showOkMessage("Your signal is too low for a cellular call.  " +
                "Try making call-outs on VHF-FM channel 16 (if on the water) or try 911", "No Cellular Signal", context);
    }

    @Override
    public void onLocationChanged(Location location) {
        setCoordinates(getActivity());
        if (requestCallUscg) {
            callUscg();
            requestCallUscg = false;
        }
    }
}
