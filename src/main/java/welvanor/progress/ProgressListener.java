package welvanor.progress;

/** Told how far the slideshow video has got: frames first, then encoding, then the finished file. */
public interface ProgressListener {
    void onPhaseOneProgress(float progress);

    void onPhaseTwoProgress(float progress);

    void onVideoReady(String path);
}
