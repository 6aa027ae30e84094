/*
 * Shows the device's current coordinates for a spill report and lets the user call a reporting
 * line or open its website. Location permission is requested on creation, and a grant connects the
 * inherited location client. The coordinates label is refreshed on each location update and each
 * resume. Dialing needs the call permission, which is requested on tap if missing. Before the
 * call, the location is posted as a notification and a floating location service is started, which
 * onResume stops when the user returns.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quarotro.R;
import com.quarotro.helpers.LocationFloatingService;
import com.quarotro.helpers.UtilityClass;
import com.quarotro.models.WebViewClass;

public class SpillReport extends BaseActivity {
	/**
	 * Request code for the call permission. It is a case label next to the inherited location code
	 * in onRequestPermissionsResult, so the two values must differ.
	 */
	public static final int PERMISSION_CALL_PHONE = 3;
	private Button callButtonSR;
	private TextView latLong, nrcWeb;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_spill_report );
		callButtonSR = (Button) findViewById( R.id.callbuttonSR );
		UtilityClass.locationRecommended( this, null, null );
		latLong = (TextView) findViewById( R.id.latlong );
		nrcWeb = (TextView) findViewById( R.id.nrc_web );

		// Without fine location, the label is not set here. It fills in once a grant connects the
		// client and an update or resume calls setCoordinates.
		if ( ContextCompat.checkSelfPermission( this, Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED ) {
			ActivityCompat.requestPermissions( this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION },
					MY_PERMISSIONS_ACCESS_LOCATION );
		} else {
			setCoordinates();
		}

		nrcWeb.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				Intent i = new Intent( SpillReport.this, WebViewClass.class );
				i.putExtra( "url", "http://www.nrc.uscg.mil" );
				startActivity( i );
			}
		} );

		callButtonSR.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				if ( ActivityCompat.checkSelfPermission( SpillReport.this, Manifest.permission.CALL_PHONE ) != PackageManager.PERMISSION_GRANTED ) {
					ActivityCompat.requestPermissions( SpillReport.this, new String[] { Manifest.permission.CALL_PHONE }, PERMISSION_CALL_PHONE );
				} else {
					makeCall();
				}

			}
		} );
	}

	private void makeCall() {
		final Intent intent;
		intent = new Intent( Intent.ACTION_CALL, Uri.parse( "tel:800-424-8802" ) );

		// The call action needs this permission. The method is reached both from the tap and from
		// the permission result, so the check guards both paths.
		if ( PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission( SpillReport.this, Manifest.permission.CALL_PHONE ) ) {

			// The notification and the floating service start before the dialer opens, so both are
			// running during the call.
			UtilityClass.sendLocationNotification( this, UtilityClass.getFormattedLocation( this ) );
			startService( new Intent( this, LocationFloatingService.class ) );
			startActivity( intent );
		}
	}

	@Override
	public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
		super.onRequestPermissionsResult( requestCode, permissions, grantResults );
		switch ( requestCode ) {
		case PERMISSION_CALL_PHONE:

			if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
				makeCall();
			}
			break;
		case MY_PERMISSIONS_ACCESS_LOCATION:
			if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
				mLocationClient.connect();
			}
		default:
			break;
		}
	}

	private void setCoordinates() {
		Double lat = getLatitude();
		Double lng = getLongitude();

		// A latitude and longitude both equal to 0.0 count as no fix and show the red message. Any
		// other pair is shown in the helper's format.
		if ( lat == 0.0 && lng == 0.0 ) {
			latLong.setText( Html.fromHtml( "<font color=red>No Location Available</font>" ) );
		} else {
			latLong.setText( UtilityClass.getFormattedLocation( this ) );
		}
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data ) {
		// Runs for every returned result, whatever its request or result code.
		UtilityClass.locationRecommended( this, null, null );
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		this.finish();
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// If the Location Floating Service was running, then stop it.
		stopService( new Intent( this, LocationFloatingService.class ) );

		setCoordinates();
	}

	@Override
	public void onBackPressed() {
		this.finish();
	}

	@Override
	public void onLocationChanged( Location loc ) {
		super.onLocationChanged( loc );
		setCoordinates();
	}

}
