// Stand-in for Google Play services, written for this project (not the real library).
package com.google.android.gms.common.api;

/**
 * Names a service a {@link GoogleApiClient} is built for, e.g. the location service. The stand-in
 * needs no set-up per service, so it is only a token.
 */
public final class Api {
}
