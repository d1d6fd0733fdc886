/*
 * Walks the app from its launch activity through at most ten started activities. Each Intent is
 * opened as the next screen until none is started within three seconds, and the screen reached
 * last is then recorded. The picture comes from drawing the decor view into a bitmap, and the text
 * report comes from a depth-first walk of its visible views.
 */
package com.pelrerel.shortvideo.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import backend.ApiStandInServer;

/**
 * Starts the app from the manifest's launcher in Robolectric, follows the screens it opens, and
 * writes what is on screen at the end: target/screen.png and target/screen.txt (the resumed
 * activity and its texts). It uses the server that "api.base.url" names, or starts the stand-in
 * server in-process. Run it with the command in README.md; the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        String baseUrl = System.getProperty("api.base.url", "");
        // Only an unset or empty property starts AppDriver's server, which then sets api.base.url
        // to its own address.
        if (baseUrl.isEmpty()) {
            ApiStandInServer server = AppDriver.server();
            System.out.println("Stand-in API server at " + server.baseUrl());
        }
        Activity current = AppDriver.launch();
        // Capping the walk at ten hops makes sure it ends even if screens keep starting one
        // another.
        for (int hop = 0; hop < 10; hop++) {
            Intent next = nextWithin(current, 3_000);
            if (next == null) {
                break;
            }
            current = AppDriver.open(next);
        }
        View window = current.getWindow().getDecorView();
        // Math.max keeps createBitmap from throwing on a window that has no size yet, since a
        // width or height of 0 is refused.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(window, texts);
        // isFinishing marks a last screen that closed itself instead of starting another.
        String report = "activity: " + current.getClass().getName() + (current.isFinishing() ? " (finished: the app exited)" : "")
                + "\n" + texts;
        try (PrintWriter out = new PrintWriter(new File("target/screen.txt"), "UTF-8")) {
            out.print(report);
        }
        System.out.println(report);
    }

    private static Intent nextWithin(Activity activity, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Idling runs the pending main-looper tasks, so server answers and startActivity calls
            // take effect before each check.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void collectTexts(View view, StringBuilder out) {
        // A view that is not visible hides its whole subtree, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("text: ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
