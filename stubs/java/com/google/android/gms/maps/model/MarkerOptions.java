// Stand-in for Google Play services, written for this project (not the real library).
package com.google.android.gms.maps.model;

/** What a marker added with {@code GoogleMap.addMarker} looks like and where it is. */
public final class MarkerOptions {

    LatLng position;
    String title;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /** Not kept: the stand-in draws no markers. */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    /** Not kept: the stand-in draws no markers. */
    public MarkerOptions anchor(float u, float v) {
        return this;
    }
}
