/*
 * Holds a gateway's reported status from JSON and answers whether it is online and onboarded. The
 * constructor sets only serial and mdn; the id, firmware version, onboarded flag, status and
 * vendor come from deserialization.
 */
package com.cybemex.smarthome.model.gatewaymanagement;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class GatewayStatus {
    @SerializedName("gateway_id")
    private int mId;

    @SerializedName("firmware_version")
    private String mFirmwareVersion;

    @SerializedName("onboarded")
    private boolean mIsOnboarded;

    @SerializedName("status")
    private String mStatus;

    @SerializedName("vendor")
    private String mVendor;

    @SerializedName("serial")
    private String mSerial;

    @SerializedName("mdn")
    private String mRouterMdn;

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
     * The empty check guards the comparison, so null or "" gives false. "Online" or "ONLINE" gives
     * true, and "offline" gives false.
     */
    public boolean isOnline() {
        return !TextUtils.isEmpty(mStatus) && mStatus.equalsIgnoreCase("online");
    }
}
