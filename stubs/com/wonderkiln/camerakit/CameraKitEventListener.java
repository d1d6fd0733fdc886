// Stand-in for CameraKit (com.wonderkiln.camerakit): no camera device here; a recording is a clip that Debian's ffmpeg makes from its test source.
package com.wonderkiln.camerakit;

/** A listener added to the view's dispatcher; gets every finished recording. */
public interface CameraKitEventListener {
    void onVideo(CameraKitVideo video);
}
