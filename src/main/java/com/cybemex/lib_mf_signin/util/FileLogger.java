/*
 * Appends timestamped lines to a text file for each day under external storage, but only while the
 * static enabled flag is set. info, debug and logException return early when logging is off. info
 * and debug also drop null messages. All three then pass through one synchronized writer. That
 * writer checks write permission with the context given to setContext and checks that storage is
 * mounted. It then opens the file, appends one line and closes the file on every call. I/O
 * failures are caught and ignored, so logging never throws IOException to callers.
 */
package com.cybemex.lib_mf_signin.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A simple class for logging to external files. File is saved to
 * directory "picasso_log" in sdcard.
 */
public final class FileLogger {

    /**
     * Logging is off by default, and while this is false each public method returns at once.
     */
    public static boolean enabled = false;
    private static Context context = null;

    /**
     * Unless PermissionUtil skips the check, this context must be set before logging is enabled,
     * because the permission check reads it.
     */
    public static void setContext(Context context) {
        FileLogger.context = context;
    }

    public static void info(String tag, String msg) {
        if (!enabled) return;
        if (msg != null) {
            writeEntry('I', tag, msg);
        }
    }

    /**
     * This and writeToFile both lock on the class, so concurrent callers write whole lines one at
     * a time.
     */
    private static synchronized void writeEntry(final char severity, final String tag, final String message) {
      writeToFile(severity, tag, message);
    }

    private static synchronized void writeToFile(char severity, String tag,
                                                 String message) {

        boolean permTest = (PermissionUtil.skipPermissionCheck() || android.support.v4.content.ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

        if (permTest) {
            if (Environment.getExternalStorageState().equals("mounted")) {
                String timeStamp =
                        new SimpleDateFormat("MM-dd-yyyy HH:mm:ss.SSS").format
                                (new Date(System.currentTimeMillis()));
                // Each line holds the severity, ":0:", the timestamp in MM-dd-yyyy HH:mm:ss.SSS
                // form, then a tab, the tag, a tab and the message. The tag is left out when it is
                // null.
                StringBuilder line = new StringBuilder(severity + ":");
                line.append(0).append(":").append(timeStamp);
                if (null == message) {
                    message = "";
                }
                if (tag == null) {
                    line.append('\t').append(message);
                } else {
                    // Keep only the part of the tag after the last path separator
                    int lastIndexOfPathSeperator = tag.lastIndexOf('/');
                    if (lastIndexOfPathSeperator != -1) {
                        try {
                            // For example, "a/b/Service" becomes "Service". A trailing slash
                            // leaves an empty tag.
                            tag = tag.substring(lastIndexOfPathSeperator + 1, tag.length());
                        } catch (Exception ex) {
                            ex.getMessage();
                        }
                    }

                    line.append('\t').append(tag).append('\t').append(message);
                }

                // The date before the first space names the file, so each calendar day gets its
                // own log.
                String datepart = timeStamp.split("\\s")[0];
                Writer osw = null;

                try {
                    File root = new File(new StringBuilder(Environment
                            .getExternalStorageDirectory()
                            .getAbsolutePath()).append(File.separator).append("picasso_log")
                            .toString());
                    if (!root.exists()) {
                        // If mkdir fails, createNewFile below throws, and the catch drops the
                        // entry.
                        root.mkdir();
                    }

                    File f = new File(root, "picasso_" + datepart + ".log");
                    if (!f.exists()) {
                        f.createNewFile();
                    }
                    // The true flag opens the file in append mode, so earlier entries from the
                    // same day are kept.
                    osw = new BufferedWriter(new FileWriter(f, true));
                    osw.append(line.toString());
                    osw.append("\n");

                } catch (IOException ioe) {
                    ioe.getMessage();
                } finally {
                    try {
                        if (osw != null) {
                            osw.close();
                        }
                    } catch (IOException ioe) {
                        ioe.getMessage();
                    }
                }
            }
        }
    }

      public static void logException(Throwable t) {
        if (!enabled) return;

        // The full stack trace goes to standard error, and the file gets only the message.
        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(t);
        final String message = t.getMessage();
        // A throwable with a null message still writes an entry with an empty message, because
        // writeToFile turns null into an empty string.
        writeEntry('E', "Exception", message);

    }

    public static void debug(String tag, String message) {
        if (!enabled) return;
        if (message != null) {
            writeEntry('D', tag, message);
        }
    }

}
