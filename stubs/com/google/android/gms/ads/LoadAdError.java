// Stand-in for the Google Mobile Ads SDK (19-style API): no ad server is reachable here.
package com.google.android.gms.ads;

/** The error a failed load reports. */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
