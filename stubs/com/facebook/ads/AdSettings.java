// Stand-in for the Facebook Audience Network SDK: no ad server is reachable here.
package com.facebook.ads;

import java.util.LinkedHashSet;
import java.util.Set;

/** Keeps the test devices the app registers. */
public class AdSettings {
    private static final Set<String> testDevices = new LinkedHashSet<>();

    public static void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }

    public static boolean isTestDevice(String deviceIdHash) {
        return testDevices.contains(deviceIdHash);
    }
}
