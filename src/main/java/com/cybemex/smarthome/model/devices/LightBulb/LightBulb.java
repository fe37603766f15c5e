/*
 * Base class for light bulbs. A static factory picks a concrete subclass from the gadget's
 * category, vendor and model, and the base class builds cached lists of grouped actions and
 * triggers from setters that produce properties. Each setter reads a named property from the
 * wrapped gadget, writes the requested value into a clone and returns it in a list, or returns
 * null when the gadget lacks that property. The defaults here return null, so a subclass overrides
 * only what its hardware supports. On/off state comes from the "on" property and online state from
 * "is_online".
 */
package com.cybemex.smarthome.model.devices.LightBulb;

import android.util.Log;
import android.util.Pair;

import timber.log.Timber;

import com.cybemex.smarthome.model.devices.Common.ColorModel;
import com.cybemex.smarthome.model.devices.Common.ColorTemperature;
import com.cybemex.smarthome.model.devices.Common.CommonGadget;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.model.schedules.GroupedAction;
import com.cybemex.smarthome.model.schedules.Trigger;
import com.cybemex.smarthome.prod.release.R;

import java.util.ArrayList;
import java.util.List;

/**
 * LightBulb is the superclass that manage the brightness and color properties of a device
 * Specific implementations should provide the research space for the brightness and color properties
 */
public abstract class LightBulb extends CommonGadget {
    static final String TAG = LightBulb.class.getSimpleName();

    // custom strings for vendors
    static final String LIFX_BULB = "LIFX_bulb_temperature"; //Gadget.Model
    public static final String AEOTEC_BULB = "Light Dimmer Switch"; //Gadget.Model
    static final String PHILIPS_HUE = "Philips Hue Color Lamp";

    /**
     * These are property keys looked up on the wrapped gadget: ON_OFF backs the on/off readers,
     * setOnOff and both triggers, and IS_ONLINE backs isUsable.
     */
    static final String ON_OFF = "on";
    static final String IS_ONLINE = "is_online";

    public enum DYNAMIC_COLOR_EFFECT {None, ColorLoop}

    /**
     * This is the cached mode returned by getColorMode; it stays Unspecified unless a subclass
     * assigns it.
     */
    COLOR_MODE _COLOR_MODE = COLOR_MODE.Unspecified;
    public enum COLOR_MODE {Unspecified, RainbowColor, TemperatureColor}

    /**
     * Both vendor fields are returned by getVendorName and getVendorPackage and remain null unless
     * a subclass assigns them or overrides those getters.
     */
    String _VENDOR_NAME = null;
    String _VENDOR_PACKAGE = null;

    protected LightBulb(Gadget gadget) { super(gadget); }

    protected LightBulb(Gadget gadget, ArrayList<String> writeProperties) {
        super(gadget, writeProperties);
    }

    /**
     * Returns null for a null gadget, for a category other than the three accepted names (compared
     * case-insensitively), or for an unmatched vendor or model; with a gadget, both failures log
     * an error. Vendor is tested before model, so a gadget whose vendor matches the first branch
     * becomes that subclass whatever its model string is.
     */
    public static LightBulb buildLightBulbGadget(Gadget gadget) {
        LightBulb bulb = null;
        if (gadget != null) {
            if (!(gadget.getCategory().equalsIgnoreCase("Bulb") || gadget.getCategory().equalsIgnoreCase("Light Dimmer Switch") || gadget.getCategory().equalsIgnoreCase("Lamp"))) {
                Log.e(TAG, "This device is not a LIGHT BULB!");
            } else if (gadget.getVendor().equalsIgnoreCase("Philips Hue")) {
                bulb = new PhilipsHueBulb(gadget);
            } else if (gadget.getModel().equalsIgnoreCase(LIFX_BULB)) {
                bulb = new LifxBulb(gadget);
            } else if (gadget.getModel().equalsIgnoreCase(AEOTEC_BULB)) {
                bulb = new AeotecBulb(gadget);
            } else {
                Timber.e("%s vendor not supported", gadget.getVendor());
            }
        }
        return (bulb);
    }

    /**
     * Action property definition
     */
    @Override
    public ArrayList<GroupedAction> getActionProperties() {
        // The list is built once, so later calls return the same list and the brightness and
        // colour captured here are the values read on the first call.
        if (mActionsList == null) {
            mActionsList = new ArrayList<>();

            mActionsList.add(getOnGroupedAction());
            mActionsList.add(getOffGroupedAction());
            // The base getBrightness returns null, so setBrightness receives null unless a
            // subclass overrides the getter.
            mActionsList.add(getBrightnessGroupedAction(getBrightness()));
            mActionsList.add(getColorTempGroupedAction());

            // Filtering runs after all four actions are added, so the cached list can end up
            // shorter than four.
            GroupedAction.removeInvalidActions(mActionsList);
        }

        return (mActionsList);
    }

    /**
     * This default serves bulbs without a brightness property; subclasses override it to read and
     * scale the raw value.
     */
    public Float getBrightness(){ return (null); }

    /**
     * Converts a raw property string into the bulb's float brightness scale, and each concrete
     * subclass must supply it.
     */
    public abstract Float getBrightness(String propertyValue);

    public GroupedAction getBrightnessGroupedAction(Float brightness) {
        return (new GroupedAction(setBrightness(brightness), mGadget.getId(),
                R.string.action_brightness, R.string.action_bulb_brightness, GroupedAction.TYPES.BRIGHTNESS));
    }

    public ColorModel getColor(){ return (null);}

    public DYNAMIC_COLOR_EFFECT getColorEffect(){ return (null);}

    /**
     * A null list from setColor is replaced by an empty one, so the grouped action always receives
     * a non-null list.
     */
    public GroupedAction getColorGroupedAction(ColorModel colorModel) {
        List<GadgetProperty> actions = new ArrayList<>();
        List<GadgetProperty> colorActions = setColor(colorModel);

        if (colorActions != null)
            actions.addAll(colorActions);

        return (new GroupedAction(actions, mGadget.getId(),
                R.string.action_color_triplet, R.string.action_bulb_color, GroupedAction.TYPES.COLORS));
    }

    public GroupedAction getColorGroupedAction(ColorTemperature colorTemp) {
        List<GadgetProperty> actions = new ArrayList<>();
        List<GadgetProperty> colorActions = setColorTemperature(colorTemp);

        if (colorActions != null)
            actions.addAll(colorActions);

        return (new GroupedAction(actions, mGadget.getId(),
                R.string.action_color_temp, R.string.action_bulb_color, GroupedAction.TYPES.COLORS));
    }

    public COLOR_MODE getColorMode() {return _COLOR_MODE;}

    /**
     * Combines the current colour and the current colour temperature into one action, so replaying
     * it restores both; a part is left out when its getter or setter yields null.
     */
    public GroupedAction getColorTempGroupedAction() {
        List<GadgetProperty> actions = new ArrayList<>();
        List<GadgetProperty> colorActions = setColor(getColor());

        if (colorActions != null)
            actions.addAll(colorActions);

        List<GadgetProperty> temperatureActions = setColorTemperature(getColorTemperature());

        if (temperatureActions != null)
            actions.addAll(temperatureActions);

        return (new GroupedAction(actions, mGadget.getId(),
                R.string.action_color_temp, R.string.action_bulb_color, GroupedAction.TYPES.COLORS));
    }

    public ColorTemperature getColorTemperature() { return (null);}

    public Pair<ColorTemperature, ColorTemperature> getColorTemperatureRange() { return (null); }

    public Float getHue() { return (null); }

    @Override
    public int getIconColor() { return (R.color.yellow); }

    public GadgetProperty getIsLightedProperty() {
        GadgetProperty isOnProperty = mGadget.getProperty(ON_OFF);

        return (isOnProperty == null ? null : isOnProperty);
    }

    @Override
    public GadgetProperty getIsOnlineProperty() {
        return (mGadget.getProperty(IS_ONLINE));
    }

    @Override
    public Boolean getIsOnlineStatus() { return (isUsable()); }

    public GroupedAction getOffGroupedAction() {
        return (new GroupedAction(setOnOff(false), mGadget.getId(),
                R.string.action_off, R.string.action_desc_off, GroupedAction.TYPES.OFF));
    }

    public GroupedAction getOnGroupedAction() {
        return (new GroupedAction(setOnOff(true), mGadget.getId(),
                R.string.action_on, R.string.action_desc_on, GroupedAction.TYPES.ON));
    }


    /**
     * Returns null when the "on" property is absent; through Boolean.valueOf, any value other than
     * a case-insensitive "true" reads as false.
     */
    public Boolean getOnOff() {
        GadgetProperty isOnLightProperty = mGadget.getProperty(ON_OFF);

        return (isOnLightProperty == null ? null : Boolean.valueOf(isOnLightProperty.getValue()));
    }

    /**
     * The fallback applies only when the property is absent; a present value that is not "true"
     * yields false, not defaultValue.
     */
    public boolean getOnOff(boolean defaultValue) {
        boolean isOnLight = defaultValue;
        GadgetProperty isOnLightProperty = mGadget.getProperty(ON_OFF);

        if (isOnLightProperty != null) {
            Boolean isOnBoolenValue = Boolean.valueOf(isOnLightProperty.getValue());
            if (isOnBoolenValue != null) {
                isOnLight = isOnBoolenValue;
            }
        }

        return (isOnLight);
    }

    public Float getSaturation() { return (null); }

    /**
     * Trigger property definition
     */
    @Override
    public ArrayList<Trigger> getTriggerProperties() {
        // Cached like the action list; each trigger reuses setOnOff output as the value compared
        // with "eq", so with no "on" property both get a null list.
        if (mTriggersList == null) {
            mTriggersList = new ArrayList<>();

            //on
            mTriggersList.add(Trigger.newSensorTriggerInstance(setOnOff(true),
                    "eq", mGadget.getId(),
                    R.string.trigger_on, R.string.trigger_bulb_on));

            //off
            mTriggersList.add(Trigger.newSensorTriggerInstance(setOnOff(false),
                    "eq", mGadget.getId(),
                    R.string.trigger_off, R.string.trigger_bulb_off));

            Trigger.removeInvalidTriggers(mTriggersList);
        }

        return (mTriggersList);
    }

    @Override
    public String getVendorName() {return _VENDOR_NAME; }

    @Override
    public String getVendorPackage() {return _VENDOR_PACKAGE; }

    /**
     * True only when is_online exists and its boolean value is true.
     */
    public boolean isUsable() {
        GadgetProperty onlineProperty = getIsOnlineProperty();

        return (onlineProperty != null && onlineProperty.getBooleanValue());
    }

    /**
     * These default setters all return null, meaning "not supported", and callers such as
     * getColorGroupedAction treat null as nothing to add.
     */
    public List<GadgetProperty> setBrightness(Float brightness) { return (null); }

    public List<GadgetProperty> setColor(ColorModel color) { return (null); }

    public List<GadgetProperty> setColorTemperature(ColorTemperature temperature) {return (null); }

    public List<GadgetProperty> setHue(Float hue) { return (null); }

    /**
     * The new value is written into a clone rather than the gadget's own property object, and the
     * list holds just that clone.
     */
    public List<GadgetProperty> setOnOff(boolean isOn) {
        List<GadgetProperty> properties;
        GadgetProperty onProperty = mGadget.getProperty(ON_OFF);

        if (onProperty == null)
            properties = null;
        else {
            onProperty = onProperty.clone();
            onProperty.setValue(isOn);

            properties = new ArrayList<>();
            properties.add(onProperty);
        }
        return (properties);
    }

    public List<GadgetProperty> setSaturation(Float saturation) { return (null); }
}
