// Stand-in for Google Play services, written for this project (not the real library).
package com.google.android.gms.maps.model;

/** The part of the world a map shows. */
public final class VisibleRegion {

    /** The smallest rectangle holding everything shown. */
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
