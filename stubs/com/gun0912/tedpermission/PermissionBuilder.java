// Stand-in for TedPermission (gun0912): no registry serves it here.
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The request the callers fill in field by field (the library's obfuscated names). The stand-in
 * shows no dialog of its own: it checks the permissions' real state and reports it.
 */
public abstract class PermissionBuilder {
    /** Listener told the outcome. */
    public PermissionListener a;
    /** Permissions to check. */
    public String[] b;
    /** Rationale title and message, denied title and message, settings button text: the
     *  library's dialogs, which the stand-in does not show. */
    public String c;
    public String d;
    public String e;
    public String f;
    public String g;

    private final Context context;

    protected PermissionBuilder(Context context) {
        this.context = context;
    }

    /** Reports granted when every permission in {@code b} is granted, else denied with those that are not. */
    public void check() {
        List<String> denied = new ArrayList<>();
        if (b != null) {
            for (String permission : b) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        if (denied.isEmpty()) {
            a.onPermissionGranted();
        } else {
            a.onPermissionDenied(denied);
        }
    }
}
