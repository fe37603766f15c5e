/*
 * Scan outcome parsed by Gson from the "devices" and "status" keys; a field stays null when its
 * key is absent.
 */
package com.cybemex.smarthome.model.devices;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Represents the status of a scan.
 */
public class ScanResult {

    public static enum ScanStatus {
        DONE,
        IN_PROGRESS,
        INITIATED,
        ERROR;
    }

    @SerializedName("devices") private ArrayList<Gadget> mDevices;
    @SerializedName("status") private ScanStatus mScanStatus;

    public ArrayList<Gadget> getDevices() {
        return mDevices;
    }

    public ScanStatus getScanStatus() {
        return mScanStatus;
    }
}
