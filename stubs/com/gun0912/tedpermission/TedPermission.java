// Stand-in for TedPermission (gun0912): no registry serves it here.
package com.gun0912.tedpermission;

import android.content.Context;

public class TedPermission {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder extends PermissionBuilder<Builder> {
        private Builder(Context context) {
            super(context);
        }

        /** Checks the permissions and tells the listener. */
        public void check() {
            checkPermissions();
        }
    }
}
