// Stand-in for CameraKit (com.wonderkiln.camerakit): no camera device here; a recording is a clip that Debian's ffmpeg makes from its test source.
package com.wonderkiln.camerakit;

/** Gets the result of one capture. */
public interface CameraKitEventCallback<T> {
    void callback(T event);
}
