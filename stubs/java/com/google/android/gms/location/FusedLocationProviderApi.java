// Stand-in for Google Play services, written for this project (not the real library).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Location through a connected {@link GoogleApiClient}, answered from Android's
 * {@link LocationManager} of the client's application context (under Robolectric the activity's
 * and the application's LocationManager are one object, so
 * {@code shadowOf(locationManager).simulateLocation(location)} on either reaches the listeners).
 * Updates come from the GPS and network providers, whichever the device has, enabled or not; a
 * missing location permission means no updates.
 */
public final class FusedLocationProviderApi {

    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

    /** Per client, the Android listener that forwards to each app listener. */
    private final Map<GoogleApiClient, Map<LocationListener, Forwarder>> registrations =
            new IdentityHashMap<>();

    FusedLocationProviderApi() {
    }

    /**
     * Sends each new fix to {@code listener} on the main looper until the client disconnects. A
     * second request for the same listener replaces the first. Fixes closer together than the
     * request's fastest interval (by {@link Location#getTime()}) are skipped.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            LocationListener listener) {
        checkConnected(client);
        final LocationManager manager = locationManager(client);
        Map<LocationListener, Forwarder> forClient = registrations.get(client);
        if (forClient == null) {
            final Map<LocationListener, Forwarder> created = new IdentityHashMap<>();
            final GoogleApiClient owner = client;
            registrations.put(client, created);
            client.addDisconnectAction(new Runnable() {
                @Override
                public void run() {
                    registrations.remove(owner);
                    for (Forwarder forwarder : created.values()) {
                        manager.removeUpdates(forwarder);
                    }
                }
            });
            forClient = created;
        }
        Forwarder old = forClient.remove(listener);
        if (old != null) {
            manager.removeUpdates(old);
        }
        Forwarder forwarder = new Forwarder(listener);
        List<String> present = manager.getAllProviders();
        boolean registered = false;
        for (String provider : PROVIDERS) {
            if (!present.contains(provider)) {
                continue;
            }
            try {
                manager.requestLocationUpdates(provider, request.getFastestInterval(), 0f,
                        forwarder, Looper.getMainLooper());
                registered = true;
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission for this provider (or it went away): no updates from it.
            }
        }
        if (registered) {
            forClient.put(listener, forwarder);
        }
    }

    /** The newest last known fix of the GPS and network providers, or null when there is none. */
    public Location getLastLocation(GoogleApiClient client) {
        checkConnected(client);
        LocationManager manager = locationManager(client);
        Location newest = null;
        for (String provider : PROVIDERS) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (SecurityException | IllegalArgumentException e) {
                location = null;
            }
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    private static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        Context context = client.getContext().getApplicationContext();
        if (context == null) {
            context = client.getContext();
        }
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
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

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
