// Stand-in for the Facebook Audience Network SDK: no ad server is reachable here.
package com.facebook.ads;

import android.content.Context;

/** SDK start; it only records that it ran. */
public class AudienceNetworkAds {
    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }
}
