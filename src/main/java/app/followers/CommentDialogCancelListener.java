/*
 * Handles the NO button of the delete-comment dialog by dismissing it; the held fragment is not
 * used.
 */
package app.followers;

import android.content.DialogInterface;

final class CommentDialogCancelListener implements DialogInterface.OnClickListener {
    final CommentFragment fragment;
    CommentDialogCancelListener(CommentFragment fragment) { this.fragment = fragment; }
    @Override public void onClick(DialogInterface dialogInterface, int i) { dialogInterface.dismiss(); }
}
