// Stand-in for Google Play services, written for this project (not the real library).
package com.google.android.gms.maps.model;

/** A marker image, made by {@link BitmapDescriptorFactory}. */
public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
