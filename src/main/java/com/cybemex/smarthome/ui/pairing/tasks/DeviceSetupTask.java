/*
 * Registers a device and completes its setup through a chain of asynchronous API calls, using a
 * Handler on the main looper. Unless skipGateway is set, start() first submits the serial with
 * submitHomeItem. The gadget list is then loaded and retried every 2 seconds until a gadget with
 * that serial appears. That gadget is renamed, and each given user then gets a permission update
 * for its id. A 30-second timeout armed in start() covers the whole chain; a failing step before
 * the permissions, or the timeout, ends with onSetupFailed.
 */
package com.cybemex.smarthome.ui.pairing.tasks;

import android.content.Context;
import android.os.Handler;

import retrofit2.Call;
import timber.log.Timber;
import com.cybemex.smarthome.model.devices.Devices;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.permission.PermissionUpdate;
import com.cybemex.smarthome.model.usermanagement.UserAccount;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.network.SmartHomeClient;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class DeviceSetupTask {

    private final SmartHomeClient api;
    private final String serial;
    private final String deviceName;
    private final ArrayList<UserAccount> users;
    private Handler handler;
    private Call<ResponseBody> pendingCall;
    private boolean skipGateway = false;
    private Runnable timeoutRunnable;
    private SetupListener listener;
    private Call<Devices> devicesCall;
    private Call<Gadget> gadgetCall;
    private ArrayList<Call<PermissionUpdate>> permissionCalls;
    private int completedCount;

    public DeviceSetupTask(SmartHomeClient api, Context context, String serial, String name, ArrayList<UserAccount> users, boolean skipGateway) {
        this.api = api;
        this.serial = serial;
        this.deviceName = name;
        this.users = users;
        this.handler = new Handler(context.getMainLooper());
        this.timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                Timber.e("Setup Task time out ...");
                release();
            }
        };
        this.skipGateway = skipGateway;
    }

    /**
     * Permission results count the same whether they succeed or fail, so a failed update does not
     * block completion. Completion fires when completedCount reaches users.size(), for example on
     * the third response when there are three users.
     */
    private ResultCallback<PermissionUpdate> permissionCallback = new ResultCallback<PermissionUpdate>() {
        @Override
        protected void onSuccess(PermissionUpdate response) {
            advance();
        }

        @Override
        protected void onFailure(String errorMessage) {
            Timber.d("Couldn't update user permission %s", errorMessage);
            advance();
        }

        void advance() {
            // completedCount is only ever incremented, so one instance supports a single run.
            completedCount++;
            if (completedCount == users.size()) {
                handler.removeCallbacks(timeoutRunnable);
                listener.onSetupComplete();
            }
        }
    };

    private ResultCallback<Gadget> addGadgetCallback = new ResultCallback<Gadget>() {
        @Override
        protected void onSuccess(Gadget response) {
            // With no users there are no permission calls to wait for, so setup completes right
            // after the rename.
            if (users.isEmpty()) {
                handler.removeCallbacks(timeoutRunnable);
                listener.onSetupComplete();
                return;
            }

            //Good time to start setting permissions right
            permissionCalls = new ArrayList<>();
            for (UserAccount user : users) {
                // This changes the permission object inside the caller's UserAccount in place
                // before sending it. The caller therefore sees the added device permission even if
                // the update request fails.
                user.getPermission().getPermission().addPermissionForDevice(response.getId());

                permissionCalls.add(api.updatePermission(null, null, user.getId(), user.getUserID(), user.getPermission().getPermission(), permissionCallback));
            }
        }

        @Override
        protected void onFailure(String errorMessage) {
            handler.removeCallbacks(timeoutRunnable);
            listener.onSetupFailed();
        }
    };

    /**
     * Loads the full gadget list. The runnable is posted at start or after the gateway step, and
     * it is reposted every 2 seconds while the serial is missing.
     */
    private Runnable fetchDevicesRunnable = new Runnable() {
        @Override
        public void run() {
            devicesCall = api.loadGadgets(devicesCallback);
        }
    };

    private ResultCallback<Void> gatewayCallback = new ResultCallback<Void>() {
        @Override
        protected void onFailure(String errorMessage) {
            handler.removeCallbacks(timeoutRunnable);
            listener.onSetupFailed();
        }

        @Override
        protected void onSuccess(Void response) {
            handler.post(fetchDevicesRunnable);
        }
    };

    private ResultCallback<List<Gadget>> devicesCallback = new ResultCallback<List<Gadget>>() {

        @Override
        protected void onSuccess(List<Gadget> response) {
            boolean found = false;
            // Every gadget whose serial matches gets its own rename call, and gadgetCall keeps
            // only the last one for release() to cancel.
            for (Gadget gadget : response) {
                if (gadget.getSerial().equals(serial)) {
                    gadgetCall = api.renameGadget(gadget.getId(), deviceName,addGadgetCallback);
                    found = true;
                }
            }
            // There is no retry limit here; the 30-second timeout ends the polling through
            // release().
            if (!found) {
                handler.postDelayed(fetchDevicesRunnable, 2000L);
            }
        }

        @Override
        protected void onFailure(String errorMessage) {
            // A failed gadget-list load is not retried and ends setup at once.
            handler.removeCallbacks(timeoutRunnable);
            listener.onSetupFailed();
        }
    };

    public DeviceSetupTask setListener(SetupListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Set the listener before calling this, because every outcome calls it without a null check.
     */
    public void start() {

        if (skipGateway) {
            handler.post(fetchDevicesRunnable);
        } else {
            pendingCall = api.submitHomeItem(serial, gatewayCallback);
        }
        handler.postDelayed(timeoutRunnable, 30000L);
    }

    /**
     * Runs only from the timeout. removeCallbacksAndMessages(null) clears pending gadget-list
     * retries along with everything else on this handler. Each tracked call is then cancelled
     * before failure is reported.
     */
    private void release() {

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (pendingCall != null) {
            pendingCall.cancel();
        }
        if (devicesCall != null) {
            devicesCall.cancel();
        }

        if (gadgetCall != null) {
            gadgetCall.cancel();
        }

        if (permissionCalls != null) {
            for (Call<PermissionUpdate> call : permissionCalls) {
                call.cancel();
            }
        }
        listener.onSetupFailed();
    }

    public interface SetupListener {
        void onSetupComplete();
        void onSetupFailed();
    }
}
