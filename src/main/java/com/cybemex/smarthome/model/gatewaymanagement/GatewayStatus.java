package com.cybemex.smarthome.model.gatewaymanagement;

import android.text.TextUtils;

import com.google.b.a.c_2;

public class GatewayStatus {
    @c_2(a = "gateway_id")
    private int mId;

    @c_2(a = "firmware_version")
    private String mFirmwareVersion;

    @c_2(a = "onboarded")
    private boolean mIsOnboarded;

    @c_2(a = "status")
    private String mStatus;

    @c_2(a = "vendor")
    private String mVendor;

    @c_2(a = "serial")
    private String mSerial;

    @c_2(a = "mdn")
    private String mRouterMdn;

    /**
     * Only serial and mdn are set; id stays 0, onboarded stays false and isOnline returns false
     * until other values arrive.
     */
    public GatewayStatus(String serial, String mdn) {
        mSerial = serial;
        mRouterMdn = mdn;
    }

    public String getFirmwareVersion() {
        return mFirmwareVersion;
    }

    public int getId() {
        return mId;
    }

    public String getRouterMdn() {
        return mRouterMdn;
    }

    public String getSerial() {
        return mSerial;
    }

    public String getVendor() {
        return mVendor;
    }

    public boolean isOnboarded() {
        return mIsOnboarded;
    }

    /**
     * A null or empty status counts as offline; the match ignores case, so "ONLINE" counts as
     * online.
     */
    public boolean isOnline() {
        return !TextUtils.isEmpty(mStatus) && mStatus.equalsIgnoreCase("online");
    }
}
