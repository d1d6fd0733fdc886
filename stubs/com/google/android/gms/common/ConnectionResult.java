// Stand-in for Google Play services' client API (play-services-base): Google Play services can't be
// had here. Sign-in needs no connection to it (see auth.api.Auth), so no connection ever fails.
package com.google.android.gms.common;

/** Why a connection to Google Play services failed. */
public final class ConnectionResult {
    private ConnectionResult() {
    }
}
