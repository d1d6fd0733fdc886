// Stand-in for the Facebook Audience Network SDK: no ad server is reachable here, so
// NativeAdsManager never hands one out.
package com.facebook.ads;

import android.view.View;

import java.util.List;

/** A loaded native ad and its texts. */
public class NativeAd implements Ad {
    private final String placementId;
    private final String advertiserName;
    private final String bodyText;
    private final String callToAction;

    NativeAd(String placementId, String advertiserName, String bodyText, String callToAction) {
        this.placementId = placementId;
        this.advertiserName = advertiserName;
        this.bodyText = bodyText;
        this.callToAction = callToAction;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public String getAdBodyText() {
        return bodyText;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public boolean hasCallToAction() {
        return callToAction != null && !callToAction.isEmpty();
    }

    /** Makes the clickable views open the ad; the media and icon views show its images. */
    public void registerViewForInteraction(View view, MediaView mediaView, MediaView iconView,
                                           List<View> clickableViews) {
    }

    @Override
    public boolean isAdInvalidated() {
        return false;
    }

    @Override
    public void destroy() {
    }
}
