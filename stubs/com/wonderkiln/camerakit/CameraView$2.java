// Stand-in for CameraKit (com.wonderkiln.camerakit): no camera device here; a recording is a clip that Debian's ffmpeg makes from its test source.
package com.wonderkiln.camerakit;

/** Opens the camera of a CameraView; posted to the view's worker handler. */
public class CameraView$2 implements Runnable {
    private final CameraView view;

    public CameraView$2(CameraView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.c.a();
    }
}
