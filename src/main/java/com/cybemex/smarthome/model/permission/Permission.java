/*
 * Holds permission levels for users, scenarios and devices as ints, plus a list of per-device
 * entries, as mapped from JSON. isAdmin compares the three levels against thresholds given by the
 * constants. addPermissionForDevice appends to the list the constructor received, so that list
 * must be non-null and mutable.
 */
package com.cybemex.smarthome.model.permission;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Permission {
    public static final int READ = 4;
    public static final int WRITE = 2;
    public static final int ADMIN = 8;

    public static final int SCENARIO_READ = 1;
    /**
     * 1 shifted left by 3 gives 8, the same value as ADMIN.
     */
    public static final int SCENARIO_ADMIN = SCENARIO_READ << 3;

    @SerializedName("user")
    private int mUserPermission;

    @SerializedName("scenario")
    private int mScenarioPermission;

    @SerializedName("device")
    private int mDevicePermission;

    @SerializedName("devices")
    private List<DevicePermission> mDevicePermissionList;

    public Permission(int userPermission, int scenarioPermission, int devicePermission, List<DevicePermission> devicePermissionList) {
        mUserPermission = userPermission;
        mScenarioPermission = scenarioPermission;
        mDevicePermission = devicePermission;
        mDevicePermissionList = devicePermissionList;
    }

    public void addPermissionForDevice(int deviceId) {
        // Every new entry gets permission 14, which equals WRITE plus READ plus ADMIN (2 + 4 + 8).
        mDevicePermissionList.add(new DevicePermission(deviceId,14));
    }

    public int getDevicePermission() {
        return mDevicePermission;
    }

    public List<DevicePermission> getDevicePermissionList() {
        return mDevicePermissionList;
    }

    public int getScenarioPermission() {
        return mScenarioPermission;
    }

    public int getUserPermission() {
        return mUserPermission;
    }

    /**
     * Uses >= rather than bit tests, so any value at or above a threshold passes: device 8, user 4
     * and scenario 8 pass, and so would device 9.
     */
    public boolean isAdmin() {
        return (getDevicePermission() >= ADMIN) &&
                (getUserPermission() >= READ) &&
                (getScenarioPermission() >= SCENARIO_ADMIN);
    }

    public void setDevicePermission(int devicePermission) {
        mDevicePermission = devicePermission;
    }

    public void setDevicePermissionList(List<DevicePermission> devicePermissionList) {
        mDevicePermissionList = devicePermissionList;
    }

    public void setScenarioPermission(int scenarioPermission) {
        mScenarioPermission = scenarioPermission;
    }

    public void setUserPermission(int userPermission) {
        mUserPermission = userPermission;
    }
}
