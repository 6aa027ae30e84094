// Stand-in for Google Play services, written for this project (not the real library).
package com.google.android.gms.location;

import android.location.Location;

/** Receives the fixes asked for with {@link FusedLocationProviderApi#requestLocationUpdates}. */
public interface LocationListener {
    void onLocationChanged(Location location);
}
