package welvanor.services;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.pelrerel.shortvideo.app.allother.ZoneVidAppDataShare;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import welvanor.model.ImageItem;
import welvanor.progress.ProgressListener;
import welvanor.theme.Theme;
import welvanor.utils.FileUtils;

/**
 * Renders the selected images into the frame files that StatusVideoGeneratorServiceIsabella
 * joins. Each image gets 30 places in appData.cachedPaths, which at the generator's input rate of
 * 30 / speedFactor last speedFactor seconds: from the second image on, the first places are the
 * theme's transition from the image before, the rest list the image's own frame again and again.
 * imageReady is set once every path is listed.
 */
public class StatusImageGeneratorServiceOlivia extends IntentService {
    /** Volatile: the video generator's worker thread waits on it. */
    public static volatile boolean imageReady = false;
    private static final int FRAMES_PER_IMAGE = 30;
    private static final int TRANSITION_FRAMES = 10;
    // The video is portrait: MAX_HEIGHT is its width and MAX_WIDTH its height.
    private static final int WIDTH = ZoneVidAppDataShare.MAX_HEIGHT;
    private static final int HEIGHT = ZoneVidAppDataShare.MAX_WIDTH;
    private ZoneVidAppDataShare appData;

    public StatusImageGeneratorServiceOlivia() {
        super(StatusImageGeneratorServiceOlivia.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        imageReady = false;
        appData = ZoneVidAppDataShare.getInstance();
        String themeName = intent.getStringExtra("selected_theme");
        Theme theme = themeName != null ? Theme.valueOf(themeName) : appData.theme;
        appData.cachedPaths.clear();
        FileUtils.clearTempFiles();
        FileUtils.tempDir.mkdirs();

        ArrayList<ImageItem> images = new ArrayList<>(appData.images);
        Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        Bitmap previous = null;
        int fileIndex = 0;
        for (int i = 0; i < images.size(); i++) {
            Bitmap current = fit(images.get(i).path);
            int places = FRAMES_PER_IMAGE;
            if (previous != null) {
                // "Shuffle" (Shine3) takes the other transitions in turn, one per change of image.
                Theme transition = theme == Theme.Shine3 ? Theme.values()[1 + (i - 1) % (Theme.values().length - 1)] : theme;
                for (int f = 1; f <= TRANSITION_FRAMES; f++) {
                    drawTransition(canvas, transition, previous, current, f / (float) (TRANSITION_FRAMES + 1));
                    appData.cachedPaths.add(save(frame, fileIndex++));
                    places--;
                }
                previous.recycle();
            }
            String still = save(current, fileIndex++);
            for (; places > 0; places--) {
                appData.cachedPaths.add(still);
            }
            previous = current;
            postProgress((i + 1) * 100f / images.size());
        }
        if (previous != null) {
            previous.recycle();
        }
        frame.recycle();
        imageReady = true;
    }

    /** The image at its largest inside the frame, centred on black. */
    private static Bitmap fit(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Decoding at no more than twice the frame size keeps large photos from filling memory.
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= WIDTH * 2 || options.outHeight / (options.inSampleSize * 2) >= HEIGHT * 2) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap source = BitmapFactory.decodeFile(path, options);
        Bitmap fitted = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(fitted);
        canvas.drawColor(Color.BLACK);
        if (source != null) {
            float scale = Math.min(WIDTH / (float) source.getWidth(), HEIGHT / (float) source.getHeight());
            int w = Math.round(source.getWidth() * scale);
            int h = Math.round(source.getHeight() * scale);
            int left = (WIDTH - w) / 2;
            int top = (HEIGHT - h) / 2;
            canvas.drawBitmap(source, null, new Rect(left, top, left + w, top + h), new Paint(Paint.FILTER_BITMAP_FLAG));
            source.recycle();
        }
        return fitted;
    }

    /** Draws the change from one image to the next, progress running from 0 to 1. */
    private static void drawTransition(Canvas canvas, Theme theme, Bitmap from, Bitmap to, float progress) {
        canvas.drawColor(Color.BLACK);
        switch (theme) {
            case Fade: {
                canvas.drawBitmap(from, 0, 0, null);
                Paint paint = new Paint();
                paint.setAlpha(Math.round(255 * progress));
                canvas.drawBitmap(to, 0, 0, paint);
                break;
            }
            case CircleInOut: {
                // The old image closes into a circle, then the new one opens out of it.
                float radius = (float) Math.hypot(WIDTH, HEIGHT) / 2;
                Path circle = new Path();
                canvas.save();
                if (progress < 0.5f) {
                    circle.addCircle(WIDTH / 2f, HEIGHT / 2f, radius * (1 - 2 * progress), Path.Direction.CW);
                    canvas.clipPath(circle);
                    canvas.drawBitmap(from, 0, 0, null);
                } else {
                    circle.addCircle(WIDTH / 2f, HEIGHT / 2f, radius * (2 * progress - 1), Path.Direction.CW);
                    canvas.clipPath(circle);
                    canvas.drawBitmap(to, 0, 0, null);
                }
                canvas.restore();
                break;
            }
            case Drawer:
                // The new image slides in from the left over the old one.
                canvas.drawBitmap(from, 0, 0, null);
                canvas.drawBitmap(to, -WIDTH + progress * WIDTH, 0, null);
                break;
            case Push:
                // The new image comes in from the right and pushes the old one out.
                canvas.drawBitmap(from, -progress * WIDTH, 0, null);
                canvas.drawBitmap(to, WIDTH - progress * WIDTH, 0, null);
                break;
            case Fence: {
                // Eight upright slats of the new image widen from their left edges.
                canvas.drawBitmap(from, 0, 0, null);
                float slat = WIDTH / 8f;
                for (int k = 0; k < 8; k++) {
                    canvas.save();
                    canvas.clipRect(k * slat, 0, k * slat + progress * slat, HEIGHT);
                    canvas.drawBitmap(to, 0, 0, null);
                    canvas.restore();
                }
                break;
            }
            case Slice:
            default: {
                // Eight bands of the new image slide in, alternately from the left and the right.
                canvas.drawBitmap(from, 0, 0, null);
                float band = HEIGHT / 8f;
                for (int k = 0; k < 8; k++) {
                    canvas.save();
                    canvas.clipRect(0, k * band, WIDTH, (k + 1) * band);
                    canvas.drawBitmap(to, (k % 2 == 0 ? -1 : 1) * (1 - progress) * WIDTH, 0, null);
                    canvas.restore();
                }
                break;
            }
        }
    }

    private static String save(Bitmap bitmap, int index) {
        File file = FileUtils.frameFile(index);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    /** Phase one of the progress screen, on the main thread like the video generator's updates. */
    private void postProgress(final float percent) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ProgressListener listener = appData.progressListener;
                if (listener != null) {
                    listener.onPhaseOneProgress(percent);
                }
            }
        });
    }
}
