// Stand-in for the Facebook SDK's entry class, FacebookSdk: no Facebook server is
// reachable here, so it only keeps the setting the Application gives it.
package com.facebook;

public final class FacebookSdk {
    private static boolean autoLogAppEvents;

    private FacebookSdk() {
    }

    /** Turns the SDK's automatic app-event logging on or off. */
    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEvents = enabled;
    }

}
