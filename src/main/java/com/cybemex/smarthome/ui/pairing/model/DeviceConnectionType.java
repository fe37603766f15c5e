/*
 * Lists three device connection kinds, LOCAL, CLOUD and ALL, with no behaviour of its own.
 */
package com.cybemex.smarthome.ui.pairing.model;

public enum  DeviceConnectionType {
    LOCAL,
    CLOUD,
    ALL
}
