package com.quarotro.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.ParseException;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * {@link BaseActivity} is a {@link FragmentActivity} instance that handles Location updates
 */
public class BaseActivity extends FragmentActivity implements LocationListener,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	/**
	 * An instance of {@link SharedPreferences}
	 */
	private static SharedPreferences settings;

	/**
	 * The name of the SharedPreferences file
	 */
	public static final String PREFS_NAME = "Pref_File";
	/**
	 * The latitude of the user
	 */
	private static double mLatitude = 0.0;
	/**
	 * The longitude of the user
	 */
	private static double mLongitude = 0.0;

	/**
	 * An instance of {@link LocationRequest}
	 */
	private LocationRequest mLocationRequest;

	/**
	 * An instance of {@link GoogleApiClient}
	 */
	protected GoogleApiClient mLocationClient;
	/**
	 * Permission request code for coarse location access
	 */
	public static final int MY_PERMISSIONS_ACCESS_COARSE_LOCATION = 0;
	/**
	 * Permission request code for location access
	 */
	public static final int MY_PERMISSIONS_ACCESS_LOCATION = 1;
	/*
	 * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLocationRequest = LocationRequest.create();
		// This field is static and assigned only here, so getLatitude and getLongitude need a
		// BaseActivity to have been created before they are called.
		settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		// The default 0 is written only when the key is absent, so a stored choice is kept across
		// launches.
		if (!settings.contains("location_format")) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("location_format", 0);
			editor.commit();
		}

		// The interval between updates in MS
		mLocationRequest.setInterval(5000);
		// Favour low power consumption over accuracy
		mLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
		// Which is the fastest of our updates
		mLocationRequest.setFastestInterval(1000);

		mLocationClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(LocationServices.API).build();

		SharedPreferences preferences = getSharedPreferences(
				BaseActivity.PREFS_NAME, Context.MODE_PRIVATE);
		// gps_location defaults to false, so the client connects here only when the preference is
		// stored as true.
		if (preferences.getBoolean("gps_location", false)) {
			if (!mLocationClient.isConnected()) {
				mLocationClient.connect();
			}
		}
	}

	public void connectLocationClient(){
		// Connects without checking gps_location or whether the client is already connected.
		mLocationClient.connect();
	}

	/*
	 * @see android.support.v4.app.FragmentActivity#onResume()
	 */
	@Override
	protected void onResume() {
		// onPause always disconnects, so the client is reconnected on each resume when
		// gps_location is true.
		if (mLocationClient != null && !mLocationClient.isConnected()) {
			SharedPreferences preferences = getSharedPreferences(
					BaseActivity.PREFS_NAME, Context.MODE_PRIVATE);
			if (preferences.getBoolean("gps_location", false)) {
				mLocationClient.connect();
			}
		}
		super.onResume();
	}

	/*
	 * @see android.support.v4.app.FragmentActivity#onPause()
	 */
	@Override
	protected void onPause() {
		// Stops location updates while paused; this pairs with the reconnect in onResume.
		mLocationClient.disconnect();
		super.onPause();
	}

	/**
	 * Checks for an active network connection
	 * 
	 * @return <i>true</i> if there is an active network connection, <i>false</i> otherwise
	 */
	public boolean checkInternetConnection() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, so that is checked before
		// the other two calls.
		return connectivity.getActiveNetworkInfo() != null
				&& connectivity.getActiveNetworkInfo().isAvailable()
				&& connectivity.getActiveNetworkInfo().isConnected();
	}

	/*
	 * @see com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks#onConnected(android.os.Bundle)
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		if (mLocationClient != null && mLocationClient.isConnected()) {
			// Either fine or coarse permission is enough. With neither, no updates are requested
			// and the stored coordinates stay as they were.
			if (ActivityCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_FINE_LOCATION)!=
					PackageManager.PERMISSION_GRANTED  && ActivityCompat.checkSelfPermission(this,
					android.Manifest.permission.ACCESS_COARSE_LOCATION)!=PackageManager.PERMISSION_GRANTED)
				return;
			LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient,
					mLocationRequest, this);
			// The last known location can be null, for instance before any fix; the previous
			// values are then kept.
			Location location = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
			if (null != location) {
				mLatitude = location.getLatitude();
				mLongitude = location.getLongitude();
			}
		}
	}

	/*
	 * @see com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks#onConnectionSuspended(int)
	 */
	@Override
	public void onConnectionSuspended(int cause) {
	}

	/*
	 * @see com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener#onConnectionFailed(com.google.android.gms.common.ConnectionResult)
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}

	/*
	 * @see com.google.android.gms.location.LocationListener#onLocationChanged(android.location.Location)
	 */
	@Override
	public void onLocationChanged(Location location) {
		// The coordinates are static, so every BaseActivity instance and the static getters see
		// the latest fix.
		mLatitude = location.getLatitude();
		mLongitude = location.getLongitude();

		// The listener is called after the fields are updated, so getLatitude and getLongitude
		// already return the new fix.
		if (onLocationChangesListener != null)
			onLocationChangesListener.onLocationChanged(location);
	}

	/**
	 * An instance of {@link OnLocationChangesListener}
	 */
	private OnLocationChangesListener onLocationChangesListener;

	/**
	 * {@link OnLocationChangesListener} is notified of each new location
	 */
	public interface OnLocationChangesListener {
		public void onLocationChanged(Location location);
	}

	/**
	 * Sets the {@link OnLocationChangesListener} for later location notifications
	 * 
	 * @param listener
	 *            The instance of {@link OnLocationChangesListener} to be set
	 */
	public void setOnLocationChangesListener(OnLocationChangesListener listener) {
		onLocationChangesListener = listener;
	}

	/**
	 * 
	 * @return The current latitude of the user
	 */
	public static double getLatitude() {
		double lat = 0.00;
		// A value of exactly 0.0 is treated as no fix and returned as 0 without parsing.
		if (mLatitude != 0.0) {
			Number l = null;
			NumberFormat nm = NumberFormat.getInstance(Locale.ENGLISH);
			try {
				l = nm.parse("" + mLatitude);
			} catch (ParseException e) {
				e.getMessage();
			} catch (java.text.ParseException e) {
				e.getMessage();
			}
			lat = l.doubleValue();
		}
		if (!settings.getBoolean("gps_location", false)) {
			return lat;
		}
		return lat;
	}

	/**
	 * 
	 * @return The current longitude of the User
	 */
	public static double getLongitude() {
		double lng = 0.00;
		// Same rule as getLatitude: 0.0 is returned as 0 without parsing.
		if (mLongitude != 0.0) {
			Number l = null;
			NumberFormat nm = NumberFormat.getInstance(Locale.ENGLISH);
			try {
				l = nm.parse("" + mLongitude);
			} catch (ParseException e) {
				e.getMessage();
			} catch (java.text.ParseException e) {
				e.getMessage();
			}
			lng = l.doubleValue();
		}
		if (!settings.getBoolean("gps_location", false)) {
			return lng;
		}
		return lng;
	}
}
