package welvanor.utils;

import android.media.MediaScannerConnection;
import android.os.Environment;

import com.pelrerel.shortvideo.app.allother.ZoneVidAppDataShare;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The slideshow's folders and files under the app folder "Snacku" that the main screen creates:
 * finished videos and the joined music track in the app folder, the frames, the lists for ffmpeg
 * and the frame overlay in ".tmp", the recording work files in ".Temp".
 */
public final class FileUtils {
    public static final File outputDir = new File(Environment.getExternalStorageDirectory(), "Snacku");
    public static final File tempDir = new File(outputDir, ".tmp");
    public static final File tempFolder = new File(outputDir, ".Temp");
    /** The chosen frame, drawn over every picture of the video. */
    public static final File overlayFile = new File(tempDir, "overlay.png");
    private static final String FRAME_PREFIX = "frame_";

    private FileUtils() {
    }

    /** The file of one rendered slideshow picture. */
    public static File frameFile(int index) {
        return new File(tempDir, String.format(Locale.ENGLISH, "%s%05d.jpg", FRAME_PREFIX, index));
    }

    /** Makes the folder for the file and removes an earlier copy, so it can be written afresh. */
    public static void prepareFile(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
    }

    /** Deletes the rendered pictures; they are made again for the next theme. */
    public static void clearTempFiles() {
        File[] files = tempDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(FRAME_PREFIX)) {
                file.delete();
            }
        }
    }

    /** Writes the theme name into the temp folder's theme file. */
    public static void saveThemeFile(String themeName) {
        prepareFile(new File(tempDir, "theme.txt"));
        try (FileWriter writer = new FileWriter(new File(tempDir, "theme.txt"))) {
            writer.write(themeName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Lets the media scanner add the finished video to the device's gallery. */
    public static void notifyVideoSaved(String path) {
        MediaScannerConnection.scanFile(ZoneVidAppDataShare.getInstance(), new String[]{path}, new String[]{"video/mp4"}, null);
    }

    /** Scans every video in the app folder again, so the gallery lists what is there now. */
    public static void refreshVideoList() {
        File[] files = outputDir.listFiles();
        if (files == null) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".mp4")) {
                paths.add(file.getAbsolutePath());
            }
        }
        MediaScannerConnection.scanFile(ZoneVidAppDataShare.getInstance(), paths.toArray(new String[0]), null, null);
    }

    /** Deletes the file and lets the media scanner drop it from the gallery. */
    public static void deleteFile(File file) {
        file.delete();
        MediaScannerConnection.scanFile(ZoneVidAppDataShare.getInstance(), new String[]{file.getAbsolutePath()}, null, null);
    }

    /** A length in ms as "m:ss", or "h:mm:ss" from one hour on; 65000 gives "1:05". */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        if (hours > 0) {
            return String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.ENGLISH, "%d:%02d", minutes, seconds % 60);
    }
}
