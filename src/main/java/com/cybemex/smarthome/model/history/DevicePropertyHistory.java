/*
 * Records one device property change in public fields, which Gson maps by their own names since
 * none has a SerializedName.
 */
package com.cybemex.smarthome.model.history;

public class DevicePropertyHistory {
    public int id;
    public int homeId;
    public int deviceTypeId;
    public String deviceName;
    public int capabilityId;
    public String valueSet;
    public String updateStatus;
    public int deviceId;
    public long lastUpdateTime;
}
