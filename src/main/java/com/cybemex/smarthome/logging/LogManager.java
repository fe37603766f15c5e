/*
 * Keeps an optional on-device log file and shares it by email. TimberFileTree passes each message
 * to log(), which, once logging is enabled, writes a timestamped line to the app-private log.txt
 * on a background thread. Logging starts enabled from a stored preference or is switched on by
 * seven quick taps fed to onDebugTap; when already on, those taps open a dialog to clear the file
 * or copy it to Downloads and share it. Writing, clearing and timestamp formatting lock the single
 * instance.
 */
package com.cybemex.smarthome.logging;

import timber.log.Timber;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.cybemex.smarthome.network.Preferences;
import com.cybemex.smarthome.helpers.PermissionHelper;
import com.cybemex.smarthome.ui.application.PicassoApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class LogManager {
    /**
     * SimpleDateFormat keeps internal state, so every use here runs under the instance lock, via a
     * synchronized method or block.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("dd/MM/yy - HH:mm:ss", Locale
            .getDefault());
    /**
     * Time of the previous onDebugTap call in epoch milliseconds, and the length of the current
     * run of quick taps.
     */
    private long lastClickTime;
    private int clickCount;
    private boolean loggingEnabled = false;
    private final PermissionHelper permissionHelper;

    private LogManager() {
        // The first comparison is between two constant strings and is false, so here only the
        // "logs" preference turns logging on.
        if ("release".equalsIgnoreCase("debug")
                    || Preferences.getInstance().getAppBoolean("logs", false)) {
            loggingEnabled = true;
        }
        permissionHelper = PermissionHelper.getInstance();
    }

    public static LogManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The JVM creates INSTANCE once, the first time getInstance touches this holder class.
     */
    private static class InstanceHolder {
        private static final LogManager INSTANCE = new LogManager();
    }


    /**
     * Copies log.txt into a timestamped file in the public Downloads folder, then opens an email
     * chooser with it attached; the caller checks storage permission first.
     */
    private void sendLogsByEmail(final Context context) {
        String dateString;
        synchronized (this) {
            dateString = dateFormat.format(Calendar.getInstance().getTime());
        }
        final Resources res = context.getResources();
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        // Spaces, slashes, colons and dots are stripped from the dd/MM/yy - HH:mm:ss stamp,
        // leaving digits and one dash.
        File file = new File(directory, "logs_" + dateString.replace(" ", "").replace("/", "").replace(":", "").replace(".", "") + ".txt");
        try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file))) {
            outputStreamWriter.write(readLogFile());
            outputStreamWriter.flush();
        } catch (IOException e) {
        }

        // Tell the media scanner about the new file so that it is immediately available to the user.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

        final Intent sendEmailToIntent = new Intent(Intent.ACTION_SEND);
        sendEmailToIntent.setData(Uri.parse("mailto:"));
        sendEmailToIntent.setType("text/html");
        if (res != null) {
            sendEmailToIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
            sendEmailToIntent.putExtra(Intent.EXTRA_BCC, new String[]{});
            sendEmailToIntent.putExtra(Intent.EXTRA_SUBJECT, "Picasso Logs - " + dateString);
        }
        // Above API 21 the file goes out as a FileProvider content URI with read permission
        // granted to the receiver, and the authority must match a provider declared in the
        // manifest; older versions send a file URI.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            final Uri uri = FileProvider.getUriForFile(context, "com.cybemex.smarthome.prod" +
                    ".release.files", file);
            sendEmailToIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendEmailToIntent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            sendEmailToIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        context.startActivity(Intent.createChooser(sendEmailToIntent,
                "Send Email"));
    }

    /**
     * Reads app-private log.txt line by line, rejoining with \n; returns an empty string when the
     * file is missing or unreadable.
     */
    private String readLogFile() {
        String ret = "";

        try (InputStream inputStream = PicassoApp.getInstance().openFileInput("log.txt")) {

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString).append("\n");
                }

                bufferedReader.close();
                inputStream.close();
                ret = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
            Timber.e("Login Activity - File not found : %s", e.toString());
        } catch (IOException e) {
            Timber.e("Login Activity - Can not read file %s", e.toString());
        }

        return ret;
    }

    /**
     * Deletes the file, and the next writeLogEntry creates it again; the lock keeps this from
     * interleaving with a write.
     */
    private synchronized void clearLogFile() {
        java.io.File file = PicassoApp.getInstance().getFileStreamPath("log.txt");
        try {
            if (!file.delete()) {
                Timber.e("Failed to clear logs");
            }
        } catch (SecurityException e) {
        }
    }

    /**
     * Values equal the android.util.Log priority constants, so Timber priorities map straight to
     * names.
     */
    private enum LogLevel {
        VERBOSE(2),
        DEBUG(3),
        INFO(4),
        WARNING(5),
        ERROR(6),
        ASSERT(7);


        private final int value;

        LogLevel(int i) {
            this.value = i;
        }


        public static LogLevel fromPriority(int priority) {
            for (LogLevel l : values()) {
                if (l.value == priority) {
                    return l;
                }
            }

            // An unknown priority yields null, which prints as "null" in the entry.
            return null;
        }
    }


    private synchronized void writeLogEntry(int priority, String tag, String msg) {
        try {
            File file = PicassoApp.getInstance().getFileStreamPath("log.txt");

            long length = file.length();

            // Below 3,000,000 bytes entries are appended; at or above it MODE_PRIVATE truncates
            // the file, so the next entry starts it afresh.
            int writeType = (length < 3000000) ? Context.MODE_APPEND : Context.MODE_PRIVATE;


            try (FileOutputStream fileOut = PicassoApp.getInstance().openFileOutput("log.txt", writeType);
                 OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOut)) {
                // Each entry reads stamp - LEVEL : tag - message.
                outputStreamWriter.write(dateFormat.format(Calendar.getInstance().getTime()) + " - "
                        + LogLevel.fromPriority(priority) + " : " + tag + " - " + msg + "\n");
                outputStreamWriter.flush();
            }
        } catch (IOException e) {
            Timber.e("Error saving logs to file : %s", e.getMessage());
        }
    }


    public void log(final int priority, final String tag, final String msg) {
        if (!loggingEnabled) return;

        // Each message gets its own thread; the lock on writeLogEntry keeps lines whole, but
        // waiting threads may take it in any order.
        Thread t = new Thread(() -> writeLogEntry(priority, tag, msg));
        t.start();
    }


    public void onDebugTap(Activity activity) {
        long clickTime = System.currentTimeMillis();
        long diff = clickTime - lastClickTime;
        lastClickTime = clickTime;

        // Taps more than 300ms apart restart the run; the first tap always does, since
        // lastClickTime starts at 0.
        if (diff > 300) {
            clickCount = 0;
        }

        clickCount++;

        // Acts only on exactly the seventh tap; further fast taps push the count past 7 with no
        // effect until a pause resets it.
        if (clickCount == 7) {
            if (loggingEnabled) {
                // logging on
                new android.support.v7.app.AlertDialog.Builder(activity)
                        .setCancelable(true)
                        .setMessage("Log Manager")
                        .setNegativeButton("Clear Logs", (dialog, which) -> clearLogFile())
                        .setPositiveButton("Send Logs", (dialog, which) -> {
                            // Checked because the copy is written to public external storage.
                            if (permissionHelper.hasStoragePermission(activity)) {
                                sendLogsByEmail(activity);
                            } else {
                                Toast.makeText(activity, "Storage Permission Needed", Toast
                                    .LENGTH_SHORT).show();
                            }
                        })
                        .show();


            } else {
                // enable logging
                Preferences.getInstance().setAppBoolean("logs", true);
                Toast.makeText(activity, "Logs Enabled", Toast.LENGTH_SHORT).show();
                // Also persisted above, so logging stays on after the process restarts.
                loggingEnabled = true;
            }
        }
    }
}
