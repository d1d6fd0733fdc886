package dkplayer;

/**
 * Page events of {@link ViewPagerLayoutManager}.
 */
public interface PageScrollListener {

    /** The first page has been laid out. */
    void onInitComplete();

    /** The page at this position has left the window. */
    void onPageRelease(int position);

    /** Scrolling settled on the page at this position. */
    void onPageSelected(int position);

    /** The page at this position has come into the window. */
    void onPageAttached(int position);
}
