/*
 * Asks the gateway to start device discovery for an optional radio protocol, then polls the scan
 * status until the gateway leaves the INITIATED state, and reports the outcome to a
 * GatewayListener. start() arms a 30-second timeout and sends the discovery request. On success,
 * polling starts after 2 seconds and repeats at that interval. Success, a failed poll and the
 * timeout each call cancel(), which aborts the discovery request and clears every pending runnable
 * on the handler.
 */
package com.cybemex.smarthome.ui.pairing.tasks;

import android.content.Context;
import android.os.Handler;

import retrofit2.Call;
import timber.log.Timber;
import com.cybemex.smarthome.model.devices.ScanResult;
import com.cybemex.smarthome.model.devices.RadioProtocol;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.network.SmartHomeClient;
import com.cybemex.smarthome.ui.pairing.model.DeviceType;

import okhttp3.ResponseBody;

public class GatewayInitiateTask {

    /**
     * Poll interval and overall time limit, in milliseconds.
     */
    private static int RETRY_DELAY_MS = 2000;
    private static int TIMEOUT_MS = 30000;

    private final SmartHomeClient deviceApi;
    private final Handler handler;
    private final Runnable timeoutRunnable;
    private final DeviceType deviceType;
    private final int cloudId;
    private GatewayListener listener;
    private Runnable pollRunnable;
    private Call<ResponseBody> pendingCall;

    public GatewayInitiateTask(Context context, SmartHomeClient api, DeviceType deviceType, int cloudId) {
        deviceApi = api;
        this.deviceType = deviceType;
        this.cloudId = cloudId;

        handler = new Handler(context.getMainLooper());
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                Timber.i("Initiate Gateway task timed out");
                cancel();

                if (listener != null) {
                    listener.onResult(false);
                }
            }
        };

        pollRunnable = new Runnable() {
            @Override
            public void run() {
                deviceApi.scanDiscoverableDevices(new ResultCallback<ScanResult>() {
                    @Override
                    protected void onSuccess(ScanResult result) {


                        // Any status other than INITIATED counts as success.
                        if (result.getScanStatus() == ScanResult.ScanStatus.INITIATED) {
                            //Keep polling while the gateway is still initiating
                            handler.postDelayed(pollRunnable, RETRY_DELAY_MS);
                        } else {
                            // The listener is notified before cancel() clears the timeout. Unlike
                            // the timeout path, this path has no null check, so the listener must
                            // be set before start().
                            listener.onResult(true);
                            cancel();
                        }
                    }

                    @Override
                    protected void onFailure(String errorMessage) {
                        // A failed poll is not rescheduled; cancel() removes the pending timeout.
                        cancel();
                        listener.onResult(false);
                        Timber.e("Failed to initiate gateway");
                    }
                });
            }
        };
    }

    public void start() {
        handler.postDelayed(timeoutRunnable, TIMEOUT_MS);

        ResultCallback<Void> initiateCallback = new ResultCallback<Void>() {

            // A discovery request that fails with an error message is only logged. The task then
            // ends when the timeout reports false.
            @Override
            protected void onFailure(String errorMessage) {
                Timber.e("Failed to initiate gateway");
            }

            @Override
            protected void onSuccess(Void response) {
                Timber.i("Initiating gateway with parameters parameters : Cloud Id : %d, Device : %s, Protocol %s", cloudId, deviceType == null ?  null : deviceType.getModel(), deviceType != null ? deviceType.getRadioProtocol() : null);
                handler.postDelayed(pollRunnable, RETRY_DELAY_MS);
            }

            @Override
            protected void handleFailure() {
                Timber.e("Failed to initiate gateway - no connection");
                cancel();
                listener.onRetry(this);
            }
        };

        // A null deviceType sends a null protocol to startDiscovery.
        RadioProtocol protocol = deviceType == null ? null : deviceType.getRadioProtocol();
        pendingCall = deviceApi.startDiscovery(initiateCallback, protocol);
    }

    public void setListener(GatewayListener listener) {

        this.listener = listener;
    }

    /**
     * Cancels the discovery request held in pendingCall and removes every runnable and message on
     * the handler, including the timeout and any scheduled poll. The listener is not notified.
     */
    public void cancel() {
        if (pendingCall != null) {
            pendingCall.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public interface GatewayListener {
        void onResult(boolean success);
        void onRetry(ResultCallback callback);
    }
}
