package callback;

/** Told that the user asked to retry, with the type code the retry prompt was shown with. */
public interface RetryListener {
    void onRetry(int type);
}
