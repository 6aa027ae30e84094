// Stand-in for Google Play services, written for this project (not the real library).
package com.google.android.gms.common;

/**
 * The outcome of a failed connection. The stand-in client never fails, so none is ever made; the
 * type exists for the app's {@code onConnectionFailed} callback.
 */
public final class ConnectionResult {

    private ConnectionResult() {
    }
}
