// Stand-in for Google Play services, written for this project (not the real library).
package com.google.android.gms.location;

/** How often location updates are wanted. */
public final class LocationRequest {

    /** City-level accuracy at low power. */
    public static final int PRIORITY_LOW_POWER = 104;

    private long fastestInterval;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /** Not kept: the stand-in asks for updates at the fastest interval. */
    public LocationRequest setInterval(long millis) {
        return this;
    }

    /** The shortest time between updates this listener accepts, in milliseconds. */
    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    /** Not kept: the stand-in listens to the GPS and network providers whatever the priority. */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }
}
