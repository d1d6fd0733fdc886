/*
 * Negative-button handler for the logout confirmation dialog; it only closes the dialog, leaving
 * the session untouched.
 */
package app.feed;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {

    final ProfileFragment fragment;

    CancelListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
