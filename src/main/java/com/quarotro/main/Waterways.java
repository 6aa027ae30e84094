/*
 * Shows the device's current coordinates, a call button and a link to the
 * americaswaterwaywatch.uscg.mil page. onCreate asks for location permission or shows coordinates
 * at once. The call button asks for CALL_PHONE and, once it is granted, makeCall posts a location
 * notification, starts LocationFloatingService and dials. onRequestPermissionsResult continues
 * whichever path was granted. onResume stops the service and refreshes the coordinates, as does
 * every location update.
 */
package com.quarotro.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quarotro.R;
import com.quarotro.helpers.LocationFloatingService;
import com.quarotro.helpers.UtilityClass;
import com.quarotro.models.WebViewClass;

public class Waterways extends BaseActivity {

    private TextView latLong;
    /**
     * Request code 3 ties this permission request to the dialing branch in
     * onRequestPermissionsResult.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ActivityCompat.checkSelfPermission(Waterways.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(Waterways.this, new String[]{Manifest.permission.CALL_PHONE}, 3);
            } else {
                makeCall();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waterways);
        // Called with two nulls here and again for every activity result.
        UtilityClass.locationRecommended(Waterways.this, null, null);

        ((Button) findViewById(R.id.callbuttonWW)).setOnClickListener(onClick);
        latLong = (TextView) findViewById(R.id.latlong);
        // Without fine location, both location permissions are requested and the coordinates are
        // filled later through onRequestPermissionsResult and onLocationChanged.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},MY_PERMISSIONS_ACCESS_LOCATION);
        else {
            setCoordinates();
        }
//		Code to create SpannableString to make your TextView text underlined.
        TextView webaddr = (TextView) findViewById(R.id.waterways_web);
        SpannableString content = new SpannableString(webaddr.getText().toString());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        webaddr.setText(content);

        webaddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Waterways.this, WebViewClass.class);
                // Opens a fixed address, not the label's own text.
                intent.putExtra("url", "http://americaswaterwaywatch.uscg.mil");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any request and result code, ignoring the returned data.
        UtilityClass.locationRecommended(Waterways.this, null, null);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void makeCall() {
        // Checks again because makeCall is also reached from onRequestPermissionsResult; without
        // permission nothing happens.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            // Sends the notification, then starts LocationFloatingService, then places the call;
            // onResume stops the service again when this screen returns.
            UtilityClass.sendLocationNotification(this,UtilityClass.getFormattedLocation(this));
            startService(new Intent(this, LocationFloatingService.class));
            startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:877-249-2824")));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode) {
            case MY_PERMISSIONS_ACCESS_LOCATION:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // After the grant the location client connects, and coordinates then arrive
                    // through onLocationChanged.
                    mLocationClient.connect();
                }
                break;
            case 3 : // In case of dialing phone number
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    makeCall();
                }
        }
    }

    private void setCoordinates(){
        Double latitude = getLatitude(), longitude = getLongitude();
        // A reading of exactly 0.0, 0.0 is treated as no fix and shown as a red message.
        if(latitude == 0.0 && longitude == 0.0)
            latLong.setText(Html.fromHtml("<font color=red>No Location Available</font>"));
        else
            latLong.setText(UtilityClass.getFormattedLocation(this));
    }

    @Override
    public void onResume(){
        super.onResume();
        Intent stopIntent = new Intent(this, LocationFloatingService.class);
        stopService(stopIntent);
        // Refreshes the coordinate label on every return to this screen.
        setCoordinates();
    }
    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
        setCoordinates();
    }
}
