/*
 * getPlayUrl is the entry point. It maps a URL to the file key(url) in the cache folder, returns a
 * file Uri when that file exists, and otherwise queues download and returns the URL unchanged.
 * download writes into a temporary .part file and renames it to the final name only after the
 * whole body has been read, so a file under the final name is always complete. getPlayUrl and
 * release are synchronized on the single instance and share the downloads map.
 */
package helper;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Video cache of the players. The first play of a web video streams it from its URL while a copy
 * is downloaded into {@link VideoCacheManager}'s folder; later plays of the same URL read that copy.
 */
public final class VideoCacheHelper {

    private static VideoCacheHelper instance;

    private final File dir;
    /**
     * At most two copies run at once, and further ones wait in the pool's queue. The threads are
     * daemons, named "video-cache".
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "video-cache");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Maps each URL to its copy task. Entries are not removed when a task ends; a finished one is
     * replaced on the next request.
     */
    private final Map<String, Future<?>> downloads = new HashMap<>();

    private VideoCacheHelper(Context context) {
        dir = VideoCacheManager.cacheDir(context);
    }

    /**
     * The context is used only through cacheDir, which takes the application context, so an
     * activity passed here is not kept.
     */
    public static synchronized VideoCacheHelper getInstance(Context context) {
        if (instance == null) {
            instance = new VideoCacheHelper(context);
        }
        return instance;
    }

    /**
     * The address to give the player: the cached copy once it is complete, else the URL itself,
     * whose copy is then started.
     */
    public synchronized String getPlayUrl(String url) {
        // Null, local paths and content URIs come back as they are, and no copy is made.
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        File file = new File(dir, key(url));
        // The final name exists only after a successful rename, so a copy still in progress is
        // never played from disk.
        if (file.isFile()) {
            return Uri.fromFile(file).toString();
        }
        Future<?> download = downloads.get(url);
        // A finished task, whether failed or cancelled, counts as absent. So a failed copy is
        // retried on the next play of that URL.
        if (download == null || download.isDone()) {
            downloads.put(url, executor.submit(() -> download(url, file)));
        }
        return url;
    }

    /** Stops the copies under way; the partly written ones are dropped. */
    public synchronized void release() {
        for (Future<?> download : downloads.values()) {
            // cancel(true) interrupts the running copies, and tasks still queued never start.
            download.cancel(true);
        }
        downloads.clear();
    }

    private void download(String url, File file) {
        File part = null;
        HttpURLConnection connection = null;
        try {
            dir.mkdirs();
            // createTempFile puts random characters between the 32-character key and ".part", so
            // two copies of one URL never share a part file.
            part = File.createTempFile(file.getName(), ".part", dir);
            connection = (HttpURLConnection) new URL(url).openConnection();
            // getResponseCode sends the request. Any status but 200, such as 206 or 404, leaves no
            // copy, and the finally block deletes the empty part.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // The interrupt from release is checked between 8192-byte blocks, so a
                    // cancelled copy stops within one block.
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    out.write(buffer, 0, read);
                }
            }
            // After a successful rename the part path no longer exists, so the delete in finally
            // removes only files left by an error, an interrupt or an early return.
            part.renameTo(file);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (part != null) {
                part.delete();
            }
        }
    }

    private static String key(String url) {
        try {
            // MD5 of the URL's UTF-8 bytes gives 16 bytes, and "%02x" prints each byte as two
            // lowercase hex digits, negative ones included, for a 32-character name. The same URL
            // always yields the same file.
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return name.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a digest every Java platform must provide, so this is not expected to be
            // thrown.
            throw new IllegalStateException(e);
        }
    }
}
