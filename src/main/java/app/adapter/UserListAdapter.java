/*
 * Lists suggested users with name, post count, short info and avatar, and shows a follow or
 * following control based on each user's is_selected value. Tapping follow swaps the button for a
 * progress bar and reports action 1, and tapping the row reports action 0; both use the position
 * read at tap time. The adapter never changes is_selected itself, so the caller updates the entry
 * and rebinds the row to end the progress state. A null entry becomes a loader row.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrerel.shortvideo.app.R;

import java.util.ArrayList;
import java.util.List;

import model.DataUnFollowerList.UserSuggestionList;

import util.UtilsData;

public final class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<UserSuggestionList> items = new ArrayList<>();
    public UserClickListener listener;
    private final Context context;

    public interface UserClickListener {
        void onUserAction(View v, int position, int action);
    }

    public UserListAdapter(Context ctx, List<UserSuggestionList> list) {
        context = ctx;
        items = list;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a user row and 1 is a loader row for a null entry.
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
                    .inflate(R.layout.row_unfollower_user_list_profile_data, parent, false);
            return new UserViewHolder(v);
        } else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_comment_pagination_loader_take_profile_native, parent, false);
            return new UserLoaderViewHolder(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {
            // The entry comes from the bind argument, while the click handlers read the holder's
            // position at tap time.
            UserSuggestionList item = items.get(position);
            UserViewHolder h = (UserViewHolder) holder;

            h.name.setText(item.getName());
            // The count gets a fixed suffix whatever its value, so 12 becomes "12 Post" and 1
            // becomes "1 Post".
            h.postCount.setText(item.getPost_counts() + " Post");
            h.info.setText(item.getShort_info());
            int placeholder = UtilsData.getPlaceholderIconId();
            // profile_img must be non-null, because trim runs before Glide gets the value.
            Glide.with(context).load(item.getProfile_img().trim())
                    .placeholder(placeholder)
                    .error(placeholder)
                    .fallback(placeholder)
                    .into(h.avatar);

            // 0 shows Follow, 1 shows Following, and any other value hides both. The progress bar
            // is hidden in every case, so a rebind clears a pending follow.
            if (item.getIs_selected() == 0) {
                h.followButton.setVisibility(View.VISIBLE);
                h.followingButton.setVisibility(View.GONE);
                h.progress.setVisibility(View.GONE);
            } else if (item.getIs_selected() == 1) {
                h.followingButton.setVisibility(View.VISIBLE);
                h.followButton.setVisibility(View.GONE);
                h.progress.setVisibility(View.GONE);
            } else {
                h.followButton.setVisibility(View.GONE);
                h.followingButton.setVisibility(View.GONE);
                h.progress.setVisibility(View.GONE);
            }

            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUserAction(v, holder.getAdapterPosition(), 0);
                    }
                }
            });
            // is_selected is read from the bound item at tap time, so a follow is reported only
            // while it is still 0. Hiding the button right away keeps it from being tapped again
            // until the row is rebound. With no listener set, the tap changes nothing.
            h.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (item.getIs_selected() == 0) {
                            h.followButton.setVisibility(View.GONE);
                            h.progress.setVisibility(View.VISIBLE);
                            listener.onUserAction(v, holder.getAdapterPosition(), 1);
                        }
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
        // Each id equals the row's position, so ids shift when users are inserted or removed.
        return position;
    }

    final class UserViewHolder extends RecyclerView.ViewHolder {
        final ProgressBar progress;
        final TextView followingButton;
        final TextView followButton;
        final ImageView avatar;
        final TextView info;
        final TextView name;
        final TextView postCount;

        UserViewHolder(View v) {
            super(v);
            avatar = v.findViewById(R.id.imgUser);
            name = v.findViewById(R.id.txtUserName);
            postCount = v.findViewById(R.id.txtPostCount);
            info = v.findViewById(R.id.txtUserInfo);
            followButton = v.findViewById(R.id.txtFollow);
            followingButton = v.findViewById(R.id.txtFollowing);
            progress = v.findViewById(R.id.progressBarLoading);
        }
    }

    final class UserLoaderViewHolder extends RecyclerView.ViewHolder {
        UserLoaderViewHolder(View v) {
            super(v);
        }
    }
}
