package util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;
import com.pelrerel.shortvideo.app.R;
import com.pelrerel.shortvideo.app.allother.ZoneVidAppDataShare;
import com.pelrerel.shortvideo.app.appMain.ActivitySpamForFeedSufi;
import com.pelrerel.shortvideo.app.appMain.SplashScreenActivityDataShare;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import callback.RetryListener;
import callbacks.DialogResultListener;
import callbacks.FeedActionListener;
import model.allOther.SimpleMsgModelFly;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The helpers that the screens share. */
public class UtilsData {

    /** Where saved posts go; the saved-posts screen lists this folder. */
    private static final String SAVED_POSTS_DIR = "Snacku/Posts";
    private static final int STORAGE_PERMISSION_REQUEST = 7001;

    /** The one progress dialog on screen, if any. */
    private static Dialog progressDialog;

    // ---- session and request signing ----

    /** Signs a request for its "Auth" header: the SHA-256 of the joined request values, in hex. */
    public static String signRequest(String values) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(values.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Forgets the stored login and the settings kept with it. */
    public static void logout(Context context) {
        context.getSharedPreferences("snacku_pref", Context.MODE_PRIVATE).edit().clear().apply();
    }

    /** True when no one is logged in: the user id is blank or the guest's "x". */
    public static boolean isBlankOrGuest(String userId) {
        return userId == null || userId.trim().isEmpty() || userId.trim().equals("x");
    }

    /**
     * The server's msgcode 100: the session is no longer valid. Shows its message, forgets the
     * login and restarts at the splash screen in a fresh task.
     */
    private static void endSession(Context context, String message) {
        showTakeViewerToast(message, context);
        logout(context);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        Intent intent = new Intent(context, SplashScreenActivityDataShare.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // ---- network ----

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ---- messages ----

    public static void showTakeViewerToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** The generic "something went wrong" toast. */
    public static void showErrorMessage(Context context) {
        Toast.makeText(context, R.string.utils_something_went_wrong, Toast.LENGTH_SHORT).show();
    }

    public static void showNoInternetToast(Activity activity) {
        Toast.makeText(activity, R.string.utils_no_internet, Toast.LENGTH_SHORT).show();
    }

    /** A snackbar for a failed load: type 1 is no internet, 2 (and any other) a server error. */
    public static void showStatusSnackbar(Activity activity, int type) {
        if (activity == null) {
            return;
        }
        int text = type == 1 ? R.string.utils_no_internet : R.string.utils_something_went_wrong;
        Snackbar.make(activity.findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG).show();
    }

    /**
     * A snackbar that offers a retry: type 0 is no internet, 1 (and any other) a server error. Its
     * Retry action hands the type back to the listener.
     */
    public static void showServerErrorSnackbar(Activity activity, final int type, final RetryListener listener) {
        if (activity == null) {
            return;
        }
        int text = type == 0 ? R.string.utils_no_internet : R.string.utils_something_went_wrong;
        Snackbar.make(activity.findViewById(android.R.id.content), text, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onRetry(type);
                        }
                    }
                })
                .show();
    }

    public static void showAlertDialog(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.utils_ok, null)
                .show();
    }

    /**
     * Asks a yes/no question; the listener hears which answer closed the dialog (backing out is
     * a no), with the type code given here. iconId 0 shows no icon.
     */
    public static void showConfirmDialog(Activity activity, int iconId, String title, String message,
                                         String yes, String no, final int type, final DialogResultListener listener) {
        if (activity == null) {
            return;
        }
        final boolean[] answered = {false};
        new AlertDialog.Builder(activity)
                .setIcon(iconId)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(yes, (dialog, which) -> {
                    answered[0] = true;
                    listener.onDialogConfirmed(true, type);
                })
                .setNegativeButton(no, (dialog, which) -> {
                    answered[0] = true;
                    listener.onDialogConfirmed(false, type);
                })
                .setOnDismissListener(dialog -> {
                    if (!answered[0]) {
                        listener.onDialogConfirmed(false, type);
                    }
                })
                .show();
    }

    // ---- progress dialog and keyboard ----

    /** Shows a modal progress dialog with the message, replacing one already shown. */
    public static void showProgressDialog(Activity activity, String message) {
        dismissProgressDialog();
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.utils_progress_dialog);
        ((TextView) dialog.findViewById(R.id.utils_progress_text)).setText(message);
        dialog.setCancelable(false);
        dialog.show();
        progressDialog = dialog;
    }

    public static void dismissProgressDialog() {
        Dialog dialog = progressDialog;
        progressDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its window went away with its activity
            }
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // ---- formatting ----

    /** The placeholder shown while a user's picture loads or when it has none. */
    public static int getPlaceholderIconId() {
        return R.drawable.utils_placeholder_user;
    }

    /** A count as shown under a post: 999, 1.2K, 3.4M, 1B (one decimal, cut, not rounded). */
    public static String formatCount(long count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        String[] units = {"K", "M", "B"};
        double value = count;
        int unit = -1;
        while (value >= 1000 && unit < units.length - 1) {
            value /= 1000;
            unit++;
        }
        String text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + units[unit];
    }

    /** A time in unix seconds as "5 minutes ago", "Yesterday" and so on. */
    public static String formatRelativeTime(long unixSeconds) {
        return DateUtils.getRelativeTimeSpanString(unixSeconds * 1000L, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /** Escapes what a URL may not hold as is (spaces, non-ASCII), keeping its structure and escapes. */
    public static String encodeUrl(String url) {
        return Uri.encode(url, "@#&=*+-_.,:!?()/~'%;$[]");
    }

    // ---- files ----

    /** A content Uri (the app's FileProvider) for a file other apps or the player may read. */
    public static Uri getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    /**
     * The file path behind a picked Uri: a file Uri's path, a media item's stored path, or else a
     * copy of its content in the cache folder; null when it can't be read.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (data >= 0 && cursor.getString(data) != null && new File(cursor.getString(data)).canRead()) {
                    return cursor.getString(data);
                }
                int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (display >= 0) {
                    name = cursor.getString(display);
                }
            }
        } catch (RuntimeException e) {
            // not a queryable provider: its content is still read below
        }
        if (name == null || name.trim().isEmpty()) {
            name = "picked_" + System.currentTimeMillis();
        }
        File copy = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            copy(in, copy);
            return copy.getPath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Opens a local media file in an app that shows its type. */
    public static void openFile(Activity activity, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getFileUri(activity, file), mimeType(file.getName()));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startOrTell(activity, intent);
    }

    /** Opens a web page in the browser. */
    public static void openWebViewer(Activity activity, String url) {
        startOrTell(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Shares the text with a post's media: a local file goes along as the shared stream, a remote
     * one as its link after the text.
     */
    public static void shareText(Activity activity, String text, String media) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        File file = media == null ? null : new File(media);
        if (file != null && file.isFile()) {
            intent.setType(mimeType(file.getName()));
            intent.putExtra(Intent.EXTRA_STREAM, getFileUri(activity, file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_TEXT, text);
        } else {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, media == null || media.trim().isEmpty() ? text : text + "\n" + media.trim());
        }
        startOrTell(activity, Intent.createChooser(intent, activity.getString(R.string.utils_share_via)));
    }

    /**
     * Saves a post's media (a URL or a local path) into Snacku/Posts on external storage, where
     * the saved-posts screen lists it. Without the storage permission it asks for it first; the
     * save then waits for the next tap.
     */
    public static void saveImageWithPermission(final Activity activity, final String url) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), SAVED_POSTS_DIR);
        final File target = new File(dir, savedName(url));
        final Context app = activity.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        showProgressDialog(activity, activity.getString(R.string.utils_downloading));
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved;
                try (InputStream in = url.matches("(?i)^(https?|file):.*") ? new URL(url).openStream() : new FileInputStream(url)) {
                    target.getParentFile().mkdirs();
                    copy(in, target);
                    saved = true;
                } catch (IOException | RuntimeException e) {
                    target.delete();
                    saved = false;
                }
                final boolean ok = saved;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        if (ok) {
                            MediaScannerConnection.scanFile(app, new String[]{target.getPath()}, null, null);
                            showTakeViewerToast(app.getString(R.string.utils_saved, SAVED_POSTS_DIR), app);
                        } else {
                            showTakeViewerToast(app.getString(R.string.utils_save_failed), app);
                        }
                    }
                });
            }
        }).start();
    }

    /** The file name a saved post gets: the URL's own name, or a new one with the same extension. */
    private static String savedName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null || !name.contains(".")) {
            return "post_" + System.currentTimeMillis() + ".jpg";
        }
        File existing = new File(new File(Environment.getExternalStorageDirectory(), SAVED_POSTS_DIR), name);
        if (existing.exists()) {
            return System.currentTimeMillis() + "_" + name;
        }
        return name;
    }

    private static String mimeType(String name) {
        String type = URLConnection.guessContentTypeFromName(name);
        if (type == null) {
            int dot = name.lastIndexOf('.');
            type = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
        }
        return type == null ? "*/*" : type;
    }

    private static void copy(InputStream in, File target) throws IOException {
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    private static void startOrTell(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showTakeViewerToast(activity.getString(R.string.utils_no_app), activity);
        }
    }

    // ---- server actions on posts and users ----

    private static ApiService api() {
        return ApiClient.getRetrofit().create(ApiService.class);
    }

    private static void report(FeedActionListener listener, int position, String type, boolean ok, String message) {
        if (listener != null) {
            listener.onItemAction(position, type, ok, message);
        }
    }

    /**
     * The common answer handling of the actions below: msgcode 1 reports success, 100 ends the
     * session, anything else (or no answer) reports failure with the server's message.
     */
    private static Callback<SimpleMsgModelFly> reporting(final Context context, final FeedActionListener listener,
                                                         final int position, final String type) {
        return new Callback<SimpleMsgModelFly>() {
            @Override
            public void onResponse(Call<SimpleMsgModelFly> call, Response<SimpleMsgModelFly> response) {
                SimpleMsgModelFly body = response.body();
                if (!response.isSuccessful() || body == null || body.getMsgcode() == null) {
                    report(listener, position, type, false, context.getString(R.string.utils_something_went_wrong));
                } else if (body.getMsgcode() == 100) {
                    endSession(context, body.getMessage());
                } else {
                    report(listener, position, type, body.getMsgcode() == 1, body.getMessage());
                }
            }

            @Override
            public void onFailure(Call<SimpleMsgModelFly> call, Throwable t) {
                if (!call.isCanceled()) {
                    report(listener, position, type, false, context.getString(R.string.utils_something_went_wrong));
                }
            }
        };
    }

    /** Follows (action 1) or unfollows (action 0) another user; reported as "follow". */
    public static void followUser(int position, String userId, String otherUserId, String accessToken,
                                  String languageCode, int action, Activity activity, FeedActionListener listener) {
        api().followOrUnfollowUser(signRequest(userId + accessToken + languageCode + otherUserId + action),
                        userId, accessToken, languageCode, otherUserId, action)
                .enqueue(reporting(activity, listener, position, "follow"));
    }

    /** Counts a view of the post; type "special" marks views from the masti feeds. Reported as "view". */
    public static void trackPostView(int position, String userId, String accessToken, Integer postId,
                                     FeedActionListener listener, String type) {
        api().recordPostView(signRequest(userId + accessToken + postId + type), userId, accessToken, postId, type)
                .enqueue(reporting(ZoneVidAppDataShare.getInstance(), listener, position, "view"));
    }

    /** Counts a share of the post (WhatsApp); reported as "whatsapp". */
    public static void trackWhatsappShare(int position, String userId, String accessToken, String postUserId,
                                          Integer postId, FeedActionListener listener) {
        api().sharePost(signRequest(userId + accessToken + postUserId + postId), userId, accessToken, postUserId, postId)
                .enqueue(reporting(ZoneVidAppDataShare.getInstance(), listener, position, "whatsapp"));
    }

    /**
     * Sends the like tap: liked is the post's like state after the tap (1 liked, 0 not). The
     * screen has already shown the change; only an ended session is acted on.
     */
    public static void sendPostReport(final Activity activity, String userId, String accessToken, String postUserId,
                                      Integer postId, Integer liked) {
        api().likePost(signRequest(userId + accessToken + postUserId + postId + liked), userId, accessToken, postUserId, postId, liked)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            if (response.isSuccessful() && response.body() != null) {
                                JSONObject answer = new JSONObject(response.body().string());
                                if (answer.optInt("msgcode") == 100) {
                                    endSession(activity, answer.optString("message"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    /**
     * The "more" menu of a post: the user's own post can be deleted (after a confirm; reported as
     * "Deleted"), anyone else's reported on the spam-report screen.
     */
    public static void showPostOptionsDialog(final Activity activity, final int position, String postUserId,
                                             final Integer postId, final String userId, final String accessToken,
                                             final String languageCode, Integer postTypeId, String textOne, String title,
                                             String textTwo, String image, String url,
                                             final FeedActionListener listener, String userName) {
        if (activity == null) {
            return;
        }
        final boolean own = postUserId != null && postUserId.equals(userId) && !isBlankOrGuest(userId);
        String[] options = {activity.getString(own ? R.string.utils_delete_post : R.string.utils_report_post)};
        new AlertDialog.Builder(activity)
                .setItems(options, (dialog, which) -> {
                    if (own) {
                        showConfirmDialog(activity, 0, activity.getString(R.string.utils_delete_post),
                                activity.getString(R.string.utils_delete_post_question),
                                activity.getString(R.string.utils_delete), activity.getString(R.string.utils_cancel), 0,
                                (confirmed, type) -> {
                                    if (confirmed) {
                                        api().deletePost(signRequest(userId + accessToken + languageCode + postId),
                                                        userId, accessToken, languageCode, postId)
                                                .enqueue(reporting(activity, listener, position, "Deleted"));
                                    }
                                });
                    } else {
                        Intent intent = new Intent(activity, ActivitySpamForFeedSufi.class);
                        intent.putExtra("data_id", postId == null ? 0 : postId);
                        intent.putExtra("spam_type", "post");
                        activity.startActivity(intent);
                    }
                })
                .show();
    }
}
