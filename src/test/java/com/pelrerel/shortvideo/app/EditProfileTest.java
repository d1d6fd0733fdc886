/*
 * Tests the profile editing screen end to end. Before each test, a user is created in the
 * ApiStandInServer store and the matching login is written to the app's shared preferences.
 * Gallery is registered as the MediaStore provider, and camera and storage permissions are
 * granted. Each test edits fields, can pick a photo through the picker activity the screen starts,
 * taps send, and compares the server's user record with the stored preferences. Gallery's static
 * image list is shared by the provider and galleryImage, so it is cleared before each test.
 */
package com.pelrerel.shortvideo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelrerel.shortvideo.app.allother.ActivityImgViewerForDataVidSufiDost;
import com.pelrerel.shortvideo.app.appMain.ActivityAddEditUserVidSufi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import backend.ApiStandInServer;
import backend.Store;
import model.localModelData.DataLocalForImageShareFly;

/** Editing the profile, as the profile tab opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    /**
     * Both the server record and the preferences start with this photo. The oversized-photo test
     * compares against it to show the picture was kept.
     */
    private static final String OLD_PHOTO = "http://127.0.0.1:9/api/uploads/ann-old.png";

    /** The device's media index that the picker lists: the files the test put in the gallery. */
    public static class Gallery extends ContentProvider {
        /**
         * The list is static because Robolectric creates the provider instance itself.
         * galleryImage adds to the list and logIn clears it.
         */
        static final List<File> images = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Each row carries an id, the file's absolute path and a MIME type.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.MIME_TYPE});
            for (int i = 0; i < images.size(); i++) {
                // Every file is reported as image/png. Rows are dropped only when selection args
                // are given and none of them is image/png. Ids start at 1, so the first image gets
                // id 1.
                if (selectionArgs == null || Arrays.asList(selectionArgs).contains("image/png")) {
                    cursor.addRow(new Object[]{i + 1, images.get(i).getAbsolutePath(), "image/png"});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query is backed by data. getType and insert return null, and delete and update
            // report 0 rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    private ApiStandInServer server;
    private Store.User ann;

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("snacku_pref", Context.MODE_PRIVATE);
    }

    /** Ann is logged in; her stored profile is what the login saved. */
    @Before
    public void logIn() throws Exception {
        server = AppDriver.server();
        ann = server.store.createUser("Ann", "ann@example.com");
        // The server record is given the same phone, flag and photo as the preferences below, so
        // both sides start out matching.
        ann.mobile = "5550100";
        ann.interestedInNonvage = 1;
        ann.image = OLD_PHOTO;
        // commit writes synchronously, so the activity opened later reads these values. The birth
        // date starts empty and chat is allowed (1).
        prefs().edit().putString("extra_user_id", ann.id).putString("extra_access_token", ann.token)
                .putString("extra_full_name", "Ann").putString("extra_user_name", "ann")
                .putString("extra_user_email", "ann@example.com").putString("extra_user_image", OLD_PHOTO)
                .putString("extra_user_phone", "5550100").putString("extra_user_birth", "")
                .putInt("extra_intrest_nonvage", 1).putInt("extra_is_allow_chat", 1).commit();
        // Clearing the list stops images added by an earlier test from being listed in this one.
        Gallery.images.clear();
        TestFiles.forgetFileProviderRoots();
        // Registering under MediaStore's authority routes media queries made through the content
        // resolver to Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static ActivityAddEditUserVidSufi openEditProfile() throws Exception {
        return AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), ActivityAddEditUserVidSufi.class));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A picture in the device gallery, of the given size in bytes (a PNG, padded). */
    private static File galleryImage(String name, long size) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File file = new File(dir, name);
        // The image is a blank 40 by 40 RGB PNG.
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", file);
        // The file is padded only when the requested size is above the encoded PNG's length, so a
        // size of 0 keeps it as written. For example, 6L * 1024 * 1024 grows the file to 6291456
        // bytes by extending it with setLength.
        if (size > file.length()) {
            try (RandomAccessFile padded = new RandomAccessFile(file, "rw")) {
                padded.setLength(size);
            }
        }
        // The add order is the row order the provider returns, so the picker's first item is the
        // first image added.
        Gallery.images.add(file);
        return file;
    }

    /** Change photo: the permission check, the picker, its first item chosen and applied, the result handed back. */
    private static void pickFirstGalleryImage(ActivityAddEditUserVidSufi screen) throws Exception {
        screen.findViewById(R.id.imgChangeImage).performClick();
        // This advances the main looper by 300 ms, so work the click posted with a delay of up to
        // that long runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent pickerIntent = AppDriver.nextStarted(screen);
        // The picker is opened directly from the intent the screen started.
        Activity picker = AppDriver.open(pickerIntent);
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class, null);
        // This clicks position 0 using the view the grid's own adapter builds for it.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The button is matched by its exact text, which shows one selected item. If the selection
        // did not register, find returns null and the click throws.
        find(picker.getWindow().getDecorView(), TextView.class, "Apply (1)").performClick();
        assertTrue(picker.isFinishing());
        // The picker's result is handed back by hand, because the two activities are driven
        // separately here. receiveResult delivers it to the screen as the answer to pickerIntent.
        shadowOf(screen).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type, String text) {
        // This is a depth-first search that returns the first match in tree order. When text is
        // given, the cast assumes type is a TextView or a subclass of it. A null text matches any
        // view of the type.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theEditedProfileIsSavedOnTheServerAndStored() throws Exception {
        // The fields are filled from the stored login. Public is checked because chat is allowed
        // (1), while choosing private saves allowChat as 0 in the first test.
        ActivityAddEditUserVidSufi screen = openEditProfile();
        assertEquals("Ann", text(screen, R.id.edtUserFullName));
        assertEquals("5550100", text(screen, R.id.edtPhone));
        assertEquals("ann@example.com", text(screen, R.id.txtEmail));
        assertEquals("ann", text(screen, R.id.txtUniqueName));
        assertTrue(((RadioButton) screen.findViewById(R.id.radioPublic)).isChecked());

        // Tapping the photo opens the stored one in the image viewer.
        screen.findViewById(R.id.imgUser).performClick();
        Intent viewer = AppDriver.nextStarted(screen);
        assertEquals(ActivityImgViewerForDataVidSufiDost.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the stored photo URL and the user's name as a serializable extra named
        // model.
        DataLocalForImageShareFly photo = (DataLocalForImageShareFly) viewer.getSerializableExtra("model");
        assertEquals(OLD_PHOTO, photo.getImg_url());
        assertEquals("Ann", photo.getTitle());

        ((EditText) screen.findViewById(R.id.edtUserFullName)).setText("  Ann Lee ");
        ((EditText) screen.findViewById(R.id.edtPhone)).setText("5550199");
        // Tapping the birth date field opens a DatePickerDialog, which the test fetches as the
        // latest dialog.
        screen.findViewById(R.id.edtBirthdate).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 2 appears as the third month's abbreviation
        // in the day-month-year text checked below.
        datePicker.updateDate(2001, 2, 5);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the main-thread work posted when the dialog's positive button is clicked,
        // before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("05-Mar-2001", text(screen, R.id.edtBirthdate));
        screen.findViewById(R.id.radioPrivate).performClick();
        // A size of 0 leaves the PNG unpadded, well under the size limit.
        File picked = galleryImage("portrait.png", 0);
        pickFirstGalleryImage(screen);

        screen.findViewById(R.id.imgSend).performClick();
        // The save runs against the server without blocking the click, so the test waits until the
        // screen finishes.
        AppDriver.waitFor(screen::isFinishing);
        // The leading and trailing spaces typed into the name were trimmed before saving.
        assertEquals("Ann Lee", ann.name);
        assertEquals("5550199", ann.mobile);
        assertEquals("05-Mar-2001", ann.birthDate);
        assertEquals(0, ann.allowChat);
        // This flag is not touched on the screen, so it keeps its starting value of 1.
        assertEquals(1, ann.interestedInNonvage);
        // The server names the upload with a prefix before a hyphen and the picked file's name.
        assertTrue(ann.image.endsWith("-portrait.png"));
        // The served upload's length equals the local file's length, so the whole picked file
        // reached the server.
        assertEquals(picked.length(), new java.net.URL(ann.image).openConnection().getContentLengthLong());

        assertEquals("Ann Lee", prefs().getString("extra_full_name", null));
        assertEquals("5550199", prefs().getString("extra_user_phone", null));
        assertEquals("05-Mar-2001", prefs().getString("extra_user_birth", null));
        assertEquals(ann.image, prefs().getString("extra_user_image", null));
        assertEquals(0, prefs().getInt("extra_is_allow_chat", -1));
        // The access token survives the save unchanged.
        assertEquals(ann.token, prefs().getString("extra_access_token", null));
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        ActivityAddEditUserVidSufi screen = openEditProfile();
        ((EditText) screen.findViewById(R.id.edtUserFullName)).setText("   ");
        screen.findViewById(R.id.imgSend).performClick();
        // A name of only spaces is treated as empty.
        assertEquals("Write full name", ShadowToast.getTextOfLatestToast());
        // No dialog appears, so no progress dialog was shown and the save never started.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(screen.isFinishing());
        assertEquals("Ann", ann.name);
    }

    @Test
    public void aPhotoOver5MBIsRefusedAndTheProfileSavedWithoutIt() throws Exception {
        ActivityAddEditUserVidSufi screen = openEditProfile();
        // 6 MiB is 6291456 bytes, which is above the 5 MB limit in the test's name however a
        // megabyte is counted.
        galleryImage("huge.png", 6L * 1024 * 1024);
        pickFirstGalleryImage(screen);
        assertEquals("Selected Image is too large !", ShadowToast.getTextOfLatestToast());

        // After the refusal, send still saves the profile, just without a new photo.
        screen.findViewById(R.id.imgSend).performClick();
        AppDriver.waitFor(screen::isFinishing);
        assertEquals(OLD_PHOTO, ann.image);
        assertEquals(OLD_PHOTO, prefs().getString("extra_user_image", null));
    }

    @Test
    public void anUnknownLoginLeavesTheScreenOpenAndNothingStored() throws Exception {
        // The server does not know this token, so the save is rejected.
        prefs().edit().putString("extra_access_token", "stale").commit();
        ActivityAddEditUserVidSufi screen = openEditProfile();
        ((EditText) screen.findViewById(R.id.edtUserFullName)).setText("Ann Lee");
        screen.findViewById(R.id.imgSend).performClick();
        // The progress dialog is captured while the request is out, so the wait below can watch
        // that same dialog close.
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        AppDriver.waitFor(() -> !progress.isShowing());
        assertFalse(screen.isFinishing());
        assertEquals("Ann", ann.name);
        assertEquals("Ann", prefs().getString("extra_full_name", null));
        // A rejected save leaves every stored value alone, including the stale token.
        assertEquals("stale", prefs().getString("extra_access_token", null));
    }
}
