/*
 * Describes a pairable device by name, model string, radio protocol and category, and Gson maps
 * the JSON keys category, protocol, model and name onto those fields and the lowercase category
 * names onto the enum. Two helpers read from it. getBackgroundDrawable maps a model string to a
 * drawable resource, and isCloud decides from the name alone whether the device counts as cloud.
 * Only the Model constants get a dedicated drawable; any other model falls back to the generic
 * sensor icon.
 */
package com.cybemex.smarthome.ui.pairing.model;

import com.google.gson.annotations.SerializedName;
import com.cybemex.smarthome.model.devices.RadioProtocol;
import com.cybemex.smarthome.prod.release.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.parceler.Parcel;

/**
 * Sent through the DeviceType$$Parcelable wrapper, and Gson fills the fields by the serialized
 * names below.
 */
@Parcel
public class DeviceType {

    /**
     * Source-only annotation whose string constants are the exact model values matched in
     * getBackgroundDrawable; it is not kept at runtime, so reflection cannot see it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Model {
        String LIGHT_DIMMER_SWITCH = "Light Dimmer Switch";
        String BINARY_SWITCH_SCENE = "Binary Scene Switch";
        String NEST_PROTECT = "Nest Protect";
        String ZIGBEE_BRIGHTNESS_BULB = "ZigBee_brightness_bulb";
        String LIFX_BULB_TEMPERATURE = "LIFX_bulb_temperature";
        String PHILIPS_HUE_COLOR_LAMP = "Philips Hue Color Lamp";
        String SECURE_KEYPAD_DOOR_LOCK = "Secure Keypad Door Lock";
        String HONEYWELL_THERMOSTAT = "Honeywell thermostat";
        String NEST_THERMOSTAT = "Nest Thermostat";
        String ROUTING_BINARY_SENSOR = "Routing Binary Sensor";
        String ROUTING_ALARM_SENSOR = "Routing Alarm Sensor";
        String HOME_SECURITY_SENSOR = "Home Security Sensor";
        String NEST_CAMERA = "Nest Camera";
    }

    @SerializedName("category")
    private Category mCategory;
    @SerializedName("protocol")
    private RadioProtocol mRadioProtocol;
    @SerializedName("model")
    private String mModel;
    @SerializedName("name")
    private String mName;

    /**
     * Leaves every field null, so Gson can create the object and then fill it by the serialized
     * names.
     */
    public DeviceType() {
    }

    /**
     * DeviceType$$Parcelable.read calls this with name, model, protocol and category in the order
     * it wrote them.
     */
    public DeviceType(String deviceName, String deviceModel, RadioProtocol radioProtocol, Category category) {
        this.mName = deviceName;
        this.mModel = deviceModel;
        this.mRadioProtocol = radioProtocol;
        this.mCategory = category;
    }

    /**
     * A switch on a String compares with equals, so matching is exact and case-sensitive: "Nest
     * Camera" gets the camera drawable, but "nest camera" gets the generic sensor drawable. A null
     * model throws NullPointerException, as any switch on a null String does.
     */
    public static int getBackgroundDrawable(String model) {
        switch (model) {
            case DeviceType.Model.NEST_PROTECT:
                return R.drawable.ic_device_nest_protect;
            case DeviceType.Model.LIFX_BULB_TEMPERATURE:
                return R.drawable.ic_device_lifx_bulb;
            case DeviceType.Model.LIGHT_DIMMER_SWITCH:
                return R.drawable.ic_device_aeon_light;
            case DeviceType.Model.PHILIPS_HUE_COLOR_LAMP:
                return R.drawable.ic_device_philips_hue;
            case DeviceType.Model.ZIGBEE_BRIGHTNESS_BULB:
                return R.drawable.ic_device_default_bulb;
            case DeviceType.Model.NEST_CAMERA:
                return R.drawable.ic_device_nest_camera;
            case DeviceType.Model.SECURE_KEYPAD_DOOR_LOCK:
                return R.drawable.ic_device_kwikset_door_lock;
            case DeviceType.Model.NEST_THERMOSTAT:
                return R.drawable.ic_device_nest_thermostat;
            case DeviceType.Model.HONEYWELL_THERMOSTAT:
                return R.drawable.ic_device_honeywell_thermostat;
            case DeviceType.Model.ROUTING_BINARY_SENSOR:
                return R.drawable.ic_device_fibaro_door;
            case DeviceType.Model.ROUTING_ALARM_SENSOR:
                return R.drawable.ic_device_flood_sensor;
            case DeviceType.Model.HOME_SECURITY_SENSOR:
                return R.drawable.ic_device_motion_sensor;
            default:
                return R.drawable.ic_device_generic_sensor;
        }
    }

    public Category getCategory() {
        return mCategory;
    }

    public String getModel() {
        return mModel;
    }

    public String getName() {
        return mName;
    }

    public RadioProtocol getRadioProtocol() {
        return mRadioProtocol;
    }

    /**
     * Case-sensitive substring test on the name: "Nest Thermostat" and "Philips Hue Lamp" give
     * true, "nest cam" gives false, and a null name gives false instead of throwing.
     */
    public boolean isCloud(){
        return this.mName != null && (this.mName.contains("Honeywell") || this.mName.contains("Philips") || this.mName.contains("Nest"));
    }

    /**
     * Gson reads and writes the lowercase names shown, so the JSON value "light" becomes LIGHT.
     * DeviceType$$Parcelable sends the value as a Serializable.
     */
    public enum Category {
        @SerializedName("camera")
        CAMERA,
        @SerializedName("light")
        LIGHT,
        @SerializedName("lock")
        LOCK,
        @SerializedName("sensor")
        SENSOR,
        @SerializedName("thermostat")
        THERMOSTAT
    }
}
