package recording;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.daasuu.gpuv.composer.GPUMp4Composer;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.googlecode.mp4parser.util.Path;
import com.iammert.library.cameravideobuttonlib.CameraVideoButton;
import com.pelrerel.shortvideo.app.R;
import com.pelrerel.shortvideo.app.allother.ZoneVidAppDataShare;
import com.wonderkiln.camerakit.CameraKit;
import com.wonderkiln.camerakit.CameraView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import callback.InterstitialListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import welvanor.activities.ActivityAudioStatusEdit;

import util.AppConfig;
import util.UtilsData;

/**
 * Holds one recording session: the segment counter and path list, the recorded seconds, the
 * optional sound player and the progress dialog. It receives view clicks through onClick and
 * ad-step results through onResult.
 */
@SuppressWarnings({"ResultOfMethodCallIgnored", "deprecation"})
public class RecorderActivity extends AppCompatActivity implements View.OnClickListener, InterstitialListener {

    // Counts the segments started. It is incremented before the file name is built, so the first
    // segment is Snacku1.mp4, the second Snacku2.mp4, and so on. It is never reset while the
    // activity lives.
    private int segmentIndex = 0;
    // Every segment path in the order the segments were started, including any whose capture
    // failed or came out empty; assembleSegments drops those when it joins.
    private final ArrayList<String> segmentPaths = new ArrayList<>();
    // True from a segment's start to its stop; toggleRecording uses it to decide whether a call
    // starts or stops.
    private boolean isRecording = false;
    private boolean flashOn = false;
    // Whole seconds of progress, cut down from the progress bar's milliseconds (9870 ms gives 9).
    // initRecordingControls sets it back to 0.
    private int elapsedSeconds = 0;
    // Target second for a timed stop, set from the end-time dialog's "end_time" value.
    private int endTime = 3;
    // When true, the progress listener stops recording once elapsedSeconds reaches endTime, then
    // clears the flag so the stop happens only once.
    private boolean stopAtEndTime;
    // Stays "0" unless the starting intent carries "orig_post_id". Any other value hides the
    // gallery button and leaves the sound row without a click listener; the value is passed on to
    // the preview screen.
    private String origPostId = "0";
    // Probe index for deleteTempFiles. It is a field, so a later call starts one past the index
    // where the previous call stopped.
    private int fileCounter = 0;
    private CameraView cameraView;
    private ImageButton rotateCameraButton;
    private ImageButton recordImageButton;
    private CameraVideoButton recordVideoButton;
    private ImageButton flashButton;
    private ImageView galleryButton;
    private LinearLayout cameraOptionsLayout;
    private ImageView doneButton;
    private LinearLayout soundLayout;
    private TextView soundText;
    private RelativeLayout timeSelectLayout;
    private SegmentedProgressBar progressBar;
    // Null until a sound file is loaded. In assembleSegments a non-null player sends the joined
    // file to outputVideoPath and adds the FFmpeg audio step.
    private MediaPlayer mediaPlayer;
    // Progress dialog for joining. It is built in assembleSegments and closed by the worker's
    // callbacks or by MergeAudioTask.
    private Dialog dialog;
    // The 10-, 15- and 30-second tabs; the text colours and underline views below mark the one
    // that is picked.
    private LinearLayout ten_lin, fif_lin, thr_lin;
    private View ten_ll, fif_ll, thr_ll;
    private TextView txtTen, txtFif, txtTh;
    private TextView txtCountDown;
    // Holds this activity so that anonymous inner classes can pass it to showInterstitial and
    // receive the result in onResult.
    private InterstitialListener interstitialListener;

    // Sets the screen up in a fixed order: it resets the statics and clears old files, binds the
    // views, loads any sound named in the intent (which may lower the limit), and then builds the
    // recording controls with whatever limit is current.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_recoder);

        // These are static, so they are reset here. A sound id or an audio-length limit from an
        // earlier session would otherwise carry over. recordingLimit is the limit in use;
        // pickedRecordingLimit is the limit the user picked.
        AppConfig.selectedSoundId = "null";
        AppConfig.recordingLimit = AppConfig.pickedRecordingLimit;

        // Runs before any segment is recorded. Segment names restart at Snacku1.mp4, so leftovers
        // from an earlier session are removed along with the joined, trimmed and resized outputs.
        deleteTempFiles();

        timeSelectLayout = findViewById(R.id.botomTimeSelect);

        ten_lin = findViewById(R.id.tenLin);
        fif_lin = findViewById(R.id.fiftinLin);
        thr_lin = findViewById(R.id.thirtyLin);
        txtTen = findViewById(R.id.txtTen);
        txtFif = findViewById(R.id.txtFiftin);
        txtTh = findViewById(R.id.txtThirty);
        ten_ll = findViewById(R.id.viewTen);
        fif_ll = findViewById(R.id.viewFiftin);
        thr_ll = findViewById(R.id.viewThirty);
        cameraView = findViewById(R.id.camera);
        cameraOptionsLayout = findViewById(R.id.camera_options);
        Object cameraListener = new Object() {};
        cameraView.eventDispatcher.listeners.add(cameraListener);
        recordImageButton = findViewById(R.id.record_image);
        soundLayout = findViewById(R.id.linSound);
        galleryButton = findViewById(R.id.imgFromGallery);
        doneButton = findViewById(R.id.done);

        // Stays disabled until a stop has recorded more than a third of the limit; toggleRecording
        // is what enables it.
        doneButton.setEnabled(false);
        doneButton.setOnClickListener(this);

        galleryButton.setOnClickListener(this);

        rotateCameraButton = findViewById(R.id.rotate_camera);
        rotateCameraButton.setOnClickListener(this);

        flashButton = findViewById(R.id.flash_camera);
        flashButton.setOnClickListener(this);

        View goBack = findViewById(R.id.Goback);
        goBack.setOnClickListener(this);

        soundText = findViewById(R.id.add_sound_txt);
        // Sets both the picked and the active limit to 10000 ms, so tapping a tab replaces any
        // shorter limit that a sound set earlier. The progress bar and record button take
        // milliseconds and are updated only if they have already been built.
        ten_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConfig.pickedRecordingLimit = 10000;
                AppConfig.recordingLimit = AppConfig.pickedRecordingLimit;
                if (progressBar != null) {
                    progressBar.setTotalDuration(AppConfig.recordingLimit);
                }
                if (recordVideoButton != null) {
                    recordVideoButton.setVideoDuration(AppConfig.recordingLimit);
                }
                txtTen.setTextColor(ContextCompat.getColor(RecorderActivity.this, R.color.colorTextPrimary));
                txtFif.setTextColor(ContextCompat.getColor(RecorderActivity.this, R.color.colorTextDisable));
                txtTh.setTextColor(ContextCompat.getColor(RecorderActivity.this, R.color.colorTextDisable));
                ten_ll.setVisibility(View.VISIBLE);
                fif_ll.setVisibility(View.GONE);
                thr_ll.setVisibility(View.GONE);
            }
        });

        // The same as the 10-second tab, but with 15000 ms and the middle tab marked.
        fif_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConfig.pickedRecordingLimit = 15000;
                AppConfig.recordingLimit = AppConfig.pickedRecordingLimit;
                if (progressBar != null) {
                    progressBar.setTotalDuration(AppConfig.recordingLimit);
                }
                if (recordVideoButton != null) {
                    recordVideoButton.setVideoDuration(AppConfig.recordingLimit);
                }
                txtTen.setTextColor(ContextCompat.getColor(RecorderActivity.this, R.color.colorTextDisable));
                txtFif.setTextColor(ContextCompat.getColor(RecorderActivity.this, R.color.colorTextPrimary));
                txtTh.setTextColor(ContextCompat.getColor(RecorderActivity.this, R.color.colorTextDisable));
                ten_ll.setVisibility(View.GONE);
                fif_ll.setVisibility(View.VISIBLE);
                thr_ll.setVisibility(View.GONE);
            }
        });

        // The same as the 10-second tab, but with 30000 ms and the last tab marked.
        thr_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConfig.pickedRecordingLimit = 30000;
                AppConfig.recordingLimit = AppConfig.pickedRecordingLimit;
                if (progressBar != null) {
                    progressBar.setTotalDuration(AppConfig.recordingLimit);
                }
                if (recordVideoButton != null) {
                    recordVideoButton.setVideoDuration(AppConfig.recordingLimit);
                }
                txtTen.setTextColor(ContextCompat.getColor(RecorderActivity.this, R.color.colorTextDisable));
                txtFif.setTextColor(ContextCompat.getColor(RecorderActivity.this, R.color.colorTextDisable));
                txtTh.setTextColor(ContextCompat.getColor(RecorderActivity.this, R.color.colorTextPrimary));
                ten_ll.setVisibility(View.GONE);
                fif_ll.setVisibility(View.GONE);
                thr_ll.setVisibility(View.VISIBLE);
            }
        });

        View timeButton = findViewById(R.id.time_btn);
        timeButton.setOnClickListener(this);

        Intent intent = getIntent();

        // The intent gives only the sound's name and id. loadSelectedAudio reads the audio from
        // FOLDER_PATH/SelectedAudio.aac, so that file must already be on disk for a player to be
        // made.
        if (intent.hasExtra("sound_name")) {
            String name = getIntent().getStringExtra("sound_name");
            soundText.setText(name);
            soundText.setSelected(true);
            AppConfig.selectedSoundId = getIntent().getStringExtra("sound_id");
            origPostId = getIntent().getStringExtra("orig_post_id");
            loadSelectedAudio();
        }

        // Only when origPostId is "0" does the gallery import show and does the sound row open the
        // sound picker.
        if (origPostId.equalsIgnoreCase("0")) {
            galleryButton.setVisibility(View.VISIBLE);

            // pick a sound for the recording
            soundLayout.setOnClickListener(this);

        } else {
            galleryButton.setVisibility(View.GONE);
        }

        // for recording video using this button
        recordImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The time tabs are hidden once recording begins, and nothing here makes them
                // visible again, so the limit is fixed after the first segment.
                timeSelectLayout.setVisibility(View.INVISIBLE);
                toggleRecording();
            }
        });

        // camera filter feature
        View filter = findViewById(R.id.img_camera_filter);
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilsData.showTakeViewerToast("we are working on this feature,please wait for update!",
                        RecorderActivity.this);
            }
        });

        txtCountDown = findViewById(R.id.countdown_timer_txt);

        // Builds the progress bar and record button from AppConfig.recordingLimit, which
        // loadSelectedAudio may have just lowered to the sound's length.
        initRecordingControls();

        // The activity is the listener for its own ad step; the field lets the inner classes below
        // pass it on.
        interstitialListener = this;

        // Action codes passed to showInterstitial come back through onResult: 98 opens the
        // sound picker and 74 opens the preview.
        ZoneVidAppDataShare.getInstance().showAd(this);
    }

    // Sets elapsedSeconds back to 0 and sizes the record button and progress bar to the current
    // recordingLimit. It runs from onCreate and again whenever loadSelectedAudio shortens the
    // limit; it does not touch segmentPaths or segmentIndex.
    private void initRecordingControls() {
        elapsedSeconds = 0;
        recordVideoButton = findViewById(R.id.Recordbutton);
        //set record time
        recordVideoButton.setVideoDuration(AppConfig.recordingLimit);
        recordVideoButton.enableVideoRecording(true);
        recordVideoButton.enablePhotoTaking(false);
        // Both the press and the release of the button go to toggleRecording, which uses
        // isRecording to decide whether to start or stop.
        recordVideoButton.setActionListener(new CameraVideoButton.ActionListener() {
            @Override
            public void onStartRecord() {
                timeSelectLayout.setVisibility(View.INVISIBLE);
                toggleRecording();
            }

            @Override
            public void onEndRecord() {
                timeSelectLayout.setVisibility(View.INVISIBLE);
                toggleRecording();
            }
        });


        // set up the segmented progress bar
        progressBar = findViewById(R.id.video_progress);
        progressBar.setTotalDuration(AppConfig.recordingLimit);
        progressBar.setDividerColor(Color.WHITE);
        progressBar.setDividerEnabled(true);
        progressBar.setDividerWidth(3);
        progressBar.setShader(
                new int[]{Color.parseColor("#FFBB00"), Color.parseColor("#EA4335"), Color.parseColor("#0077e6")});
        // Called with the recorded milliseconds. With a 15000 ms limit the threshold is 15 − 1 =
        // 14, so the stop fires when elapsedSeconds becomes 15, at 15000 ms. If recording has
        // already stopped, toggleRecording's start test (elapsed < 14) fails, so the call does
        // nothing.
        progressBar.progressListener = new ProgressListener() {

            @Override
            public void onProgress(long ms) {
                elapsedSeconds = (int) (ms / 1000);
                if (elapsedSeconds > (AppConfig.recordingLimit / 1000) - 1) {
                    toggleRecording();
                }
                // The flag is cleared before toggling so that later progress ticks cannot stop
                // again.
                if (stopAtEndTime && elapsedSeconds >= endTime) {
                    stopAtEndTime = false;
                    toggleRecording();
                }
            }
        };
    }

    // starts a new segment, or stops the one being recorded
    private void toggleRecording() {
        if (!isFinishing()) {
            // A new segment may start only while stopped and with at least two whole seconds left.
            // With a 15-second limit, starting is allowed up to elapsedSeconds 13.
            if (!isRecording && elapsedSeconds < (AppConfig.recordingLimit / 1000) - 1) {
                segmentIndex++;
                isRecording = true;
                try {
                    File outputFile = new File(AppConfig.FOLDER_PATH + "/Snacku" + segmentIndex + ".mp4");
                    // The path is recorded before the capture begins, so a capture that throws
                    // still leaves an entry; assembleSegments drops files that are missing, too
                    // small or without video.
                    segmentPaths.add(AppConfig.FOLDER_PATH + "/Snacku" + segmentIndex + ".mp4");
                    cameraView.cameraImpl.captureVideo(outputFile, 0, new CameraView.DeliverVideo(cameraView, null));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The sound picks up where the last pause left it, so the audio stays in line with
                // the joined segments.
                if (mediaPlayer != null) {
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                    }
                }
                // The progress bar keeps counting from the time left saved at the last stop.
                if (progressBar.timer != null) {
                    progressBar.timer.resume();
                }
                // Done is locked while a segment is being recorded.
                doneButton.setImageResource(R.drawable.ic_not_done);
                doneButton.setEnabled(false);
                recordImageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_recoding_yes));
                cameraOptionsLayout.setVisibility(View.GONE);
                // Once recording has started the sound can no longer be changed; nothing here
                // makes the row clickable again.
                soundLayout.setClickable(false);
            } else if (isRecording) {
                isRecording = false;
                if (progressBar.timer != null) {
                    // The remaining milliseconds are saved into pausedTimeLeft before cancel, so
                    // that resume continues from the same point. An already paused timer is left
                    // as it is.
                    CountdownTimer timer = progressBar.timer;
                    if (!timer.isPaused()) {
                        timer.pausedTimeLeft = timer.getMillisLeft();
                        timer.cancel();
                    }
                }
                // mark the end of the segment with a divider
                if (progressBar.lastDividerPosition != progressBar.currentProgress) {
                    progressBar.lastDividerPosition = progressBar.currentProgress;
                    progressBar.dividerCount++;
                    progressBar.dividerPositions.add(progressBar.currentProgress);
                    progressBar.invalidate();
                }
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                cameraView.cameraImpl.stopVideo();

                // Done needs more than a third of the limit: 15 s gives 5, so 6 s or more; 10 s
                // needs 4 s; 30 s needs 11 s.
                if (elapsedSeconds > (AppConfig.recordingLimit / 1000 / 3)) {
                    doneButton.setImageResource(R.drawable.ic_done);
                    doneButton.setEnabled(true);
                }

                if (recordVideoButton != null) {
                    // The button shows only what is left. For example, 15 − 9 = 6 gives 6000 ms.
                    // With one second or less left, video recording on the button is turned off instead.
                    int seconds = (AppConfig.recordingLimit / 1000) - elapsedSeconds;
                    if (seconds > 1) {
                        recordVideoButton.setVideoDuration(seconds * 1000);
                    } else {
                        recordVideoButton.enableVideoRecording(false);
                    }
                }

                recordImageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_recoding_no));
                cameraOptionsLayout.setVisibility(View.VISIBLE);
            } else {
                int recordingLimit = AppConfig.recordingLimit;
            }
        }
    }

    // Builds the dialog here and does all file work on a new thread. It always returns true;
    // success or failure shows only through the dialog, the next screen and a failure's toast.
    private boolean assembleSegments() {
        try {
            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_progress_custom);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView title = dialog.findViewById(R.id.txtTitle);
            title.setText("Please wait..");
        } catch (Exception ignored) {
        }
        // File parsing and writing run off the UI thread. The dialog is shown by posting to the UI
        // thread, because views may only be touched there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            if (dialog != null) dialog.show();
                        }
                    }
                });
                try {
                    // A segment is kept only if its file exists, its metadata reports a video
                    // track, and it is longer than 3000 bytes. A file that cannot be read is
                    // logged and skipped, so one bad segment does not stop the join.
                    ArrayList<String> sortListPath = new ArrayList<>();
                    for (int i = 0; i < segmentPaths.size(); i++) {
                        File videoFile = new File(segmentPaths.get(i));
                        if (videoFile.exists()) {
                            try {
                                boolean isVideo = false;
                                Uri uri = UtilsData.getFileUri(RecorderActivity.this, videoFile);
                                MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                                metadataRetriever.setDataSource(RecorderActivity.this, uri);
                                String hasVideo = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
                                metadataRetriever.release();
                                if ("yes".equals(hasVideo)) {
                                    isVideo = true;
                                }

                                if (isVideo && videoFile.length() > 3000) {
                                    sortListPath.add(segmentPaths.get(i));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Each kept file is parsed into an mp4parser Movie, in start order.
                    Movie[] inMovies = new Movie[sortListPath.size()];
                    for (int i = 0; i < sortListPath.size(); i++) {
                        inMovies[i] = MovieCreator.build(sortListPath.get(i));
                    }
                    List<Track> videoTracks = new LinkedList<Track>();
                    List<Track> audioTracks = new LinkedList<Track>();
                    // Tracks are sorted by handler type; a track that is neither "soun" nor "vide"
                    // is dropped.
                    for (Movie m : inMovies) {
                        for (Track t : m.getTracks()) {
                            if (t.getHandler().equals("soun")) {
                                audioTracks.add(t);
                            }
                            if (t.getHandler().equals("vide")) {
                                videoTracks.add(t);
                            }
                        }
                    }
                    // AppendTrack plays the tracks of one type end to end in segment order. A type
                    // with no tracks is simply left out of the result.
                    Movie result = new Movie();
                    if (audioTracks.size() > 0) {
                        result.addTrack(new AppendTrack(audioTracks.toArray(new Track[0])));
                    }
                    if (videoTracks.size() > 0) {
                        result.addTrack(new AppendTrack(videoTracks.toArray(new Track[0])));
                    }

                    Container out = new DefaultMp4Builder().build(result);
                    // With a sound, this join is an intermediate file at outputVideoPath that
                    // MergeAudioTask writes on to output2VideoPath; without one, the join is
                    // written straight to output2VideoPath. Either way the finished file ends up
                    // at output2VideoPath.
                    String filePath = (mediaPlayer != null) ? AppConfig.outputVideoPath : AppConfig.output2VideoPath;
                    // The finally block closes the stream even when writing fails; the exception
                    // then reaches the outer catch, which closes the dialog.
                    FileOutputStream fos = new FileOutputStream(new File(filePath));
                    try {
                        out.writeContainer(fos.getChannel());
                    } finally {
                        fos.close();
                    }

                    // Back on the UI thread. With a sound the dialog stays open until
                    // MergeAudioTask ends; without one it is closed here and the ad step leads to
                    // the preview.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mediaPlayer != null) {
                                // This is the same file that loadSelectedAudio played during
                                // recording.
                                String inputAudioPath = AppConfig.FOLDER_PATH + "/SelectedAudio.aac";
                                String inputVideoPath = AppConfig.outputVideoPath;
                                String outPutFilePath = AppConfig.output2VideoPath;
                                new MergeAudioTask().execute(inputAudioPath, inputVideoPath, outPutFilePath);
                            } else {
                                if (!isFinishing()) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.cancel();
                                    }
                                }
                                // Code 74 leads to the preview screen through onResult once
                                // the ad step is done.
                                ZoneVidAppDataShare.getInstance().showInterstitial(RecorderActivity.this,
                                        74, interstitialListener);

                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    // Nothing was joined: the dialog closes and the user may try again.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing() && dialog != null && dialog.isShowing()) {
                                dialog.cancel();
                            }
                            android.widget.Toast.makeText(RecorderActivity.this, "Try Again",
                                    android.widget.Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();

        return true;
    }

    // Receives the action code given to showInterstitial. It is ignored once the activity is
    // finishing and posts to the UI thread so that the activities are started from there.
    @Override
    public void onResult(final int requestCode, int resultCode) {
        if (isFinishing()) return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent iAudioActivity;
                // Code 98 opens the sound picker marked "from_" = "record"; its result comes back
                // as 167 in onActivityResult.
                if (requestCode == 98) {
                    ZoneVidAppDataShare.getInstance().showAd(RecorderActivity.this);
                    iAudioActivity = new Intent(RecorderActivity.this, ActivityAudioStatusEdit.class);
                    iAudioActivity.putExtra("from_", "record");
                    startActivityForResult(iAudioActivity, 167);
                } else if (requestCode == 74) {
                    Intent mediaIntent = new Intent(RecorderActivity.this, Preview_Video_A.class);
                    mediaIntent.putExtra("orig_post_id", origPostId);
                    startActivityForResult(mediaIntent, 8633);
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View view) {
        // Dispatches the clicks for every button that uses this activity as its listener. The done
        // button starts the join, the sound row and time button start their own flows, and the
        // rest act on the camera or open the gallery.
        switch (view.getId()) {

            case R.id.time_btn:
                // The end-time dialog opens only while more than one whole second is left: with 15
                // s, up to elapsedSeconds 13.
                if (elapsedSeconds + 1 < (AppConfig.recordingLimit / 1000)){
                    EndTimeDialog endTimeDialog = new EndTimeDialog
                            (new EndTimeListener() {
                                @Override
                                public void onEndTimeSelected(Bundle resultBundle) {
                                    // A picked end time arms a one-shot timed stop and locks both
                                    // record controls until the countdown ends.
                                    stopAtEndTime = true;
                                    endTime = resultBundle.getInt("end_time");
                                    txtCountDown.setText("3");
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    recordImageButton.setClickable(false);
                                    recordVideoButton.enableVideoRecording(false);

                                    final Animation anim = new ScaleAnimation(
                                            1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                                            0.5f);

                                    // Runs for 4000 ms with 1000 ms ticks. Each tick shows the
                                    // remaining whole seconds with the shrink animation; when it
                                    // finishes, the controls are unlocked and toggleRecording
                                    // starts a segment, which the progress listener stops at
                                    // endTime.
                                    new CountDownTimer(4000, 1000) {

                                        public void onTick(long millisUntilFinished) {
                                            txtCountDown.setText("" + millisUntilFinished / 1000);
                                            txtCountDown.setAnimation(anim);
                                        }

                                        public void onFinish() {
                                            recordImageButton.setClickable(true);
                                            recordVideoButton.enableVideoRecording(true);
                                            txtCountDown.setVisibility(View.GONE);
                                            toggleRecording();
                                        }
                                    }.start();
                                }
                            });
                    Bundle timeBundle = new Bundle();
                    // The dialog's default end is three seconds past the current progress when
                    // that fits, otherwise one. With 15 s and 5 s recorded it offers 8; with 13 s
                    // recorded it offers 14. total_time is the whole limit in seconds.
                    if (elapsedSeconds < (AppConfig.recordingLimit / 1000) - 3) {
                        timeBundle.putInt("end_time", elapsedSeconds + 3);
                    } else {
                        timeBundle.putInt("end_time", elapsedSeconds + 1);
                    }
                    timeBundle.putInt("total_time", (AppConfig.recordingLimit / 1000));
                    endTimeDialog.setArguments(timeBundle);
                    endTimeDialog.show(getSupportFragmentManager(), "");
                }
                break;
            case R.id.Goback:
                onBackPressed();
                break;
            case R.id.done:
                // merge and go to next
                assembleSegments();
                break;
            case R.id.linSound:
                // The sound picker opens only after the ad step, through onResult with code 98.
                ZoneVidAppDataShare.getInstance().showInterstitial(RecorderActivity.this, 98,
                        interstitialListener);

                break;
            case R.id.flash_camera:
                // Switches between off and torch, which keeps the light on during video. The icon
                // shows the state the next tap will switch to.
                if (flashOn) {
                    flashOn = false;
                    cameraView.setFlash(CameraKit.Constants.FLASH_OFF);
                    flashButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_on));
                } else {
                    flashOn = true;
                    cameraView.setFlash(CameraKit.Constants.FLASH_TORCH);
                    flashButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_off));
                }
                break;

            case R.id.rotate_camera:
                cameraView.toggleFacing();
                break;
            case R.id.imgFromGallery:
                // Opens a picker for one video in portrait with camera capture off; the choice
                // comes back as 791 in onActivityResult.
                Matisse.from(this)
                        .choose(MimeType.ofVideo(), true)
                        .countable(false)
                        .captureStrategy(new CaptureStrategy(false, getPackageName() + ".provider"))
                        .maxSelectable(1)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.85f)
                        .theme(R.style.Matisse_Group)
                        .showSingleMediaType(true)
                        .imageEngine(new GlideEngine())
                        .forResult(791);
                break;
            default:
                break;
        }
    }

    @SuppressWarnings({"StatementWithEmptyBody", "ResultOfMethodCallIgnored"})
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case 167:
                    if (data != null) {
                        // "yes" means a sound was chosen. loadSelectedAudio then reads
                        // SelectedAudio.aac and may shorten the limit.
                        String savedResponse = data.getStringExtra("isSelected");
                        if (savedResponse.equals("yes")) {
                            String name = data.getStringExtra("sound_name");
                            soundText.setText(name);
                            soundText.setSelected(true);
                            AppConfig.selectedSoundId = data.getStringExtra("sound_id");
                            loadSelectedAudio();
                        }
                    }
                    break;
                case 8633:
                    // When the preview returns OK, the recorder closes too.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });

                    break;

                case 791:
                    // The picker's selection list; only the first Uri is used.
                    List<Uri> uris = data.getParcelableArrayListExtra("extra_result_selection");
                    if (uris.size() > 0) {
                        Uri selectedVideo = uris.get(0);
                        if (selectedVideo != null) {
                            try {
                                String realPath = null;
                                File file = null;
                                // Turns the picked Uri into a file path according to its authority
                                // or scheme. Document Uris carry ids such as
                                // "primary:Movies/a.mp4" or "video:123", split at the colon into a
                                // volume or type and a path or row id.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    boolean fromDrive = false;
                                    Uri contentUri = null;
                                    if (DocumentsContract.isDocumentUri(this, selectedVideo)) {
                                        if ("com.android.externalstorage.documents".equals(selectedVideo.getAuthority())) {
                                            String[] split = DocumentsContract.getDocumentId(selectedVideo).split(":");
                                            // Only the primary volume is mapped, to a path under
                                            // the external storage directory; for other volumes
                                            // realPath stays null.
                                            if ("primary".equalsIgnoreCase(split[0])) {
                                                realPath = Environment.getExternalStorageDirectory() + "/" + split[1];
                                            }
                                        } else if ("com.android.providers.downloads.documents"
                                                .equals(selectedVideo.getAuthority())) {
                                            // A download document id is a number; it is appended
                                            // to the public downloads Uri and its _data column is
                                            // queried.
                                            String documentId = DocumentsContract.getDocumentId(selectedVideo);
                                            realPath = UriFileUtils.getDataColumn(this,
                                                    ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                                                            Long.valueOf(documentId)), null, null);
                                        } else if ("com.android.providers.media.documents"
                                                .equals(selectedVideo.getAuthority())) {
                                            String[] split = DocumentsContract.getDocumentId(selectedVideo).split(":");
                                            String type = split[0];
                                            // The type prefix picks the media table, and the part
                                            // after the colon is matched as _id.
                                            if ("image".equals(type)) {
                                                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                            } else if ("video".equals(type)) {
                                                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                            } else if ("audio".equals(type)) {
                                                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                                            }
                                            realPath = UriFileUtils.getDataColumn(this, contentUri, "_id=?",
                                                    new String[]{split[1]});
                                        } else if (selectedVideo.getAuthority()
                                                .equalsIgnoreCase("com.google.android.apps.docs.storage")) {
                                            DocumentsContract.getDocumentId(selectedVideo).split(";");
                                            // For this provider the content is copied to external
                                            // storage instead of being resolved to a path;
                                            // fromDrive skips building the file from realPath.
                                            file = UriFileUtils.copyToExternalStorage(this, selectedVideo);
                                            fromDrive = true;
                                        }
                                    } else if ("content".equalsIgnoreCase(selectedVideo.getScheme())) {
                                        // A plain content Uri is queried for its _data column; a
                                        // file Uri already holds the path.
                                        realPath = UriFileUtils.getDataColumn(this, selectedVideo, null, null);
                                    } else if ("file".equalsIgnoreCase(selectedVideo.getScheme())) {
                                        realPath = selectedVideo.getPath();
                                    }
                                    if (!fromDrive) {
                                        file = new File(realPath);
                                    }
                                } else {
                                    // On older releases the file path comes from the _data column
                                    // of the content query.
                                    Cursor cursor = getContentResolver()
                                            .query(selectedVideo, null, null, null, null);
                                    file = new File(cursor.getString(cursor.getColumnIndex("_data")));
                                }
                                // Under 60000 ms the video goes straight to transcoding; otherwise
                                // it is cut down first. An unreadable duration gives 0 and so
                                // takes the direct path.
                                long duration = getVideoDuration(selectedVideo);
                                if (duration < 60000) {
                                    transcodeVideo(file.getAbsolutePath(), AppConfig.resizedVideoPath);
                                } else {
                                    try {
                                        final File dst;
                                        dst = new File(AppConfig.trimmedVideoPath);
                                        final File finalFile = file;
                                        // The cut keeps 1000 ms to 60000 ms; the integer divisions
                                        // below give exactly 1 and 60 seconds.
                                        final int startMs = 1000;
                                        final int endMs = 60000;
                                        new AsyncTask() {
                                            @Override
                                            protected void onPreExecute() {
                                                super.onPreExecute();
                                                // The progress dialog is held in VideoHelper's
                                                // static field and closed in onPostExecute when the
                                                // cut succeeds.
                                                VideoHelper.progressDialog = new Dialog(RecorderActivity.this);
                                                VideoHelper.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                VideoHelper.progressDialog.setContentView(R.layout.item_indeterminant_progress_layout);
                                                VideoHelper.progressDialog.getWindow().setBackgroundDrawable(
                                                        ContextCompat.getDrawable(RecorderActivity.this,
                                                                R.drawable.d_round_white_background));
                                                VideoHelper.progressDialog.show();
                                            }

                                            @Override
                                            protected Object doInBackground(Object[] objects) {
                                                // Runs off the UI thread and returns "Ok" or "error"
                                                // for onPostExecute.
                                                return trimVideo();
                                            }

                                            private String trimVideo() {
                                                try {
                                                    FileDataSourceImpl dataSource = new FileDataSourceImpl(finalFile);
                                                    Movie movie = MovieCreator.build(dataSource);
                                                    List<Track> tracks = movie.getTracks();
                                                    movie.setTracks(new LinkedList<Track>());
                                                    double startTime = startMs / 1000;
                                                    double endTime = endMs / 1000;
                                                    boolean timeCorrected = false;
                                                    // align the cut points to sync samples of the track that has them
                                                    for (Track track : tracks) {
                                                        if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                                                            if (timeCorrected) {
                                                                throw new RuntimeException("The startTime has already been corrected by another track with SyncSample. Not Supported.");
                                                            }
                                                            startTime = VideoHelper.correctTimeToSyncSample(track, startTime, false);
                                                            endTime = VideoHelper.correctTimeToSyncSample(track, endTime, true);
                                                            timeCorrected = true;
                                                        }
                                                    }
                                                    // Finds each track's sample range. startSample is
                                                    // the last sample starting at or before startTime,
                                                    // and endSample is the last sample starting at or
                                                    // before endTime. For 1-second samples with a 1–60 s
                                                    // cut, this gives startSample 1 and endSample 60.
                                                    for (Track track : tracks) {
                                                        long currentSample = 0;
                                                        double currentTime = 0;
                                                        long startSample = -1;
                                                        long endSample = -1;
                                                        for (int i = 0; i < track.getSampleDurations().length; i++) {
                                                            if (currentTime <= startTime) {
                                                                startSample = currentSample;
                                                            }
                                                            if (currentTime > endTime) {
                                                                break;
                                                            }
                                                            currentTime += (double) track.getSampleDurations()[i]
                                                                    / track.getTrackMetaData().getTimescale();
                                                            endSample = currentSample;
                                                            currentSample++;
                                                        }
                                                        movie.addTrack(new CroppedTrack(track, startSample, endSample));
                                                    }
                                                    Container out = new DefaultMp4Builder().build(movie);
                                                    // The trimmed clip keeps the source's own orientation.
                                                    ((MovieHeaderBox) Path.getPath(out, "moov/mvhd")).setMatrix(movie.getMatrix());
                                                    // The target is created if missing; FileOutputStream
                                                    // truncates an existing file, so an old trimmed clip
                                                    // is overwritten.
                                                    if (!dst.exists()) {
                                                        dst.createNewFile();
                                                    }
                                                    FileOutputStream fos = new FileOutputStream(dst);
                                                    WritableByteChannel fc = fos.getChannel();
                                                    try {
                                                        out.writeContainer(fc);
                                                    } finally {
                                                        fc.close();
                                                        fos.close();
                                                        dataSource.close();
                                                    }
                                                    dataSource.close();
                                                    return "Ok";
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                                // An IOException is logged and reported as "error".
                                                return "error";
                                            }

                                            @Override
                                            protected void onPostExecute(Object o) {
                                                String result = (String) o;
                                                // On "error" a toast is shown. On success the dialog
                                                // is closed and the trimmed clip goes on to the same
                                                // transcoding as a short video.
                                                if (result.equals("error")) {

                                                    android.widget.Toast.makeText(RecorderActivity.this, "Try Again",
                                                            android.widget.Toast.LENGTH_SHORT).show();

                                                } else {
                                                    if (VideoHelper.progressDialog != null) {
                                                        VideoHelper.progressDialog.cancel();
                                                    }
                                                    transcodeVideo(AppConfig.trimmedVideoPath,
                                                            AppConfig.resizedVideoPath);
                                                }

                                            }
                                        }.execute();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    // Reads the duration metadata in milliseconds. Any failure, including missing metadata that
    // makes Integer.parseInt throw, returns 0.
    private long getVideoDuration(Uri uri) {
        long timeInmillisec = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(this, uri);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            timeInmillisec = Integer.parseInt(time);
            return timeInmillisec;
        } catch (Exception e) {
            return timeInmillisec;
        }
    }

    // Re-encodes inputFile to 720×1280 at 3686400 bits per second with GPUMp4Composer while
    // showing VideoHelper's progress dialog. On completion it opens GallerySelectedVideo_A with
    // resizedVideoPath and finishes; on failure it closes the dialog and shows "Try Again".
    private void transcodeVideo(final String inputFile, final String outPutFile) {

        VideoHelper.showProgressDialog(RecorderActivity.this, false, false);
        GPUMp4Composer composer = new GPUMp4Composer(inputFile, outPutFile)
                .size(720, 1280)
                .videoBitrate(3686400);

        composer.listener(new GPUMp4Composer.Listener() {
            @Override
            public void onProgress(double progress) {
                // Progress arrives as a fraction from 0 to 1; 0.42 is shown as 42.
                VideoHelper.updateProgress((int) (progress * 100));
            }

            @Override
            public void onCompleted() {
                // Dialog and navigation work is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VideoHelper.dismissProgressDialog();
                        Intent intent = new Intent(RecorderActivity.this, GallerySelectedVideo_A.class);
                        intent.putExtra("video_path", AppConfig.resizedVideoPath);
                        startActivity(intent);
                        finish();
                    }
                });
            }

            @Override
            public void onFailed(Exception exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            VideoHelper.dismissProgressDialog();
                            android.widget.Toast.makeText(RecorderActivity.this, "Try Again",
                                    android.widget.Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {

                        }
                    }
                });
            }
        });
        composer.start();
    }

    // Loads the sound saved at FOLDER_PATH/SelectedAudio.aac. If that file is missing, mediaPlayer
    // stays as it was.
    private void loadSelectedAudio() {
        if (isFinishing()) return;
        File audioFile = new File(AppConfig.FOLDER_PATH + "/SelectedAudio.aac");
        if (audioFile.exists()) {
            // a sound picked before must not keep its player
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(AppConfig.FOLDER_PATH + "/SelectedAudio.aac");
                // prepare is synchronous, so the player can start at once on the first segment.
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // limit the recording time up to audio file duration
            MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
            // The duration is in milliseconds and is compared with the limit the user picked. A
            // 12000 ms sound under a 15000 ms pick sets the limit to 12000 and rebuilds the
            // controls; a 20000 ms sound leaves the limit unchanged.
            metadataRetriever.setDataSource(this, UtilsData.getFileUri(this, audioFile));
            String duration =
                    metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            int audioDuration = Integer.parseInt(duration);
            if (audioDuration < AppConfig.pickedRecordingLimit) {
                AppConfig.recordingLimit = audioDuration;
                initRecordingControls();
            }
        }
    }

    // Starts the camera when it is not yet started and is enabled, first checking the permissions
    // that the view's permission mode needs.
    @Override
    public void onResume() {
        super.onResume();
        // start the camera, asking for the missing permissions first
        if (!cameraView.isStarted && cameraView.isEnabled()) {
            // The started flag is set before the permission check and the start.
            cameraView.isStarted = true;
            int cameraPermission = ContextCompat.checkSelfPermission(cameraView.getContext(),
                    "android.permission.CAMERA");
            int audioPermission = ContextCompat.checkSelfPermission(cameraView.getContext(),
                    "android.permission.RECORD_AUDIO");
            switch (cameraView.permissions) {
                case CameraKit.Constants.PERMISSIONS_STRICT:
                    // The strict mode needs both camera and microphone; the lazy and picture
                    // modes check the camera only.
                    if (cameraPermission == PackageManager.PERMISSION_GRANTED
                            && audioPermission == PackageManager.PERMISSION_GRANTED) {
                        break;
                    }
                    cameraView.requestPermissions(true, true);
                    return;
                case CameraKit.Constants.PERMISSIONS_LAZY:
                    if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                        cameraView.requestPermissions(true, true);
                        return;
                    }
                    break;
                case CameraKit.Constants.PERMISSIONS_PICTURE:
                    if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                        cameraView.requestPermissions(true, false);
                        return;
                    }
                    break;
                default:
                    break;
            }
            // The camera is started on the view's worker handler after 100 ms.
            CameraView.workerHandler.postDelayed(new CameraView.StartCamera(cameraView), 100L);
        }
    }

    // Releases the sound player and stops the camera if it was started; errors here are only
    // logged.
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
            }
            // stop the camera
            if (cameraView.isStarted) {
                cameraView.isStarted = false;
                cameraView.cameraImpl.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Asks for confirmation instead of calling super. Only YES leaves, after deleting the
    // temporary files; NO just closes the dialog.
    @Override
    public void onBackPressed() {
        try {
            TextView txtTitle;
            TextView txtContent;
            TextView txtDone;
            TextView txtCancel;
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_alert_custom);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            txtTitle = dialog.findViewById(R.id.txtDetailsText);
            txtContent = dialog.findViewById(R.id.txtSelectDay);
            txtDone = dialog.findViewById(R.id.txtSave);
            txtCancel = dialog.findViewById(R.id.txtDelete);

            txtTitle.setText("Alert");
            txtContent.setText("Are you Sure? if you Go back you can't undo this action");
            txtDone.setText("YES");
            txtCancel.setText("NO");

            txtCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            txtDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    deleteTempFiles();
                    finish();
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Deletes the fixed outputs and then Snacku<n>.mp4 for n = 1, 2, …, stopping at the first
    // missing number. With Snacku1 and Snacku2 present and Snacku3 absent, two segments are
    // deleted and fileCounter ends at 3. A segment past a gap is left on disk.
    private void deleteTempFiles() {
        while (true) {
            fileCounter++;
            File outputVideoFile = new File(AppConfig.outputVideoPath);
            File output2VideoFile = new File(AppConfig.output2VideoPath);
            File filteredVideoFile = new File(AppConfig.filteredVideoPath);
            File trimmedVideoFile = new File(AppConfig.trimmedVideoPath);
            File resizedVideoFile = new File(AppConfig.resizedVideoPath);
            File tmpExtVideoFile = new File(AppConfig.FOLDER_PATH + "/tmpext.mp4");

            if (outputVideoFile.exists()) {
                outputVideoFile.delete();
            }
            if (output2VideoFile.exists()) {
                output2VideoFile.delete();
            }
            if (filteredVideoFile.exists()) {
                filteredVideoFile.delete();
            }
            if (trimmedVideoFile.exists()) {
                trimmedVideoFile.delete();
            }
            if (resizedVideoFile.exists()) {
                resizedVideoFile.delete();
            }
            if (tmpExtVideoFile.exists()) {
                tmpExtVideoFile.delete();
            }

            File tempSegmentFile = new File(AppConfig.FOLDER_PATH + "/Snacku" + fileCounter + ".mp4");
            if (tempSegmentFile.exists()) {
                tempSegmentFile.delete();
            } else {
                break;
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    // To merge audio with original video
    @SuppressLint("StaticFieldLeak")
    private class MergeAudioTask extends AsyncTask<String, String, String> {
        String inputAudioPath, inputVideoPath, outPutFilePath;
        /**
         * The FFmpeg result, written in doInBackground and read in onPostExecute; 0 means success.
         */
        int exitCode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            inputAudioPath = strings[0];
            inputVideoPath = strings[1];
            outPutFilePath = strings[2];
            // Takes the video stream from the first input and the audio from the second, copies
            // both without re-encoding, ends at the shorter input because of -shortest, and
            // overwrites the output because of -y.
            String audioCommand = "-y -i " + inputVideoPath + " -i " + inputAudioPath +
                                          " -map 0:v -map 1:a -c copy -y -shortest "
                                          + outPutFilePath;
            exitCode = FFmpeg.execute(audioCommand);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is closed whatever the exit code. Only exit code 0 goes on to the ad step
            // and the preview; otherwise the user stays on the recorder.
            if (!isFinishing()) {
                if (!isFinishing()) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.cancel();
                    }
                }
                if (exitCode == 0) {
                    if (!isFinishing()) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.cancel();
                        }
                    }
                    ZoneVidAppDataShare.getInstance().showInterstitial(RecorderActivity.this,
                            74, interstitialListener);
                }
            }
        }
    }
}
