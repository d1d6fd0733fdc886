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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The camera preview view. The app reads its fields directly: {@code workerHandler} the worker
 * handler that starts the camera, {@code permissions} the permission mode
 * (CameraKit.Constants.PERMISSIONS_STRICT: camera and microphone, PERMISSIONS_LAZY,
 * PERMISSIONS_PICTURE: camera only), {@code cameraImpl} the camera, {@code isStarted} whether it
 * was started, {@code eventDispatcher} the event dispatcher. It starts the camera through
 * {@link StartCamera} and hands recordings on through {@link DeliverVideo}.
 */
public class CameraView extends FrameLayout {
    private static final int FACING_BACK = 0;
    private static final int FACING_FRONT = 1;
    private static final int PERMISSION_REQUEST_CAMERA = 16;

    public static Handler workerHandler;

    public int permissions = CameraKit.Constants.PERMISSIONS_STRICT;
    public final CameraImpl cameraImpl = new CameraImpl();
    public boolean isStarted;
    public final EventDispatcher eventDispatcher = new EventDispatcher();

    // Settings a device would apply; the test picture is the same for either camera.
    private int facing = FACING_BACK;
    private int flash = CameraKit.Constants.FLASH_OFF;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        synchronized (CameraView.class) {
            if (workerHandler == null || !workerHandler.getLooper().getThread().isAlive()) {
                HandlerThread worker = new HandlerThread("CameraViewWorker");
                worker.setDaemon(true);
                worker.start();
                workerHandler = new Handler(worker.getLooper());
            }
        }
        // No preview frames: the area stays black, as a preview does before the camera delivers.
        setBackgroundColor(Color.BLACK);
    }

    /** Asks the hosting Activity for the camera and, if wanted, the microphone permission. */
    public void requestPermissions(boolean requestCamera, boolean requestAudio) {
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
    public int toggleFacing() {
        facing = facing == FACING_BACK ? FACING_FRONT : FACING_BACK;
        return facing;
    }

    /** A CameraKit.Constants FLASH_ value; kept as the setting, there is no light to switch. */
    public void setFlash(int flash) {
        this.flash = flash;
    }

    /** Opens the camera of a CameraView; posted to the view's worker handler. */
    public static class StartCamera implements Runnable {
        private final CameraView view;

        public StartCamera(CameraView view) {
            this.view = view;
        }

        @Override
        public void run() {
            view.cameraImpl.start();
        }
    }

    /** Hands a finished recording to the given callback (may be null) and to the view's listeners. */
    public static class DeliverVideo implements CameraImpl.VideoCapturedCallback {
        private final CameraView view;
        private final CameraKitEventCallback<CameraKitVideo> callback;

        public DeliverVideo(CameraView view, CameraKitEventCallback<CameraKitVideo> callback) {
            this.view = view;
            this.callback = callback;
        }

        @Override
        public void videoCaptured(File file) {
            CameraKitVideo video = new CameraKitVideo(file);
            if (callback != null) {
                callback.callback(video);
            }
            view.eventDispatcher.dispatch(video);
        }
    }
}
