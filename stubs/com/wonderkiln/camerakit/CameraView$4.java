// Stand-in for CameraKit (com.wonderkiln.camerakit): no camera device here; a recording is a clip that Debian's ffmpeg makes from its test source.
package com.wonderkiln.camerakit;

import java.io.File;

/** Hands a finished recording to the given callback (may be null) and to the view's listeners. */
public class CameraView$4 implements CameraImpl.VideoCapturedCallback {
    private final CameraView view;
    private final CameraKitEventCallback<CameraKitVideo> callback;

    public CameraView$4(CameraView view, CameraKitEventCallback<CameraKitVideo> callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void videoCaptured(File file) {
        CameraKitVideo video = new CameraKitVideo(file);
        if (callback != null) {
            callback.callback(video);
        }
        view.e.dispatch(video);
    }
}
