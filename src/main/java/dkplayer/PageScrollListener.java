package dkplayer;

/**
 * Page events of {@link ViewPagerLayoutManager}.
 */
public interface PageScrollListener {

    /** The first page has been laid out. */
    void a();

    /** The page at this position has left the window. */
    void a(int position);

    /** Scrolling settled on the page at this position. */
    void b(int position);

    /** The page at this position has come into the window. */
    void c(int position);
}
