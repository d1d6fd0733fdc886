/*
 * Reads every audio entry from the media store, sorted by title, into three parallel lists and
 * shows the titles. A tap passes the row's index to ConvertTask on a new thread, which transcodes
 * that file with FFmpeg and then returns to the main thread to show an error toast or send the
 * result and close.
 */
package welvanor.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.pelrerel.shortvideo.app.R;

import java.io.File;
import java.util.ArrayList;

import util.AppConfig;

/**
 * Lists the device's sounds. The one tapped is written as AAC to AppConfig.selectedAudioPath,
 * where the recorder and the gallery screen read it, and its name and id go back to the caller
 * with "isSelected" = "yes".
 */
public class ActivityAudioStatusEdit extends AppCompatActivity {
    /**
     * ids, names and paths stay aligned by index because each cursor row appends to all three in
     * the same step.
     */
    private final ArrayList<String> ids = new ArrayList<>();
    private final ArrayList<String> names = new ArrayList<>();
    private final ArrayList<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_status_edit);
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA};
        // Column indexes 0, 1 and 2 below follow the projection's order: id, title, file path. A
        // null cursor leaves the list empty.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Audio.Media.TITLE + " ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
                names.add(cursor.getString(1));
                paths.add(cursor.getString(2));
            }
            cursor.close();
        }
        ListView list = findViewById(R.id.list_audio);
        // The adapter shows names in list order, so a row's position is also its index into ids
        // and paths.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap starts its own thread, and every thread writes to the same output file.
                new Thread(new ConvertTask(position)).start();
            }
        });
    }

    /** Writes the sound as AAC off the main thread, then answers the caller. */
    final class ConvertTask implements Runnable {
        private final int position;

        ConvertTask(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            File output = new File(AppConfig.selectedAudioPath);
            // Creates the folder so FFmpeg can write the file there.
            output.getParentFile().mkdirs();
            // "-y" overwrites any earlier output, "-vn" drops video streams, and the sound is
            // encoded as AAC at 128 kbit/s; rc is 0 on success.
            final int rc = FFmpeg.execute(new String[]{"-y", "-i", paths.get(position), "-vn", "-c:a", "aac", "-b:a", "128k", output.getAbsolutePath()});
            // Toasts, setResult and finish are run on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On failure the screen stays open so another sound can be tried.
                    if (rc != 0) {
                        Toast.makeText(ActivityAudioStatusEdit.this, R.string.sound_not_usable, Toast.LENGTH_LONG).show();
                        return;
                    }
                    Intent result = new Intent();
                    result.putExtra("isSelected", "yes");
                    result.putExtra("sound_name", names.get(position));
                    result.putExtra("sound_id", ids.get(position));
                    setResult(RESULT_OK, result);
                    finish();
                }
            });
        }
    }
}
