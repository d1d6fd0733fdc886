// Stand-in for Google Play services' client API (play-services-base): Google Play services can't be
// had here. Sign-in needs no connection to it (see auth.api.Auth), so no connection ever fails.
package com.google.android.gms.common.api;

/** An API of Google Play services that a client adds, with options of type O. */
public final class Api<O> {
}
