package com.cybemex.smarthome.model.devices;

import com.google.b.a.c_2;

import java.util.ArrayList;

/**
 * Represents the status of a scan.
 */
public class ScanResult {

    /**
     * Both getters return null until set; getDevices returns the live list, so caller changes show
     * here.
     */
    public static enum ScanStatus {
        DONE,
        IN_PROGRESS,
        INITIATED,
        ERROR;
    }

    @c_2(a = "devices") private ArrayList<Gadget> mDevices;
    @c_2(a = "status") private ScanStatus mScanStatus;

    public ArrayList<Gadget> getDevices() {
        return mDevices;
    }

    public ScanStatus getScanStatus() {
        return mScanStatus;
    }
}
