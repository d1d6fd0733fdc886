/*
 * Drives the launcher against the local API server and checks which screen comes next. With the
 * server's app info left as server() sets it up, the splash screen forwards to MainHashSufiStatus.
 * A higher version_code sends it to the update screen instead, where is_compulsory_update decides
 * whether skip is offered. Each test reads the next started intent from the finishing screen with
 * nextStarted and then opens that intent with open, so screens are created one after another as a
 * user would see them. The last test opens the update screen directly with a blank flag.
 */
package com.pelrerel.shortvideo.app;

import static com.pelrerel.shortvideo.app.AppDriver.launch;
import static com.pelrerel.shortvideo.app.AppDriver.nextStarted;
import static com.pelrerel.shortvideo.app.AppDriver.open;
import static com.pelrerel.shortvideo.app.AppDriver.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.pelrerel.shortvideo.app.allother.DummySplashActivityTghSufiVideo;
import com.pelrerel.shortvideo.app.appFunction.ActivityVidFlyAppUpdateFlyImage;
import com.pelrerel.shortvideo.app.appMain.MainHashSufiStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Job 1: the launcher opens the main screen, or the update screen when the server has a newer version. */
@RunWith(RobolectricTestRunner.class)
public class StartToMainTest {

    /**
     * Opens the same named preference file the app uses, so a test can seed values before a screen
     * opens and read back what it stored.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("snacku_pref", Context.MODE_PRIVATE);
    }

    @Test
    public void theSameVersionOpensTheMainScreen() throws Exception {
        server();
        Activity splash = launch();
        Intent next = nextStarted(splash);
        assertEquals(MainHashSufiStatus.class.getName(), next.getComponent().getClassName());
        // The same "_from" value is expected after skipping an optional update, so both routes
        // into the main screen carry it.
        assertEquals("splash", next.getStringExtra("_from"));
        assertTrue(splash.isFinishing());

        MainHashSufiStatus main = open(next);
        assertFalse(main.isFinishing());
        // The default 0 passed here makes the assert fail unless opening the main screen wrote 1
        // under app_app_state.
        assertEquals(1, prefs().getInt("app_app_state", 0));
    }

    @Test
    public void aCompulsoryUpdateOffersNoSkipAndUpdateOpensTheStore() throws Exception {
        // A version_code of 2 with is_compulsory_update "yes" turns the splash screen toward the
        // update screen, as the next assert checks.
        server().store.appInfo.putAll(Map.of("version_code", 2, "is_compulsory_update", "yes",
                "update_message", "Version 2 fixes playback.",
                "store_url", "https://store.example/details?id=com.pelrerel.shortvideo.app"));
        Activity splash = launch();
        Intent next = nextStarted(splash);
        assertEquals(ActivityVidFlyAppUpdateFlyImage.class.getName(), next.getComponent().getClassName());
        // The extra key is spelled is_complusary_update and carries the server's "yes" through
        // unchanged.
        assertEquals("yes", next.getStringExtra("is_complusary_update"));
        assertEquals("splash", next.getStringExtra("type"));
        assertTrue(splash.isFinishing());

        ActivityVidFlyAppUpdateFlyImage update = open(next);
        assertEquals("Update Available", text(update, R.id.txtHeader));
        assertEquals("Version 2 fixes playback.", text(update, R.id.txtMsg));
        assertEquals(View.GONE, update.findViewById(R.id.txtSkip).getVisibility());

        update.findViewById(R.id.txtAppUpdate).performClick();
        Intent store = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent is a view action on a market-scheme URI built from the package id, not
        // the store_url the server sent.
        assertEquals("market://details?id=com.pelrerel.shortvideo.app", store.getDataString());

        // No way on to the main screen: back leaves the app.
        update.onBackPressed();
        // Back starts DummySplashActivityTghSufiVideo with Exitme true, so the compulsory case
        // leaves rather than reaching the main screen.
        Intent exit = shadowOf(update).getNextStartedActivity();
        assertEquals(DummySplashActivityTghSufiVideo.class.getName(), exit.getComponent().getClassName());
        assertTrue(exit.getBooleanExtra("Exitme", false));
    }

    @Test
    public void anOptionalUpdateCanBeSkippedToTheMainScreen() throws Exception {
        // A version_code of 5 with "no" gives an optional update; no store_url is set because this
        // test only presses skip.
        server().store.appInfo.putAll(Map.of("version_code", 5, "is_compulsory_update", "no",
                "update_message", "A new version is out."));
        // The splash screen's next intent is opened straight into the update screen type, so a
        // route elsewhere fails here.
        ActivityVidFlyAppUpdateFlyImage update = open(nextStarted(launch()));
        View skip = update.findViewById(R.id.txtSkip);
        assertEquals(View.VISIBLE, skip.getVisibility());

        skip.performClick();
        Intent main = shadowOf(update).getNextStartedActivity();
        assertEquals(MainHashSufiStatus.class.getName(), main.getComponent().getClassName());
        assertEquals("splash", main.getStringExtra("_from"));
        // Skip finishes the update screen as well as starting main.
        assertTrue(update.isFinishing());
    }

    @Test
    public void theUpdateScreenWithoutItsFlagLogsOutAndLeaves() throws Exception {
        prefs().edit().putString("extra_user_id", "7").commit();
        // An empty is_complusary_update with msg, header and type filled is the case covered: the
        // screen clears the seeded extra_user_id and starts DummySplashActivityTghSufiVideo.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityVidFlyAppUpdateFlyImage.class)
                .putExtra("is_complusary_update", "").putExtra("msg", "m").putExtra("header", "h").putExtra("type", "splash");
        ActivityVidFlyAppUpdateFlyImage update = open(intent);
        assertFalse(prefs().contains("extra_user_id"));
        Intent exit = shadowOf(update).getNextStartedActivity();
        assertEquals(DummySplashActivityTghSufiVideo.class.getName(), exit.getComponent().getClassName());
    }

    /**
     * Reads a view's current text as a String; an id naming a view that is not a TextView throws
     * ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
