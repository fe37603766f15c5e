/*
 * One routine step sent to or read from the backend: which device and capability to set, and the
 * target value as a string.
 */
package com.cybemex.smarthome.model.schedules;

import com.google.gson.annotations.SerializedName;
import com.cybemex.smarthome.model.devices.Common.MinMaxConstraints;

public class Action {

    @SerializedName(value = "deviceId")
    public int mDeviceId;

    @SerializedName(value = "capabilityId")
    public long mCapabilityId;

    @SerializedName(value = "targetValue")
    public String mTargetValue;

    /**
     * Transient, so Gson neither writes nor reads these two fields; they are filled only locally
     * from a GadgetProperty.
     */
    public transient String mPropertyType;

    public transient MinMaxConstraints mMinMaxConstraints;
}
