// Stand-in for CameraKit (com.wonderkiln.camerakit): no camera device here; a recording is a clip that Debian's ffmpeg makes from its test source.
package com.wonderkiln.camerakit;

import java.io.File;

/** The event of a finished recording. */
public class CameraKitVideo {
    private final File videoFile;

    public CameraKitVideo(File videoFile) {
        this.videoFile = videoFile;
    }

    public File getVideoFile() {
        return videoFile;
    }
}
