// Stand-in for Google Play services, written for this project (not the real library).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.VisibleRegion;

/** What the map showed when {@link GoogleMap#getProjection()} was called. */
public final class Projection {

    private final VisibleRegion visibleRegion;

    Projection(VisibleRegion visibleRegion) {
        this.visibleRegion = visibleRegion;
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }
}
