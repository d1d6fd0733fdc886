/*
 * Shows trending categories as rows, each with a title and its own horizontal list of cards backed
 * by a CardListAdapter. A card tap inside a row becomes one outer callback carrying the row
 * position, the card position and type 5689. A tap on the row itself sends extra 0 and type 6000.
 * A null entry becomes a loader row.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrerel.shortvideo.app.R;

import java.util.ArrayList;
import java.util.List;

import model.allOther.DashboardModel;

public final class TagTrendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DashboardModel.DashboardCategory> items = new ArrayList<>();
    private final Context context;
    public TagClickListener listener;

    public interface TagClickListener {
        /**
         * extra is the inner card position for a card tap and 0 for a row tap, and type tells
         * which of the two happened.
         */
        void onItemClick(View v, int position, int extra, int type);
    }

    public TagTrendAdapter(Context ctx, List<DashboardModel.DashboardCategory> list) {
        context = ctx;
        items = list;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a category row and 1 is a loader row for a null entry.
        if (items.get(position) != null) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_search_trending_tag_super, parent, false);
            return new TagRowViewHolder(v);
        } else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_comment_pagination_loader_take_profile_native, parent, false);
            return new TagLoaderViewHolder(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TagRowViewHolder) {
            TagRowViewHolder h = (TagRowViewHolder) holder;
            DashboardModel.DashboardCategory item = items.get(holder.getAdapterPosition());
            h.title.setText(item.catName);
            // A new inner adapter is built on every bind, so a recycled row drops its previous
            // cards and listener and shows the current category's list.
            CardListAdapter adapter = new CardListAdapter(context, item.dashboardList);
            h.tagRecycler.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.listener = new CardListAdapter.CardClickListener() {
                @Override
                public void onCardClick(View v, int pos) {
                    // An inner position of NO_POSITION is dropped here, so the outer listener only
                    // gets real card positions. The row position is read at tap time and is not
                    // filtered.
                    if (pos != RecyclerView.NO_POSITION && listener != null) {
                        listener.onItemClick(v, holder.getAdapterPosition(), pos, 5689);
                    }
                }
            };
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // A row tap reports 0 as extra, and 0 is also a valid card position, so
                        // only type tells the two kinds of tap apart.
                        listener.onItemClick(v, holder.getAdapterPosition(), 0, 6000);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Each id equals the row's position, so ids shift when categories are inserted or removed.
        return position;
    }

    final class TagRowViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        RecyclerView tagRecycler;
        final RelativeLayout container;

        TagRowViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.txtCatName);
            container = v.findViewById(R.id.raltiveMain);
            tagRecycler = v.findViewById(R.id.recycleviewForHashTag);
            // Span count 1, horizontal, lays the cards out as one scrolling row.
            GridLayoutManager layoutManager = new SafeGridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false);
            // The layout manager and scrolling flags are set once per holder rather than on each
            // bind, because each bind gives the same inner RecyclerView a new adapter.
            tagRecycler.setHasFixedSize(true);
            tagRecycler.setLayoutManager(layoutManager);
            // Nested scrolling is turned off both through ViewCompat and directly on the view, so
            // the inner horizontal list does not pass its scrolling to nested-scrolling parents.
            ViewCompat.setNestedScrollingEnabled(tagRecycler, false);
            tagRecycler.setNestedScrollingEnabled(false);
        }
    }

    final class TagLoaderViewHolder extends RecyclerView.ViewHolder {
        TagLoaderViewHolder(View v) {
            super(v);
        }
    }

    final class SafeGridLayoutManager extends GridLayoutManager {
        SafeGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            // The superclass always gets span 1, horizontal and no reversal, whatever is passed in.
            super(context, 1, RecyclerView.HORIZONTAL, false);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Logs instead of crashing when the data changed under the layout pass.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (java.lang.IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }
}
