package com.cybemex.smarthome.logging;

import android.util.Log;

/**
 * Keeps a fatal crash in the app's log file, so the logs the user shares carry it.
 */
public class CrashReporter {
    public static void reportCrash(Throwable throwable) {
        LogManager.getInstance().log(Log.ASSERT, "CRASH", Log.getStackTraceString(throwable));
    }
}
