/*
 * Polls the gateway's discoverable-device scan and reports the matching gadgets to a
 * DiscoveryListener through a Handler on the main looper. start() arms a 45-second timeout,
 * decides when the listener may offer cancelling, and issues the first scan. Each scan response
 * either schedules another poll 3 seconds later or ends the task through finish(). The listener,
 * gateway id and optional device type are set through chaining setters before start().
 */
package com.cybemex.smarthome.ui.pairing.tasks;

import android.content.Context;
import android.os.Handler;

import retrofit2.Call;
import timber.log.Timber;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.devices.ScanResult;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.network.SmartHomeClient;
import com.cybemex.smarthome.ui.pairing.model.DeviceType;

import java.util.ArrayList;

public class DeviceDiscoveryTask {

    /**
     * Timings in milliseconds: the poll interval, the overall scan limit, and the delay before
     * non-cloud scans become cancelable.
     */
    private static int POLL_DELAY_MS = 3000;
    private static int SCAN_TIMEOUT_MS = 45000;
    private static int CLOUD_GRACE_MS = 30000;

    private final Handler handler;
    private final Runnable timeoutRunnable;
    private final SmartHomeClient api;
    private final Runnable pollRunnable;
    private final Runnable cancelRunnable;
    private Call pendingCall;

    private ArrayList<Gadget> foundDevices;
    private boolean stopped;
    private long gatewayId;
    private DiscoveryListener listener;
    private DeviceType filterType;
    /**
     * Handles each scan response. The list is rebuilt on every response, so it holds only that
     * response's matches, not an accumulation. With a filter set, a gadget is kept when its model
     * equals filterType's model ignoring case.
     */
    private final ResultCallback<ScanResult> scanCallback = new ResultCallback<ScanResult>() {
        @Override
        protected void onSuccess(ScanResult response) {
            if (stopped) return;

            foundDevices = new ArrayList<>();
            for (Gadget gadget : response.getDevices()) {
                if (filterType == null) {
                    Timber.i("Found device %s", gadget.getName());
                    foundDevices.add(gadget);
                } else {
                    if (gadget.getModel().equalsIgnoreCase(filterType.getModel())) {
                        Timber.i("Found device %s", gadget.getName());
                        foundDevices.add(gadget);
                    }
                }
            }
            // Interim reports and the single-match shortcut happen only when a gateway id was set.
            // With gatewayId 0 the task ends only on a DONE status or on the timeout.
            if (gatewayId != 0L) {
                //Report the devices found so far
                listener.onDevicesFound(foundDevices, false);
            }
            // Example: a filtered scan with a gateway id that returns one matching gadget reaches
            // the listener twice. The first call here passes done false, and the second, from
            // finish(), passes done true.
            if (gatewayId != 0L && foundDevices.size() == 1) {
                //A single match completes the discovery
                finish(foundDevices, true);
                return;
            }

            if (response.getScanStatus() != ScanResult.ScanStatus.DONE) {
                handler.postDelayed(pollRunnable, POLL_DELAY_MS);
            } else {
                Timber.i("End of scan with %s detected", foundDevices.size());
                finish(foundDevices, true);
            }
        }

        @Override
        protected void onFailure(String errorMessage) {
            // A failed poll is retried after the same 3-second delay with no retry limit; only the
            // timeout or cancel() stops the retries.
            Timber.e("Failed to poll for available devices with error message :%s", errorMessage);
            if (!stopped) {
                handler.postDelayed(pollRunnable, POLL_DELAY_MS);
            }
        }
    };

    public DeviceDiscoveryTask(SmartHomeClient api, Context context) {
        this.api = api;
        handler = new Handler(context.getMainLooper());
        pollRunnable = new Runnable() {
            @Override
            public void run() {
                pendingCall = api.scanDiscoverableDevices(scanCallback);
            }
        };
        // If no scan has succeeded before the timeout, foundDevices is still null, and finish()
        // passes that null to the listener.
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                Timber.i("Scan timed out");
                if (listener != null) {
                    finish(foundDevices, true);
                }
            }
        };
        cancelRunnable = new Runnable() {
            @Override
            public void run() {
                Timber.i("Discover Task can now be canceled");
                if (listener != null) {
                    listener.onCancelable(true);
                }
            }
        };
    }

    /**
     * cancel() runs first, so no poll, timeout or grace callback can fire after the final report,
     * and late scan responses see stopped. Every caller passes done as true.
     */
    private void finish(ArrayList<Gadget> gadgets, boolean done) {
        Timber.i("Discover Task was Stopped");
        cancel();
        listener.onDevicesFound(gadgets, done);
        listener.onCancelable(true);
    }

    public DeviceDiscoveryTask setGatewayId(long gatewayId) {
        this.gatewayId = gatewayId;
        return this;
    }

    public DeviceDiscoveryTask setListener(DiscoveryListener listener) {
        this.listener = listener;
        return this;
    }

    public DeviceDiscoveryTask setDeviceType(DeviceType type) {
        this.filterType = type;
        return this;
    }

    /**
     * For a cloud type or no filter, the listener is called directly here, so setListener must
     * come before start().
     */
    public void start() {
        handler.postDelayed(timeoutRunnable, SCAN_TIMEOUT_MS);
        if (filterType != null && !filterType.isCloud()) {
            //Delay the ability to cancel on this.
            handler.postDelayed(cancelRunnable, CLOUD_GRACE_MS);
        } else {
            //We can cancel this if we choose.
            listener.onCancelable(true);
        }
        pendingCall = api.scanDiscoverableDevices(scanCallback);
    }

    /**
     * Does not notify the listener. stopped is never reset, so a cancelled instance ignores every
     * later scan response, and scanning again needs a new task.
     */
    public void cancel() {
        stopped = true;

        if (pendingCall != null) {
            pendingCall.cancel();
        }

        if (handler != null) {
            handler.removeCallbacks(cancelRunnable);
            handler.removeCallbacks(timeoutRunnable);
            handler.removeCallbacks(pollRunnable);
        }
    }

    public interface DiscoveryListener {
        void onDevicesFound(ArrayList<Gadget> gadgets, boolean done);
        void onCancelable(boolean flag);
    }
}
