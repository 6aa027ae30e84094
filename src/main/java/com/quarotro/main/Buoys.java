/*
 * Shows ocean buoys on a Google map and reports the latest readings from one of them. Once
 * location permission is held, setUpMap centres the map on the device and starts dropBouyPins,
 * which downloads the station list as JSON. addBuoysToMap stores each buoy in buoyList and keeps
 * the one nearest the device in closestBuoy. Each camera change refreshes the visible bounds, and
 * getMarkersOnView draws markers only for buoys inside them, with the closest buoy in its own
 * icon. Tapping a marker or the closest-buoy button calls getBouyData, which fetches that
 * station's readings as XML and shows them in an HTML dialog.
 */
package com.quarotro.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarotro.R;
import com.quarotro.helpers.BouyService;
import com.quarotro.helpers.UtilityClass;
import com.quarotro.models.Buoy;
import com.quarotro.models.Station;
import com.quarotro.models.StationData;
import com.quarotro.models.WebViewClass;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * The location client, the device position (getLatitude/getLongitude), PREFS_NAME and
 * MY_PERMISSIONS_ACCESS_LOCATION are inherited from BaseActivity, since none is declared here.
 */
public class Buoys extends BaseActivity {

    /**
     * Visible region of the map, refreshed on every camera change. It is null until the first
     * change, and getMarkersOnView absorbs the NullPointerException this causes.
     */
    private LatLngBounds bounds;
    private GoogleMap map;
    /**
     * Station id of the last buoy whose data was requested, taken from closestBuoy or from a
     * tapped marker's title.
     */
    private String stationId = "";
    /**
     * Smallest device-to-buoy distance seen so far, in metres as Location.distanceTo returns.
     * Because it starts at 10,000,000, a buoy more than 10,000 km away is never chosen as closest.
     */
    private double min = 10000000;
    /**
     * Holder whose id and position are overwritten in place by the nearest buoy. addMarker
     * compares ids against it to decide which buoy gets the blue icon.
     */
    private Buoy closestBuoy;
    /**
     * Every buoy from the station list, kept so that markers can be redrawn for whatever region
     * becomes visible.
     */
    private ArrayList<Buoy> buoyList;
    /**
     * Position shown on the Location line of the data dialog. It is set just before each
     * getBouyData call.
     */
    private LatLng closestBuoyLocation;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bouys);
        closestBuoy = new Buoy();
        buoyList = new ArrayList<>();

        UtilityClass.locationRecommended(this, null, null);

        // Without fine location permission, map setup waits for onRequestPermissionsResult. With
        // it, the map is set up right away.
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    MY_PERMISSIONS_ACCESS_LOCATION);

        } else {
            setUpMap();
        }

        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The closest-buoy button does nothing while closestBuoy's id is empty; see
        // showClosestBuoyData.
        findViewById(R.id.closest_buoy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClosestBuoyData();
            }
        });
        findViewById(R.id.intro_paragraph_buoy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBuoyInfoButtonDialog();
            }
        });
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        super.onConnected(bundle);
        // Recentres on the device at zoom 10 once the location client connects. While location
        // permission is still being asked for, setUpMap has not run and there is no map yet.
        if (map != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(getLatitude(),getLongitude()), 10.0f));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_ACCESS_LOCATION: {
                // Only the first result, which belongs to fine location, is checked. On a grant,
                // the location client is connected and the map is built. On a refusal, the
                // activity closes.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mLocationClient.connect();
                    setUpMap();

                } else {
                    Toast.makeText(this, "Permission required to show buoys", Toast.LENGTH_SHORT).show();
                    finish();
                }
                return;
            }
        }
    }

    /**
     * Requests the map asynchronously and starts the station-list download without waiting for it.
     * The list can therefore arrive before the map or bounds exist, in which case markers first
     * appear on the next camera change.
     */
    private void setUpMap() {
        ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // map stays null until this callback runs.
                map = googleMap;
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(getLatitude(),getLongitude()), 10.0f));

                // setMyLocationEnabled needs a location permission at runtime. If neither fine nor
                // coarse is held, the method returns before the camera listener is attached, so
                // bounds is never set and no markers are drawn.
                if (ActivityCompat.checkSelfPermission(Buoys.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(Buoys.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                map.setMyLocationEnabled(true);

                // Every pan or zoom recomputes the visible bounds, then redraws markers for the
                // buoys inside them and removes those now outside.
                map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition position) {
                        bounds = map.getProjection()
                                .getVisibleRegion().latLngBounds;
                        getMarkersOnView();
                    }
                });
            }
        });

        dropBouyPins();
    }

    /**
     * Builds the info dialog from string resources. Each of its three link views opens
     * WebViewClass with a fixed page passed in the url extra.
     */
    private void showBuoyInfoButtonDialog(){
        final Dialog dialog = new Dialog(Buoys.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.buoy_info_dialog);
        String dataFromResource= getResources().getString(R.string.buoy_info);
        TextView text;
        text = (TextView)dialog.findViewById(R.id.text);
        text.setText(dataFromResource);
        TextView title =  (TextView)dialog.findViewById(R.id.title);
        TextView link1 =  (TextView)dialog.findViewById(R.id.noaa_link);
        TextView link2 =  (TextView)dialog.findViewById(R.id.ndbc_link);
        TextView link3 =  (TextView)dialog.findViewById(R.id.nws_link);


        link1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent link1 = new Intent(Buoys.this, WebViewClass.class);
                link1.putExtra("url", "http://www.noaa.gov/");
                startActivity(link1);
            }
        });
        link2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent link1 = new Intent(Buoys.this, WebViewClass.class);
                link1.putExtra("url", "http://www.ndbc.noaa.gov/tour/virtr1.shtml");
                startActivity(link1);
            }
        });
        link3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent link1 = new Intent(Buoys.this, WebViewClass.class);
                link1.putExtra("url", "http://www.weather.gov/");
                startActivity(link1);
            }
        });

        title.setText(getResources().getString(R.string.buoy_info_title));
        Button ok = (Button)dialog.findViewById(R.id.ok);
        ok.setText(getString(R.string.close));

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Copies the window's current attributes so that only the width changes to fill the
        // parent. The new attributes are applied after show().
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        dialog.show();
        dialog.getWindow().setAttributes(lp); // set new layout parameters

    }
    /**
     * Acts only once a closest buoy id is set. It records that buoy's position for the dialog,
     * centres the map on it at zoom 10 and requests its readings.
     */
    private void showClosestBuoyData() {
        if(!"".equals(closestBuoy.getId())){
            stationId = closestBuoy.getId();
            closestBuoyLocation = new LatLng(closestBuoy.getLat(),closestBuoy.getLon());
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(closestBuoy.getLat(), closestBuoy.getLon()),10.0f));
            getBouyData(stationId);
        }
    }

    /**
     * Downloads the station list. The base URL comes from the buoy_server preference, falling back
     * to the built-in default. Callbacks are posted to the main looper, so they can touch the map
     * and dialogs.
     */
    private void dropBouyPins(){
        final ProgressDialog savingDialog = new ProgressDialog(this);

        savingDialog.setMessage("Getting Buoy Data");
        // Cancelable so the user can close it. A response or a failure dismisses it here.
        savingDialog.setCancelable(true);
        savingDialog.setIndeterminate(true);
        if (savingDialog != null) {
            savingDialog.show();
        }

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("buoy_server", "https://www.ndbc.noaa.gov/"))
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        BouyService bouyService = retrofit.create(BouyService.class);

        Call<Station> bouys = bouyService.listBouys();

        // Because the Callback is raw, the body is cast to Station. A non-success response has a
        // null body, so addBuoysToMap shows the no-data dialog, and its OK button closes the
        // activity.
        bouys.enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) {
                Station list = (Station) response.body();
                addBuoysToMap(list);
                if(savingDialog.isShowing()){
                    savingDialog.dismiss();
                }

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Log.d("TAG", "onFailure: "+t.getMessage());
                // Without a list, as without a body: the no-data dialog.
                savingDialog.dismiss();
                addBuoysToMap(null);
            }
        });
    }

    /**
     * Walks every buoy: one inside the visible bounds gets a fresh marker, and one outside has its
     * existing marker removed. A NullPointerException, such as one from bounds still being null,
     * silently ends the pass. The remaining buoys are left as they were until the next camera
     * change.
     */
    private void getMarkersOnView(){
        try{
            for(Buoy buoy:buoyList){
                if(bounds.contains(new LatLng(buoy.getLat(),buoy.getLon()))){
                    addMarker(buoy);
                }else if(buoy.getMarker()!=null){
                    removeMarker(buoy.getMarker());
                }
            }
        }catch (NullPointerException e){

        }

    }

    private void removeMarker(Marker marker){
        marker.remove();
    }

    private void addMarker(Buoy buoy){
        Marker marker = null;
        // The marker of an earlier camera move is replaced, so a buoy never has two.
        if(buoy.getMarker()!=null){
            removeMarker(buoy.getMarker());
        }
        // The closest buoy gets the blue icon and every other buoy the standard icon. Both are
        // anchored at the bottom-left and titled with the buoy id, which the click listener reads
        // back as the station id.
        if(!closestBuoy.getId().equals(buoy.getId())){
            marker = map.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.bouy))
                            .anchor(0.0f, 1.0f)
                            .title(buoy.getId())
                            .position(new LatLng(buoy.getLat(), buoy.getLon()))
            );
        }else{
            marker = map.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.blue_buoy))
                    .anchor(0.0f, 1.0f) // Anchors the marker on the bottom left
                    .title(closestBuoy.getId())
                    .position(new LatLng(buoy.getLat(), buoy.getLon()))
            );
        }
        buoy.setMarker(marker);
        // The listener is re-registered for each marker. Every registration is identical, so the
        // last one handles taps on all markers. Returning true consumes the tap, so the map's
        // default centring and info window do not appear.
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                stationId = marker.getTitle();
                closestBuoyLocation = marker.getPosition();
                if(stationId!= null && !"".equals(stationId)) {
                    getBouyData(stationId);
                }
                return true;
            }
        });
    }

    /**
     * Appends each station to buoyList and measures the distance from the device's current
     * position with Location.distanceTo. Whenever a distance beats min, that buoy's id and
     * coordinates are copied into closestBuoy. For example, buoys at 12 km and then 5 km leave the
     * 5 km buoy as closest. min is never reset, so a later list can only replace closestBuoy with
     * a nearer buoy.
     */
    private Buoy addBuoysToMap(Station stations) {
        Location buoyLocation;
        double distance;
        if (stations!= null) {

            for (Buoy buoy : stations.getStations()) {
                buoyList.add(buoy);
                buoyLocation = new Location("");
                buoyLocation.setLatitude(buoy.getLat());
                buoyLocation.setLongitude(buoy.getLon());
                double lat = getLatitude();
                double lon = getLongitude();
                Location myLocation = new Location("");
                myLocation.setLatitude(lat);
                myLocation.setLongitude(lon);
                distance = myLocation.distanceTo(buoyLocation);
                if (distance < min) {
                    min = distance;
                    closestBuoy.setId(buoy.getId());
                    closestBuoy.setLat(buoy.getLat());
                    closestBuoy.setLon(buoy.getLon());
                }
            }
            // Draws markers for the visible buoys immediately. If bounds is not yet known, this
            // pass draws nothing.
            getMarkersOnView();

        } else {
            noDataMessage();
        }
        return closestBuoy;
    }

    /**
     * The dialog cannot be cancelled, so Back does not dismiss it. OK dismisses the dialog and
     * finishes the activity. The image and link views of the shared layout are hidden.
     */
    private void noDataMessage() {
        final Dialog dialog = new Dialog(Buoys.this);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ok_dialog);
        ((TextView) dialog.findViewById(R.id.text)).setText(R.string.no_buoy_data_message);

        ((TextView) dialog.findViewById(R.id.title)).setText(getString(R.string.warning));

        ((ImageView) dialog.findViewById(R.id.img)).setVisibility(View.GONE);
        ((TextView) dialog.findViewById(R.id.link1)).setVisibility(View.GONE);
        ((TextView) dialog.findViewById(R.id.link2)).setVisibility(View.GONE);

        dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    //getBouys data
    private void getBouyData(final String stationId) {
        // Fetches one station's latest readings and shows them in a dialog. The progress dialog is
        // cancelable, and it is closed on both response and failure.
        final ProgressDialog savingDialog = new ProgressDialog(this);
        savingDialog.setMessage("Getting Buoy Data");
        savingDialog.setIndeterminate(true);
        savingDialog.setCancelable(true);
        savingDialog.show();

        // Uses the same base URL preference as the list request. The body is parsed with a
        // non-strict Simple XML converter, so elements that StationData does not map are ignored.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("buoy_server", "https://www.ndbc.noaa.gov/"))
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(SimpleXmlConverterFactory.createNonStrict(new Persister(new AnnotationStrategy())))
                .build();
        BouyService bouyService = retrofit.create(BouyService.class);

        // The second argument asks the service for the XML form of the station's data.
        Call<StationData> bouys = bouyService.getBouyData(stationId, "xml");

        bouys.enqueue(new Callback<StationData>() {

            @Override
            public void onResponse(Call<StationData> call, Response<StationData> response) {
                // Dismissed before anything else, so the progress dialog closes even when the
                // response is turned into a failure below.
                savingDialog.dismiss();
                StationData stationData = response.body();
                // An error status has no body. It is reported as a failed request.
                if (stationData == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                DecimalFormat df;
                double lat;
                double lon;
                String message = "";

                // stationId here is the parameter, which shadows the field of the same name.
                if (stationId != null) {
                    // The message is an HTML fragment rendered by Html.fromHtml in showBouyDialog.
                    // &#176 renders as the degree sign.
                    message = "<b>Buoy ID: </b>" + stationId + "<br />";
                }

                if (!"".equals(closestBuoyLocation)){
                    df = new DecimalFormat("0.000");
                    // Rounds to three decimals by formatting and reparsing, e.g. 41.23456 ->
                    // "41.235" -> 41.235. df writes the locale's decimal mark, a comma in Spanish.
                    lat = Double.parseDouble(df.format(closestBuoyLocation.latitude).replace(',', '.'));
                    lon = Double.parseDouble(df.format(closestBuoyLocation.longitude).replace(',', '.'));
                    message += "<b>Location:</b> (" +UtilityClass.getFormattedLatitude(Buoys.this,lat) + ", " + UtilityClass.getFormattedLongitude(Buoys.this,lon) + ")<br />";
                }

                // Each reading is added only when the parsed data contains it, so missing fields
                // leave no empty line. Units are appended as fixed text.
                if (stationData.getAirTemp() != null) {
                    message += "<b>Air Temp: </b>" + stationData.getAirTemp() + " &#176F <br />";
                }
                if (stationData.getWaterTemp() != null) {
                    message += "<b>Water Temp: </b>" + stationData.getWaterTemp() + " &#176F <br />";
                }
                if (stationData.getWindSpeed() != null) {
                    message += "<b>Wind Speed: </b>" + stationData.getWindSpeed() + " kt <br />";
                }
                if (stationData.getWindGust() != null) {
                    message += "<b>Wind Gust: </b>" + stationData.getWindGust() + " kt. <br />";
                }
                // Wind and mean wave directions arrive in degrees and are shown as compass points
                // by getDegreesDirection.
                if (stationData.getWindDir() != null){
                    message += "<b>Wind Direction: </b>" + getDegreesDirection(stationData.getWindDir()) + "<br />";
                }
                if(stationData.getPressure() != null){
                    message += "<b>Atmospheric Pressure: </b> "+stationData.getPressure()+"<br />";
                }
                if (stationData.getWaveHeight() != null) {
                    message += "<b>Wave Height: </b>" + stationData.getWaveHeight() + " ft. <br />";
                }
                if (stationData.getDomPeriod() != null) {
                    message += "<b>Dominant Wave Period: </b>" + stationData.getDomPeriod() + " sec <br />";
                }
                if (stationData.getMeanWaveDir() != null) {
                    message += "<b>Mean Wave Direction: </b>" + getDegreesDirection(stationData.getMeanWaveDir().toString()) + " <br />";
                }

                if (stationData.getDateTime() != null) {
                    message += "<b>Last Report:</b> " + stationData.getDateTime();
                }

                // A non-null msg element adds a fixed notice that the station has no recent
                // readings.
                if (stationData.getMsg() != null) {
                    message += "<br />There is no recent (< 8 hours) meteorological data for this station <br />";
                }

                // The dialog title is the station id in upper case.
                if (stationId != null) {
                    showBouyDialog(message, stationId.toUpperCase());
                }

            }

            @Override
            public void onFailure(Call<StationData> call, Throwable t) {
                // Network errors, parse errors and error statuses passed on from onResponse all
                // end in the shared warning dialog.
                Log.d("TAG", "onFailure: " + t.getMessage());
                savingDialog.dismiss();
                UtilityClass.showOkMessage(getString(R.string.no_buoy_data_message), getString(R.string.warning), Buoys.this);
            }
        });
    }

    /**
     * Maps a whole-number bearing to one of 16 compass points. Every bound is fractional, so each
     * integer falls in exactly one branch: 200 lies between 191.25 and 213.75 and gives SSW, while
     * 350, 5 or a negative value give N. Integer.parseInt throws NumberFormatException for text
     * that is not a whole number, such as 45.5.
     */
    private String getDegreesDirection(String degrees) {
        String direction = "";
        Integer degs = Integer.parseInt(degrees);
        if (degs > 11.25 && degs < 33.75) {
            direction = "NNE";
        } else if (degs > 33.75 && degs < 56.25) {
            direction = "NE";
        } else if (degs > 56.25 && degs < 78.75) {
            direction = "ENE";
        } else if (degs > 78.75 && degs < 101.25) {
            direction = "E";
        } else if (degs > 101.25 && degs < 123.75) {
            direction = "ESE";
        } else if (degs > 123.75 && degs < 146.25) {
            direction = "SE";
        } else if (degs > 146.25 && degs < 168.75) {
            direction = "SSE";
        } else if (degs > 168.75 && degs < 191.25) {
            direction = "S";
        } else if (degs > 191.25 && degs < 213.75) {
            direction = "SSW";
        } else if (degs > 213.75 && degs < 236.25) {
            direction = "SW";
        } else if (degs > 236.25 && degs < 258.75) {
            direction = "WSW";
        } else if (degs > 258.75 && degs < 281.25) {
            direction = "W";
        } else if (degs > 281.25 && degs < 303.75) {
            direction = "WNW";
        } else if (degs > 303.75 && degs < 326.25) {
            direction = "NW";
        } else if (degs > 326.75 && degs < 348.75) {
            direction = "NNW";
        } else if (degs > 348.75 || degs < 11.25) {
            // north wraps around 0 degrees
            direction = "N";
        }
        return direction;
    }

    /**
     * Shows the HTML message rendered by Html.fromHtml under the given title, using the shared OK
     * layout. Link views whose layout text is empty are hidden, and OK only dismisses the dialog.
     */
    private void showBouyDialog(String dataFromResource, String title) {
        final Dialog dialog = new Dialog(Buoys.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ok_dialog);
        TextView text = (TextView) dialog.findViewById(R.id.text);
        text.setText(Html.fromHtml(dataFromResource));

        TextView title1 = (TextView) dialog.findViewById(R.id.title);
        TextView link1 = (TextView) dialog.findViewById(R.id.link1);
        TextView link2 = (TextView) dialog.findViewById(R.id.link2);

        if ("".equals(link1.getText())) {
            link1.setVisibility(View.GONE);
        }

        if ("".equals(link2.getText())) {
            link2.setVisibility(View.GONE);
        }
        title1.setText(title);
        Button ok = (Button) dialog.findViewById(R.id.ok);
        ok.setText(getString(R.string.close));

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
