/*
 * Pairs a device id with an int permission from the JSON keys id and permission. The empty
 * constructor leaves both values at zero.
 */
package com.cybemex.smarthome.model.permission;

import com.google.gson.annotations.SerializedName;

public class DevicePermission {
    @SerializedName("id")
    private long mDeviceId;

    @SerializedName("permission")
    private int mPermission;

    public DevicePermission() {
    }

    public DevicePermission(long deviceId, int permission) {
        mDeviceId = deviceId;
        mPermission = permission;
    }

    public long getDeviceId() {
        return mDeviceId;
    }

    public int getPermission() {
        return mPermission;
    }

    /**
     * Takes an int although the field is a long; the value widens without loss.
     */
    public void setDeviceId(int deviceId) {
        mDeviceId = deviceId;
    }

    public void setPermission(int permission) {
        this.mPermission = permission;
    }
}
