/*
 * Turns incoming push messages into system notifications and keeps the push token and topic
 * subscriptions current. onMessageReceived first checks a stored on/off preference and builds a
 * string map from the message payload. It then picks a target activity and intent extras from the
 * "type" value and hands off to one of two builders: big picture when an "image" value is present,
 * big text otherwise. Both builders register the same notification channel on Android 8 and later
 * and share a static counter for notification ids. onNewToken saves the token to the same
 * preference file the message handler reads, then subscribes to a general topic and a language
 * topic.
 */
package com.pelrerel.shortvideo.app.allother;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pelrerel.shortvideo.app.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class MyFirebaseFlyeMessagingServiceNewShareGif extends FirebaseMessagingService {
    /**
     * Static, so the counter carries across service instances in the same process. Each builder
     * increments it before posting, so the first id used is 225 and each later post gets a new id,
     * which makes notifications stack rather than replace one another.
     */
    private static int notificationId = 224;
    /**
     * Reassigned by both builders on every call rather than set once.
     */
    private NotificationManager mNotificationManager;
    /**
     * Only the big-text path uses this builder.
     */
    private NotificationCompat.Builder mBuilder;
    private SharedPreferences prefs;
    private String u_id = "";
    /**
     * Mirrors the stored switch, where 1 means notifications are shown.
     */
    private int is_notification = 1;
    @Override
    public final void onMessageReceived(@NonNull RemoteMessage message) {
        // Preferences are reread on every message, so a change to the switch takes effect on the
        // next push.
        prefs = getSharedPreferences("snacku_pref", Context.MODE_PRIVATE);
        u_id = prefs.getString("extra_user_id", "x");
        // A missing key defaults to 1, so notifications stay on until another value is stored; any
        // other number suppresses every message.
        is_notification = prefs.getInt("extra_is_notification",1);
        boolean notification = is_notification == 1;
        if (notification){
            // Build the data map from the message bundle when it isn't cached yet
            if (message.data == null) {
                Bundle bundle = message.bundle;
                ArrayMap<String, String> map = new ArrayMap<>();
                // Keeps only String values and drops reserved keys: those starting with "google."
                // or "gcm.", plus "from", "message_type" and "collapse_key". For example
                // {"type":"open_app","gcm.n.e":"1","from":"x"} yields {"type":"open_app"}.
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    if (value instanceof String) {
                        String str_value = (String) value;
                        if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                                && !key.equals("message_type") && !key.equals("collapse_key")) {
                            map.put(key, str_value);
                        }
                    }
                }
                // Stored back on the message, so later reads of its data reuse this map instead of
                // rebuilding it.
                message.data = map;
            }
            Map<String, String> data = message.data;
            // Only the three types below, compared without regard to case, post anything; an
            // empty, missing or other type returns without a notification.
            if (data.get("type") != null){
                String str_type = data.get("type");
                if(str_type != null){
                    if (!str_type.equalsIgnoreCase("")){
                        Intent intent_new = new Intent();
                        if (str_type.equalsIgnoreCase("open_app")){
                            // Launched by class name with no extras, so a tap just opens the app
                            // at its splash screen.
                            intent_new.setClassName(getApplicationContext(), "com.pelrerel.shortvideo.app.appMain.SplashScreenActivityDataShare");
                            // A non-empty image selects the big-picture layout, and an empty or missing
                            // one falls back to big text. The two other types choose the same way.
                            if (data.get("image") != null && !data.get("image").equalsIgnoreCase("")){
                                showBigPictureNotification(data.get("image"), intent_new, data.get("title"), data.get("desc"));
                            }else{
                                showBigTextNotification(intent_new, data.get("title"), data.get("desc"));
                            }
                        }else if (str_type.equalsIgnoreCase("post_detail")){
                            intent_new.setClassName(getApplicationContext(), "com.pelrerel.shortvideo.app.appMain.ActivityPostDetailsViewForNotificationStatusVideo");
                            // Payload values are copied under the detail screen's own extra names,
                            // e.g. "user_id" becomes "other_user_id" and "desc" becomes "text"; a
                            // missing key puts a null extra.
                            intent_new.putExtra("other_user_id", data.get("user_id"));
                            intent_new.putExtra("other_user_name", data.get("user_name"));
                            intent_new.putExtra("other_user_profile", data.get("user_profile"));
                            intent_new.putExtra("text", data.get("desc"));
                            intent_new.putExtra("image", data.get("image"));
                            intent_new.putExtra("url", data.get("url"));
                            intent_new.putExtra("cat_id", data.get("cat_id"));
                            intent_new.putExtra("post_type_id", data.get("post_type_id"));
                            intent_new.putExtra("data_id", data.get("data_id"));
                            if (data.get("image") != null && !data.get("image").equalsIgnoreCase("")){
                                showBigPictureNotification(data.get("image"), intent_new, data.get("title"), data.get("desc"));
                            }else{
                                showBigTextNotification(intent_new, data.get("title"), data.get("desc"));
                            }
                        }else if (str_type.equalsIgnoreCase("message_detail")){
                            intent_new.setClassName(getApplicationContext(), "com.pelrerel.shortvideo.app.appMain.ActivityMessageDetailsData");
                            // Here the extras keep the payload's own key names.
                            intent_new.putExtra("title", data.get("title"));
                            intent_new.putExtra("desc", data.get("desc"));
                            intent_new.putExtra("image", data.get("image"));
                            if (data.get("image") != null && !data.get("image").equalsIgnoreCase("")){
                                showBigPictureNotification(data.get("image"), intent_new, data.get("title"), data.get("desc"));
                            }else{
                                showBigTextNotification(intent_new, data.get("title"), data.get("desc"));
                            }
                        }
                   }
                }
            }
        }
    }

    /**
     * Runs on the calling thread: it downloads the image, scales it and posts a notification whose
     * expanded view shows the picture with desc as its summary. If the download fails the
     * notification is still posted, just without a picture. Any exception while building or
     * posting is caught and logged, and the message then shows nothing.
     */
    private void showBigPictureNotification(String uri, Intent intent, String title, String desc) {
        try {
            mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.setSummaryText(desc);
            // Blocking network read. A null result leaves the style without a picture, but the
            // notification still goes out.
            Bitmap bitmap = downloadBitmap(uri);
                /*Create Setting Notification Channels*/
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Created on every call. The system keeps the user-facing settings of a channel
                // that already exists with this id, so changing importance, light or vibration
                // here does not reach devices that already have it.
                NotificationChannel notificationChannel = new NotificationChannel("snacku_channel", "snacku_notification", NotificationManager.IMPORTANCE_DEFAULT);
                // The channel is registered only when the manager was obtained.
                if (mNotificationManager != null) {
                    notificationChannel.setLightColor(Color.YELLOW);
                    notificationChannel.enableVibration(true);
                    notificationChannel.setVibrationPattern(new long[]{100, 250, 350});
                    mNotificationManager.createNotificationChannel(notificationChannel);
                }
            }
            if (null != bitmap) {
                int bitmapWidth = bitmap.getWidth();
                // Scales to the screen width while keeping the aspect ratio. A 1000x500 image on a
                // 1080-pixel-wide screen gives 500 * (1080 / 1000) = 540, so the bitmap becomes
                // 1080x540. The float cast matters: integer division would give 1080 / 1000 = 1
                // and leave the height at 500.
                float scaledHeight = bitmap.getHeight() * ((float) getResources().getDisplayMetrics().widthPixels / bitmapWidth);
                int scaledHeightPx = (int) scaledHeight;
                int widthPx = getResources().getDisplayMetrics().widthPixels;
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, widthPx, scaledHeightPx, true);
                if (resizedBitmap != null) {
                    bigPictureStyle.bigPicture(resizedBitmap);
                }
            }
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // The request code is a random number from 0 to 99. With FLAG_UPDATE_CURRENT, a
            // PendingIntent that matches an earlier one in request code and intent replaces that
            // one's extras. FLAG_IMMUTABLE, or its mutable counterpart, is required from Android
            // 12 on.
            int random = (int) (Math.random() * 100);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(getApplicationContext(), random, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // setStyle is called twice; the later call with the big-picture style is the one kept,
            // so desc appears as the picture's summary and as the collapsed text.
            Notification notification = new NotificationCompat.Builder(this, "snacku_channel")
                    .setSmallIcon(R.drawable.ic_notification_icon)
                    .setTicker(desc)
                    .setWhen(0)
                    .setColor(getResources().getColor(R.color.colornotif))
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(desc))
                    .setContentIntent(resultPendingIntent)
                    .setSound(alarmSound)
                    .setVibrate(new long[]{100, 250, 350})
                    .setContentText(desc)
                    .setStyle(bigPictureStyle).build();
            // Advanced before posting, so each post in this process gets a fresh id.
            notificationId++;
            mNotificationManager.notify(notificationId, notification);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Same steps as the picture path but without a download: it registers the channel, builds a
     * notification with desc as the expanded body and posts it under the next id. Failures are
     * logged and that message is dropped.
     */
    private void showBigTextNotification(Intent intent, String title, String desc) {
        try {
            mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("snacku_channel", "snacku_notification", NotificationManager.IMPORTANCE_DEFAULT);
                if (mNotificationManager != null) {
                    notificationChannel.setLightColor(Color.YELLOW);
                    notificationChannel.enableVibration(true);
                    notificationChannel.setVibrationPattern(new long[]{100, 250, 350});
                    mNotificationManager.createNotificationChannel(notificationChannel);
                }
            }
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(desc);
            int random = (int) (Math.random() * 100);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), random, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mBuilder = new NotificationCompat.Builder(this, "snacku_channel");
            mBuilder.setColor(getResources().getColor(R.color.colornotif));
            mBuilder.setSmallIcon(R.drawable.ic_notification_icon);
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(desc);
            mBuilder.setStyle(bigTextStyle);
            mBuilder.setAutoCancel(true);
            mBuilder.setSound(alarmSound);
            mBuilder.setVibrate(new long[]{100, 250, 350});
            mBuilder.setContentIntent(pendingIntent);
            // The id advances even when the manager is null and nothing is posted.
            notificationId++;
            if (mNotificationManager != null) {
                Notification notification = mBuilder.build();
                mNotificationManager.notify(notificationId, notification);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Opens a connection to the given address and decodes the response body as a bitmap. A bad URL
     * or a network error is caught and returns null instead of throwing. decodeStream also returns
     * null when the body is not a decodable image, so callers need only check for null.
     */
    private static Bitmap downloadBitmap(String url) {
        try {
            URL myUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection)
                    myUrl.openConnection();
            connection.setDoInput(true);
            connection.connect();
            return BitmapFactory.decodeStream(connection.getInputStream());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Called when Firebase issues a new token. Preferences are loaded here if needed, because this
     * can run before any message has reached this instance. A non-empty token is saved under
     * "extra_user_fcm_token". The instance then subscribes to "snacku" and to "snacku_" plus the
     * stored language code, e.g. "snacku_en" when no code is stored. Any exception is swallowed,
     * so a failed subscribe leaves no trace.
     */
    @Override
    public final void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        if (prefs==null){
            prefs = getSharedPreferences("snacku_pref", Context.MODE_PRIVATE);
        }
        try {
            String lng_code = prefs.getString("extra_lng_code", "en");
            if (!token.isEmpty()){
                prefs.edit().putString("extra_user_fcm_token", token).apply();
            }
            FirebaseMessaging.getInstance().subscribeToTopic("snacku");
            FirebaseMessaging.getInstance().subscribeToTopic("snacku_" + lng_code);
        }catch (Exception e){

        }
    }
}
