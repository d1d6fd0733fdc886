/*
 * Helpers that resolve content URIs into file data. One reads the "_data" column of a query, one
 * derives a bare file name, and one copies the URI's bytes into a file of that name at the
 * external storage root. The copy helper relies on the name helper for the destination file.
 */
package recording;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class UriFileUtils {

    /**
     * Returns the first row's "_data" value. The result is null when the query returns no cursor
     * or no rows. The cursor is closed in every case, including when getColumnIndexOrThrow throws
     * because the column is missing.
     */
    static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String path = null;
        String column = "_data";
        String[] projection = new String[]{column};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(column);
                path = cursor.getString(index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * For content URIs it prefers the provider's display name; otherwise, or when that lookup
     * gives nothing, it uses the URI path. Only the part after the last '/' is kept, so
     * "/storage/x/clip.mp4" yields "clip.mp4".
     */
    private static String getFileName(Context context, Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                if ((cursor != null) && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
        }
        int cut = result.lastIndexOf('/');
        if (cut != -1) {
            result = result.substring(cut + 1);
        }
        return result;
    }

    // Copies the content behind the uri into a file of the same name in external storage.
    static File copyToExternalStorage(Context context, Uri src) throws Exception {
        // The input stream is opened before the name check, so it is closed on the rejection path
        // as well.
        InputStream inputStream = context.getContentResolver().openInputStream(src);
        String fileName = getFileName(context, src);
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        File destFile = new File(path, fileName);
        String basePath = new File(path).getCanonicalPath() + File.separator;
        // Canonicalising resolves "..", so a name that would land outside the storage root fails
        // this prefix test and the copy is refused.
        if (!destFile.getCanonicalPath().startsWith(basePath)) {
            inputStream.close();
            throw new IOException("Invalid file name: " + fileName);
        }

        BufferedInputStream bis = new BufferedInputStream(inputStream);
        // Passing false to FileOutputStream overwrites any existing file of the same name instead
        // of appending to it.
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(destFile, false));
        // A fixed buffer of 8192 bytes, whatever the file's size.
        byte[] buf = new byte[8192];
        int read;
        while ((read = bis.read(buf)) != -1) {
            bos.write(buf, 0, read);
        }
        bos.flush();
        bos.close();
        bis.close();
        return destFile;
    }
}
