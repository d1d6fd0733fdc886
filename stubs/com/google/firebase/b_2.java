// Stand-in for FirebaseApp, under the name the code uses: Firebase's servers can't be had here, so
// starting the app only keeps the application context.
package com.google.firebase;

import android.content.Context;

public final class b_2 {
    private static b_2 instance;
    private final Context context;

    private b_2(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Starts the default app once and returns it. */
    public static synchronized b_2 a(Context context) {
        if (instance == null) {
            instance = new b_2(context);
        }
        return instance;
    }

}
