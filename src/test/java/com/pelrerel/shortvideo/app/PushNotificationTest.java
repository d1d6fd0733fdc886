/*
 * Hands Firebase Cloud Messaging Intents straight to the service that the manifest registers for
 * messaging events. It checks the notifications recorded by Robolectric's NotificationManager
 * shadow and the Intents held by their PendingIntents. A loopback HttpServer, started before each
 * test and stopped after it, serves a 60x30 PNG, so a push carrying an image URL is fetched over
 * real HTTP. push() builds a message's extras from key and value pairs, and deliver() resolves the
 * service through its intent filter and runs one start command. The tests cover each push type,
 * missing image fields, the switched-off setting and a new token.
 */
package com.pelrerel.shortvideo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.pelrerel.shortvideo.app.appMain.ActivityMessageDetailsData;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import javax.imageio.ImageIO;

/** Pushes reaching the app's FCM service, the notifications it posts and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    /**
     * Created in serveImage and stopped in stopImageHost for each test, so no port stays bound
     * from one test to the next.
     */
    private HttpServer imageHost;

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs() {
        return app().getSharedPreferences("snacku_pref", Context.MODE_PRIVATE);
    }

    /** A 60x30 PNG served the way a push's image is: by an HTTP URL. */
    @Before
    public void serveImage() throws Exception {
        // A blank image 60 wide and 30 high. Its 2:1 shape is what the picture assertions check
        // after scaling.
        BufferedImage image = new BufferedImage(60, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Port 0 lets the system pick a free port. A backlog of 0 leaves the queue length to the
        // system default.
        imageHost = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        imageHost.createContext("/banner.png", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            // The PNG is fully encoded before any request arrives, so its exact length is sent as
            // the fixed content length.
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        });
        imageHost.start();
    }

    @After
    public void stopImageHost() {
        // A delay of 0 stops the server without waiting for open exchanges to finish.
        imageHost.stop(0);
    }

    private String imageUrl() {
        // The server was bound to port 0, so the port it actually got is read back from its
        // address.
        return "http://127.0.0.1:" + imageHost.getAddress().getPort() + "/banner.png";
    }

    /** Starts the app's FCM service (the one the manifest names for messaging events) with the Intent, as FCM does. */
    @SuppressWarnings("unchecked")
    private static void deliver(Intent intent) throws Exception {
        // Asks the package manager which services in the app's own package handle the messaging
        // event. Requiring exactly one makes every delivery reach that single service.
        List<ResolveInfo> services = app().getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app().getPackageName()), 0);
        assertEquals(1, services.size());
        // The service class arrives only as a name, hence the reflective load and the unchecked
        // cast.
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(services.get(0).serviceInfo.name);
        // create() runs onCreate and startCommand(0, 1) runs onStartCommand once with flags 0 and
        // start id 1, as a single delivery from the system would.
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    /** An FCM data message as it arrives: FCM's own keys beside the sender's fields. */
    private static Intent push(String... fields) {
        Bundle extras = new Bundle();
        // The messaging library's own keys go in first. The sender's fields follow and can
        // overwrite them only by reusing a key.
        extras.putString("from", "/topics/snacku");
        extras.putString("google.message_id", "0:1700000000000000%abc");
        extras.putString("collapse_key", "com.pelrerel.shortvideo.app");
        // Fields are read in key, value pairs: push("type", "open_app") stores type=open_app. An
        // odd count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < fields.length; i += 2) {
            extras.putString(fields[i], fields[i + 1]);
        }
        return new Intent("com.google.firebase.MESSAGING_EVENT").putExtras(extras);
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /**
     * Each notification's tap Intent must be immutable. The saved Intent is what tapping the
     * notification would start.
     */
    private static Intent opened(Notification notification) {
        PendingIntent pending = notification.contentIntent;
        assertTrue((shadowOf(pending).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        return shadowOf(pending).getSavedIntent();
    }

    @Test
    public void eachTypePostsItsNotificationAndTheMessageOpensItsScreen() throws Exception {
        // An empty image field leads to a text-only notification.
        deliver(push("type", "open_app", "title", "New videos", "desc", "Come and see", "image", ""));
        deliver(push("type", "Post_Detail", "title", "Ann posted", "desc", "Sunset", "image", "",
                "user_id", "7", "user_name", "ann", "user_profile", "http://img/ann.png", "url", "http://v/1.mp4",
                "cat_id", "3", "post_type_id", "2", "data_id", "41"));
        deliver(push("type", "message_detail", "title", "Hello", "desc", "A message for you", "image", imageUrl()));
        // An unknown type posts nothing, which is why four deliveries give three notifications, in
        // delivery order.
        deliver(push("type", "unknown", "title", "Dropped", "desc", "", "image", ""));

        List<Notification> posted = notifications();
        assertEquals(3, posted.size());

        Notification openApp = posted.get(0);
        assertEquals("New videos", openApp.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come and see", openApp.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Notification.BigTextStyle.class.getName(), openApp.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("com.pelrerel.shortvideo.app.appMain.SplashScreenActivityDataShare", opened(openApp).getComponent().getClassName());

        // The second test sends this type as "post_detail" and still expects its notification, so
        // the type is matched without regard to case. Every sender field reaches the detail screen
        // as an extra, with the user fields renamed to "other_user_*" and desc renamed to "text".
        Intent postDetail = opened(posted.get(1));
        assertEquals("com.pelrerel.shortvideo.app.appMain.ActivityPostDetailsViewForNotificationStatusVideo",
                postDetail.getComponent().getClassName());
        assertEquals("7", postDetail.getStringExtra("other_user_id"));
        assertEquals("ann", postDetail.getStringExtra("other_user_name"));
        assertEquals("http://img/ann.png", postDetail.getStringExtra("other_user_profile"));
        assertEquals("Sunset", postDetail.getStringExtra("text"));
        assertEquals("http://v/1.mp4", postDetail.getStringExtra("url"));
        assertEquals("3", postDetail.getStringExtra("cat_id"));
        assertEquals("2", postDetail.getStringExtra("post_type_id"));
        assertEquals("41", postDetail.getStringExtra("data_id"));

        // The picture is fetched and scaled to the screen width, keeping its 2:1 shape.
        Notification message = posted.get(2);
        assertEquals(Notification.BigPictureStyle.class.getName(), message.extras.getString(Notification.EXTRA_TEMPLATE));
        Bitmap picture = message.extras.getParcelable(Notification.EXTRA_PICTURE);
        // The picture is scaled to the display width and keeps the source's 2:1 ratio. A
        // 480-pixel-wide display, for example, gives 480x240.
        int width = app().getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, picture.getWidth());
        assertEquals(width / 2, picture.getHeight());

        // Opening the saved Intent starts the message screen as tapping the notification would.
        ActivityMessageDetailsData screen = AppDriver.open(opened(message));
        assertEquals("Hello", ((TextView) screen.findViewById(R.id.txtMessageTitle)).getText().toString());
        assertEquals("A message for you", ((TextView) screen.findViewById(R.id.txtMessageDesc)).getText().toString());
        ImageView image = screen.findViewById(R.id.imgMessageImage);
        // The image loads asynchronously, so the test waits until a bitmap drawable is set.
        AppDriver.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(shown.getHeight() * 2, shown.getWidth());
    }

    @Test
    public void aPushWithNoImageFieldPostsItsTextNotification() throws Exception {
        // Here the image key is absent altogether, which the first test never sends. All three
        // types then fall back to big-text style.
        deliver(push("type", "open_app", "title", "New videos", "desc", "Come and see"));
        deliver(push("type", "post_detail", "title", "Ann posted", "desc", "Sunset", "data_id", "41"));
        deliver(push("type", "message_detail", "title", "Hello", "desc", "A message for you"));

        List<Notification> posted = notifications();
        assertEquals(3, posted.size());
        for (Notification notification : posted) {
            assertEquals(Notification.BigTextStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
        }
        assertEquals("41", opened(posted.get(1)).getStringExtra("data_id"));
        assertEquals("A message for you", opened(posted.get(2)).getStringExtra("desc"));
    }

    @Test
    public void notificationsSwitchedOffPostNothing() throws Exception {
        // 0 is the same value the profile's switch stores when turned off.
        prefs().edit().putInt("extra_is_notification", 0).commit();
        deliver(push("type", "open_app", "title", "New videos", "desc", "Come and see", "image", ""));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void aNewTokenIsStoredAndTheTopicsSubscribed() throws Exception {
        // The topics are dropped first, so the check after the token arrives shows that the token
        // handler subscribes them.
        FirebaseMessaging.getInstance().unsubscribeFromTopic("snacku");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("snacku_hi");
        // With language code "hi" the expected topics are the base topic and the base plus "_hi".
        prefs().edit().putString("extra_lng_code", "hi").commit();
        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-1"));
        assertEquals("token-1", prefs().getString("extra_user_fcm_token", null));
        assertTrue(FirebaseMessaging.getInstance().getTopics().containsAll(List.of("snacku", "snacku_hi")));

        // An empty token keeps the one stored.
        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", ""));
        // An empty token is ignored, so the earlier one stays stored.
        assertEquals("token-1", prefs().getString("extra_user_fcm_token", null));
    }
}
