/*
 * Drives the login screen by clicking its Google or Facebook card and handing a result back
 * through Robolectric's activity shadow. The server's store is filled with users beforehand. After
 * each login, the keys the app stores in "snacku_pref" are compared with that user's record on the
 * server. The session tests first log in, then change the server's state, either ending the
 * token's session or logging the same email in from another device. They then open the main screen
 * with the intent the login started. The helpers poll with waitFor, and waitWithClock also moves
 * the main looper's clock forward so that delayed work runs.
 */
package com.pelrerel.shortvideo.app;

import static com.pelrerel.shortvideo.app.AppDriver.open;
import static com.pelrerel.shortvideo.app.AppDriver.server;
import static com.pelrerel.shortvideo.app.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrerel.shortvideo.app.appMain.MainHashSufiStatus;
import com.pelrerel.shortvideo.app.appMain.NewLoginSignUpShareGif;
import com.pelrerel.shortvideo.app.appMain.SplashScreenActivityDataShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import backend.ApiStandInServer;
import backend.Store;

/**
 * Login and sign-up (Google and Facebook sign-in hand back an account; a known user goes to the
 * main screen, a new one signs up first), and the server's answers that end a session: 99 logs
 * out, 100 shows the message, clears the stored login and restarts at the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The action that the intent started from the Google card must carry.
     */
    private static final String GOOGLE_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    /**
     * The same preferences file that the app writes its login into.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("snacku_pref", Context.MODE_PRIVATE);
    }

    /** The login screen as the app opens it: a plain Intent, no extras. */
    private static NewLoginSignUpShareGif openLogin() throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), NewLoginSignUpShareGif.class));
    }

    /** Taps the Google card and hands back the sign-in screen's result. */
    private static void signInWithGoogle(Activity login, int resultCode, Intent result) {
        login.findViewById(R.id.cardGoogle).performClick();
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertNotNull("the Google sign-in screen is asked for", request);
        assertEquals(GOOGLE_SIGN_IN, request.intent.getAction());
        // The result is delivered for the exact intent the screen started, so the screen matches
        // it to its own request.
        shadowOf(login).receiveResult(request.intent, resultCode, result);
    }

    private static Intent googleAccount(String email, String name) {
        // Result extras handed back as if from the sign-in screen; one test also adds a photo URL.
        return new Intent().putExtra("email", email).putExtra("displayName", name);
    }

    /** Taps the Facebook card and hands back the login screen's result. */
    private static void logInWithFacebook(Activity login, int resultCode, Intent result) {
        login.findViewById(R.id.cardFB).performClick();
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertNotNull("the Facebook login screen is asked for", request);
        shadowOf(login).receiveResult(request.intent, resultCode, result);
    }

    /** Waits for the activity to start one of the given class, passing over the others it started. */
    private static Intent started(Activity activity, Class<? extends Activity> type) throws InterruptedException {
        // A one-element array lets the lambda hand back the found intent, since a lambda cannot
        // assign a local variable.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            // getNextStartedActivity removes each intent from the queue, so the loop skips other
            // started activities for good. When the queue is empty the lambda returns false and
            // waitFor polls again.
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                // Implicit intents have no component, so they are checked for null and passed
                // over.
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Drives the main looper and its clock until the condition holds (the screen's delays pass). */
    private static void waitWithClock(java.util.function.BooleanSupplier condition) throws InterruptedException {
        waitFor(() -> {
            // Each poll moves looper time forward by 100 ms, so tasks posted with a delay come due
            // while the condition is awaited.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /**
     * A linear search that returns null when no user has this email; calling equals on the
     * argument also handles users whose email is null.
     */
    private static Store.User userByEmail(Store store, String email) {
        for (Store.User user : store.users.values()) {
            if (email.equals(user.email)) {
                return user;
            }
        }
        return null;
    }

    private static void assertLoggedIn(Store.User user) {
        // A login counts only if all four stored values match the server's record for this user.
        assertEquals(user.id, prefs().getString("extra_user_id", null));
        assertEquals(user.token, prefs().getString("extra_access_token", null));
        assertEquals(user.name, prefs().getString("extra_full_name", null));
        assertEquals(user.email, prefs().getString("extra_user_email", null));
    }

    /** Logs the known user in with Google and returns the main screen's Intent. */
    private static Intent logInKnownUser(Store.User user) throws Exception {
        NewLoginSignUpShareGif login = openLogin();
        signInWithGoogle(login, Activity.RESULT_OK, googleAccount(user.email, user.name));
        Intent main = started(login, MainHashSufiStatus.class);
        assertLoggedIn(user);
        return main;
    }

    @Test
    public void googleSignInOfAKnownUserOpensTheMainScreen() throws Exception {
        Store store = server().store;
        Store.User user = store.createUser("Asha Rao", "asha@example.com");
        // The token is saved before the login, so the assertion below can check that a new one was
        // handed out.
        String oldToken = user.token;

        NewLoginSignUpShareGif login = openLogin();
        signInWithGoogle(login, Activity.RESULT_OK, googleAccount("asha@example.com", "Asha Rao"));

        Intent main = started(login, MainHashSufiStatus.class);
        assertEquals("login", main.getStringExtra("_from"));
        // CLEAR_TASK means the main screen replaces the login screen rather than sitting on top of
        // it.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNotEquals("a login hands out a new token", oldToken, user.token);
        assertLoggedIn(user);
        // The default is 0, so 1 can only come from a stored value.
        assertEquals(1, prefs().getInt("extra_is_email_verified", 0));
    }

    @Test
    public void aNewUserSignsUpWithNameAndTermsThenOpensTheMainScreen() throws Exception {
        Store store = server().store;
        NewLoginSignUpShareGif login = openLogin();
        signInWithGoogle(login, Activity.RESULT_OK, googleAccount("ravi@example.com", "Ravi Kumar")
                .putExtra("photoUrl", "https://pictures.example/ravi.jpg"));

        // an unknown email: the sign-up panel replaces the login panel, with the account's name
        View signUp = login.findViewById(R.id.relativeSignUp);
        // The sign-up panel appears after a delay, so the looper clock is advanced until it is
        // visible.
        waitWithClock(() -> signUp.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, login.findViewById(R.id.relativeLogin).getVisibility());
        EditText name = login.findViewById(R.id.edtFullName);
        assertEquals("Ravi Kumar", name.getText().toString());
        assertNull(userByEmail(store, "ravi@example.com"));

        // A name made only of spaces is rejected, just like an empty name.
        name.setText("  ");
        login.findViewById(R.id.txtSignUp).performClick();
        assertEquals("Enter name !", ShadowToast.getTextOfLatestToast());

        name.setText("Ravi K");
        login.findViewById(R.id.txtSignUp).performClick();
        // The name check runs before the terms check, and no user is created until both pass.
        assertEquals("Please accept terms and conditions !", ShadowToast.getTextOfLatestToast());
        assertNull(userByEmail(store, "ravi@example.com"));

        login.findViewById(R.id.checkBoxAgreeTermCindition).performClick();
        login.findViewById(R.id.txtSignUp).performClick();

        Intent main = started(login, MainHashSufiStatus.class);
        assertEquals("login", main.getStringExtra("_from"));
        Store.User user = userByEmail(store, "ravi@example.com");
        assertNotNull("registerUserByEmail created the user", user);
        assertEquals("Ravi K", user.name);
        // The photo URL from the sign-in result is sent to the server and also stored on the
        // device.
        assertEquals("https://pictures.example/ravi.jpg", user.image);
        assertLoggedIn(user);
        assertEquals("https://pictures.example/ravi.jpg", prefs().getString("extra_user_image", null));
    }

    @Test
    public void facebookLoginOfAKnownUserOpensTheMainScreen() throws Exception {
        Store.User user = server().store.createUser("Meera Das", "meera@example.com");

        NewLoginSignUpShareGif login = openLogin();
        logInWithFacebook(login, Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-token-1")
                .putExtra("user_id", "10001").putExtra("name", "Meera Das").putExtra("email", "meera@example.com"));

        started(login, MainHashSufiStatus.class);
        assertLoggedIn(user);
    }

    @Test
    public void cancelledSignInLogsNoOneIn() throws Exception {
        server().store.createUser("Asha Rao", "asha@example.com");
        NewLoginSignUpShareGif login = openLogin();

        // A cancelled Google result with no data should show an alert that suggests Facebook
        // instead.
        signInWithGoogle(login, Activity.RESULT_CANCELED, null);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertNotNull(alert);
        assertTrue(alert.isShowing());
        assertEquals("Something went wrong ! Please try with Facebook Login ",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.dismiss();

        logInWithFacebook(login, Activity.RESULT_CANCELED, new Intent());
        assertEquals("Login has been cancelled..!!", ShadowToast.getTextOfLatestToast());

        // One second of looper time lets any delayed navigation happen. Every started intent is
        // then drained, and none may be the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next;
        while ((next = shadowOf(login).getNextStartedActivity()) != null) {
            assertNotEquals(MainHashSufiStatus.class.getName(), next.getComponent() == null ? null : next.getComponent().getClassName());
        }
        assertFalse(prefs().contains("extra_user_id"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void msgcode99FromTheServerLogsOut() throws Exception {
        ApiStandInServer server = server();
        Store.User user = server.store.createUser("Asha Rao", "asha@example.com");
        Intent mainIntent = logInKnownUser(user);

        // the server ends this session with 99 before the main screen asks for its feeds
        server.store.endedSessions.put(user.token, Map.of("msgcode", 99, "message", "Logged out"));
        MainHashSufiStatus main = open(mainIntent);

        // The logout clears the stored login sometime after the main screen opens, so the test
        // waits for it.
        waitFor(() -> !prefs().contains("extra_user_id"));
        assertFalse(prefs().contains("extra_access_token"));
        // With 99 the main screen stays open, unlike with 100 below.
        assertFalse(main.isFinishing());
    }

    @Test
    public void msgcode100ShowsTheMessageClearsTheLoginAndRestartsAtTheLauncher() throws Exception {
        ApiStandInServer server = server();
        Store.User user = server.store.createUser("Asha Rao", "asha@example.com");
        Intent mainIntent = logInKnownUser(user);

        // the same account logs in on another device: this device's token is no longer known
        logInElsewhere(server, "asha@example.com");
        MainHashSufiStatus main = open(mainIntent);

        // started skips any other intents the main screen launched before the launcher one.
        Intent splash = started(main, SplashScreenActivityDataShare.class);
        // The launcher is opened in a new, cleared task, so no earlier screen stays behind it.
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("Your session has expired. Please log in again.", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("extra_user_id"));
        assertFalse(prefs().contains("extra_access_token"));
        assertTrue(main.isFinishing());
    }

    /** A login of the email from another device, straight to the server's login/login. */
    private static void logInElsewhere(ApiStandInServer server, String email) throws Exception {
        // This posts straight to the server, outside the app, so the app's stored token is not
        // touched.
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "login/login").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        // An Auth value different from the app's token plays the other device.
        http.setRequestProperty("Auth", "other-device");
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            // The form body sends the URL-encoded email, an empty password, the language code en
            // and type email.
            out.write(("mobileOrEmail=" + URLEncoder.encode(email, StandardCharsets.UTF_8) + "&password=&lngcode=en&type=email")
                    .getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
        // The status code is checked, and the response stream is then closed so the connection
        // ends.
        http.getInputStream().close();
    }
}
