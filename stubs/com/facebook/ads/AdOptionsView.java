// Stand-in for the Facebook Audience Network SDK: no ad server is reachable here.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/** The AdChoices icon of a native ad. */
public class AdOptionsView extends LinearLayout {
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
