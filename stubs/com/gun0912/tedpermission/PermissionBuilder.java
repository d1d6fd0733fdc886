// Stand-in for TedPermission (gun0912): no registry serves it here.
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The request the callers fill in through the library's setters. The stand-in shows no dialog of
 * its own: it checks the permissions' real state and reports it.
 */
public abstract class PermissionBuilder<T extends PermissionBuilder<T>> {
    /** Listener told the outcome. */
    private PermissionListener listener;
    /** Permissions to check. */
    private String[] permissions;
    /** Rationale title and message, denied title and message, settings button text: the
     *  library's dialogs, which the stand-in does not show. */
    private String rationaleTitle;
    private String rationaleMessage;
    private String deniedTitle;
    private String deniedMessage;
    private String gotoSettingButtonText;

    private final Context context;

    protected PermissionBuilder(Context context) {
        this.context = context;
    }

    public T setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return self();
    }

    public T setPermissions(String... permissions) {
        this.permissions = permissions;
        return self();
    }

    public T setRationaleTitle(String rationaleTitle) {
        this.rationaleTitle = rationaleTitle;
        return self();
    }

    public T setRationaleMessage(String rationaleMessage) {
        this.rationaleMessage = rationaleMessage;
        return self();
    }

    public T setDeniedTitle(String deniedTitle) {
        this.deniedTitle = deniedTitle;
        return self();
    }

    public T setDeniedMessage(String deniedMessage) {
        this.deniedMessage = deniedMessage;
        return self();
    }

    public T setGotoSettingButtonText(String gotoSettingButtonText) {
        this.gotoSettingButtonText = gotoSettingButtonText;
        return self();
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    /** Reports granted when every permission set is granted, else denied with those that are not. */
    protected void checkPermissions() {
        List<String> denied = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied(denied);
        }
    }
}
