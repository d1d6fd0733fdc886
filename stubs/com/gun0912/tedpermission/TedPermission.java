// Stand-in for TedPermission (gun0912): no registry serves it here.
package com.gun0912.tedpermission;

import android.content.Context;

public class TedPermission {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder extends PermissionBuilder {
        private Builder(Context context) {
            super(context);
        }

        /** The obfuscated name of {@link #check()} that some callers use. */
        public void a() {
            check();
        }
    }
}
