/*
 * A test double for the device's media index that keeps inserted rows in memory and answers
 * queries from them. Each row remembers the Uri path it was inserted under as its table. A query
 * first splits a trailing all-digit segment off as an item id, then keeps the rows that match the
 * table, the id and the asked-for MIME types, copying only the projected columns. start must run
 * before the app queries MediaStore, and lastAnswer holds the cursor of the most recent query.
 */
package com.pelrerel.shortvideo.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The device's media index (MediaStore): rows by table. A query on a table answers its rows
 * (the files table only the MIME types asked for), one on an item's Uri that item.
 */
public final class MediaIndex extends ContentProvider {
    /**
     * Each row is a copy of the inserted values plus a "table" entry holding the insert Uri's
     * path; rows are never removed.
     */
    private final List<ContentValues> rows = new ArrayList<>();
    /** The cursor the last query answered, for checking that its reader closed it. */
    static Cursor lastAnswer;

    static void start() {
        // Registers this class under the MediaStore authority, so resolver calls on MediaStore
        // Uris reach these rows.
        Robolectric.setupContentProvider(MediaIndex.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        // The table is the whole path, so a row inserted under "/external/images/media" is found
        // by a query on that path, or on "/external/file".
        row.put("table", uri.getPath());
        rows.add(row);
        // The returned item Uri is the insert Uri plus the row's "_id" value, which the caller
        // supplies in values.
        return Uri.withAppendedPath(uri, values.getAsString("_id"));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.getPath();
        String id = null;
        // An all-digit last segment names one item: "/external/video/media/42" gives id "42" and
        // table path "/external/video/media".
        if (uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+")) {
            id = uri.getLastPathSegment();
            path = path.substring(0, path.lastIndexOf('/'));
        }
        // Every selection argument counts as a MIME type once the selection mentions mime_type;
        // any other selection filters nothing.
        List<String> mimeTypes = selection != null && selection.contains("mime_type") && selectionArgs != null
                ? Arrays.asList(selectionArgs) : null;
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            // The files table spans every row whatever table it was inserted into.
            boolean inTable = path.equals("/external/file") || path.equals(row.getAsString("table"));
            if (!inTable || (id != null && !id.equals(row.getAsString("_id")))
                    || (mimeTypes != null && !mimeTypes.contains(row.getAsString("mime_type")))) {
                continue;
            }
            // projection must be non-null, since its length sizes each row; a column the row lacks
            // comes back null.
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        // Each query replaces the static lastAnswer, so only the latest cursor can be checked for
        // closing.
        return lastAnswer = cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
