/*
 * Radio protocols, each mapped by Gson to the JSON name given in its annotation.
 */
package com.cybemex.smarthome.model.devices;

import com.google.gson.annotations.SerializedName;

public enum RadioProtocol {
    @SerializedName("WiFi") WIFI,
    @SerializedName("ZWave") ZWAVE,
    @SerializedName("ZigBee") ZIGBEE,
    @SerializedName("cloud") CLOUD,
    @SerializedName("all") ALL,
}
