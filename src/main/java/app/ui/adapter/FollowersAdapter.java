/*
 * Lists followers with name, username and avatar in a RecyclerView, and shows null list entries as
 * a loading row for paging. getItemViewType maps each entry to type 0 (follower) or 1 (loader),
 * and onCreateViewHolder inflates the matching row. onBindViewHolder fills only follower rows. A
 * row tap reaches the listener as action 0 with the row's current position. The list is held by
 * reference, so the caller adds or removes entries, including the null loader slot, and then
 * notifies the adapter.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrerel.shortvideo.app.R;

import java.util.List;

import model.allOther.DataFollowersFly;

import util.UtilsData;

public final class FollowersAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemAction(int pos, int action);
    }

    /**
     * Optional; while it is null, row taps do nothing.
     */
    public OnItemClickListener listener;

    private final List<DataFollowersFly.UserFollowers> followers;
    private final Context context;
    private String source;

    public FollowersAdapter(Activity activity, List<DataFollowersFly.UserFollowers> followers, String source) {
        // Glide below loads images with this base context, not with the activity itself.
        this.context = activity.getBaseContext();
        this.source = "";
        this.followers = followers;
        this.source = source;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, final int viewType) {
        // getItemViewType returns only 0 or 1, so these two branches cover every row it produces.
        if (viewType == 0) {
            View row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_followers_pager_data_for_video, viewGroup, false);
            return new FollowerViewHolder(row);
        } else if (viewType == 1) {
            View loaderRow = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_comment_pagination_loader_take_alert_for_gif, viewGroup, false);
            return new LoaderViewHolder(loaderRow);
        }
        return null;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loader rows carry no data, so binding skips them.
        if (holder instanceof FollowerViewHolder) {
            final DataFollowersFly.UserFollowers follower = followers.get(position);

            FollowerViewHolder viewHolder = (FollowerViewHolder) holder;

            viewHolder.name.setText(follower.getFollower_name());
            viewHolder.uniqueName.setText(follower.getFollower_user_name());

            // The same icon is shown while loading, when the load fails and when the model is
            // null.
            int placeholderResId = UtilsData.getPlaceholderIconId();

            // The URL is trimmed first, so spaces around the stored value do not become part of
            // the request.
            Glide.with(context)
                    .load(follower.getFollower_profile_img().trim())
                    .placeholder(placeholderResId)
                    .error(placeholderResId)
                    .fallback(placeholderResId)
                    .into(viewHolder.avatar);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when tapped, so it reflects inserts or removals since
                    // binding; for a removed row it may be RecyclerView.NO_POSITION.
                    if (listener != null)
                        listener.onItemAction(holder.getAdapterPosition(), 0);
                }
            });
        }
    }

    @Override
    public final int getItemCount() {
        return followers.size();
    }

    // A null entry is shown as the loading row.
    @Override
    public final int getItemViewType(int position) {
        if (followers.get(position) != null) {
            return 0;
        }
        return 1;
    }

    /**
     * Holds the avatar and the two text views of one follower row, looked up once when the row is
     * created.
     */
    final class FollowerViewHolder
            extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView uniqueName;

        FollowerViewHolder(View row) {
            super(row);
            avatar = row.findViewById(R.id.imgUser);
            name = row.findViewById(R.id.txtUserName);
            uniqueName = row.findViewById(R.id.txtUniqueName);
        }
    }

    /**
     * The loading row has nothing to bind, so this holder keeps only the view.
     */
    final class LoaderViewHolder
            extends RecyclerView.ViewHolder {
        LoaderViewHolder(@NonNull View loaderRow) {
            super(loaderRow);
        }
    }
}
