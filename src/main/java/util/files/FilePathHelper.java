package util.files;

import android.content.Context;
import android.net.Uri;

import util.UtilsData;

/** Turns what a picker or cropper hands back into a readable file path. */
public final class FilePathHelper {

    private FilePathHelper() {
    }

    /**
     * The file path for a picked item: a plain path as is, a file Uri's path, a content Uri's file
     * (see UtilsData.getPathFromUri); "" when there is none.
     */
    public static String resolvePath(String path, Context context) {
        if (path == null || path.trim().isEmpty()) {
            return "";
        }
        String resolved = path.contains("://") ? UtilsData.getPathFromUri(context, Uri.parse(path)) : path;
        return resolved == null ? "" : resolved;
    }
}
