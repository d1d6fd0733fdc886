package recording;

/**
 * Told by the SegmentedProgressBar how far the recording has got, in milliseconds from the start.
 */
public interface ProgressListener {
    void onProgress(long ms);
}
