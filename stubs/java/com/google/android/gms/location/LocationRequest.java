// Stand-in for Google Play services, written for this project (not the real library).
package com.google.android.gms.location;

/** How often location updates are wanted. */
public final class LocationRequest {

    /** City-level accuracy at low power. */
    public static final int PRIORITY_LOW_POWER = 104;

    private long interval = 60L * 60L * 1000L;
    private long fastestInterval = -1;
    private int priority = 102;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /** The wanted time between updates, in milliseconds. */
    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /** The shortest time between updates this listener accepts, in milliseconds. */
    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    /**
     * Kept, but the stand-in listens to every provider the device has whatever the priority, so
     * a fix from any of them is passed on.
     */
    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    /** As set, or a sixth of the interval when never set. */
    public long getFastestInterval() {
        return fastestInterval >= 0 ? fastestInterval : interval / 6;
    }
}
