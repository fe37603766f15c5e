package com.cybemex.lib_mf_signin.util;

import android.os.Build;

public final class PermissionUtil {

    /**
     * Before Android M permissions are granted at install time, so there is nothing to check.
     */
    public static boolean skipPermissionCheck() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
}
