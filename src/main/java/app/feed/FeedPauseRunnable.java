package app.feed;

/**
 * Delayed pause() of the fragment's shared player. Expects videoView to be non-null.
 */
final class FeedPauseRunnable implements Runnable {

    private final PostListFragment fragment;

    FeedPauseRunnable(PostListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.videoView.pause();
    }
}
