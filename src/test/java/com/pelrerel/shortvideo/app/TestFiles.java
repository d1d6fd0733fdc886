package com.pelrerel.shortvideo.app;

import static org.junit.Assert.assertEquals;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Media files made for the tests, and the FileProvider roots of the current test. */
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
