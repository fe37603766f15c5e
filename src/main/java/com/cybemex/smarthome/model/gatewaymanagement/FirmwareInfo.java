/*
 * Carries firmware version, timestamp and description as public fields filled from matching JSON
 * keys.
 */
package com.cybemex.smarthome.model.gatewaymanagement;

import com.google.gson.annotations.SerializedName;

public class FirmwareInfo {

    @SerializedName("version")
    public String version;

    @SerializedName("timestamp")
    public long timestamp;

    @SerializedName("description")
    public String description;

}
