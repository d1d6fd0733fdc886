package com.pelrerel.shortvideo.app;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * The banner of a screen. The banner goes into the screen's R.id.smartad slot, from AdMob or
 * Audience Network as the stored "extra_ad_p" value picks, the same way the feed picks its
 * banners: "fb" picks Facebook, "admob" or a missing value picks AdMob, and any other value one
 * of the two at random. A screen without the slot gets no banner. A banner that fails to load
 * leaves the slot as the layout has it, hidden and empty, and the screen goes on.
 */
public final class AdLoader {

    private AdLoader() {
    }

    /**
     * rootView is the screen's root view. With fallback set, a failed banner is asked for once
     * from the other network.
     */
    public static void showBanner(Activity activity, View rootView, boolean fallback) {
        if (activity == null || activity.isFinishing() || rootView == null)
            return;
        ViewGroup container = rootView.findViewById(R.id.smartad);
        if (container == null)
            return;
        String provider = activity.getSharedPreferences("snacku_pref", Context.MODE_PRIVATE)
                .getString("extra_ad_p", "admob");
        if (provider == null)
            provider = "admob";
        if (provider.equalsIgnoreCase("fb")) {
            loadFanBanner(activity, container, fallback);
        } else if (provider.equalsIgnoreCase("admob")) {
            loadAdMobBanner(activity, container, fallback);
        } else if (Math.random() < 0.5) {
            loadAdMobBanner(activity, container, fallback);
        } else {
            loadFanBanner(activity, container, fallback);
        }
    }

    private static void loadAdMobBanner(final Activity activity, final ViewGroup container, final boolean fallback) {
        final AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(activity.getString(R.string.adm_bnner_id));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                if (activity.isFinishing())
                    return;
                // The fallback passes false, so a second failure ends the chain.
                if (fallback)
                    loadFanBanner(activity, container, false);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (activity.isFinishing())
                    return;
                show(container, adView);
            }
        });
        adView.loadAd(new AdRequest.Builder()
                .addTestDevice(activity.getString(R.string.admb_test_device_id))
                .build());
    }

    private static void loadFanBanner(final Activity activity, final ViewGroup container, final boolean fallback) {
        final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity,
                activity.getString(R.string.fan_bnner_id), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(new AbstractAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                super.onError(ad, error);
                if (activity.isFinishing())
                    return;
                if (fallback)
                    loadAdMobBanner(activity, container, false);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                if (activity.isFinishing())
                    return;
                // An invalidated banner is replaced by AdMob's even without fallback, as in the
                // feed; that request passes false, so the chain ends there.
                if (!adView.isAdInvalidated())
                    show(container, adView);
                else
                    loadAdMobBanner(activity, container, false);
            }
        }).build());
    }

    /** Only the latest loaded banner stays in the slot. */
    private static void show(ViewGroup container, View banner) {
        container.removeAllViews();
        container.addView(banner);
        container.setVisibility(View.VISIBLE);
    }
}
