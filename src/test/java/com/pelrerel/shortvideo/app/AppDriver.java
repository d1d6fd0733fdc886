package com.pelrerel.shortvideo.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.ApiStandInServer;
import backend.Store;

/**
 * Runs the app the way Android would against the stand-in API server: one server per test JVM on
 * a free port of 127.0.0.1, the main looper driven until the server's answers are handled, and
 * each started activity opened from the Intent that started it.
 */
public final class AppDriver {
    private static ApiStandInServer server;

    private AppDriver() {
    }

    /** The shared server, started on first use; its settings go back to the defaults. */
    public static synchronized ApiStandInServer server() throws Exception {
        if (server == null) {
            server = new ApiStandInServer(0).start();
            System.setProperty("api.base.url", server.baseUrl());
        }
        Store fresh = new Store();
        server.store.appInfo.clear();
        server.store.appInfo.putAll(fresh.appInfo);
        server.store.accessDeniedMessage = null;
        server.store.users.clear();
        server.store.posts.clear();
        server.store.follows.clear();
        server.store.endedSessions.clear();
        server.store.reports.received.clear();
        return server;
    }

    /** Drives the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the activity to start another one and returns that Intent. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the activity that the Intent names, as Android would, and brings it to resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The item count the adapter's notices add up to from now on; -1 once a notice names a
     * position past the end of the rows it has been told of.
     */
    public static int[] told(RecyclerView list) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        int[] count = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                count[0] = count[0] < 0 ? -1 : adapter.getItemCount();
            }

            @Override
            public void onItemRangeInserted(int start, int n) {
                count[0] = count[0] < 0 || start > count[0] ? -1 : count[0] + n;
            }

            @Override
            public void onItemRangeRemoved(int start, int n) {
                count[0] = count[0] < 0 || start + n > count[0] ? -1 : count[0] - n;
            }
        });
        return count;
    }

    /** Starts the manifest's launcher. */
    public static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }
}
