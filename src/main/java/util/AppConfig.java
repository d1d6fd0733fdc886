package util;

import android.os.Environment;

/**
 * Values here are fixed once at class load; the paths use the storage directory read at that time.
 */
public final class AppConfig {

    public static int CONNECTION_TIMEOUT = 10000;
    public static int READ_TIMEOUT = 10000;

    /**
     * Evaluated once; FOLDER_PATH and every file path below are built from this string.
     */
    private static final String SDCRAD_STRING = Environment.getExternalStorageDirectory().toString();
    public static final String FOLDER_PATH = AppConfig.SDCRAD_STRING+"/Snacku/.Temp";
    /**
     * All work files share one folder, e.g. SDCRAD_STRING + "/Snacku/.Temp/output.mp4".
     */
    public static final String outputVideoPath = FOLDER_PATH + "/output"+".mp4";
    public static final String output2VideoPath = FOLDER_PATH + "/output2"+".mp4";
    public static final String trimmedVideoPath = FOLDER_PATH + "/gallery_trimed_video.mp4";
    public static final String resizedVideoPath = FOLDER_PATH+"/gallery_resize_video.mp4";
    public static final String filteredVideoPath = FOLDER_PATH+"/output-filtered.mp4";
    public static final String selectedAudioPath = FOLDER_PATH+"/SelectedAudio"+".aac";
    public static String selectedSoundId = "null";
    public static String LOGTAG = "TagLog Cheker";
    public static boolean isDemoPlaying = false;
    public static String videoEmailValue = "no";
    public static int variablesvalue = 0;
    public static int sizeofarrayphp = 0;
    public static String filelocation = null;
    public static String audioname = null;
    public static int logo = 0;
    public static int iscurrentvideo = 0;
    public static int meditorconstraints = 0;
    public static int durationSeconds = 0;
    public static int maxRetries = 0;
    public static int retryLimit = 0;
    public static int dismissCount = 0;
    /** The recording length in ms that the user picked, and the one in use (shorter with a short sound). */
    public static int pickedRecordingLimit = 10000;
    public static int recordingLimit = 10000;
    /** The finished video's path, set when the slideshow is written. */
    public static String filePath = null;
    /** A one-shot hand-off to the image edit screen: when pending, the image at replaceImageIndex becomes the file at replaceImagePath. */
    public static boolean replaceImagePending = false;
    public static String replaceImagePath = null;
    public static int replaceImageIndex = -1;
    /** Follow taps counted across screens; every fourth shows an interstitial. */
    public static int followTapCount = 0;

}
