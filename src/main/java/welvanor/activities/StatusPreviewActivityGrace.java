package welvanor.activities;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.pelrerel.shortvideo.app.R;
import com.pelrerel.shortvideo.app.allother.ZoneVidAppDataShare;

import java.io.File;

import util.AppConfig;
import welvanor.adapter.FrameAdapter;
import welvanor.adapter.ThemeAdapter;
import welvanor.gallery.MusicTrack;
import welvanor.services.StatusImageGeneratorServiceOlivia;
import welvanor.services.StatusVideoGeneratorServiceIsabella;

/**
 * The slideshow before it is written: the frames that StatusImageGeneratorServiceOlivia renders
 * into appData.cachedPaths play in turn at the video's pace, with the chosen frame drawn over them
 * and the chosen music playing. ThemeAdapter renders the frames again for another theme,
 * FrameAdapter picks the frame, the music row picks a sound, and Create starts the video generator
 * and the progress screen.
 */
public class StatusPreviewActivityGrace extends AppCompatActivity {
    private static final int MUSIC_REQUEST = 167;

    public ZoneVidAppDataShare appData;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public PreviewRunnable runnable;
    public RequestManager glideManager;
    public View loadingView;
    public ImageView frameView;
    /** The frame's drawable resource, -1 for none. */
    public int selectedFrame = -1;
    public final Preview preview = new Preview();
    private ImageView imageView;
    private TextView musicText;
    private MediaPlayer player;

    /** What the video will be made with besides the images and the music. */
    public static final class Preview {
        /** The frame drawn over every picture, a drawable resource, -1 for none. */
        public int frameRes = -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.status_preview_grace);
        appData = ZoneVidAppDataShare.getInstance();
        glideManager = Glide.with(this);
        imageView = findViewById(R.id.ivPreviewImage);
        frameView = findViewById(R.id.ivPreviewFrame);
        loadingView = findViewById(R.id.previewLoader);
        musicText = findViewById(R.id.txtMusic);

        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        musicText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(StatusPreviewActivityGrace.this, ActivityAudioStatusEdit.class), MUSIC_REQUEST);
            }
        });
        findViewById(R.id.txtCreate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createVideo();
            }
        });

        RecyclerView themeList = findViewById(R.id.rvThemes);
        themeList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        themeList.setAdapter(new ThemeAdapter(this));
        RecyclerView frameList = findViewById(R.id.rvFrames);
        frameList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        frameList.setAdapter(new FrameAdapter(this));

        // The frames are rendered afresh for the images as they are arranged now, in the stored
        // theme; the preview shows the loader until the first of them is listed.
        appData.cachedPaths.clear();
        Intent intent = new Intent(this, StatusImageGeneratorServiceOlivia.class);
        intent.putExtra("selected_theme", appData.getCurrentTheme());
        startService(intent);
        loadingView.setVisibility(View.VISIBLE);
        startPreview();
    }

    public int getSelectedFrame() {
        return selectedFrame;
    }

    /** Plays the preview from its first frame, and the music from its start. */
    public void startPreview() {
        if (runnable != null) {
            handler.removeCallbacks(runnable);
            runnable.stop();
        }
        runnable = new PreviewRunnable();
        handler.post(runnable);
        startMusic();
    }

    private void startMusic() {
        stopMusic();
        if (appData.musicTrack == null) {
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(appData.musicTrack.path);
            player.setLooping(true);
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            stopMusic();
        }
    }

    private void stopMusic() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** The sound's length in ms, 0 when it can't be read. */
    private static long durationOf(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != MUSIC_REQUEST || resultCode != RESULT_OK || data == null
                || !"yes".equals(data.getStringExtra("isSelected"))) {
            return;
        }
        // The sound picker wrote the chosen sound as AAC to selectedAudioPath; the generator loops
        // it by its length, so a sound whose length can't be read is refused.
        long duration = durationOf(AppConfig.selectedAudioPath);
        if (duration <= 0) {
            Toast.makeText(this, R.string.sound_not_usable, Toast.LENGTH_LONG).show();
            return;
        }
        MusicTrack music = new MusicTrack();
        music.path = AppConfig.selectedAudioPath;
        music.durationMs = duration;
        appData.setMusicTrack(music);
        musicText.setText(data.getStringExtra("sound_name"));
        startPreview();
    }

    /** Starts the generator with the chosen frame and music, and shows its progress. */
    private void createVideo() {
        // The generator lays the video's sound from the music, so it can't start without one.
        if (appData.musicTrack == null) {
            Toast.makeText(this, R.string.slideshowui_select_music, Toast.LENGTH_LONG).show();
            return;
        }
        handler.removeCallbacks(runnable);
        runnable.stop();
        stopMusic();
        appData.currentIndex = preview.frameRes;
        startService(new Intent(this, StatusVideoGeneratorServiceIsabella.class));
        startActivity(new Intent(this, StatusVidProgressActivityChloeHailey.class));
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (runnable != null) {
            handler.removeCallbacks(runnable);
            handler.post(runnable);
        }
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void onDestroy() {
        if (runnable != null) {
            handler.removeCallbacks(runnable);
            runnable.stop();
        }
        stopMusic();
        super.onDestroy();
    }

    /**
     * Shows the listed frames one after another, each place for speedFactor / 30 s as in the
     * video, and starts again from the first once all are rendered and shown. While the next one
     * is not listed yet, the loader shows.
     */
    public final class PreviewRunnable implements Runnable {
        private boolean stopped;
        private int position;
        private String shownPath;

        public void stop() {
            stopped = true;
        }

        @Override
        public void run() {
            if (stopped) {
                return;
            }
            String path = null;
            try {
                if (position < appData.cachedPaths.size()) {
                    path = appData.cachedPaths.get(position);
                } else if (StatusImageGeneratorServiceOlivia.imageReady && position > 0) {
                    position = 0;
                    path = appData.cachedPaths.get(0);
                }
            } catch (IndexOutOfBoundsException e) {
                // The renderer emptied the list for a new run in the meantime.
                position = 0;
            }
            if (path == null) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.GONE);
                position++;
                if (!path.equals(shownPath)) {
                    shownPath = path;
                    // The frame files are written again for every theme under the same names, so
                    // the file's time and size tell the versions apart.
                    File file = new File(path);
                    glideManager.load(file)
                            .signature(new ObjectKey(file.lastModified() + ":" + file.length()))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .dontAnimate()
                            .into(imageView);
                }
            }
            handler.postDelayed(this, (long) (1000f * appData.speedFactor / 30f));
        }
    }

    /** Glide's disk cache can only be emptied off the main thread. */
    public class PreviewThread extends Thread {
        @Override
        public void run() {
            Glide.get(StatusPreviewActivityGrace.this).clearDiskCache();
        }
    }
}
