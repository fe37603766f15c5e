package com.cybemex.smarthome.model.gatewaymanagement;

import com.google.b.a.c_2;

/**
 * Plain public holder; timestamp is a long and its unit is not fixed here.
 */
public class FirmwareInfo {

    @c_2(a = "version")
    public String version;

    @c_2(a = "timestamp")
    public long timestamp;

    @c_2(a = "description")
    public String description;

}
