// Stand-in for TedPermission (gun0912): no registry serves it here.
package com.gun0912.tedpermission;

import java.util.List;

/** Told whether all asked permissions are granted, or which of them are not. */
public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
