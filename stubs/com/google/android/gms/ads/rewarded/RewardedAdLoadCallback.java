// Stand-in for the Google Mobile Ads SDK (19-style API): no ad server is reachable here.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

/** Told how a rewarded ad load ended; every default does nothing. */
public class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(LoadAdError error) {
    }
}
