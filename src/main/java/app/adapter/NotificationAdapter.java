/*
 * Lists earning history entries, each showing its text, a relative time built from its Unix
 * creation date, an avatar, and a view-post link that appears only when the entry has a post. A
 * null list entry becomes a loader row. Taps on the row, the avatar and the view-post link go to
 * the public listener with the position at tap time and the action codes 0, 63 and 64
 * respectively.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrerel.shortvideo.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import model.appDashboard.EarningHistoryResponse.EarningHistoryEntry;
import model.appDashboard.EarningHistoryResponse.EarningState;

import util.UtilsData;

public final class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private EarningState selected = null;
    private final Context context;
    /**
     * Refers to the caller's list directly, so the caller adds or removes entries and must notify
     * the adapter afterwards.
     */
    private List<EarningHistoryEntry> items = new ArrayList<>();

    final class EarningViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView viewCount;
        final TextView date;
        final CircleImageView avatar;

        EarningViewHolder(View v) {
            super(v);
            avatar = v.findViewById(R.id.imgImage);
            title = v.findViewById(R.id.txtTitle);
            date = v.findViewById(R.id.txtDate);
            viewCount = v.findViewById(R.id.txtViewPost);
        }
    }

    final class EarningLoaderViewHolder extends RecyclerView.ViewHolder {
        EarningLoaderViewHolder(View v) { super(v); }
    }

    public interface OnItemClickListener {
        void onEarningClick(View v, int position, int action);
    }

    public OnItemClickListener listener;

    public NotificationAdapter(Context ctx, List<EarningHistoryEntry> list) {
        context = ctx;
        items = list;
    }

    @Override
    public int getItemViewType(int idx) {
        // Type 1 is an entry row and 99 is a loader row for a null entry, and onCreateViewHolder
        // inflates a different layout for each.
        if (items.get(idx) != null) {
            return 1;
        }
        return 99;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_my_earning_transaction_list_for_image, parent, false);
            return new EarningViewHolder(v);
        } else if (viewType == 99) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_comment_pagination_loader_take_alert_for_gif, parent, false);
            return new EarningLoaderViewHolder(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int idx) {
        if (holder instanceof EarningViewHolder) {
            EarningViewHolder h = (EarningViewHolder) holder;
            // The entry is taken from the holder's current position, so it matches where the
            // holder sits now.
            EarningHistoryEntry item = items.get(holder.getAdapterPosition());
            h.title.setText(item.text);
            // createdUnixDate is a string that must parse as a long, and anything else throws
            // NumberFormatException during binding.
            String relativeDate = UtilsData.formatRelativeTime(Long.parseLong(item.createdUnixDate));
            h.date.setText(relativeDate);
            // A postId of 0 means the entry has no post, so the view-post link is hidden and
            // cannot be tapped. Any other id shows the link.
            if (item.postId != 0) {
                h.viewCount.setVisibility(View.VISIBLE);
            } else {
                h.viewCount.setVisibility(View.GONE);
            }
            // The app logo appears while loading, on error and when actionUserProfile is null.
            Glide.with(context).load(item.actionUserProfile)
                    .placeholder(R.drawable.app_logo_short_short)
                    .error(R.drawable.app_logo_short_short)
                    .fallback(R.drawable.app_logo_short_short)
                    .into(h.avatar);

            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at tap time and is passed on unfiltered, so it may
                        // be RecyclerView.NO_POSITION.
                        listener.onEarningClick(v, holder.getAdapterPosition(), 0);
                    }
                }
            });
            h.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onEarningClick(v, holder.getAdapterPosition(), 63);
                    }
                }
            });
            h.viewCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onEarningClick(v, holder.getAdapterPosition(), 64);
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
        return position;
    }
}
