package com.cybemex.smarthome.model.devices;

import com.google.b.a.c_2;

/**
 * Declaration order fixes ordinal() and values() order.
 */
public enum RadioProtocol {
    @c_2(a = "WiFi") WIFI,
    @c_2(a = "ZWave") ZWAVE,
    @c_2(a = "ZigBee") ZIGBEE,
    @c_2(a = "cloud") CLOUD,
    @c_2(a = "all") ALL,
}
