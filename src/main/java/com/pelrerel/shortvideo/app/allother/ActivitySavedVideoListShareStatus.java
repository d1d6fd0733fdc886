/*
 * Lists the JPEG, GIF and MP4 files in a "Snacku/Posts" folder on external storage as a two-column
 * grid. Loading waits for a TedPermission request for read and write storage access. Its grant
 * callback creates the folder if needed, refills mediaFiles, and then either refreshes the adapter
 * or shows the empty-state view. The adapter is built on that same list object, so the list must
 * be cleared and refilled in place, never replaced. Taps come back from the adapter as a position
 * and an action code, which open the file or share it with the app link.
 */
package com.pelrerel.shortvideo.app.allother;

import app.ui.adapter.MediaListAdapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.pelrerel.shortvideo.app.AdLoader;
import com.pelrerel.shortvideo.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import model.appDashboard.VidFilesPojo;

import util.UtilsData;

public class ActivitySavedVideoListShareStatus extends AppCompatActivity implements View.OnClickListener {

    private ImageView closeButton;
    private TextView titleText;

    private View loaderView;
    private View errorView;

    private TextView headerText;
    private TextView descText;
    private TextView retryText;
    private ImageView errorImage;

    private LinearLayoutManager layoutManager;
    private RecyclerView mediaRecyclerView;

    private final String[] extensions = {"mp4", "jpeg", "jpg", "gif"};
    /**
     * Shared with mediaAdapter, which is built on this same object; the grant callback clears and
     * refills it, so reassigning the field would leave the grid showing the old list.
     */
    private final ArrayList<VidFilesPojo> mediaFiles = new ArrayList<>();

    private MediaListAdapter mediaAdapter;
    private File postsDir;
    private PermissionListener permissionListener;

    private SharedPreferences prefs;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.actvity_saved_media_common_video_status);
        closeButton = findViewById(R.id.imgclose);
        titleText = findViewById(R.id.txtHeader);
        loaderView = findViewById(R.id.relative_loader);
        errorView = findViewById(R.id.relative_error);
        // Folder path is resolved under the external storage root; it is only created later, once
        // permission is granted.
        postsDir = new File(Environment.getExternalStorageDirectory(), "Snacku/Posts");
        headerText = findViewById(R.id.txtHeadetText);
        descText = findViewById(R.id.txtDesc);
        retryText = findViewById(R.id.txtTapToRetry);
        errorImage = findViewById(R.id.imgErrorImage);
        mediaRecyclerView = findViewById(R.id.mediarecycelrview);

        titleText.setText("My Downloaded");

        permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                if (!postsDir.exists()) {
                    postsDir.mkdirs();
                }
                errorView.setVisibility(View.GONE);
                loaderView.setVisibility(View.VISIBLE);
                mediaFiles.clear();
                // listFiles returns null when the folder is not a directory or cannot be read; the
                // empty array lets the loop run zero times, so the empty-state view appears.
                File[] files = postsDir.listFiles();
                if (files == null) {
                    files = new File[0];
                }
                for (File file : files) {
                    String path = file.getAbsolutePath();
                    // The extension keeps its dot and is compared case-insensitively:
                    // "/x/Posts/clip.MP4" gives ".MP4", so type 3. The search covers the whole
                    // path, so a file with no dot inside a folder whose name has one yields text
                    // containing a slash, which matches nothing and is skipped.
                    int dotIndex = path.lastIndexOf(".");
                    String extension = dotIndex >= 0 ? path.substring(dotIndex) : "";
                    // Type codes read later by the click handler: 4 for jpg or jpeg, 3 for mp4, 5
                    // for gif; 0 means the file is left out.
                    int type = 0;
                    if (extension.equalsIgnoreCase(".jpg") || extension.equalsIgnoreCase(".jpeg")) {
                        type = 4;
                    } else if (extension.equalsIgnoreCase(".mp4")) {
                        type = 3;
                    } else if (extension.equalsIgnoreCase(".gif")) {
                        type = 5;
                    }
                    if (type > 0) {
                        Uri uri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(getApplicationContext(), "com.pelrerel.shortvideo.app.provider", file);
                        } else {
                            uri = Uri.fromFile(file);
                        }
                        mediaFiles.add(new VidFilesPojo(file.getName(), uri, path, type));
                    }
                }
                loaderView.setVisibility(View.GONE);
                // The adapter is notified only when something was found; otherwise the empty-state
                // texts and image are filled in and the error view is shown.
                if (mediaFiles.size() > 0) {
                    mediaAdapter.notifyDataSetChanged();
                } else {
                    retryText.setText("Tap to retry");
                    headerText.setText("No data Found !");
                    descText.setText("We can not find any data, you are searching for ! May be little spelling mistake or actually there is no data !");
                    errorImage.setImageResource(R.drawable.img_app_no_data_found_text_security_img);
                    errorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                // Denial only shows a toast; the folder is not read and the list stays empty.
                UtilsData.showTakeViewerToast("Storage permission denied !", ActivitySavedVideoListShareStatus.this);
            }
        };

        // Two columns; the subclass below keeps an index error during layout from crashing the
        // screen.
        layoutManager = new SafeGridLayoutManager(this, 2);
        mediaRecyclerView.setHasFixedSize(true);
        mediaRecyclerView.setLayoutManager(layoutManager);

        mediaAdapter = new MediaListAdapter(this, mediaFiles);
        mediaRecyclerView.setAdapter(mediaAdapter);
        // Set after the adapter is attached; the adapter calls it with the tapped position and an
        // action code.
        mediaAdapter.listener = new MediaListAdapter.MediaItemClickListener() {
            @Override
            public void onMediaAction(int position, int actionType) {

                // -1 matches RecyclerView.NO_POSITION; such a tap is ignored rather than used to
                // index the list.
                if (position == -1) {
                    return;
                }

                VidFilesPojo media = mediaFiles.get(position);
                // Action 0 opens and action 1 shares; any other code does nothing. Images (4, 5)
                // and videos (3) both go through openFile with the file path.
                if (actionType == 0) { //open
                    if (media.getType() == 4 || media.getType() == 5) { //image
                        UtilsData.openFile(ActivitySavedVideoListShareStatus.this, media.getPath());
                    } else if (media.getType() == 3) { //video
                        UtilsData.openFile(ActivitySavedVideoListShareStatus.this, media.getPath());
                    }
                } else if (actionType == 1) { //share
                    String shareText = getString(R.string.appsharelink);
                    UtilsData.shareText(ActivitySavedVideoListShareStatus.this, shareText, media.getPath());
                }
            }
        };

        prefs = getSharedPreferences("snacku_pref", MODE_PRIVATE);
        // A missing key reads as 0, so no banner shows unless the preference was stored as
        // nonzero.
        if (prefs.getInt("ad_enable_not", 0) != 0) {
            AdLoader.showBanner(this, getWindow().getDecorView().getRootView(), true);
        }

        TedPermission.Builder permissionBuilder = TedPermission.with(this);
        permissionBuilder.setPermissionListener(permissionListener);
        permissionBuilder.setRationaleTitle("Storage access permission !\t");
        permissionBuilder.setRationaleMessage("This permission will help to store images and photos in device gallery on phone storage and sd card.");
        permissionBuilder.setDeniedTitle("Permission denied ??");
        permissionBuilder.setDeniedMessage("If you denied storage access permission you will not be store and get images and files required for app to function.\t");
        permissionBuilder.setGotoSettingButtonText("Setting");
        permissionBuilder.setPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"});
        // Shows the rationale if needed and requests both permissions; the listener above receives
        // the result, and a grant fills the grid.
        permissionBuilder.check();

        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Only the close image is registered with this listener.
        switch (v.getId()) {
            case R.id.imgclose:
                onBackPressed();
                break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // Grid layout manager that swallows index errors raised while laying out children
    final class SafeGridLayoutManager extends GridLayoutManager {

        SafeGridLayoutManager(Context context, int spanCount) {
            super(context, 2);
        }

        @Override
        public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // If the parent layout throws IndexOutOfBoundsException, the trace is logged and this
            // layout pass ends early instead of crashing the activity.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }
}
