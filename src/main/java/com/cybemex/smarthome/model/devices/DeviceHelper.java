/*
 * Lists device types, each constant carrying the display text that toString returns, with a check
 * for whether such text names a cloud-linked device.
 */
package com.cybemex.smarthome.model.devices;

/**
 * Enum containing the different device types.
 */
public enum DeviceHelper {
    LIFX_BULB_TEMPERATURE("LIFX_bulb_temperature"),
    BINARY_SWITCH_SCENE("Binary Scene Switch"),
    ROUTING_ALARM_SENSOR("Routing Alarm Sensor"),
    ROUTING_BINARY_SENSOR("Routing Binary Sensor"),
    HOME_SECURITY_SENSOR("Home Security Sensor"),
    LIGHT_DIMMER_SWITCH("Light Dimmer Switch"),
    SECURE_KEYPAD_DOOR_LOCK("Secure Keypad Door Lock"),
    ZIGBEE_BRIGHTNESS_BULB("ZigBee_brightness_bulb"),
    NEST_THERMOSTAT("Nest Thermostat"),
    NEST_PROTECT("Nest Protect"),
    NEST_CAMERA("Nest Camera"),
    HONEYWELL_THERMOSTAT("Honeywell thermostat"),
    PHILIPS_HUE_COLOR_LAMP("Philips Hue Color Lamp");

    private final String text;

    DeviceHelper(final String text) {
        this.text = text;
    }

    /**
     * Checks the constant through its display text.
     */
    public static boolean isCloud(DeviceHelper text){
        return isCloud(text.toString());
    }

    /**
     * Exact, case-sensitive match against the texts of the five Nest, Honeywell and Philips Hue
     * constants: "Nest Camera" is cloud, while "nest camera" and "LIFX_bulb_temperature" are not.
     */
    public static boolean isCloud(String text){
        return text.equals(NEST_CAMERA.toString()) || text.equals(NEST_PROTECT.toString()) ||
                text.equals(NEST_THERMOSTAT.toString()) || text.equals(HONEYWELL_THERMOSTAT.toString()) ||
                text.equals(PHILIPS_HUE_COLOR_LAMP.toString());
    }

    @Override
    public String toString() {
        return text;
    }
}
