/*
 * Unsubscribes the device from the general push topic and from the language-specific topic off the
 * main thread during logout.
 */
package app.feed;

import android.os.AsyncTask;

import com.google.firebase.messaging.FirebaseMessaging;

final class UnsubscribeTopicsTask extends AsyncTask<Void, Void, Void> {

    final LogoutListener listener;

    UnsubscribeTopicsTask(LogoutListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("snacku");
            // The language suffix comes from the fragment's in-memory field, which clearing
            // preferences does not change.
            FirebaseMessaging.getInstance().unsubscribeFromTopic("snacku_" + listener.fragment.languageCode);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
    }
}
