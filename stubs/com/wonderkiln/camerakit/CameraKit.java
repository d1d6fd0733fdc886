// Stand-in for CameraKit (com.wonderkiln.camerakit): no camera device here; a recording is a clip that Debian's ffmpeg makes from its test source.
package com.wonderkiln.camerakit;

/** The library's settings values. */
public class CameraKit {
    public static class Constants {
        /** The camera starts with the camera and microphone permissions; else both are asked for. */
        public static final int PERMISSIONS_STRICT = 0;
        /** The camera starts with the camera permission; else both are asked for. */
        public static final int PERMISSIONS_LAZY = 1;
        /** The camera starts with the camera permission; else only it is asked for. */
        public static final int PERMISSIONS_PICTURE = 2;

        public static final int FLASH_OFF = 0;
        public static final int FLASH_ON = 1;
        public static final int FLASH_AUTO = 2;
        public static final int FLASH_TORCH = 3;
    }
}
