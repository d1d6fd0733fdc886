// Stand-in for CameraKit (com.wonderkiln.camerakit): no camera device here; a recording is a clip that Debian's ffmpeg makes from its test source.
package com.wonderkiln.camerakit;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The view's listeners ({@code listeners}, added to directly by the app) and the delivery of events to
 * them on the main thread. Only CameraKitEventListener entries can take an event.
 */
public class EventDispatcher {
    public final List<Object> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    void dispatch(final CameraKitVideo video) {
        mainHandler.post(() -> {
            for (Object listener : new ArrayList<>(listeners)) {
                if (listener instanceof CameraKitEventListener) {
                    ((CameraKitEventListener) listener).onVideo(video);
                }
            }
        });
    }
}
