package callback;

/** Told how an ad request ended: the caller's request code and the result code. */
public interface InterstitialListener {
    void onResult(int requestCode, int resultCode);
}
