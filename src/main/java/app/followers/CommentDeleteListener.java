/*
 * Handles the YES button of the delete-comment dialog: it lowers the shared comment count, removes
 * the row at the captured position from the fragment's list and adapter, then asks the server to
 * delete by calling sendComment with the comment's id, empty text and type 0, and closes the
 * dialog.
 */
package app.followers;

import android.content.DialogInterface;

import com.pelrerel.shortvideo.app.appMain.ActivityCommentHome;

import model.allOther.PostCommentedUsersModelFlyVideo;

final class CommentDeleteListener implements DialogInterface.OnClickListener {
    final CommentFragment fragment; final int position; final PostCommentedUsersModelFlyVideo.UserListComment comment;
    CommentDeleteListener(CommentFragment fragment, int position, PostCommentedUsersModelFlyVideo.UserListComment comment) {
        this.fragment = fragment; this.position = position; this.comment = comment;
    }
    @Override public void onClick(DialogInterface dialogInterface, int i) {
        ActivityCommentHome.commentCount--;
        fragment.comments.remove(position);
        fragment.commentAdapter.notifyItemRemoved(position);
        // Notify server
        fragment.sendComment(fragment.videoModel, comment.getCommentId(), "", 0);
        dialogInterface.dismiss();
    }
}
