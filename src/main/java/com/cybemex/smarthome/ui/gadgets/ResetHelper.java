/*
 * Puts the hub into exclusion mode and polls it until a device of the given model shows up among
 * the excluded devices, or until a timeout passes. start() arms the timeout and asks the service
 * to start exclusion mode. Once that succeeds, pollRunnable loads the excluded devices every
 * scanDelay ms, and scanCallback either stops and reports success or posts the next poll. The
 * timeout and stop() share the stopped flag, the pending request and both handlers to end all
 * work. Both handlers use the main looper, so the runnables run on the UI thread.
 */
package com.cybemex.smarthome.ui.gadgets;

import timber.log.Timber;

import android.content.Context;
import android.os.Handler;

import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.network.SmartHomeClient;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.devices.ScanResult;

public class ResetHelper {
    /**
     * Milliseconds before the first poll and between polls.
     */
    private static int scanDelay = 5000;
    /**
     * Milliseconds from start() until failure is reported. This includes the time the start
     * request takes.
     */
    private static int timeout = 35000;
    private final Context context;
    private final String model;
    private final ExclusionListener listener;
    private final SmartHomeClient service;
    /**
     * Only the most recent poll request, because each poll overwrites it. stop() cancels this one.
     */
    private retrofit2.Call pendingRequest;
    private Handler scanHandler;
    /**
     * Lets a late reply to the start request see that stop() already ran, so it does not begin
     * polling.
     */
    private boolean stopped;

    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            pendingRequest = service.loadExcludedDevices(scanCallback);
        }
    };

    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Timber.i("Exclusion mode timed out");
            // Stops before reporting, so no poll is posted after the failure result.
            stop();
            listener.onExclusionResult(false);
        }
    };

    private ResultCallback<ScanResult> scanCallback = new ResultCallback<ScanResult>() {
        @Override
        protected void onSuccess(ScanResult result) {
            // ignore scans that are still INITIATED
            if (result.getScanStatus() != ScanResult.ScanStatus.INITIATED) {
                // Fires for every finished scan, even one that does not contain the wanted model.
                listener.onScanComplete();

                for (Gadget gadget : result.getDevices()) {
                    // Exact, case-sensitive model comparison. The first match ends polling.
                    if (gadget.getModel().equals(model)) {
                        stop();
                        listener.onExclusionResult(true);

                        return;
                    }
                }

            }

            // device not found yet, poll again
            scanHandler.postDelayed(pollRunnable, scanDelay);
        }

        // A failed poll posts no further poll, so polling ends there and only the timeout produces
        // a result.
        @Override
        protected void onFailure(String message) {
        }
    };
    private Handler timeoutHandler;

    public ResetHelper(ExclusionListener listener, SmartHomeClient service, Context context, String model) {
        this.listener = listener;
        this.service = service;
        this.context = context;
        this.model = model;
    }

    public void start() {
        stopped = false;
        timeoutHandler = new Handler(context.getMainLooper());
        timeoutHandler.postDelayed(timeoutRunnable, timeout);

        service.startExclusionMode(new ResultCallback<Void>() {
            @Override
            protected void onSuccess(Void result) {
                Timber.i("Started exclusion mode");
                // The stopped check covers stop() or a timeout arriving before this reply.
                if (stopped) {
                    return;
                }
                scanHandler = new Handler(context.getMainLooper());
                scanHandler.postDelayed(pollRunnable, scanDelay);
            }

            @Override
            protected void onFailure(String message) {
            }

            @Override
            protected void handleFailure() {
                // Polling never starts, but the timeout stays posted and still reports false
                // later.
                showNoConnectionDialog(context);
            }
        });
    }

    /**
     * Null checks let this run before start(), before exclusion mode began, or more than once.
     */
    public void stop() {
        stopped = true;
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }

        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }

        if (scanHandler != null) {
            scanHandler.removeCallbacks(pollRunnable);
        }
    }

    public interface ExclusionListener {
        void onExclusionResult(boolean success);

        void onScanComplete();
    }
}
