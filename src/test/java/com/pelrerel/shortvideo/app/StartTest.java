/*
 * Robolectric tests of the app's start. Each test seeds the server's store or the "snacku_pref"
 * preferences, launches the app and opens the activity the launcher starts next. It then checks
 * that screen's texts, its toasts and the stored preferences. Most notice screens are expected to
 * leave through the exit activity, which assertExits follows.
 */
package com.pelrerel.shortvideo.app;

import static com.pelrerel.shortvideo.app.AppDriver.launch;
import static com.pelrerel.shortvideo.app.AppDriver.nextStarted;
import static com.pelrerel.shortvideo.app.AppDriver.open;
import static com.pelrerel.shortvideo.app.AppDriver.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.pelrerel.shortvideo.app.allother.DummySplashActivityTghSufiVideo;
import com.pelrerel.shortvideo.app.allother.ZoneVidAppDataShare;
import com.pelrerel.shortvideo.app.appFunction.ActivityFlyAppMaintenanceVidSufi;
import com.pelrerel.shortvideo.app.appFunction.ActivityVidDataYourAccountDisableByFlyStatus;
import com.pelrerel.shortvideo.app.appFunction.ActivityVidFlyTotalAppAccessDeniedSufiData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.ApiStandInServer;
import backend.Store;
import util.AppConfig;

/** The app's start: the Application, the launcher, the notice screens it opens, and the exit. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Read fresh on each call, so values written by the app after launch are seen; tests also
     * write logins here before launching.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("snacku_pref", Context.MODE_PRIVATE);
    }

    @Test
    public void launcherStoresTheServerSettings() throws Exception {
        ApiStandInServer server = server();
        // The server's keys differ from the preference keys they land in, for example
        // is_ad_enabled becomes ad_enable_not and ad_priority becomes extra_ad_p; the assertions
        // below pin that mapping.
        server.store.appInfo.putAll(Map.of("is_ad_enabled", 1, "ad_limit", 7, "ad_scroll_limit", 5,
                "ad_activity_open_limit", 2, "is_fb_ad_on_fullplayer", 1, "ad_priority", "admob",
                "store_url", "https://store.example/details?id=app"));
        launch();
        // The settings are stored after launch returns, so the test polls for one key and then
        // expects all the others to be present too.
        AppDriver.waitFor(() -> prefs().contains("ad_enable_not"));
        assertEquals(1, prefs().getInt("ad_enable_not", 0));
        assertEquals(7, prefs().getInt("ad_limit_count", 0));
        assertEquals(5, prefs().getInt("ad_scroll_count", 0));
        assertEquals(2, prefs().getInt("ad_activity_open_limit", 0));
        assertEquals(1, prefs().getInt("ad_fb_on_full_player", 0));
        assertEquals("admob", prefs().getString("extra_ad_p", null));
        assertEquals("https://store.example/details?id=app", prefs().getString("store_url", null));
    }

    @Test
    public void maintenanceShowsTheServerTextAndCloseLeavesTheApp() throws Exception {
        // Maintenance is flagged with the string "1", and the message key keeps the server's
        // spelling.
        server().store.appInfo.putAll(Map.of("is_app_maintenance", "1", "maintainance_message", "Back at noon"));
        Intent notice = nextStarted(launch());
        ActivityFlyAppMaintenanceVidSufi screen = open(notice);
        assertEquals("Under Maintenance", text(screen, R.id.txtHeader));
        assertEquals("Back at noon", text(screen, R.id.txtMsg));

        // Close does not just finish the screen; assertExits checks that it starts the exit
        // activity.
        screen.findViewById(R.id.txtCloseApp).performClick();
        assertExits(screen);
    }

    @Test
    public void disabledAccountShowsTheServerTextAndBackLeavesTheApp() throws Exception {
        Store.User user = server().store.createUser("Ann", "ann@example.com");
        user.disabled = true;
        // Storing the disabled user's id and token makes the launch send that login, so the server
        // answers with the disabled-account screen.
        prefs().edit().putString("extra_user_id", user.id).putString("extra_access_token", user.token).commit();
        ActivityVidDataYourAccountDisableByFlyStatus screen = open(nextStarted(launch()));
        assertEquals("Account Disabled", text(screen, R.id.txtHeader));
        assertEquals("Your account has been disabled.", text(screen, R.id.txtMsg));

        screen.findViewById(R.id.txtCloseApp).performClick();
        // On this screen close only shows a toast (its text is spelled as the app shows it), and
        // back is what leaves the app.
        assertEquals("Enble Your account", ShadowToast.getTextOfLatestToast());
        screen.onBackPressed();
        assertExits(screen);
    }

    @Test
    public void deniedAccessShowsTheServerText() throws Exception {
        server().store.accessDeniedMessage = "Not available in your region";
        ActivityVidFlyTotalAppAccessDeniedSufiData screen = open(nextStarted(launch()));
        assertEquals("Access Denied", text(screen, R.id.txtHeader));
        assertEquals("Not available in your region", text(screen, R.id.txtMsg));
    }

    @Test
    public void unknownLoginIsForgottenAndTheStartRetriedAsGuest() throws Exception {
        // Id 42 is not in the store, so the server rejects the login; the app then drops it, shows
        // the expiry toast and starts again as a guest, which reaches the maintenance notice.
        server().store.appInfo.putAll(Map.of("is_app_maintenance", "1", "maintainance_message", "Later"));
        prefs().edit().putString("extra_user_id", "42").putString("extra_access_token", "stale").commit();
        ActivityFlyAppMaintenanceVidSufi screen = open(nextStarted(launch()));
        assertEquals("Later", text(screen, R.id.txtMsg));
        assertEquals("Your session has expired. Please log in again.", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("extra_user_id"));
    }

    @Test
    public void anEmptyMessageLogsOutAndLeaves() throws Exception {
        prefs().edit().putString("extra_user_id", "7").commit();
        // Opened directly with an empty "msg" and no server call; an empty message alone makes the
        // screen clear the login and exit.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityFlyAppMaintenanceVidSufi.class)
                .putExtra("header", "Under Maintenance").putExtra("msg", "");
        ActivityFlyAppMaintenanceVidSufi screen = open(intent);
        assertFalse(prefs().contains("extra_user_id"));
        assertExits(screen);
    }

    @Test
    public void exitResetsTheStaticStateAndFinishes() throws Exception {
        // Non-default values show the reset: statusCode and dismissCount return to 0, but
        // playerOpenCount returns to 1.
        ZoneVidAppDataShare.statusCode = 3;
        ZoneVidAppDataShare.playerOpenCount = 9;
        AppConfig.dismissCount = 4;
        Intent exit = new Intent(RuntimeEnvironment.getApplication(), DummySplashActivityTghSufiVideo.class).putExtra("Exitme", true);
        Activity dummy = open(exit);
        assertTrue(dummy.isFinishing());
        assertEquals(0, ZoneVidAppDataShare.statusCode);
        assertEquals(1, ZoneVidAppDataShare.playerOpenCount);
        assertEquals(0, AppConfig.dismissCount);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The screen leaves through the exit activity, which finishes at once. */
    private static void assertExits(Activity screen) throws Exception {
        // The next activity the screen started must be the exit activity, flagged with Exitme
        // true.
        Intent exit = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(DummySplashActivityTghSufiVideo.class.getName(), exit.getComponent().getClassName());
        assertTrue(exit.getBooleanExtra("Exitme", false));
        assertTrue(open(exit).isFinishing());
        // A second null read shows the exit activity was the only activity the screen started.
        assertNull(org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity());
    }
}
