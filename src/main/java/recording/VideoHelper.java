package recording;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.googlecode.mp4parser.authoring.Track;
import com.pelrerel.shortvideo.app.R;

import java.util.Arrays;

/**
 * The progress dialog shown while a video is trimmed or re-encoded, and the sync-sample lookup the
 * trim uses to cut on key frames.
 */
public final class VideoHelper {

    // The dialog on screen. The recorder also sets it directly, to a spinner, while it trims.
    public static Dialog progressDialog;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private VideoHelper() {
    }

    public static void showProgressDialog(Activity activity, boolean cancelable,
                                          boolean canceledOnTouchOutside) {
        progressDialog = new Dialog(activity);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.dialog_video_progress_percent);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        progressDialog.show();
    }

    /**
     * Shows percent (0 to 100) in the dialog. The encoder reports from its own thread, so the views
     * are set on the main thread.
     */
    public static void updateProgress(final int percent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A report that arrives after the dialog was dismissed is dropped.
                if (progressDialog == null) {
                    return;
                }
                ProgressBar bar = progressDialog.findViewById(R.id.pbVideoProgress);
                TextView text = progressDialog.findViewById(R.id.txtVideoProgress);
                bar.setProgress(percent);
                text.setText(percent + "%");
            }
        });
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Moves cutHere (seconds) to the start time of a sync sample of the track: the last one at or
     * before it, or with next the first one after it. Past the last sync sample, that sample's time.
     */
    public static double correctTimeToSyncSample(Track track, double cutHere, boolean next) {
        long[] syncSamples = track.getSyncSamples();
        double[] timeOfSyncSamples = new double[syncSamples.length];
        long currentSample = 0;
        double currentTime = 0;
        for (int i = 0; i < track.getSampleDurations().length; i++) {
            // Sync sample numbers count from 1.
            int syncIndex = Arrays.binarySearch(syncSamples, currentSample + 1);
            if (syncIndex >= 0) {
                timeOfSyncSamples[syncIndex] = currentTime;
            }
            currentTime += (double) track.getSampleDurations()[i] / track.getTrackMetaData().getTimescale();
            currentSample++;
        }
        double previous = 0;
        for (double timeOfSyncSample : timeOfSyncSamples) {
            if (timeOfSyncSample > cutHere) {
                return next ? timeOfSyncSample : previous;
            }
            previous = timeOfSyncSample;
        }
        return timeOfSyncSamples[timeOfSyncSamples.length - 1];
    }
}
