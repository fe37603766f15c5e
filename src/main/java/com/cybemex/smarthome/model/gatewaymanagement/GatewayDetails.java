/*
 * Carries a snapshot of a gateway's hardware and network state: memory and storage figures, link
 * descriptions, power and battery state, byte counters and the active WAN link. Gson fills the
 * fields by their serialized names, or the constructor sets every field except wifi. Plain getters
 * and setters read and replace the fields one at a time, with no checks.
 */
package com.cybemex.smarthome.model.gatewaymanagement;

import com.google.gson.annotations.SerializedName;

public class GatewayDetails {

    @SerializedName("gatewayId")
    private int mGatewayId;

    @SerializedName("totalRAM")
    private float mTotalRam;

    @SerializedName("freeRam")
    private float mFreeRam;

    @SerializedName("totalStorage")
    private float mTotalStorage;

    @SerializedName("freeStorage")
    private float mFreeStorage;

    @SerializedName("cellular")
    private String mCellular;

    @SerializedName("ethernet")
    private String mEthernet;

    @SerializedName("bluetooth")
    private String mBluetooth;

    /**
     * Only deserialization assigns this field: the constructor takes no wifi argument and there is
     * no setter, so a constructed instance returns null from getWifi.
     */
    @SerializedName("wifi")
    private String mWifi;

    @SerializedName("extPower")
    private boolean mHasExternalPower;

    /**
     * Primitive fields such as this one read 0 or false when their JSON key is absent, since no
     * initializer gives them another value.
     */
    @SerializedName("battery")
    private int mBattery;

    /**
     * The counters are long, so byte totals beyond the int limit of about 2.1 billion still fit.
     */
    @SerializedName("ceSentBytes")
    private long mCeSentBytes;

    @SerializedName("ceReceivedBytes")
    private long mCeReceivedBytes;

    /**
     * This is decoded through ActiveWan's serialized names, so JSON "EthWAN_Failover" becomes
     * ETHWAN_FAILOVER and "LTE" becomes LTE.
     */
    @SerializedName("activeWAN")
    private ActiveWan mActiveWAN;

    /**
     * Arguments must follow the field order exactly. The floats sit next to each other, so
     * swapping totalRam and freeRam still compiles but stores each value in the other's field.
     */
    public GatewayDetails(int gatewayId, float totalRam, float freeRam, float totalStorage,
                          float freeStorage, String cellular, String ethernet, String bluetooth,
                          boolean hasExternalPower, int battery, long ceSentBytes,
                          long ceReceivedBytes, ActiveWan activeWAN) {
        mGatewayId = gatewayId;
        mTotalRam = totalRam;
        mFreeRam = freeRam;
        mTotalStorage = totalStorage;
        mFreeStorage = freeStorage;
        mCellular = cellular;
        mEthernet = ethernet;
        mBluetooth = bluetooth;
        mHasExternalPower = hasExternalPower;
        mBattery = battery;
        mCeSentBytes = ceSentBytes;
        mCeReceivedBytes = ceReceivedBytes;
        mActiveWAN = activeWAN;
    }

    public ActiveWan getActiveWAN() {
        return mActiveWAN;
    }

    public int getBattery() {
        return mBattery;
    }

    public String getBluetooth() {
        return mBluetooth;
    }

    public long getCeReceivedBytes() {
        return mCeReceivedBytes;
    }

    public long getCeSentBytes() {
        return mCeSentBytes;
    }

    public String getCellular() {
        return mCellular;
    }

    public String getEthernet() {
        return mEthernet;
    }

    public float getFreeRam() {
        return mFreeRam;
    }

    public float getFreeStorage() {
        return mFreeStorage;
    }

    public int getGatewayId() {
        return mGatewayId;
    }

    public float getTotalRam() {
        return mTotalRam;
    }

    public float getTotalStorage() {
        return mTotalStorage;
    }

    public String getWifi() {
        return mWifi;
    }

    public boolean isHasExternalPower() {
        return mHasExternalPower;
    }

    /**
     * Setters store values as given; nothing checks ranges, or that free amounts stay below
     * totals.
     */
    public void setActiveWAN(ActiveWan activeWAN) {
        this.mActiveWAN = activeWAN;
    }

    public void setBattery(int battery) {
        this.mBattery = battery;
    }

    public void setBluetooth(String bluetooth) {
        this.mBluetooth = bluetooth;
    }

    public void setCeReceivedBytes(long ceReceivedBytes) {
        this.mCeReceivedBytes = ceReceivedBytes;
    }

    public void setCeSentBytes(long ceSentBytes) {
        this.mCeSentBytes = ceSentBytes;
    }

    public void setCellular(String cellular) {
        this.mCellular = cellular;
    }

    public void setEthernet(String ethernet) {
        this.mEthernet = ethernet;
    }

    public void setFreeRam(float freeRam) {
        this.mFreeRam = freeRam;
    }

    public void setFreeStorage(float freeStorage) {
        this.mFreeStorage = freeStorage;
    }

    public void setGatewayId(int gatewayId) {
        this.mGatewayId = gatewayId;
    }

    public void setHasExternalPower(boolean hasExternalPower) {
        this.mHasExternalPower = hasExternalPower;
    }

    public void setTotalRam(float totalRam) {
        this.mTotalRam = totalRam;
    }

    public void setTotalStorage(float totalStorage) {
        this.mTotalStorage = totalStorage;
    }
}
