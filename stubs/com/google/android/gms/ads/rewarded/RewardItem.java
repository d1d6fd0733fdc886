// Stand-in for the Google Mobile Ads SDK (19-style API): no ad server is reachable here.
package com.google.android.gms.ads.rewarded;

/** The reward a user earns from a rewarded ad. */
public interface RewardItem {
}
