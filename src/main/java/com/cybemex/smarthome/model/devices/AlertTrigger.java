/*
 * Models one alert condition: a device id, a capability id, a relational operator and the expected
 * value as a string. The operator enum carries short labels such as "eq" and "ge", and the String
 * constructor turns a label back into a constant.
 */
package com.cybemex.smarthome.model.devices;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

/**
 * Class responsible for modelling each individual alert state
 */
public class AlertTrigger {
    /**
     * Denotes the comparing pattern
     */
    public enum RelationalOperator {
        Equal("eq"),
        NotEqual("ne"),
        Less("lt"),
        LessOrEqual("le"),
        Greater("gt"),
        GreaterOrEqual("ge");

        /**
         * Short label that the AlertSubscriptions JSON adapter writes in place of the constant
         * name.
         */
        String _lbl;

        RelationalOperator(String label) {
            _lbl = label;
        }

        /**
         * Matches the label ignoring case, so "GT" gives Greater; an unknown label or null falls
         * back to Equal rather than failing.
         */
        public static RelationalOperator parseFrom(String name) {
            for (RelationalOperator o : RelationalOperator.values()) {
                if (o._lbl.equalsIgnoreCase(name)) {
                    return o;
                }
            }
            return Equal;
        }
    }

    @SerializedName("deviceId")
    int _deviceId;

    @SerializedName("capabilityId")
    int _capabilityId;

    /**
     * When Gson writes an AlertTrigger directly, this enum is written by its constant name, such
     * as "Greater", not by its label.
     */
    @SerializedName("compareBy")
    RelationalOperator _compareBy;

    @SerializedName("expectedValue")
    String _expectedValue;

    public AlertTrigger(int deviceId, int capabilityId, RelationalOperator compareBy, String expectedValue) {
        _deviceId = deviceId;
        _capabilityId = capabilityId;
        _expectedValue = expectedValue;
        _compareBy = compareBy;
    }

    public AlertTrigger(int deviceId, int capabilityId, String compareBy, String expectedValue) {
        _deviceId = deviceId;
        _capabilityId = capabilityId;
        _expectedValue = expectedValue;
        _compareBy = RelationalOperator.parseFrom(compareBy);
    }

    public int getCapabilityId() {
        return _capabilityId;
    }

    public int getDeviceId() {
        return _deviceId;
    }

    public RelationalOperator getTriggerPattern() {
        return _compareBy;
    }

    public String getTriggerValue() {
        return _expectedValue;
    }

    public void setCapabilityId(int capabilityId) {
        _capabilityId = capabilityId;
    }

    public void setDeviceId(int deviceId) {
        _deviceId = deviceId;
    }

    public void setTriggerPattern(RelationalOperator compareBy) {
        _compareBy = compareBy;
    }

    public void setTriggerValue(String expectedValue) {
        _expectedValue = expectedValue;
    }

    @Override
    public String toString() {
        // Locale.US keeps the ids in ASCII digits whatever the device locale; the operator is
        // shown by its constant name.
        return String.format(Locale.US, "devId:%d, capId:%d, op:%s, value:%s", _deviceId, _capabilityId, _compareBy.name(), _expectedValue);
    }

}
