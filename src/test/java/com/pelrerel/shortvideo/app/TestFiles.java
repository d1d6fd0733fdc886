package com.pelrerel.shortvideo.app;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Media files made for the tests, the photo check, and the FileProvider roots of the current test. */
final class TestFiles {

    private TestFiles() {
    }

    /** Runs Debian's ffmpeg with the arguments (inputs, options, output) and checks it succeeded. */
    static void ffmpeg(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of("ffmpeg", "-y", "-loglevel", "error"));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).inheritIO().start();
        assertEquals(0, process.waitFor());
    }

    /** A user's photo: a 60x60 PNG of that name in the app's cache dir; returns its path. */
    static String photo(String name) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo.getPath();
    }

    /** Whether the row's avatar (imgUser) shows a loaded photo, not the placeholder shape. */
    static boolean showsPhoto(View row) {
        return ((ImageView) row.findViewById(R.id.imgUser)).getDrawable() instanceof BitmapDrawable;
    }

    /**
     * FileProvider keeps each authority's roots in a static cache, filled in the first test of the
     * JVM; Robolectric gives every test its own external storage folder, so a test that shares or
     * opens files clears the cache first.
     */
    static void forgetFileProviderRoots() throws ReflectiveOperationException {
        Field field = FileProvider.class.getDeclaredField("sCache");
        field.setAccessible(true);
        Map<?, ?> cache = (Map<?, ?>) field.get(null);
        synchronized (cache) {
            cache.clear();
        }
    }
}
