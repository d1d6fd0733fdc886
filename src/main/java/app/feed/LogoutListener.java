/*
 * Positive-button handler for the logout confirmation. It closes the dialog, empties Glide's
 * memory cache, ends any Facebook SDK login, and wipes the shared preferences file. It then starts
 * a background topic unsubscribe and restarts the app at the splash screen in a fresh task.
 */
package app.feed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.pelrerel.shortvideo.app.appMain.SplashScreenActivityDataShare;

final class LogoutListener implements DialogInterface.OnClickListener {

    final ProfileFragment fragment;

    LogoutListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();

        if(fragment.getActivity() != null)
            com.bumptech.glide.Glide.get(fragment.getActivity()).clearMemory();

        if (AccessToken.getCurrentAccessToken() != null)
            LoginManager.getInstance().logOut();

        // Clearing the whole file removes the stored id, token and profile values, so later reads
        // in this app fall back to their defaults.
        SharedPreferences.Editor editor = fragment.getActivity().getSharedPreferences("snacku_pref", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();

        // Unsubscribe notification topics on background thread
        new UnsubscribeTopicsTask(this).execute();

        // Start initial screen
        Intent intent = new Intent(fragment.getActivity().getApplicationContext(), SplashScreenActivityDataShare.class);
        // Clearing the task removes the profile screen and everything beneath it from the back
        // stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        fragment.startActivity(intent);
        fragment.getActivity().finish();
        fragment.getActivity().overridePendingTransition(0, 0);
    }
}
