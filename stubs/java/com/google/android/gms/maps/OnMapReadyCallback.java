// Stand-in for Google Play services, written for this project (not the real library).
package com.google.android.gms.maps;

/** Receives the map of a {@link MapFragment} once it can be used. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
