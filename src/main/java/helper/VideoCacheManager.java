package helper;

import android.content.Context;

import java.io.File;

/**
 * Owns the folder where {@link VideoCacheHelper} keeps its copies of played videos. The screens
 * that play videos empty it when they are destroyed.
 */
public final class VideoCacheManager {

    private VideoCacheManager() {
    }

    static File cacheDir(Context context) {
        return new File(context.getApplicationContext().getCacheDir(), "video-cache");
    }

    public static void destroy(Context context) {
        File[] files = cacheDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
