/*
 * Registers itself for the lifecycle of every activity in the application, so nothing happens
 * unless the constructor has run. Each activity start shows the held ad, if there is one, and then
 * asks fetchAd for the next. The appOpenAd and loading fields are the shared state: fetchAd sets
 * loading before the asynchronous load, and both callbacks clear it, so starts that happen during
 * a load send no second request.
 */
package com.pelrerel.shortvideo.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Loads an app-open ad and shows it when an activity of the app comes to the front; one load runs
 * at a time, and a shown ad is used up.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    private final Application application;
    private AppOpenAd appOpenAd;
    private boolean loading;

    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Returns at once while an ad is held or a request is out, so at most one ad is ever loaded
     * ahead.
     */
    private void fetchAd() {
        if (appOpenAd != null || loading) {
            return;
        }
        loading = true;
        // The ad unit id comes from a string resource, and the ad is requested for portrait
        // orientation.
        AppOpenAd.load(application, application.getString(R.string.adm_app_open_id), new AdRequest.Builder().build(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        loading = false;
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // Clearing the flag on failure lets the next activity start try again; if
                        // it stayed set, fetchAd would return early for good.
                        loading = false;
                    }
                });
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (appOpenAd != null) {
            AppOpenAd ad = appOpenAd;
            // The field is emptied before show, so a nested onActivityStarted during the show
            // finds no ad and cannot show it twice.
            appOpenAd = null;
            ad.show(activity);
        }
        // Starts the replacement load. No ad is loaded before the first start, so the very first
        // start shows nothing.
        fetchAd();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
