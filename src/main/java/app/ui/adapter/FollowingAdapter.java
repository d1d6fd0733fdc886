/*
 * Lists followed users with name, username, avatar and an unfollow button, and shows null entries
 * as a loading row for paging. getItemViewType maps entries to type 0 (user) or 1 (loader), and
 * onCreateViewHolder inflates the matching row. onBindViewHolder fills only user rows. A row tap
 * sends action 0 to the listener, and the unfollow button sends action 1, both with the row's
 * current position. The adapter never edits the list itself: the caller changes the shared list
 * and then notifies the adapter.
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

import model.allOther.DataFollowingVidFly;

import util.UtilsData;

public final class FollowingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set by the caller; while it is null, both the row tap and the unfollow tap do nothing.
     */
    public OnItemClickListener listener;
    private final List<DataFollowingVidFly.UserFollowing> followings;
    private final Context context;
    private String source;

    public FollowingAdapter(Activity activity, List<DataFollowingVidFly.UserFollowing> followings, String source) {
        // Avatars below are loaded through this base context rather than the activity.
        this.context = activity.getBaseContext();
        this.source = "";
        this.followings = followings;
        this.source = source;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, final int viewType) {
        // Only types 0 and 1 come from getItemViewType, so these branches cover every row.
        if (viewType == 0) {
            return new FollowingViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_following_profile_sub_data_for_text, viewGroup, false));
        } else if (viewType == 1) {
            return new LoaderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_comment_pagination_loader_take_alert_for_gif, viewGroup, false));
        }
        return null;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loader rows are left unbound.
        if (holder instanceof FollowingViewHolder) {
            final DataFollowingVidFly.UserFollowing userFollowing = followings.get(position);

            FollowingViewHolder viewHolder = (FollowingViewHolder) holder;

            viewHolder.name.setText(userFollowing.getFollowing_name());
            viewHolder.uniqueName.setText(userFollowing.getFollowing_user_name());

            // One icon serves as placeholder, error image and fallback for a null model.
            int placeholderResId = UtilsData.getPlaceholderIconId();

            // Trimming removes surrounding spaces from the stored URL before Glide requests it.
            Glide.with(context)
                    .load(userFollowing.getFollowing_profile_img().trim())
                    .placeholder(placeholderResId)
                    .error(placeholderResId)
                    .fallback(placeholderResId)
                    .into(viewHolder.avatar);

            // Action 0 is a tap anywhere on the row outside the unfollow button.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it matches the list after earlier
                    // inserts or removals, or is RecyclerView.NO_POSITION if the row is gone.
                    if (listener != null)
                        listener.onItemAction(holder.getAdapterPosition(), 0);
                }
            });

            // Action 1 comes only from the unfollow button; the row stays on screen until the
            // listener updates the list and notifies the adapter.
            viewHolder.unfollowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemAction(holder.getAdapterPosition(), 1);
                }
            });
        }
    }

    @Override
    public final int getItemCount() {
        return followings.size();
    }

    // A null entry is shown as the loading row.
    @Override
    public final int getItemViewType(int position) {
        if (followings.get(position) != null) {
            return 0;
        }
        return 1;
    }

    /**
     * actionType is 0 for a row tap and 1 for the unfollow button.
     */
    public interface OnItemClickListener {
        void onItemAction(int position, int actionType);
    }

    /**
     * Caches the avatar, both names and the unfollow button of one row.
     */
    final class FollowingViewHolder
            extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView uniqueName;
        final TextView unfollowButton;

        FollowingViewHolder(View row) {
            super(row);
            avatar = row.findViewById(R.id.imgUser);
            name = row.findViewById(R.id.txtUserName);
            uniqueName = row.findViewById(R.id.txtUniqueName);
            unfollowButton = row.findViewById(R.id.txtUnFollow);
        }
    }

    /**
     * The loading row needs no views, so this holder only wraps the inflated layout.
     */
    final class LoaderViewHolder
            extends RecyclerView.ViewHolder {
        LoaderViewHolder(@NonNull View loaderRow) {
            super(loaderRow);
        }
    }
}
