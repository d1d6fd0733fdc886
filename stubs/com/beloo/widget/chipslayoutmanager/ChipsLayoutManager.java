// Stand-in for ChipsLayoutManager (beloo): no registry serves it here. Lays the items out in rows
// from the start edge (the library's HORIZONTAL orientation, STRATEGY_DEFAULT), wrapping to a new
// row when an item does not fit or the row holds the maximum count; the rows scroll vertically.
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;

import java.util.ArrayList;
import java.util.List;

public class ChipsLayoutManager extends RecyclerView.LayoutManager {
    /** Row strategy: the items of a row packed from the start, the space left over at its end. */
    public static final int STRATEGY_DEFAULT = 1;
    /** Orientation: the items laid out in rows. */
    public static final int HORIZONTAL = 1;

    private int childGravity = Gravity.CENTER_VERTICAL;
    private IChildGravityResolver gravityResolver;
    private boolean scrollingEnabled = true;
    private int maxViewsInRow = Integer.MAX_VALUE;

    /** Each item's decorated bounds in content coordinates (before scrolling). */
    private final List<Rect> itemBounds = new ArrayList<>();
    private int contentHeight;
    private int scrollOffset;

    private ChipsLayoutManager() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        itemBounds.clear();
        int count = state.getItemCount();
        if (count == 0) {
            contentHeight = 0;
            scrollOffset = 0;
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int rowTop = getPaddingTop();
        int rowStart = 0;
        int x = left;
        int rowHeight = 0;
        for (int i = 0; i < count; i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int w = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
            int inRow = i - rowStart;
            if (inRow > 0 && (x + w > right || inRow >= maxViewsInRow)) {
                alignRow(rowStart, i, rowTop, rowHeight);
                rowTop += rowHeight;
                rowStart = i;
                x = left;
                rowHeight = 0;
            }
            itemBounds.add(new Rect(x, rowTop, x + w, rowTop + h));
            x += w;
            rowHeight = Math.max(rowHeight, h);
            detachAndScrapView(view, recycler);
        }
        alignRow(rowStart, count, rowTop, rowHeight);
        contentHeight = rowTop + rowHeight + getPaddingBottom();
        scrollOffset = Math.max(0, Math.min(scrollOffset, contentHeight - getHeight()));
        fill(recycler);
    }

    /** Places items [from, to) of one row by their gravity: top, bottom, or else centred. */
    private void alignRow(int from, int to, int rowTop, int rowHeight) {
        for (int i = from; i < to; i++) {
            int gravity = gravityResolver != null ? gravityResolver.getItemGravity(i) : childGravity;
            Rect r = itemBounds.get(i);
            int h = r.height();
            int top;
            switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.TOP:
                    top = rowTop;
                    break;
                case Gravity.BOTTOM:
                    top = rowTop + rowHeight - h;
                    break;
                default:
                    top = rowTop + (rowHeight - h) / 2;
                    break;
            }
            r.offsetTo(r.left, top);
        }
    }

    /** Adds the items that show in the current scroll window; with no height limit, all of them. */
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        boolean unbounded = getHeightMode() == View.MeasureSpec.UNSPECIFIED;
        int windowTop = scrollOffset;
        int windowBottom = scrollOffset + getHeight();
        for (int i = 0; i < itemBounds.size(); i++) {
            Rect r = itemBounds.get(i);
            if (!unbounded && (r.bottom <= windowTop || r.top >= windowBottom)) {
                continue;
            }
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            layoutDecoratedWithMargins(view, r.left, r.top - scrollOffset, r.right, r.bottom - scrollOffset);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxOffset = Math.max(0, contentHeight - getHeight());
        int target = Math.max(0, Math.min(scrollOffset + dy, maxOffset));
        int consumed = target - scrollOffset;
        if (consumed != 0) {
            scrollOffset = target;
            fill(recycler);
        }
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        if (position >= 0 && position < itemBounds.size()) {
            scrollOffset = itemBounds.get(position).top - getPaddingTop();
            requestLayout();
        }
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return scrollOffset;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getHeight();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return contentHeight;
    }

    public static class Builder {
        private final ChipsLayoutManager manager = new ChipsLayoutManager();

        /** Gravity within the row for items the resolver does not set. */
        public Builder setChildGravity(int gravity) {
            manager.childGravity = gravity;
            return this;
        }

        public Builder setScrollingEnabled(boolean enabled) {
            manager.scrollingEnabled = enabled;
            return this;
        }

        public Builder setMaxViewsInRow(int max) {
            manager.maxViewsInRow = max;
            return this;
        }

        /** Per-item gravity within the row; takes precedence over {@link #setChildGravity(int)}. */
        public Builder setGravityResolver(IChildGravityResolver resolver) {
            manager.gravityResolver = resolver;
            return this;
        }

        /** Only {@link #HORIZONTAL} (rows) is laid out, the one the callers ask for. */
        public Builder setOrientation(int orientation) {
            return this;
        }

        /** Only {@link #STRATEGY_DEFAULT} (rows packed from the start) is laid out, the one the callers ask for. */
        public Builder setRowStrategy(int strategy) {
            return this;
        }

        /** Whether the row strategy also applies to the last row; the default strategy leaves every row as it is. */
        public Builder withLastRow(boolean withLastRow) {
            return this;
        }

        public ChipsLayoutManager build() {
            return manager;
        }
    }
}
