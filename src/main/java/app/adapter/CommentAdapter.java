/*
 * Binds a list of comment entries to RecyclerView rows, where a null entry stands for a pagination
 * loader row rather than a comment. getItemViewType picks the row type from that null check, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder fills only comment rows: name,
 * text, avatar through Glide, and a background and delete icon chosen by comparing the comment's
 * user id with the current user's id, ignoring case. Taps go to actionListener as the holder's
 * current adapter position plus an action type. The list is held by reference, so the caller
 * changes it and then notifies the adapter.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrerel.shortvideo.app.R;

import java.util.List;

import model.allOther.PostCommentedUsersModelFlyVideo;

import util.UtilsData;

public final class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row callback; onBindViewHolder passes actionType 0 for a tap on the row and 1 for a tap on
     * the delete icon.
     */
    public interface OnCommentActionListener {
        void onItemAction(int position, int actionType);
    }

    private final Context context;
    /**
     * Not copied, so changes made by the caller show up here; a null element at a position makes
     * that row the loader row.
     */
    private final List<PostCommentedUsersModelFlyVideo.UserListComment> comments;
    /**
     * Must not be null, because onBindViewHolder calls equalsIgnoreCase on it for every comment
     * row.
     */
    private String currentUserId = "";
    /**
     * Public and may be left null; each click handler checks it before calling.
     */
    public OnCommentActionListener actionListener;

    private static final int TYPE_COMMENT = 0;
    private static final int TYPE_LOADER = 1;
    private int viewMode = MODE_LIST_VIEW;
    private static final int MODE_LIST_VIEW = 0;

    public CommentAdapter(Activity activity, List<PostCommentedUsersModelFlyVideo.UserListComment> comments, String currentUserId, int mode) {
        this.context = activity.getBaseContext();
        this.comments = comments;
        this.currentUserId = currentUserId;
        this.viewMode = MODE_LIST_VIEW;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_COMMENT) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_comment_common_pager, parent, false);
            return new CommentViewHolder(view);
        } else if (viewType == TYPE_LOADER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_comment_pagination_loader_for_request_native, parent, false);
            return new LoaderViewHolder(view);
        }
        return null;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loader rows have nothing to bind, so only CommentViewHolder instances are filled.
        if (!(holder instanceof CommentViewHolder))
            return;

        final PostCommentedUsersModelFlyVideo.UserListComment video = comments.get(position);
        final CommentViewHolder viewHolder = (CommentViewHolder) holder;
        viewHolder.nameText.setText(video.getUserName());
        viewHolder.messageText.setText(video.getText());
        if (currentUserId.equalsIgnoreCase(video.getUserId())) {        //OWN COMMENT
            viewHolder.mainLayout.setBackgroundResource(R.drawable.drawable_comment_own_make_image_large);
        } else {
            viewHolder.mainLayout.setBackgroundResource(R.drawable.drawable_comment_other_user_take_check_short);
        }

        final int placeholderRes = UtilsData.getPlaceholderIconId();

        // The URL is trimmed before loading, so getUserProfileImg must not return null; one
        // placeholder icon covers loading, failed loads and a null model.
        Glide.with(context).load(video.getUserProfileImg().trim())
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .fallback(placeholderRes)
                .into(viewHolder.userImage);
        // The delete icon appears only on the current user's own comments that getIsSended also
        // marks true; setting GONE otherwise also clears it on a recycled row that showed it
        // before.
        if (currentUserId.equalsIgnoreCase(video.getUserId()) && video.getIsSended()) {
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deleteButton.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind, and getAdapterPosition is read at tap time, so
        // the position reported still matches the row after items above it were inserted or
        // removed; it is NO_POSITION while the row is being removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onItemAction(holder.getAdapterPosition(), 0);
                }
            }
        });

        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onItemAction(holder.getAdapterPosition(), 1);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null element selects the loader type and any other element a comment row; for [c1, c2,
        // null] the types are 0, 0, 1.
        if (comments.get(position) != null) {
            return TYPE_COMMENT;
        } else {
            return TYPE_LOADER;
        }
    }


    /**
     * Looks up the row's views once so that binding does not repeat findViewById.
     */
    final class CommentViewHolder extends RecyclerView.ViewHolder {

        final ImageView userImage;
        final ImageView deleteButton;
        final TextView nameText;
        final TextView messageText;
        final RelativeLayout mainLayout;

        CommentViewHolder(View view) {
            super(view);
            userImage = view.findViewById(R.id.imgUser);
            deleteButton = view.findViewById(R.id.imgDelete);
            nameText = view.findViewById(R.id.txtUserName);
            messageText = view.findViewById(R.id.txtMessage);
            mainLayout = view.findViewById(R.id.relativeMain);
        }
    }

    /**
     * The loader layout is shown as inflated; there is nothing in it to bind.
     */
    final class LoaderViewHolder extends RecyclerView.ViewHolder {
        LoaderViewHolder(View view) {
            super(view);
        }
    }
}
