// Stand-in for CameraKit (com.wonderkiln.camerakit): no camera device here; a recording is a clip that Debian's ffmpeg makes from its test source.
package com.wonderkiln.camerakit;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera preview view. Its fields keep the names the app reads: {@code a} the worker handler
 * that starts the camera, {@code b} the permission mode (0 strict: camera and microphone, 1 lazy,
 * 2 picture: camera only), {@code c} the camera, {@code d} whether it was started, {@code e} the
 * event dispatcher. No anonymous classes here: {@code CameraView$2} and {@code CameraView$4}
 * are classes of their own.
 */
public class CameraView extends FrameLayout {
    private static final int FACING_BACK = 0;
    private static final int FACING_FRONT = 1;
    private static final int PERMISSION_REQUEST_CAMERA = 16;

    public static Handler a;

    public int b = 0;
    public final CameraImpl c = new CameraImpl();
    public boolean d;
    public final EventDispatcher e = new EventDispatcher();

    // Settings a device would apply; the test picture is the same for either camera.
    private int facing = FACING_BACK;
    private int flash = 0;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        synchronized (CameraView.class) {
            if (a == null || !a.getLooper().getThread().isAlive()) {
                HandlerThread worker = new HandlerThread("CameraViewWorker");
                worker.setDaemon(true);
                worker.start();
                a = new Handler(worker.getLooper());
            }
        }
        // No preview frames: the area stays black, as a preview does before the camera delivers.
        setBackgroundColor(Color.BLACK);
    }

    /** Asks the hosting Activity for the camera and, if wanted, the microphone permission. */
    public void a(boolean requestCamera, boolean requestAudio) {
        Activity activity = null;
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                activity = (Activity) context;
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        List<String> permissions = new ArrayList<>();
        if (requestCamera) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (requestAudio) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        if (activity != null && !permissions.isEmpty()) {
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]),
                    PERMISSION_REQUEST_CAMERA);
        }
    }

    /** Switches between the back and the front camera and returns the new facing. */
    public int b() {
        facing = facing == FACING_BACK ? FACING_FRONT : FACING_BACK;
        return facing;
    }

    /** 0 off, 1 on, 2 auto, 3 torch; kept as the setting, there is no light to switch. */
    public void setFlash(int flash) {
        this.flash = flash;
    }
}
