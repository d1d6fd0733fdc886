package com.pelrerel.shortvideo.app;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * FileProvider keeps each authority's roots in a static cache, filled by the first test of the
 * JVM; Robolectric gives every test its own external storage folder, so a later test clears the
 * cache before the app shares or opens its files.
 */
final class FileProviderRoots {

    private FileProviderRoots() {
    }

    static void forget() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        synchronized (cache.get(null)) {
            ((Map<?, ?>) cache.get(null)).clear();
        }
    }
}
