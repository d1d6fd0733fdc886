// Stand-in for the Facebook SDK's entry class, under the name the code uses: no Facebook server is
// reachable here, so it only keeps the setting the Application gives it.
package com.facebook;

public final class i {
    private static boolean autoLogAppEvents;

    private i() {
    }

    /** Turns the SDK's automatic app-event logging on or off. */
    public static void a(boolean enabled) {
        autoLogAppEvents = enabled;
    }

}
