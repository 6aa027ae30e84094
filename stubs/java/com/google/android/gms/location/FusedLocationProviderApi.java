// Stand-in for Google Play services, written for this project (not the real library).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Location through a connected {@link GoogleApiClient}, answered from Android's
 * {@link LocationManager} of the client's application context (under Robolectric the activity's
 * and the application's LocationManager are one object, so
 * {@code shadowOf(locationManager).simulateLocation(location)} on either reaches the listeners).
 * Updates come from the GPS and network providers, enabled or not.
 */
public final class FusedLocationProviderApi {

    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

    FusedLocationProviderApi() {
    }

    /**
     * Sends each new fix to {@code listener} on the main looper until the client disconnects. The
     * request's fastest interval goes to LocationManager as the minimum time between updates.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            LocationListener listener) {
        final LocationManager manager = locationManager(client);
        final Forwarder forwarder = new Forwarder(listener);
        for (String provider : PROVIDERS) {
            manager.requestLocationUpdates(provider, request.getFastestInterval(), 0f,
                    forwarder, Looper.getMainLooper());
        }
        client.addDisconnectAction(new Runnable() {
            @Override
            public void run() {
                manager.removeUpdates(forwarder);
            }
        });
    }

    /** The newest last known fix of the GPS and network providers, or null when there is none. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = locationManager(client);
        Location newest = null;
        for (String provider : PROVIDERS) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    /** An Android listener passing fixes on to an app listener. */
    private static final class Forwarder implements android.location.LocationListener {
        private final LocationListener target;

        Forwarder(LocationListener target) {
            this.target = target;
        }

        @Override
        public void onLocationChanged(Location location) {
            target.onLocationChanged(location);
        }
    }
}
