/*
 * Binds the list of users who liked an item to RecyclerView rows, where a null entry becomes a
 * pagination loader row. getItemViewType decides the type from that null check, onCreateViewHolder
 * inflates the layout for it, and onBindViewHolder fills like rows with display name, unique user
 * name and an avatar loaded through Glide. Row taps reach actionListener with the holder's
 * position at tap time and action type 0. The list is held by reference, so the caller edits it
 * and notifies the adapter.
 */
package app.adapter;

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

import model.allOther.DataLikedFlyStatus;

import util.UtilsData;

public final class LikeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Tap callback; onBindViewHolder only ever passes actionType 0 for a tap on the whole row.
     */
    public interface OnLikeActionListener {
        void onItemAction(int position, int actionType);
    }

    private final Context context;
    /**
     * Not copied; a null element marks the loader row at that position, so the caller appends or
     * removes nulls and then notifies.
     */
    private final List<DataLikedFlyStatus.UserListLike> likes;
    private String currentUserId = "";
    /**
     * Public and may be null; the click handler checks it before each call.
     */
    public OnLikeActionListener actionListener;

    private static final int TYPE_LIKE = 0;
    private static final int TYPE_LOADER = 1;

    public LikeAdapter(Activity activity, List<DataLikedFlyStatus.UserListLike> likes, String currentUserId) {
        this.context = activity.getBaseContext();
        this.likes = likes;
        this.currentUserId = currentUserId;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_LIKE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_liked_list_viewer_pager, parent, false);
            return new LikeViewHolder(view);
        } else if (viewType == TYPE_LOADER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_comment_pagination_loader_for_request_native, parent, false);
            return new LoaderViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loader rows have no data, so only LikeViewHolder instances are bound.
        if (!(holder instanceof LikeViewHolder))
            return;

        final DataLikedFlyStatus.UserListLike like = likes.get(position);
        final LikeViewHolder viewHolder = (LikeViewHolder) holder;
        viewHolder.userNameText.setText(like.getUserName());
        viewHolder.uniqueNameText.setText(like.getUnique_user_name());
        final int placeholderRes = UtilsData.getPlaceholderIconId();
        // The URL is trimmed first, so getUserProfileImg must not return null; the same
        // placeholder is shown while loading, after an error and for a null model.
        Glide.with(context).load(like.getUserProfileImg().trim())
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .fallback(placeholderRes)
                .into(viewHolder.userImage);
        // getAdapterPosition is read when the row is tapped, not when it was bound, so the
        // reported index follows later inserts and removals.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onItemAction(holder.getAdapterPosition(), 0);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return likes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null element gives the loader type and any other element a like row; for [u1, u2,
        // null] the types are 0, 0, 1.
        if (likes.get(position) != null) {
            return TYPE_LIKE;
        } else {
            return TYPE_LOADER;
        }
    }

    /**
     * Caches the row's views so each bind skips findViewById.
     */
    final class LikeViewHolder extends RecyclerView.ViewHolder {

        final ImageView userImage;
        final TextView userNameText;
        final TextView uniqueNameText;

        LikeViewHolder(View view) {
            super(view);
            userImage = view.findViewById(R.id.imgUser);
            userNameText = view.findViewById(R.id.txtUserName);
            uniqueNameText = view.findViewById(R.id.txtUniqueName);
        }
    }

    final class LoaderViewHolder extends RecyclerView.ViewHolder {
        LoaderViewHolder(View view) {
            super(view);
        }
    }
}
