/*
 * Application object that keeps state shared by the app's screens and drives interstitial ads from
 * two networks, Audience Network and AdMob. onCreate sets defaults, starts the ad, Firebase and
 * downloader libraries, and stores itself for getInstance. showAd only preloads both
 * interstitials, in an order picked by the "extra_ad_p" preference. showInterstitial later waits
 * 900 ms behind a progress dialog, shows one loaded ad and reports an integer result to the
 * caller's InterstitialListener. Both ad paths first ask canShowAd, which compares dismissCount
 * with values from the "snacku_pref" preferences. The rest keeps the picked images, the device's
 * images grouped by MediaStore bucket, and the current theme, speed and music track.
 */
package com.pelrerel.shortvideo.app.allother;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import callback.InterstitialListener;

import com.downloader.PRDownloaderConfig;
import com.downloader.database.AppDbHelper;
import com.downloader.database.NoOpsDbHelper;
import com.downloader.internal.ComponentHolder;
import com.downloader.internal.DownloadRequestQueue;
import com.downloader.utils.Utils;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.pelrerel.shortvideo.app.AppOpenManager;
import com.pelrerel.shortvideo.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import welvanor.model.ImageItem;
import welvanor.gallery.MusicTrack;
import welvanor.progress.ProgressListener;
import welvanor.theme.Theme;

import util.UtilsData;

/**
 * MultiDex is installed in attachBaseContext. The single instance is stored in a static field
 * during onCreate, so getInstance returns null if it is called before that.
 */
public class ZoneVidAppDataShare extends MultiDexApplication {

    /**
     * Playback state that other screens set directly. onCreate and resetSlideshowState give paused
     * false, speedFactor 4.5 and theme Shine3, and setMusicTrack clears adReady each time the
     * track changes.
     */
    public boolean paused;
    public boolean adReady;
    public float speedFactor;
    public Theme theme;
    public ProgressListener progressListener;
    public MusicTrack musicTrack;
    /**
     * Per-network load gates. Each load clears its flag before starting, and a listener callback
     * sets it back, so a second showAd made while a load is in flight starts no duplicate request.
     * On the Audience Network side, an error with code 7004 leaves the flag false, and only a
     * later callback on that listener can set it back.
     */
    boolean canLoadFbAd = true;
    boolean canLoadAdmobAd = true;
    /**
     * Set by loadImages from the first cursor row. With the descending sort on bucket name, that
     * row comes from the bucket with the greatest display name. Empty until then.
     */
    public String bucketId;
    /**
     * Integer.MAX_VALUE is the starting value in both onCreate and resetSlideshowState.
     * currentIndex starts at -1, which comes before any valid list index.
     */
    public int limit;
    public int currentIndex;
    /**
     * Cleared by reloadImages together with the picked images and the bucket map.
     */
    public ArrayList<String> cachedPaths;
    /**
     * The picked images, in the order they were picked. removeImage takes one out by position and
     * lowers its count, and reloadImages and resetImageSelection empty the list.
     */
    public final ArrayList<ImageItem> images = new ArrayList();
    /**
     * Created lazily by showAdByPreference with the first Activity passed in, then reused.
     * showInterstitial shows it only while isLoaded is true.
     */
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;
    /**
     * Static, so it lives as long as the process and keeps the Activity it was first built with.
     * showInterstitial shows it only when it is loaded and not invalidated.
     */
    private static InterstitialAd fanInterstitial;
    private boolean adsPaused = true;
    public static int retryCount = 0;
    private String adPlacement = "";
    public static long lastLoadTime;
    /**
     * Wall-clock milliseconds of the last interstitial opened on either network. Every open or
     * display callback stamps it, and showInterstitial refuses another ad within 12 seconds of it.
     * onCreate sets it to zero, and zero means nothing has been shown yet.
     */
    public static long lastShownTime;

    /**
     * Static, and shared by showProgressDialog and dismissProgressDialog. Each show overwrites the
     * reference, so dismissProgressDialog can close only the most recently created dialog.
     */
    private static AlertDialog progressDialog;
    private static AlertDialog.Builder dialogBuilder;
    /**
     * Counts interstitials closed on either network in this process. canShowAd blocks all ads once
     * it reaches "ad_limit_count", which is 56 by default. This class only ever increments it.
     */
    public static int dismissCount;
    /**
     * Built once in onCreate with this application and kept in a static field for the life of the
     * process.
     */
    private static AppOpenManager appOpenManager;
    /**
     * Maps a MediaStore bucket id to its non-GIF images. It stays null until loadImages or
     * getImagesByBucket creates it, and reloadImages sets it back to null before reloading.
     */
    private HashMap<String, ArrayList<ImageItem>> imagesByBucket;
    /**
     * Bucket ids in the order loadImages first meets them, with no duplicates. The list is rebuilt
     * on every load.
     */
    private ArrayList<String> bucketIds;
    /**
     * Listener and request code from the latest showInterstitial. The Audience Network dismiss
     * callbacks read them when an ad closes, so a newer showInterstitial call changes who is told
     * about an ad that is still open.
     */
    InterstitialListener pendingCallback = null;
    int pendingRequestCode = 0;
    private static ZoneVidAppDataShare instance;
    /**
     * Opened lazily from "snacku_pref" by whichever of canShowAd, showAdByPreference or
     * showInterstitial runs first. It holds the network choice "extra_ad_p", the on/off flag
     * "ad_enable_not" and the close cap "ad_limit_count".
     */
    private SharedPreferences prefs;
    /**
     * Cleared by resetSlideshowState.
     */
    public static boolean loadedFlag = false;
    public static final int MAX_WIDTH = 1280;
    public static final int MAX_HEIGHT = 720;
    public static int playerOpenCount = 1;

    public static int retryLimit;
    public static int categoryOpenCount;
    public static int statusCode;
    public static int frameCount;

    /**
     * Runs once per process, before any Activity. instance is assigned first, then the shared
     * fields get their defaults, then the SDKs, the downloader and AppOpenManager are set up.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        cachedPaths = new ArrayList();
        instance = this;
        ZoneVidAppDataShare.lastLoadTime = 0;
        ZoneVidAppDataShare.lastShownTime = 0;
        cachedPaths = new ArrayList();
        // These defaults match what resetSlideshowState restores, so a change to one place has to
        // be made in the other as well.
        bucketId = "";
        speedFactor = 4.5f;
        theme = Theme.Shine3;
        paused = false;
        adReady = false;
        limit = Integer.MAX_VALUE;
        currentIndex = -1;
        // All three ad and analytics SDKs are initialized here, before any showAd call can create
        // an interstitial.
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        AudienceNetworkAds.initialize(this);
        FirebaseApp.initializeApp(this);
        MobileAds.initialize(this);
        // Registers a test device id read from resources. showAdByPreference and showInterstitial
        // register it again before each ad call.
        AdSettings.addTestDevice(getString(R.string.fb_test_device_id));

        // The downloader's setup with its database option turned off; cleanup only runs when it is on
        PRDownloaderConfig.Builder builder = new PRDownloaderConfig.Builder();
        builder.databaseEnabled = false;
        PRDownloaderConfig settings = new PRDownloaderConfig(builder);
        ComponentHolder holder = ComponentHolder.getInstance();
        // Copies the timeouts, user agent and HTTP client from the built config into the shared
        // ComponentHolder singleton that download requests read.
        holder.readTimeout = settings.readTimeout;
        holder.connectTimeout = settings.connectTimeout;
        holder.userAgent = settings.userAgent;
        holder.httpClient = settings.httpClient;
        holder.dbHelper = settings.databaseEnabled ? new AppDbHelper(this) : new NoOpsDbHelper();
        if (settings.databaseEnabled) {
            Utils.deleteUnwantedModelsAndTempFiles(30);
        }
        // Sets up the download request queue after the holder has been filled with its settings.
        DownloadRequestQueue.initialize();

        // Receives the application itself, not an Activity, so it can outlive any single screen.
        appOpenManager = new AppOpenManager(this);
        // Constructed only for its constructor's side effects; the object is not kept.
        new UtilsData();
    }

    /**
     * Preloads interstitials so that a later showInterstitial finds one ready. It returns without
     * doing anything when ads are disabled or the close cap is reached, and it never shows an ad
     * itself.
     */
    public final void showAd(Activity context) {
        if (!canShowAd()) return;
        showAdByPreference(context);
    }

    /**
     * Creates both interstitials if needed and starts a load for each one that is not ready and
     * whose gate is open. "extra_ad_p" only chooses which network starts first: "fb" and unknown
     * values go Audience Network then AdMob, while "admob" and "random" go AdMob then Audience
     * Network.
     */
    private void showAdByPreference(Activity context) {
        // A null or finishing Activity ends the call before anything is created, since both ad
        // objects are built with this Activity as their context.
        if (context == null) {
            return;
        }
        if (context.isFinishing()) {
            return;
        }
        // Register the test device with Audience Network
        AdSettings.addTestDevice(getString(R.string.fb_test_device_id));

        // runOnUiThread runs the block at once when already on the UI thread and otherwise posts
        // it there, so the ad objects are always created and loaded on the UI thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opened here too because this block can run before canShowAd has ever been called
                // on this instance.
                if (prefs == null) {
                    prefs = getSharedPreferences("snacku_pref", Context.MODE_PRIVATE);
                }
                String adPref = prefs.getString("extra_ad_p", "fb");
                // getString returns the default only when the key is missing, so this check also
                // covers a null value stored under the key.
                if (adPref == null) {
                    adPref = "fb";
                }
                if (adPref.equalsIgnoreCase("fb")) {
                    // Built once with this Activity. Because the field is static, later calls from
                    // other Activities reuse the same object.
                    if (fanInterstitial == null) {
                        fanInterstitial = new InterstitialAd(context, getString(R.string.fan_interstial_id));
                    }
                    // A new load starts only when no ad is loaded and canLoadFbAd is true. The
                    // flag is cleared before loadAd so that a showAd call in the meantime does not
                    // start a second load.
                    if (fanInterstitial.isAdLoaded() == false) {
                        if (canLoadFbAd) {
                            canLoadFbAd = false;
                            fanInterstitial.loadAd(
                                    fanInterstitial.buildLoadAdConfig().withAdListener(new AbstractAdListener() {
                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            super.onError(ad, adError);
                                            // Any error except code 7004 reopens the gate so the
                                            // next showAd retries; a 7004 error keeps it shut.
                                            if (adError.getErrorCode() != 7004) {
                                                canLoadFbAd = true;
                                            }
                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {
                                            super.onAdClicked(ad);
                                            // A click also reopens the gate, so the next showAd
                                            // can prepare a replacement ad.
                                            canLoadFbAd = true;
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {
                                            super.onAdLoaded(ad);
                                            canLoadFbAd = true;
                                        }

                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {
                                            super.onInterstitialDisplayed(ad);
                                            // The gate stays shut while the ad is on screen. The
                                            // display time also starts the 12-second spacing that
                                            // showInterstitial enforces.
                                            canLoadFbAd = false;
                                            ZoneVidAppDataShare.lastShownTime = System.currentTimeMillis();
                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            super.onInterstitialDismissed(ad);
                                            // Closing reopens the gate, adds one toward the cap in
                                            // canShowAd, and reports 11 with the saved request
                                            // code to the listener of the latest showInterstitial,
                                            // if it gave one.
                                            canLoadFbAd = true;
                                            ZoneVidAppDataShare.dismissCount++;
                                            if (pendingCallback != null) {
                                                pendingCallback.onResult(pendingRequestCode, 11);
                                            }
                                        }
                                    }).build()
                            );
                        }
                    } else {
                        // A loaded ad that the SDK reports as invalidated is loaded again, behind
                        // the same gate and with a listener that behaves like the first one.
                        if (fanInterstitial.isAdInvalidated()) {
                            if (canLoadFbAd) {
                                canLoadFbAd = false;
                                fanInterstitial.loadAd(
                                        fanInterstitial.buildLoadAdConfig().withAdListener(new AbstractAdListener() {
                                            @Override
                                            public void onError(Ad ad, AdError adError) {
                                                super.onError(ad, adError);
                                                // Same rule as on the first load path: only errors
                                                // other than 7004 reopen the gate.
                                                if (adError.getErrorCode() != 7004) {
                                                    canLoadFbAd = true;
                                                }
                                            }

                                            @Override
                                            public void onAdClicked(Ad ad) {
                                                super.onAdClicked(ad);
                                                canLoadFbAd = true;
                                            }

                                            @Override
                                            public void onAdLoaded(Ad ad) {
                                                super.onAdLoaded(ad);
                                                canLoadFbAd = true;
                                            }

                                            @Override
                                            public void onInterstitialDisplayed(Ad ad) {
                                                super.onInterstitialDisplayed(ad);
                                                canLoadFbAd = false;
                                                // A display of the reloaded ad stamps the same
                                                // shared time as a first-time display.
                                                ZoneVidAppDataShare.lastShownTime = System.currentTimeMillis();
                                            }

                                            @Override
                                            public void onInterstitialDismissed(Ad ad) {
                                                super.onInterstitialDismissed(ad);
                                                canLoadFbAd = true;
                                                // A reloaded ad counts toward the cap and notifies
                                                // the pending caller exactly as a first-time ad
                                                // does.
                                                ZoneVidAppDataShare.dismissCount++;
                                                if (pendingCallback != null) {
                                                    pendingCallback.onResult(pendingRequestCode, 11);
                                                }
                                            }
                                        }).build()
                                );
                            }
                        }
                    }

                    // The AdMob interstitial is created lazily and its ad unit id is set right
                    // away, because the SDK needs the id before the first loadAd.
                    if (admobInterstitial == null) {
                        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
                        admobInterstitial.setAdUnitId(getString(R.string.adm_interstial_id));
                    }

                    // Three conditions must all hold before a new request is built: no ad loaded,
                    // the gate open, and the SDK not already loading.
                    if (admobInterstitial.isLoaded() == false) {
                        if (canLoadAdmobAd) {
                            if (admobInterstitial.isLoading() == false) {
                                canLoadAdmobAd = false;
                                admobInterstitial.loadAd(new AdRequest.Builder()
                                        .addTestDevice(getString(R.string.admb_test_device_id))
                                        .build());
                            }
                        }
                    }
                    // A new listener is attached on every showAd call, even when no load was
                    // started, and it replaces any listener set earlier. Unlike the one
                    // showInterstitial attaches, it neither increments dismissCount nor calls a
                    // caller's listener.
                    admobInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // Code to be executed when an ad finishes loading.
                            canLoadAdmobAd = true;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            canLoadAdmobAd = true;
                        }

                        @Override
                        public void onAdOpened() {
                            // Opening from this listener also stamps lastShownTime, so
                            // showInterstitial's 12-second spacing covers it.
                            ZoneVidAppDataShare.lastShownTime = System.currentTimeMillis();
                        }

                        @Override
                        public void onAdClicked() {
                            // Code to be executed when the user clicks on an ad.
                            canLoadAdmobAd = true;
                        }

                        @Override
                        public void onAdLeftApplication() {
                            // Code to be executed when the user has left the app.

                        }

                        @Override
                        public void onAdClosed() {
                            // Code to be executed when when the interstitial ad is closed.
                            canLoadAdmobAd = true;
                        }
                    });
                } else if (adPref.equalsIgnoreCase("admob")) {
                    // With "admob" the AdMob load starts first and the Audience Network load
                    // second. The gates, checks and listeners are the same as in the "fb" branch.
                    if (admobInterstitial == null) {
                        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
                        admobInterstitial.setAdUnitId(getString(R.string.adm_interstial_id));
                    }

                    if (admobInterstitial.isLoaded() == false) {
                        if (canLoadAdmobAd) {
                            if (admobInterstitial.isLoading() == false) {
                                // The gate is shut before loadAd so that a repeated showAd during
                                // the request skips this block.
                                canLoadAdmobAd = false;
                                admobInterstitial.loadAd(new AdRequest.Builder()
                                        .addTestDevice(getString(R.string.admb_test_device_id))
                                        .build());
                            }
                        }
                    }
                    // A new listener on each call, with the same gate rules as in the "fb" branch:
                    // every callback except onAdOpened and onAdLeftApplication reopens
                    // canLoadAdmobAd.
                    admobInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // Code to be executed when an ad finishes loading.
                            canLoadAdmobAd = true;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            canLoadAdmobAd = true;
                        }

                        @Override
                        public void onAdOpened() {
                            ZoneVidAppDataShare.lastShownTime = System.currentTimeMillis();
                        }

                        @Override
                        public void onAdClicked() {
                            // Code to be executed when the user clicks on an ad.
                            canLoadAdmobAd = true;
                        }

                        @Override
                        public void onAdLeftApplication() {
                            // Code to be executed when the user has left the app.

                        }

                        @Override
                        public void onAdClosed() {
                            // Code to be executed when when the interstitial ad is closed.
                            canLoadAdmobAd = true;
                        }
                    });

                    // Audience Network comes second here, built with the same Activity-context and
                    // static-field rules.
                    if (fanInterstitial == null) {
                        fanInterstitial = new InterstitialAd(context, getString(R.string.fan_interstial_id));
                    }
                    if (fanInterstitial.isAdLoaded() == false) {
                        if (canLoadFbAd) {
                            canLoadFbAd = false;
                            fanInterstitial.loadAd(
                                    fanInterstitial.buildLoadAdConfig().withAdListener(new AbstractAdListener() {
                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            super.onError(ad, adError);
                                            // The gate is reopened for every error except 7004, as
                                            // on the other load paths.
                                            if (adError.getErrorCode() != 7004) {
                                                canLoadFbAd = true;
                                            }
                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {
                                            super.onAdClicked(ad);
                                            canLoadFbAd = true;
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {
                                            super.onAdLoaded(ad);
                                            canLoadFbAd = true;
                                        }

                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {
                                            super.onInterstitialDisplayed(ad);
                                            canLoadFbAd = false;
                                            ZoneVidAppDataShare.lastShownTime = System.currentTimeMillis();
                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            super.onInterstitialDismissed(ad);
                                            canLoadFbAd = true;
                                            // Every Audience Network dismiss, whichever branch
                                            // loaded the ad, reports through pendingCallback
                                            // rather than through a listener passed to this
                                            // method.
                                            ZoneVidAppDataShare.dismissCount++;
                                            if (pendingCallback != null) {
                                                pendingCallback.onResult(pendingRequestCode, 11);
                                            }
                                        }
                                    }).build()
                            );
                        }
                    } else {
                        // An invalidated ad is reloaded under the same gate, so a load already in
                        // flight is never doubled.
                        if (fanInterstitial.isAdInvalidated()) {
                            if (canLoadFbAd) {
                                canLoadFbAd = false;
                                fanInterstitial.loadAd(
                                        fanInterstitial.buildLoadAdConfig().withAdListener(new AbstractAdListener() {
                                            @Override
                                            public void onError(Ad ad, AdError adError) {
                                                super.onError(ad, adError);
                                                if (adError.getErrorCode() != 7004) {
                                                    canLoadFbAd = true;
                                                }
                                            }

                                            @Override
                                            public void onAdClicked(Ad ad) {
                                                super.onAdClicked(ad);
                                                canLoadFbAd = true;
                                            }

                                            @Override
                                            public void onAdLoaded(Ad ad) {
                                                super.onAdLoaded(ad);
                                                canLoadFbAd = true;
                                            }

                                            @Override
                                            public void onInterstitialDisplayed(Ad ad) {
                                                super.onInterstitialDisplayed(ad);
                                                canLoadFbAd = false;
                                                ZoneVidAppDataShare.lastShownTime = System.currentTimeMillis();
                                            }

                                            @Override
                                            public void onInterstitialDismissed(Ad ad) {
                                                super.onInterstitialDismissed(ad);
                                                canLoadFbAd = true;
                                                ZoneVidAppDataShare.dismissCount++;
                                                if (pendingCallback != null) {
                                                    pendingCallback.onResult(pendingRequestCode, 11);
                                                }
                                            }
                                        }).build()
                                );
                            }
                        }
                    }
                } else if (adPref.equalsIgnoreCase("random")) {
                    // "random" preloads in the same order as "admob"; the coin flip happens only
                    // later, in showInterstitial.
                    if (admobInterstitial == null) {
                        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
                        admobInterstitial.setAdUnitId(getString(R.string.adm_interstial_id));
                    }

                    if (admobInterstitial.isLoaded() == false) {
                        if (canLoadAdmobAd) {
                            if (admobInterstitial.isLoading() == false) {
                                canLoadAdmobAd = false;
                                admobInterstitial.loadAd(new AdRequest.Builder()
                                        .addTestDevice(getString(R.string.admb_test_device_id))
                                        .build());
                            }
                        }
                    }
                    admobInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // Code to be executed when an ad finishes loading.
                            canLoadAdmobAd = true;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            canLoadAdmobAd = true;
                        }

                        @Override
                        public void onAdOpened() {
                            ZoneVidAppDataShare.lastShownTime = System.currentTimeMillis();
                        }

                        @Override
                        public void onAdClicked() {
                            // Code to be executed when the user clicks on an ad.
                            canLoadAdmobAd = true;
                        }

                        @Override
                        public void onAdLeftApplication() {
                            // Code to be executed when the user has left the app.

                        }

                        @Override
                        public void onAdClosed() {
                            // Code to be executed when when the interstitial ad is closed.
                            canLoadAdmobAd = true;
                        }
                    });

                    // The Audience Network interstitial is loaded second here, with the same gate
                    // and the same reload rule for invalidated ads.
                    if (fanInterstitial == null) {
                        fanInterstitial = new InterstitialAd(context, getString(R.string.fan_interstial_id));
                    }
                    if (fanInterstitial.isAdLoaded() == false) {
                        if (canLoadFbAd) {
                            canLoadFbAd = false;
                            fanInterstitial.loadAd(
                                    fanInterstitial.buildLoadAdConfig().withAdListener(new AbstractAdListener() {
                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            super.onError(ad, adError);
                                            if (adError.getErrorCode() != 7004) {
                                                canLoadFbAd = true;
                                            }
                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {
                                            super.onAdClicked(ad);
                                            canLoadFbAd = true;
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {
                                            super.onAdLoaded(ad);
                                            canLoadFbAd = true;
                                        }

                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {
                                            super.onInterstitialDisplayed(ad);
                                            canLoadFbAd = false;
                                            ZoneVidAppDataShare.lastShownTime = System.currentTimeMillis();
                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            // The close reopens the gate before the pending caller
                                            // hears 11, so a showAd made from inside onResult can
                                            // start a new load.
                                            super.onInterstitialDismissed(ad);
                                            canLoadFbAd = true;
                                            ZoneVidAppDataShare.dismissCount++;
                                            if (pendingCallback != null) {
                                                pendingCallback.onResult(pendingRequestCode, 11);
                                            }
                                        }
                                    }).build()
                            );
                        }
                    } else {
                        // Reloads an invalidated Audience Network ad in the "random" branch, with
                        // the same gate and listener rules as the other branches.
                        if (fanInterstitial.isAdInvalidated()) {
                            if (canLoadFbAd) {
                                canLoadFbAd = false;
                                fanInterstitial.loadAd(
                                        fanInterstitial.buildLoadAdConfig().withAdListener(new AbstractAdListener() {
                                            @Override
                                            public void onError(Ad ad, AdError adError) {
                                                super.onError(ad, adError);
                                                if (adError.getErrorCode() != 7004) {
                                                    canLoadFbAd = true;
                                                }
                                            }

                                            @Override
                                            public void onAdClicked(Ad ad) {
                                                super.onAdClicked(ad);
                                                canLoadFbAd = true;
                                            }

                                            @Override
                                            public void onAdLoaded(Ad ad) {
                                                super.onAdLoaded(ad);
                                                canLoadFbAd = true;
                                            }

                                            @Override
                                            public void onInterstitialDisplayed(Ad ad) {
                                                super.onInterstitialDisplayed(ad);
                                                canLoadFbAd = false;
                                                ZoneVidAppDataShare.lastShownTime = System.currentTimeMillis();
                                            }

                                            @Override
                                            public void onInterstitialDismissed(Ad ad) {
                                                super.onInterstitialDismissed(ad);
                                                canLoadFbAd = true;
                                                ZoneVidAppDataShare.dismissCount++;
                                                if (pendingCallback != null) {
                                                    pendingCallback.onResult(pendingRequestCode, 11);
                                                }
                                            }
                                        }).build()
                                );
                            }
                        }
                    }

                } else {
                    // Any other preference loads in the same order as "fb"
                    if (fanInterstitial == null) {
                        fanInterstitial = new InterstitialAd(context, getString(R.string.fan_interstial_id));
                    }
                    if (fanInterstitial.isAdLoaded() == false) {
                        if (canLoadFbAd) {
                            // The gate is shut before loadAd so that calls arriving before a
                            // callback skip the load.
                            canLoadFbAd = false;
                            fanInterstitial.loadAd(
                                    fanInterstitial.buildLoadAdConfig().withAdListener(new AbstractAdListener() {
                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            super.onError(ad, adError);
                                            if (adError.getErrorCode() != 7004) {
                                                canLoadFbAd = true;
                                            }
                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {
                                            super.onAdClicked(ad);
                                            canLoadFbAd = true;
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {
                                            super.onAdLoaded(ad);
                                            canLoadFbAd = true;
                                        }

                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {
                                            super.onInterstitialDisplayed(ad);
                                            canLoadFbAd = false;
                                            ZoneVidAppDataShare.lastShownTime = System.currentTimeMillis();
                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            super.onInterstitialDismissed(ad);
                                            canLoadFbAd = true;
                                            ZoneVidAppDataShare.dismissCount++;
                                            if (pendingCallback != null) {
                                                pendingCallback.onResult(pendingRequestCode, 11);
                                            }
                                        }
                                    }).build()
                            );
                        }
                    } else {
                        // A ready but invalidated ad is loaded again under the same gate.
                        if (fanInterstitial.isAdInvalidated()) {
                            if (canLoadFbAd) {
                                canLoadFbAd = false;
                                fanInterstitial.loadAd(
                                        fanInterstitial.buildLoadAdConfig().withAdListener(new AbstractAdListener() {
                                            @Override
                                            public void onError(Ad ad, AdError adError) {
                                                super.onError(ad, adError);
                                                if (adError.getErrorCode() != 7004) {
                                                    canLoadFbAd = true;
                                                }
                                            }

                                            @Override
                                            public void onAdClicked(Ad ad) {
                                                super.onAdClicked(ad);
                                                canLoadFbAd = true;
                                            }

                                            @Override
                                            public void onAdLoaded(Ad ad) {
                                                super.onAdLoaded(ad);
                                                canLoadFbAd = true;
                                            }

                                            @Override
                                            public void onInterstitialDisplayed(Ad ad) {
                                                super.onInterstitialDisplayed(ad);
                                                canLoadFbAd = false;
                                                ZoneVidAppDataShare.lastShownTime = System.currentTimeMillis();
                                            }

                                            @Override
                                            public void onInterstitialDismissed(Ad ad) {
                                                super.onInterstitialDismissed(ad);
                                                canLoadFbAd = true;
                                                ZoneVidAppDataShare.dismissCount++;
                                                if (pendingCallback != null) {
                                                    pendingCallback.onResult(pendingRequestCode, 11);
                                                }
                                            }
                                        }).build()
                                );
                            }
                        }
                    }

                    // AdMob comes second, as in the "fb" branch, because unknown values share that
                    // order.
                    if (admobInterstitial == null) {
                        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
                        admobInterstitial.setAdUnitId(getString(R.string.adm_interstial_id));
                    }

                    if (admobInterstitial.isLoaded() == false) {
                        if (canLoadAdmobAd) {
                            if (admobInterstitial.isLoading() == false) {
                                canLoadAdmobAd = false;
                                admobInterstitial.loadAd(new AdRequest.Builder()
                                        .addTestDevice(getString(R.string.admb_test_device_id))
                                        .build());
                            }
                        }
                    }
                    // The listener is replaced on every call, even if no load was started this
                    // time.
                    admobInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // Code to be executed when an ad finishes loading.
                            canLoadAdmobAd = true;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            canLoadAdmobAd = true;
                        }

                        @Override
                        public void onAdOpened() {
                            ZoneVidAppDataShare.lastShownTime = System.currentTimeMillis();
                        }

                        @Override
                        public void onAdClicked() {
                            // Code to be executed when the user clicks on an ad.
                            canLoadAdmobAd = true;
                        }

                        @Override
                        public void onAdLeftApplication() {
                            // Code to be executed when the user has left the app.

                        }

                        @Override
                        public void onAdClosed() {
                            // Code to be executed when when the interstitial ad is closed.
                            canLoadAdmobAd = true;
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows one loaded interstitial and reports the outcome through onResult(requestCode, code):
     * 51 for a null or finishing Activity or when canShowAd says no, 5 within 12 seconds of the
     * last ad or when nothing is ready, 11 after an ad closes, and 31 from the AdMob failure
     * callback. A null listener just receives nothing, and this method never starts a load.
     */
    public final void showInterstitial(final AppCompatActivity activity, int requestCode,
                                       @Nullable final InterstitialListener listener) {
        if (activity == null) {
            if (listener != null) listener.onResult(requestCode, 51);
            return;
        }
        if (activity.isFinishing()) {
            if (listener != null) listener.onResult(requestCode, 51);
            return;
        }
        // Closes any dialog left over from an earlier call before the spacing and cap checks, so
        // an early return below does not leave one on screen.
        dismissProgressDialog();

        // Spacing check. If lastShownTime was 10,000 ms ago, toSeconds gives 10, which is under
        // 12, so the call ends with 5. At 12,000 ms or more it goes on. A zero lastShownTime skips
        // the check.
        if (ZoneVidAppDataShare.lastShownTime != 0 && TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()
                - ZoneVidAppDataShare.lastShownTime) < 12) {

            if (listener != null) listener.onResult(requestCode, 5);
            return;
        }
        // Register the test device with Audience Network
        AdSettings.addTestDevice(getString(R.string.fb_test_device_id));

        // This check runs after the spacing check, so when both apply the caller gets 5, not 51.
        if (!canShowAd()) {
            if (listener != null) listener.onResult(requestCode, 51);
            return;
        }
        // Opened here because the delayed block below reads prefs without a null check.
        if (prefs == null) {
            prefs = getSharedPreferences("snacku_pref", Context.MODE_PRIVATE);
        }

        // Creating a dialog box
        ZoneVidAppDataShare.showProgressDialog(activity);
        // new Handler() binds to the calling thread's Looper, so this method must be called on a
        // thread that has one. The 900 ms delay keeps the progress dialog up before an ad is
        // chosen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Read at show time, so it may differ from the value showAd used when it
                        // preloaded.
                        String adPref = prefs.getString("extra_ad_p", "fb");
                        if (adPref == null) {
                            adPref = "fb";
                        }
                        // Saved before any show, because the Audience Network dismiss callbacks
                        // attached in showAdByPreference report through these fields. AdMob
                        // instead gets a new listener below that captures listener directly.
                        pendingCallback = listener;
                        pendingRequestCode = requestCode;
                        // dismiss the progress dialog
                        ZoneVidAppDataShare.dismissProgressDialog();
                        // With "fb", Audience Network is tried first, then AdMob; if neither is
                        // ready the caller gets 5.
                        if (adPref.equalsIgnoreCase("fb")) {
                            // Shown only when loaded and not invalidated. Its close arrives
                            // through the dismiss callback registered in showAdByPreference, not
                            // through anything attached here.
                            if (fanInterstitial != null && fanInterstitial.isAdLoaded() && !fanInterstitial.isAdInvalidated()) {
                                fanInterstitial.show();
                            } else if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                                // Replaces the preload listener so that this close is counted, the
                                // gate reopens and the caller gets 11.
                                admobInterstitial.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        super.onAdFailedToLoad(errorCode);
                                        canLoadAdmobAd = true;
                                        if (listener != null) {
                                            listener.onResult(requestCode, 31);
                                        }
                                    }

                                    @Override
                                    public void onAdClicked() {
                                        super.onAdClicked();
                                        canLoadAdmobAd = true;
                                    }

                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                    }

                                    @Override
                                    public void onAdOpened() {
                                        super.onAdOpened();
                                        // The open time feeds the 12-second spacing check at the
                                        // top of this method.
                                        ZoneVidAppDataShare.lastShownTime = System.currentTimeMillis();
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        // The close is counted toward the cap in canShowAd before
                                        // the caller is told 11.
                                        ZoneVidAppDataShare.dismissCount++;
                                        canLoadAdmobAd = true;
                                        if (listener != null) {
                                            listener.onResult(requestCode, 11);
                                        }
                                    }
                                });
                                admobInterstitial.show();
                            } else {
                                // Neither network has an ad ready, so nothing is shown and the
                                // caller gets 5.
                                if (listener != null) {
                                    listener.onResult(requestCode, 5);
                                }
                            }
                        } else if (adPref.equalsIgnoreCase("admob")) {
                            // With "admob", AdMob is tried first and Audience Network is the
                            // fallback.
                            if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                                admobInterstitial.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        super.onAdFailedToLoad(errorCode);
                                        canLoadAdmobAd = true;
                                        if (listener != null) {
                                            listener.onResult(requestCode, 31);
                                        }
                                    }

                                    @Override
                                    public void onAdOpened() {
                                        super.onAdOpened();
                                        ZoneVidAppDataShare.lastShownTime = System.currentTimeMillis();
                                    }

                                    @Override
                                    public void onAdClicked() {
                                        super.onAdClicked();
                                        canLoadAdmobAd = true;
                                    }

                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        // Counted and reopened in the same order as in the "fb"
                                        // branch, so the caller's onResult sees the updated
                                        // dismissCount.
                                        ZoneVidAppDataShare.dismissCount++;
                                        canLoadAdmobAd = true;
                                        if (listener != null) {
                                            listener.onResult(requestCode, 11);
                                        }
                                    }
                                });
                                admobInterstitial.show();
                            } else if (fanInterstitial != null && fanInterstitial.isAdLoaded() && !fanInterstitial.isAdInvalidated()) {
                                // The Audience Network fallback shows only a loaded,
                                // non-invalidated ad; its close reports through pendingCallback.
                                fanInterstitial.show();
                            } else {
                                if (listener != null) {
                                    listener.onResult(requestCode, 5);
                                }
                            }
                        } else if (adPref.equalsIgnoreCase("random")) {
                            // Math.random() below 0.5 gives 1, which tries Audience Network first;
                            // anything else gives 0, which tries AdMob first. Each side falls back
                            // to the other. For example, 0.3 gives 1 and 0.7 gives 0.
                            int num = (Math.random() < 0.5) ? 1 : 0;
                            if (num == 0) {
                                // Coin value 0: AdMob first, with a listener that counts the close
                                // and reports to this call's listener.
                                if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                                    admobInterstitial.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdFailedToLoad(int errorCode) {
                                            super.onAdFailedToLoad(errorCode);
                                            canLoadAdmobAd = true;
                                            if (listener != null) {
                                                listener.onResult(requestCode, 31);
                                            }
                                        }

                                        @Override
                                        public void onAdOpened() {
                                            super.onAdOpened();
                                            ZoneVidAppDataShare.lastShownTime = System.currentTimeMillis();
                                        }

                                        @Override
                                        public void onAdClicked() {
                                            super.onAdClicked();
                                            canLoadAdmobAd = true;
                                        }

                                        @Override
                                        public void onAdLoaded() {
                                            super.onAdLoaded();
                                        }

                                        @Override
                                        public void onAdClosed() {
                                            super.onAdClosed();
                                            ZoneVidAppDataShare.dismissCount++;
                                            canLoadAdmobAd = true;
                                            if (listener != null) {
                                                listener.onResult(requestCode, 11);
                                            }
                                        }
                                    });
                                    admobInterstitial.show();
                                } else if (fanInterstitial != null && fanInterstitial.isAdLoaded() && !fanInterstitial.isAdInvalidated()) {
                                    fanInterstitial.show();
                                } else {
                                    if (listener != null) {
                                        listener.onResult(requestCode, 5);
                                    }
                                }
                            } else {
                                // Coin value 1: Audience Network first, then AdMob, then 5 if
                                // neither is ready.
                                if (fanInterstitial != null && fanInterstitial.isAdLoaded() && !fanInterstitial.isAdInvalidated()) {
                                    fanInterstitial.show();
                                } else if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                                    admobInterstitial.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdFailedToLoad(int errorCode) {
                                            super.onAdFailedToLoad(errorCode);
                                            canLoadAdmobAd = true;
                                            if (listener != null) {
                                                listener.onResult(requestCode, 31);
                                            }
                                        }

                                        @Override
                                        public void onAdClicked() {
                                            super.onAdClicked();
                                            canLoadAdmobAd = true;
                                        }

                                        @Override
                                        public void onAdLoaded() {
                                            super.onAdLoaded();
                                        }

                                        @Override
                                        public void onAdOpened() {
                                            super.onAdOpened();
                                            ZoneVidAppDataShare.lastShownTime = System.currentTimeMillis();
                                        }

                                        @Override
                                        public void onAdClosed() {
                                            super.onAdClosed();
                                            ZoneVidAppDataShare.dismissCount++;
                                            canLoadAdmobAd = true;
                                            if (listener != null) {
                                                listener.onResult(requestCode, 11);
                                            }
                                        }
                                    });
                                    admobInterstitial.show();
                                } else {
                                    if (listener != null) {
                                        listener.onResult(requestCode, 5);
                                    }
                                }
                            }
                        } else if (adPref.equalsIgnoreCase("appnext")) {
                            // "appnext" uses the same order as "fb": Audience Network first, then
                            // AdMob, then 5.
                            if (fanInterstitial != null && fanInterstitial.isAdLoaded() && !fanInterstitial.isAdInvalidated()) {
                                fanInterstitial.show();
                            } else if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                                admobInterstitial.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        super.onAdFailedToLoad(errorCode);
                                        canLoadAdmobAd = true;
                                        if (listener != null) {
                                            listener.onResult(requestCode, 31);
                                        }
                                    }

                                    @Override
                                    public void onAdClicked() {
                                        super.onAdClicked();
                                        canLoadAdmobAd = true;
                                    }

                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                    }

                                    @Override
                                    public void onAdOpened() {
                                        super.onAdOpened();
                                        ZoneVidAppDataShare.lastShownTime = System.currentTimeMillis();
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        ZoneVidAppDataShare.dismissCount++;
                                        canLoadAdmobAd = true;
                                        if (listener != null) {
                                            listener.onResult(requestCode, 11);
                                        }
                                    }
                                });
                                admobInterstitial.show();
                            } else {
                                if (listener != null) {
                                    listener.onResult(requestCode, 5);
                                }
                            }
                        } else {
                            // Any other value also tries Audience Network first, so a missing or
                            // mistyped preference still shows whichever ad is ready.
                            if (fanInterstitial != null && fanInterstitial.isAdLoaded() && !fanInterstitial.isAdInvalidated()) {
                                fanInterstitial.show();
                            } else if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                                admobInterstitial.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        super.onAdFailedToLoad(errorCode);
                                        canLoadAdmobAd = true;
                                        if (listener != null) {
                                            listener.onResult(requestCode, 31);
                                        }
                                    }

                                    @Override
                                    public void onAdClicked() {
                                        super.onAdClicked();
                                        canLoadAdmobAd = true;
                                    }

                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                    }

                                    @Override
                                    public void onAdOpened() {
                                        super.onAdOpened();
                                        ZoneVidAppDataShare.lastShownTime = System.currentTimeMillis();
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        ZoneVidAppDataShare.dismissCount++;
                                        canLoadAdmobAd = true;
                                        if (listener != null) {
                                            listener.onResult(requestCode, 11);
                                        }
                                    }
                                });
                                admobInterstitial.show();
                            } else {
                                if (listener != null) {
                                    listener.onResult(requestCode, 5);
                                }
                            }
                        }
                    }
                });

            }
        }, 900);
    }

    /**
     * Shows a dialog built from the ad_progrss_dialog layout, with a transparent background,
     * centred, sized to the full display, and closable by neither back nor an outside touch. A
     * null Activity returns at once, and any exception is printed and swallowed, so callers never
     * see a failure.
     */
    public static void showProgressDialog(AppCompatActivity activity) {
        try {
            if (activity == null) {
                return;
            }
            dialogBuilder = new AlertDialog.Builder(activity);
            // The view is inflated with a null parent, so the layout's root size parameters are
            // not applied; the window size is set below instead.
            LayoutInflater layoutInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View promptView = layoutInflater.inflate(R.layout.ad_progrss_dialog, null);
            dialogBuilder.setView(promptView);
            dialogBuilder.setCancelable(false);

            progressDialog = dialogBuilder.create();
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
            Window window = progressDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            // copyFrom starts from the window's current attributes, so only width and height
            // change when they are written back.
            wmlp.copyFrom(window.getAttributes());

            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            // getSize gives the display size in pixels, for example 1080 by 2160, and the dialog
            // window then takes that whole area.
            display.getSize(size);
            wmlp.width = size.x; // set the width
            wmlp.height = size.y; // set the height
            window.setAttributes(wmlp);
            // Cancellation is turned off again on the dialog itself, in addition to the builder
            // setting above.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Closes the dialog only if it exists and is showing; exceptions are printed and swallowed.
     * The static reference is kept after the dialog is dismissed.
     */
    public static void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Allows ads only when "ad_enable_not" is nonzero and fewer ads have closed than
     * "ad_limit_count". With the defaults of 0 and 56 it returns false until a nonzero flag is
     * stored. With the flag set to 1 and a cap of 3, it returns true for dismissCount 0 to 2 and
     * false from 3 on.
     */
    private boolean canShowAd() {
        if (prefs == null) {
            prefs = getSharedPreferences("snacku_pref", Context.MODE_PRIVATE);
        }
        // This local variable shadows the public field limit; only the preference value is
        // compared here.
        int limit = prefs.getInt("ad_limit_count", 56);
        int permission = prefs.getInt("ad_enable_not", 0);
        if (permission == 0) {
            return false;
        }
        return ZoneVidAppDataShare.dismissCount < limit;
    }

    /**
     * Returns the object stored in onCreate, or null if called before onCreate has run.
     */
    public static synchronized ZoneVidAppDataShare getInstance() {
        return instance;
    }

    /**
     * MultiDex.install runs right after the base context is attached and before onCreate, so
     * classes in secondary dex files are available by the time onCreate runs.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * With 3 images, position 3 or more does nothing and position 1 removes the middle one and
     * lowers its count. The position must not be negative, because ArrayList.remove rejects
     * negative indexes.
     */
    public final void removeImage(int position) {
        if (position < this.images.size()) {
            ImageItem image = images.remove(position);
            image.count--;
        }
    }

    /**
     * A new music track starts with adReady false.
     */
    public final void setMusicTrack(MusicTrack track) {
        this.adReady = false;
        this.musicTrack = track;
    }

    /**
     * Never returns null. An unknown bucket, or a lookup before loadImages, gives a new empty list
     * that is not stored in the map, so adding to it changes nothing shared.
     */
    public final ArrayList<ImageItem> getImagesForBucket(String bucketName) {
        ArrayList<ImageItem> bucketImages = getImagesByBucket().get(bucketName);
        if (bucketImages == null) {
            bucketImages = new ArrayList();
        }
        return bucketImages;
    }

    /**
     * Creates an empty map on first use so callers never get null; it has entries only after
     * loadImages has run.
     */
    public final HashMap<String, ArrayList<ImageItem>> getImagesByBucket() {
        if (imagesByBucket == null) {
            imagesByBucket = new HashMap();
        }
        return this.imagesByBucket;
    }

    /**
     * Queries every external image from MediaStore, sorted by bucket name descending, and groups
     * each non-GIF path by bucket id. bucketIds and imagesByBucket are replaced rather than
     * merged, so earlier results are dropped. The caller needs read access to external images.
     */
    public final void loadImages() {
        this.bucketIds = new ArrayList();
        this.imagesByBucket = new HashMap();

        // MediaStore column names: "_data" is the file path, while bucket id and bucket display
        // name identify the folder.
        String[] projection = new String[]{"_data", "_id", "bucket_display_name", "bucket_id", "datetaken"};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "bucket_display_name DESC");
        // An empty result skips the loop, leaving both collections empty while bucketId keeps its
        // previous value.
        if (cursor.moveToFirst()) {
            int bucketNameColumn = cursor.getColumnIndex("bucket_display_name");
            int bucketIdColumn = cursor.getColumnIndex("bucket_id");
            int dateColumn = cursor.getColumnIndex("datetaken");
            // Taken from the first row before the GIF filter, so it can name a bucket that holds
            // only GIFs.
            this.bucketId = cursor.getString(bucketIdColumn);
            do {
                ArrayList<ImageItem> bucketImages;
                ImageItem image = new ImageItem();
                image.path = cursor.getString(cursor.getColumnIndex("_data"));
                // The suffix check is case-sensitive, so a path ending in ".GIF" is kept.
                if (!image.path.endsWith(".gif")) {
                    cursor.getString(dateColumn);
                    String bucketName = cursor.getString(bucketNameColumn);
                    String bucketId = cursor.getString(bucketIdColumn);
                    // contains keeps bucketIds free of duplicates while preserving first-seen
                    // order.
                    if (!this.bucketIds.contains(bucketId)) {
                        this.bucketIds.add(bucketId);
                    }
                    // Fetch the bucket's list or create one, then put it back. For an existing
                    // list, the put stores the same object again.
                    bucketImages = this.imagesByBucket.get(bucketId);
                    if (bucketImages == null) {
                        bucketImages = new ArrayList();
                    }
                    image.bucketName = bucketName;
                    bucketImages.add(image);
                    this.imagesByBucket.put(bucketId, bucketImages);
                }
            } while (cursor.moveToNext());
        }
        // Closed after the loop whether or not any row was read.
        cursor.close();
    }

    /**
     * Clears the path cache, the picked images and the bucket map, then reloads from MediaStore.
     * System.gc only asks the VM for a collection; it does not force one.
     */
    public final void reloadImages() {
        this.cachedPaths.clear();
        this.imagesByBucket = null;
        this.images.clear();
        System.gc();
        this.loadImages();
    }

    /**
     * Empties the selection and reads the device's images again, so the picker opens with every
     * image unpicked and with pictures taken since the last time.
     */
    public final void resetImageSelection() {
        this.images.clear();
        this.loadImages();
    }

    /**
     * Puts the slideshow settings back to the values onCreate gives them: no music, no frame, the
     * first theme (stored too, since the frame renderer is started with the stored one), the
     * default speed, no edit limit, nothing paused.
     */
    public final void resetSlideshowState() {
        // Goes through setMusicTrack so that adReady is cleared as well.
        setMusicTrack(null);
        this.theme = Theme.Shine3;
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // getCurrentTheme returns Shine3 right after this line.
        getSharedPreferences("theme", MODE_PRIVATE).edit().putString("current_theme", this.theme.toString()).apply();
        this.speedFactor = 4.5f;
        this.paused = false;
        this.limit = Integer.MAX_VALUE;
        this.currentIndex = -1;
        // Cleared here; onCreate does not set it and relies on its static initial value of false.
        ZoneVidAppDataShare.loadedFlag = false;
    }

    /**
     * Matches a running service by the fully qualified name of serviceClass. Returns false when
     * nothing matches, including when the list is empty.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the stored theme name, not the theme field, so the two can differ when theme is set
     * without writing the preference. Returns Shine3's name when nothing has been stored.
     */
    public final String getCurrentTheme() {
        SharedPreferences prefs = getSharedPreferences("theme", MODE_PRIVATE);
        return prefs.getString("current_theme", Theme.Shine3.toString());
    }
}
