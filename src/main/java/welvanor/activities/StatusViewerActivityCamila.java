/*
 * Shows one video file, taken as a path from the launching intent, with its thumbnail, name and
 * duration, and lets the user play, share, rename, delete or inspect it. onCreate reads the path,
 * wires the share buttons and toolbar menu, empties a temp folder, and schedules metadata loading
 * on the main looper after a short delay. That delayed step is also what enables the play tap
 * area. Path, title and duration live in fields that every listener reads when it fires, so a
 * rename carries over to every later action. Pressing back or confirming a delete opens the main
 * screen and finishes this one.
 */
package welvanor.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.pelrerel.shortvideo.app.AdLoader;
import com.pelrerel.shortvideo.app.R;
import com.pelrerel.shortvideo.app.appMain.MainHashSufiStatus;
import welvanor.utils.FileUtils;

import java.io.File;
import java.io.IOException;

public class StatusViewerActivityCamila extends AppCompatActivity {
    /**
     * Absolute path from the "path" extra, or null when the intent has no extras. Every play,
     * share and menu action builds a File from it, and a successful rename replaces it.
     */
    private String videoPath = null;
    private View videoClickArea;
    private ImageView thumbnailView;
    private Toolbar toolbar;
    private TextView titleView;
    private TextView durationView;
    /**
     * Milliseconds read from the file's metadata by the delayed task. It stays 0 if that task did
     * not finish, and the detail dialog then formats 0.
     */
    private long durationMillis;
    private ImageView whatsappButton, facebookButton, shareButton;
    /**
     * File name without folder or extension, set by the delayed task or by a rename. Until then it
     * is null, so shares sent earlier carry a null subject and title.
     */
    private String videoTitle;
    private TextView toolbarTitle;
    private ImageView backButton;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Hides the status bar for this window. The flag is set before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.status_viewer_maya_oliver);

        // Only the "path" extra is read. With no extras, videoPath stays null and the delayed task
        // skips all of its work.
        if (getIntent().getExtras() != null) {
            videoPath = getIntent().getStringExtra("path");
        }
        AdLoader.showBanner(this, getWindow().getDecorView().getRootView(), true);
        videoClickArea = findViewById(R.id.list_item_video_clicker);
        thumbnailView = (ImageView) findViewById(R.id.list_item_video_thumb);
        durationView = (TextView) findViewById(R.id.list_item_video_duration);
        titleView = (TextView) findViewById(R.id.list_item_video_title);
        toolbar = (Toolbar) findViewById(R.id.list_item_video_toolbar);

        whatsappButton = findViewById(R.id.imgWhatsap);
        facebookButton = findViewById(R.id.imgFB);
        shareButton = findViewById(R.id.imgShare);
        toolbarTitle = (TextView) findViewById(R.id.toolabr_title);
        backButton = (ImageView) findViewById(R.id.toolbar_back);

        toolbarTitle.setText(getResources().getString(R.string.cretedVideo));
        backButton.setOnClickListener(v -> onBackPressed());

        // The metadata read runs 580 ms after onCreate on the main thread, not inside onCreate
        // itself. The tap area gets its listener only at the end of this block. If the path is
        // null or any caught exception occurs, tapping the thumbnail does nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (videoPath != null) {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        Uri uri = null;
                        // From Android N on, the path becomes a content URI through the
                        // FileProvider authority; older versions use a plain file URI. The same
                        // authority string is used for every URI built in this class.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(getApplicationContext(), "com.pelrerel.shortvideo.app.provider", new File(videoPath));
                        } else {
                            uri = Uri.fromFile(new File(videoPath));
                        }
                        retriever.setDataSource(StatusViewerActivityCamila.this, uri);
                        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        // If the duration key is missing, parseLong gets null and throws
                        // NumberFormatException. That is a subclass of IllegalArgumentException,
                        // so it lands in the first catch and the rest of the block is skipped.
                        durationMillis = Long.parseLong(duration);
                        retriever.release();

                        // The title is the text between the last '/' and the last '.'. For
                        // example, "/m/v/clip.v2.mp4" gives "clip.v2", because only the final dot
                        // counts.
                        videoTitle = videoPath.substring(videoPath.lastIndexOf("/") + 1, videoPath.lastIndexOf("."));
                        durationView.setText(FileUtils.formatDuration(durationMillis));
                        // Glide loads the thumbnail asynchronously from the raw path, not through
                        // the content URI built above.
                        Glide.with(StatusViewerActivityCamila.this).load(videoPath).into(thumbnailView);
                        titleView.setText(videoTitle);
                        videoClickArea.setOnClickListener(new PlayClickListener());
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    // release() declares it from API 29 on.
                    e.printStackTrace();
                }
            }
        }, 580);
        // Clearing first means the toolbar holds only the items from this menu resource, even if
        // it already had a menu from the layout.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.home_item_exported_video_local_menu);
        toolbar.setOnMenuItemClickListener(new ToolbarMenuListener());


        // Sends the file to one named package through ACTION_SEND. The install check comes first
        // because startActivity on an intent bound to an absent package finds no activity and
        // throws. When the package is missing, only a toast is shown.
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(videoPath);
                Uri fileUri = FileProvider.getUriForFile(
                        StatusViewerActivityCamila.this,
                        "com.pelrerel.shortvideo.app.provider",
                        file);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, videoTitle);
                shareIntent.putExtra(Intent.EXTRA_TITLE, videoTitle);
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                if (isAppInstalled("com.whatsapp")) {
                    shareIntent.setPackage("com.whatsapp");
                    startActivity(shareIntent);
                } else {

                    Toast.makeText(getApplicationContext(), "Installed application first", Toast.LENGTH_LONG).show();
                }
            }
        });


        // Same flow as the button above, aimed at a different package name.
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                File file = new File(videoPath);
                Uri fileUri = FileProvider.getUriForFile(
                        StatusViewerActivityCamila.this,
                        "com.pelrerel.shortvideo.app.provider",
                        file);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, videoTitle);
                shareIntent.putExtra(Intent.EXTRA_TITLE, videoTitle);

                // Add file URI as a parameter
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                if (isAppInstalled("com.facebook.katana")) {
                    shareIntent.setPackage("com.facebook.katana");
                    startActivity(shareIntent);
                } else {

                    Toast.makeText(getApplicationContext(), "Installed application first", Toast.LENGTH_LONG).show();
                }


            }
        });


        // Unlike the two buttons above, no target package is set. The system chooser lists every
        // app that accepts ACTION_SEND with a video type.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(videoPath);
                Uri fileUri = FileProvider.getUriForFile(
                        StatusViewerActivityCamila.this,
                        "com.pelrerel.shortvideo.app.provider",
                        file);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, videoTitle);
                shareIntent.putExtra(Intent.EXTRA_TITLE, videoTitle);

                // Add file URI as a parameter
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

                startActivity(Intent.createChooser(shareIntent, "Share Video"));
            }
        });

        // Runs on every creation of this screen. Entries are deleted one level deep. File.delete
        // removes a directory only when it is empty, so the folder itself goes only if every entry
        // went first. Return values are not checked.
        if( FileUtils.tempFolder.exists())
        {

            if( FileUtils.tempFolder.isDirectory())
            {
                String[] files =  FileUtils.tempFolder.list();

                for( String myFile: files)
                {
                     File f = new File( FileUtils.tempFolder, myFile);
                    f.delete();

                }

            }

            FileUtils.tempFolder.delete();

        }



    }

    /**
     * Back always starts the main screen as a new activity and finishes this one, rather than
     * simply returning to whatever opened it.
     */
    @Override
    public void onBackPressed() {

        startActivity(new Intent(StatusViewerActivityCamila.this, MainHashSufiStatus.class));

        finish();
    }

    /**
     * The lookup throws NameNotFoundException when the package is unknown, and that exception is
     * the "not installed" answer. GET_ACTIVITIES only widens the returned info, which is
     * discarded.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Opens the file in an external video viewer. The content URI is paired with
     * FLAG_GRANT_READ_URI_PERMISSION so the receiving app may read it. Any failure to start, such
     * as no app handling video, is caught and only logged.
     */
    final class PlayClickListener implements View.OnClickListener {

        @SuppressLint("WrongConstant")
        @Override
        public void onClick(View v) {
            Uri fileUri = FileProvider.getUriForFile(
                    getApplicationContext(),
                    "com.pelrerel.shortvideo.app.provider",
                    new File(videoPath));

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(fileUri, "video/*");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * Handles the five toolbar menu items. Each one reads videoPath and videoTitle when clicked,
     * so after a rename it acts on the renamed file.
     */
    final class ToolbarMenuListener implements Toolbar.OnMenuItemClickListener {

        /**
         * Runs on the delete dialog's positive button. It removes the file, hides the R.id.rv
         * view, then opens the main screen and finishes, so this screen is not left showing a
         * deleted path.
         */
        final class DeleteConfirmListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                FileUtils.deleteFile(new File(videoPath));
                findViewById(R.id.rv).setVisibility(View.GONE);
                Intent intent = new Intent(StatusViewerActivityCamila.this, MainHashSufiStatus.class);
                startActivity(intent);
                finish();
            }

        }

        @SuppressLint("WrongConstant")
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                // Builds the same intent as PlayClickListener, but starts it without that
                // listener's try/catch.
                case R.id.action_open_with:
                    Uri fileUri = FileProvider.getUriForFile(
                            getApplicationContext(),
                            "com.pelrerel.shortvideo.app.provider",
                            new File(videoPath));

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(fileUri, "video/*");
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                    break;
                // Same chooser share as the share button, reached from the menu.
                case R.id.action_share_native:
                        File file = new File(videoPath);
                        Uri fileUri2 = FileProvider.getUriForFile(
                                StatusViewerActivityCamila.this,
                                "com.pelrerel.shortvideo.app.provider",
                                file);

                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("video/*");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, videoTitle);
                        shareIntent.putExtra(Intent.EXTRA_TITLE, videoTitle);

                        // Add file URI as a parameter
                        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri2);

                        startActivity(Intent.createChooser(shareIntent, "Share Video"));

                    break;

                // Opens a custom rename dialog prefilled with the current title. Cancel only
                // closes it; OK does the rename.
                case R.id.action_rename:
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(StatusViewerActivityCamila.this);

                    LayoutInflater inflater = LayoutInflater.from(StatusViewerActivityCamila.this);
                    View dialogView = inflater.inflate(R.layout.status_rename_dialog_benjamin, null);
                    dialogBuilder.setView(dialogView);

                    EditText nameInput = (EditText) dialogView.findViewById(R.id.new_file_name);

                    TextView cancelButton = (TextView) dialogView.findViewById(R.id.cancel_button);
                    TextView okButton = (TextView) dialogView.findViewById(R.id.ok_button);
                    nameInput.setText(videoTitle);
                    // The dialog is created and shown before the button listeners are attached.
                    // Both listeners close over alertDialog so they can dismiss it.
                    final AlertDialog alertDialog = dialogBuilder.create();
                    alertDialog.show();

                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                            // The text is used exactly as typed, and ".mp4" is always appended
                            // whatever the old extension was. For example, input "trip" for
                            // "/m/v/clip.mp4" targets "/m/v/trip.mp4".
                            String newName = nameInput.getText().toString();
                            File oldFile = new File(videoPath);
                            String parentPath = oldFile.getParent();
                            File newFile = new File(parentPath, newName + ".mp4");

                            // If renameTo returns false, no field, media-store row or view changes
                            // and no message is shown.
                            if (oldFile.renameTo(newFile)) {
                                // The old media-store row is removed by matching its DATA column
                                // to the old absolute path. Then a scan of the new file is
                                // requested so it shows up again; the scanner reads file URIs only.
                                getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                        MediaStore.Video.Media.DATA + "=?", new String[]{oldFile.getAbsolutePath()});
                                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                    mediaScanIntent.setData(Uri.fromFile(newFile));
                                } else {
                                    mediaScanIntent.setData(Uri.fromFile(newFile));
                                }
                                sendBroadcast(mediaScanIntent);
                                // Every later action works on the renamed file.
                                videoPath = newFile.getAbsolutePath();
                                videoTitle = newName;
                                titleView.setText(videoTitle);
                            }

                        }
                    });
                    break;


                case R.id.action_delete:
                    // Deletion is deferred to DeleteConfirmListener. The Cancel button has a null
                    // listener, so it only closes the dialog.
                    AlertDialog.Builder builder_delete = new AlertDialog.Builder(StatusViewerActivityCamila.this, R.style.Theme_MovieMaker_AlertDialog);
                    builder_delete.setTitle("Delete Video !")
                            .setMessage("Are you sure to delete " + videoTitle + " ?");

                    builder_delete.setPositiveButton("Delete", new DeleteConfirmListener());
                    builder_delete.setNegativeButton("Cancel", null);
                    builder_delete.show();
                    break;

                // Shows the current field values. After a rename these are the new title and path,
                // and the duration reads 0 if metadata never loaded.
                case R.id.action_detail:
                    AlertDialog.Builder builder_detail = new AlertDialog.Builder(StatusViewerActivityCamila.this);
                    LayoutInflater inflater_detail = LayoutInflater.from(StatusViewerActivityCamila.this);
                    View dialogView_detail = inflater_detail.inflate(R.layout.status_video_james, null);
                    builder_detail.setView(dialogView_detail);

                    TextView videoTitleTextView = (TextView) dialogView_detail.findViewById(R.id.video_title);
                    TextView videoPathTextView = (TextView) dialogView_detail.findViewById(R.id.video_path);
                    TextView videoDurationTextView = (TextView) dialogView_detail.findViewById(R.id.videol_duration);
                    TextView ok_button = (TextView) dialogView_detail.findViewById(R.id.ok_button);

                    videoTitleTextView.setText("Title: " + videoTitle);
                    videoPathTextView.setText("Path: " + videoPath);
                    videoDurationTextView.setText("Duration: " + FileUtils.formatDuration(durationMillis));

                    final AlertDialog dialog = builder_detail.create();
                    dialog.show();

                    ok_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });


                    break;
                default:
                    break;
            }
            // Returning false for every item tells the toolbar the click was not consumed. The
            // chosen action has already run by this point.
            return false;
        }

    }

}
