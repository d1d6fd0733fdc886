/*
 * Each test puts chosen ad settings into the server's app info and starts the app from its
 * launcher to reach the main screen. It then calls showInterstitial with request code 7 and
 * records, in order, every result code the listener receives. The static counters lastShownTime
 * and dismissCount are shared by all tests: some tests set them directly to force a case, and they
 * are reset after every test.
 */
package com.pelrerel.shortvideo.app;

import static com.pelrerel.shortvideo.app.AppDriver.launch;
import static com.pelrerel.shortvideo.app.AppDriver.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrerel.shortvideo.app.allother.ZoneVidAppDataShare;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import callback.InterstitialListener;

/**
 * ZoneVidAppDataShare.showInterstitial on the main screen the launcher opens, with the ad settings the server hands the
 * app at start: the result codes its callback gets when ads are refused or none is ready.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    /**
     * The listener asserts that every callback carries this request code.
     */
    private static final int REQUEST = 7;

    private final List<Integer> results = new ArrayList<>();
    /**
     * Result codes are collected in order, so comparing against a one-element list checks both the
     * code and that there was exactly one callback.
     */
    private final InterstitialListener listener = (requestCode, resultCode) -> {
        assertEquals(REQUEST, requestCode);
        results.add(resultCode);
    };

    @After
    public void resetAdCounters() {
        // Static fields outlive a single test, so these are reset here to keep one test's values
        // from leaking into the next.
        ZoneVidAppDataShare.lastShownTime = 0;
        ZoneVidAppDataShare.dismissCount = 0;
    }

    /**
     * Starts the app from its launcher, which stores the server's ad settings and opens the main
     * screen; returns the main screen.
     */
    private static AppCompatActivity start(Map<String, Object> adSettings) throws Exception {
        // The settings are added before launch, so the launcher reads them when it fetches app
        // info.
        server().store.appInfo.putAll(adSettings);
        AppCompatActivity main = AppDriver.open(AppDriver.nextStarted(launch()));
        // The presence of this key confirms that the launcher stored the ad settings before the
        // test goes on.
        assertTrue(RuntimeEnvironment.getApplication()
                .getSharedPreferences("snacku_pref", Context.MODE_PRIVATE).contains("ad_enable_not"));
        return main;
    }

    private static ZoneVidAppDataShare app() {
        return ZoneVidAppDataShare.getInstance();
    }

    @Test
    public void adsTurnedOffAreRefusedWith51() throws Exception {
        AppCompatActivity activity = start(Map.of("is_ad_enabled", 0));
        app().showInterstitial(activity, REQUEST, listener);
        assertEquals(List.of(51), results);
    }

    @Test
    public void reachedDismissCapIsRefusedWith51() throws Exception {
        AppCompatActivity activity = start(Map.of("is_ad_enabled", 1, "ad_limit", 2));
        // Setting the counter equal to the ad_limit of 2 puts it exactly at the cap.
        ZoneVidAppDataShare.dismissCount = 2;
        app().showInterstitial(activity, REQUEST, listener);
        assertEquals(List.of(51), results);
    }

    @Test
    public void callInsideTheCooldownIsRefusedWith5() throws Exception {
        AppCompatActivity activity = start(Map.of("is_ad_enabled", 1));
        // Eleven seconds before now is expected to count as inside the cooldown.
        ZoneVidAppDataShare.lastShownTime = System.currentTimeMillis() - 11_000;
        app().showInterstitial(activity, REQUEST, listener);
        assertEquals(List.of(5), results);
    }

    @Test
    public void noFillAnswers5AfterTheDelay() throws Exception {
        AppCompatActivity activity = start(Map.of("is_ad_enabled", 1, "ad_priority", "fb"));
        // showAd starts a load with "fb" as the priority, and idling the looper lets that load
        // finish before the interstitial is asked for.
        app().showAd(activity);
        shadowOf(Looper.getMainLooper()).idle();

        app().showInterstitial(activity, REQUEST, listener);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The answer is due exactly 900 ms after the call: at 899 ms nothing has arrived, and one
        // more millisecond delivers 5 and closes the progress dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(899));
        assertTrue(results.isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of(5), results);
        assertFalse(progress.isShowing());
    }
}
