// Stand-in for Google Play services, written for this project (not the real library).
package com.google.android.gms.maps.model;

import java.util.Collection;

/** A marker on a map, as added with {@code GoogleMap.addMarker}. */
public final class Marker {

    private final LatLng position;
    private final String title;
    private final Collection<Marker> shownOn;

    /**
     * Stand-in plumbing for {@code GoogleMap.addMarker}: {@code shownOn} is the map's marker list,
     * which {@link #remove()} takes this marker out of.
     */
    public Marker(MarkerOptions options, Collection<Marker> shownOn) {
        this.position = options.position;
        this.title = options.title;
        this.shownOn = shownOn;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /** Takes the marker off its map. */
    public void remove() {
        shownOn.remove(this);
    }
}
