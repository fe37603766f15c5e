/*
 * Returns true only on devices whose SDK level is below Lollipop's.
 */
package com.cybemex.lib_mf_signin.util;

import android.os.Build;

public final class VersionUtils {

    public static boolean isBelowLollipop() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }
}
