// Stand-in for the Google Mobile Ads SDK (19-style API): no ad server is reachable here.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/** A request for an ad; it only carries the test devices it was built with. */
public class AdRequest {
    /** The code a load ends with here: the server had no ad to fill the request. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final List<String> testDevices;

    private AdRequest(Builder builder) {
        this.testDevices = new ArrayList<>(builder.testDevices);
    }

    public List<String> getTestDevices() {
        return testDevices;
    }

    public static class Builder {
        private final List<String> testDevices = new ArrayList<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }

    /** Reports no fill to the listener, the way a load without an ad ends. */
    static void reportNoFill(AdListener listener) {
        if (listener != null) {
            listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            listener.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No fill."));
        }
    }
}
