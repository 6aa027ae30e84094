// Stand-in for Google Play services, written for this project (not the real library).
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/** Entry point of the location service. */
public final class LocationServices {

    /** Passed to {@code GoogleApiClient.Builder.addApi}. */
    public static final Api API = new Api();

    /** Location updates and the last known location, answered from Android's LocationManager. */
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
