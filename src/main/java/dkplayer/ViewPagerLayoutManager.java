/*
 * Hooks a PagerSnapHelper and a child-attach listener onto the RecyclerView it is attached to, and
 * removes both on detach, so events flow only while attached. Child attach and detach become
 * onPageAttached and onPageRelease. The end of a scroll becomes onPageSelected with the snapped
 * page's adapter position. pageListener is read on each event, so it can be set or cleared at any
 * time, and null silences the events.
 */
package dkplayer;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that snaps one page at a time and reports page events to {@link #pageListener}.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    public PageScrollListener pageListener;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final RecyclerView.OnChildAttachStateChangeListener attachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                    if (pageListener == null) {
                        return;
                    }
                    // A single child right after attaching means the list has just been laid out
                    // with its first page.
                    if (getChildCount() == 1) {
                        pageListener.onInitComplete();
                    }
                    // This fires for every attached child, after onInitComplete in the first-page
                    // case, so a listener sees init before the first page's attach.
                    pageListener.onPageAttached(getPosition(view));
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {
                    if (pageListener != null) {
                        // getPosition gives the adapter position of the leaving view.
                        pageListener.onPageRelease(getPosition(view));
                    }
                }
            };

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The snap helper is what stops a fling on exactly one page.
        snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(attachListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Without this removal, a later attach would add the same listener again and each child
        // event would be reported twice.
        view.removeOnChildAttachStateChangeListener(attachListener);
        snapHelper.attachToRecyclerView(null);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE && pageListener != null) {
            // findSnapView returns null when there are no children, and then nothing is reported.
            // A scroll that settles back on the same page reports that position again.
            View page = snapHelper.findSnapView(this);
            if (page != null) {
                pageListener.onPageSelected(getPosition(page));
            }
        }
    }
}
