/*
 * Checks ActivityAppFeedBackDashBoard, which sends the typed text to the same report endpoint the
 * report screen uses, recorded in store.reports.received. Each test stores a login, or none, in
 * the "snacku_pref" preferences, opens the screen with a bare intent, types text and taps submit.
 * The checks read the last toast, whether the screen is finishing, the recorded report, and
 * whether the login was cleared.
 */
package com.pelrerel.shortvideo.app;

import static com.pelrerel.shortvideo.app.AppDriver.nextStarted;
import static com.pelrerel.shortvideo.app.AppDriver.open;
import static com.pelrerel.shortvideo.app.AppDriver.server;
import static com.pelrerel.shortvideo.app.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.pelrerel.shortvideo.app.appMain.ActivityAppFeedBackDashBoard;
import com.pelrerel.shortvideo.app.appMain.SplashScreenActivityDataShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.ReportEndpoints;
import backend.Store;

/** Send feedback: the feedback screen as the profile tab opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SendFeedbackTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("snacku_pref", Context.MODE_PRIVATE);
    }

    /** Opens the screen the way the profile tab does, with no extras. */
    private static ActivityAppFeedBackDashBoard openScreen() throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), ActivityAppFeedBackDashBoard.class));
    }

    private static void submit(ActivityAppFeedBackDashBoard screen, String text) {
        ((EditText) screen.findViewById(R.id.edtSpamFeedback)).setText(text);
        screen.findViewById(R.id.cardSubmit).performClick();
    }

    @Test
    public void theTextIsSentAsFeedback() throws Exception {
        Store store = server().store;
        Store.User user = store.createUser("Ann", "ann@example.com");
        // "fr" is stored as the language so the test can see that the sent lngcode comes from the
        // preferences.
        prefs().edit().putString("extra_user_id", user.id).putString("extra_access_token", user.token)
                .putString("extra_lng_code", "fr").commit();
        ActivityAppFeedBackDashBoard screen = openScreen();

        // The surrounding spaces are trimmed; the server receives "Please add dark mode".
        submit(screen, "  Please add dark mode  ");
        waitFor(screen::isFinishing);

        assertEquals("Thank you for your feedback.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, store.reports.received.size());
        ReportEndpoints.Report feedback = store.reports.received.get(0);
        assertTrue(feedback.isFeedback());
        assertEquals(user.id, feedback.userId);
        assertEquals("fr", feedback.lngcode);
        assertEquals("Please add dark mode", feedback.feedback);
        // The screen sends fixed values with feedback: reason id "1" and data id "0".
        assertEquals("1", feedback.spamReasonId);
        assertEquals("0", feedback.dataId);
    }

    @Test
    public void anEmptyTextIsRefused() throws Exception {
        Store store = server().store;
        // No login is stored; the empty-text check runs before any request, so no session handling
        // is involved.
        ActivityAppFeedBackDashBoard screen = openScreen();

        submit(screen, "   ");

        assertEquals("Enter your feedback !", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertTrue(store.reports.received.isEmpty());
    }

    @Test
    public void anUnknownLoginIsForgottenAndTheAppRestarts() throws Exception {
        Store store = server().store;
        // A login no user in the store matches; the screen sends nothing on opening, so the
        // rejection comes only with the submit.
        prefs().edit().putString("extra_user_id", "42").putString("extra_access_token", "stale").commit();
        ActivityAppFeedBackDashBoard screen = openScreen();

        submit(screen, "Please add dark mode");

        Intent restart = nextStarted(screen);
        assertEquals(SplashScreenActivityDataShare.class.getName(), restart.getComponent().getClassName());
        // The flags are compared exactly: NEW_TASK and CLEAR_TASK and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(screen.isFinishing());
        assertEquals("Your session has expired. Please log in again.", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("extra_user_id"));
        // The rejected feedback was not recorded.
        assertTrue(store.reports.received.isEmpty());
    }
}
