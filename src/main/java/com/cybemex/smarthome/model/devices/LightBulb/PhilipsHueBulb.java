/*
 * Adapts one vendor's cloud-controlled bulb to the LightBulb model by converting between the
 * bulb's integer ranges and the app's float scales. The readers parse raw strings (hue 0..65535,
 * saturation 0..254, brightness 1..254, colour temperature 153..500 mireds) into degrees,
 * fractions or a ColorTemperature, and they log and return null when the string is not an integer.
 * The writers clamp their input, convert it back, and return the value written into a cloned
 * property. Colour mode and effect are string fields mapped onto the base enums.
 */
package com.cybemex.smarthome.model.devices.LightBulb;

import android.util.Log;
import android.util.Pair;

import com.cybemex.smarthome.model.devices.Common.ColorModel;
import com.cybemex.smarthome.model.devices.Common.ColorTemperature;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.model.devices.RadioProtocol;
import com.cybemex.smarthome.prod.release.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhilipsHueBulb extends LightBulb {
    private final static String TAG = PhilipsHueBulb.class.getSimpleName();

    private static final String VENDOR_NAME = "Philips Hue";
    private static final String VENDOR_PACKAGE = "com.philips.lighting.hue2";

    private static final String BRIGHTNESS = "brightness";

    private static final String COLOR_EFFECT = "effect";
    private static final String COLOR_EFFECT_NONE = "NONE";
    private static final String COLOR_EFFECT_COLORLOOP = "COLOR_LOOP";

    private static final String COLOR_MODE_FIELD = "colormode";
    private static final String COLOR_MODE_CT = "CT";
    private static final String COLOR_MODE_HS = "HS";

    private static final String COLOR_TEMPERATURE = "ct";
    private static final String HUE = "hue";
    private static final String SATURATION = "sat";

    /**
     * These are fixed mired bounds; a lower mired value means a higher Kelvin value, so the first
     * element is the cooler end of the range.
     */
    private static final Pair<ColorTemperature, ColorTemperature> mColorTemperatureRange =
            new Pair<>(ColorTemperature.instantiateFromMIRED(153),
                    ColorTemperature.instantiateFromMIRED(500));

    /**
     * Package-private, so instances come from LightBulb.buildLightBulbGadget; the list passes
     * CommonGadget the seven property names used as write properties.
     */
    PhilipsHueBulb(Gadget gadget) {
        //create new list of properties attached to the gadget
        super(gadget, new ArrayList<>(Arrays.asList("is_online", "on", COLOR_TEMPERATURE, HUE,
                SATURATION, BRIGHTNESS, COLOR_EFFECT)));
        // Marks this bulb as reached through the cloud.
        mRadioProtocol = RadioProtocol.CLOUD;
    }

    private PhilipsHueBulb(PhilipsHueBulb gadget) {
        super(gadget.getGadget());
    }

    /**
     * Clamps into 153..500, for example 600 becomes 500 and 100 becomes 153.
     */
    private int normalizeMiredColorTemperature(int miredColorTemperature) {
        return (Math.max(153, Math.min(500, miredColorTemperature)));
    }

    /**
     * Worked example: hue 180°, saturation 0.5 and brightness 1.0 give hue 32767 (65535*180/360 =
     * 32767.5, truncated), sat 127 and bri 254.
     */
    private List<GadgetProperty> setColor(ColorModel.HSV hsv) {
        setHue(hsv.getHue());
        setSaturation(hsv.getSaturation());
        setBrightness(hsv.getBrightness());

        //convert from HSV to HS (ranging from 0 to 65535, 0 and 65535 are red)
        int hue = (int) (65535 * hsv.getHue() / 360);
        //convert from HSV to HS (ranging from 0 to 254)
        int sat = (int) (254 * hsv.getSaturation());
        //convert from HSV to HS (ranging from 1 to 254)
        int bri = (int) (253 * hsv.getBrightness()) + 1;

        GadgetProperty hueProperty = mGadget.getProperty(HUE);
        GadgetProperty satProperty = mGadget.getProperty(SATURATION);
        GadgetProperty brightnessProperty = mGadget.getProperty(BRIGHTNESS);
        List<GadgetProperty> properties;

        // Returns null unless all three properties exist, so the result never holds a partial
        // colour.
        if (hueProperty == null || satProperty == null || brightnessProperty == null)
            properties = null;
        else {
            hueProperty = hueProperty.clone();
            hueProperty.setValue(Integer.toString(hue));

            satProperty = satProperty.clone();
            satProperty.setValue(Integer.toString(sat));

            brightnessProperty = brightnessProperty.clone();
            brightnessProperty.setValue(Integer.toString(bri));

            properties = new ArrayList<>();
            properties.add(hueProperty);
            properties.add(satProperty);
            properties.add(brightnessProperty);
        }
        return (properties);
    }

    @Override
    public Float getBrightness() {
        GadgetProperty bri = mGadget.getProperty(BRIGHTNESS);

        return (bri != null ? getBrightness(bri.getValue()) : null);
    }

    /**
     * This is the inverse of the brightness mapping: raw 1 gives 0.0, raw 254 gives 1.0, and raw
     * 128 gives 127/253, about 0.502. Integer.parseInt also throws NumberFormatException for a
     * null string, which lands in the catch.
     */
    @Override
    public Float getBrightness(String propertyValue) {
        Float brightness;
        try {
            //convert from HS to HSV (ranging from 0.0 to 1.0)
            brightness = ((float) (Integer.parseInt(propertyValue) - 1)) / 253;
        } catch (NumberFormatException e) {
            Log.e(TAG, "Brightness value is null! Property will be ignored.");
            brightness = null;
        }
        return (brightness);
    }

    @Override
    public ColorModel getColor() {
        // Null when any of the three components is missing or cannot be parsed.
        Float hue = getHue();
        Float saturation = getSaturation();
        Float brightness = getBrightness();

        return (hue == null || saturation == null || brightness == null ? null :
                new ColorModel.HSV(hue, saturation, brightness));
    }

    @Override
    public DYNAMIC_COLOR_EFFECT getColorEffect(){
        GadgetProperty propertyEffect;

        propertyEffect = mGadget.getProperty(COLOR_EFFECT);

        // Any value other than COLOR_LOOP (ignoring case), and a missing property, maps to None.
        return (propertyEffect != null && COLOR_EFFECT_COLORLOOP.equalsIgnoreCase(propertyEffect.getValue()) ?
                DYNAMIC_COLOR_EFFECT.ColorLoop : DYNAMIC_COLOR_EFFECT.None);
    }

    @Override
    public COLOR_MODE getColorMode() {
        // When colormode is absent, the previously cached mode is returned unchanged; otherwise
        // the cache is overwritten on every call.
        GadgetProperty property = mGadget.getProperty(COLOR_MODE_FIELD);

        if (property != null) {
            if (COLOR_MODE_CT.equalsIgnoreCase(property.getValue()))
                _COLOR_MODE = COLOR_MODE.TemperatureColor;
            else if (COLOR_MODE_HS.equalsIgnoreCase(property.getValue()))
                _COLOR_MODE = COLOR_MODE.RainbowColor;
            else
                _COLOR_MODE = COLOR_MODE.Unspecified;
        }

        return (_COLOR_MODE);
    }

    @Override
    public ColorTemperature getColorTemperature() {
        ColorTemperature temperature = null;
        GadgetProperty temperatureProperty = mGadget.getProperty(COLOR_TEMPERATURE);

        // Readings out of range are clamped before conversion, so a result always lies within
        // getColorTemperatureRange.
        if (temperatureProperty != null) {
            try {
                int miredColorTemperature =
                        normalizeMiredColorTemperature(Integer.parseInt(temperatureProperty.getValue()));

                temperature = ColorTemperature.instantiateFromMIRED(miredColorTemperature);
            } catch (NumberFormatException e) {
                Log.e(TAG, "ColorTemperature value is null! Property will be ignored.");
            }
        }

        return (temperature);
    }

    @Override
    public Pair<ColorTemperature, ColorTemperature> getColorTemperatureRange() {
        // Every call returns the same shared static pair.
        return (mColorTemperatureRange);
    }

    @Override
    public Float getHue() {
        GadgetProperty hue = mGadget.getProperty(HUE);
        Float hueHSV = null;

        if (hue != null) {
            // For example, raw 32768 gives about 180.0°, and raw 65535 gives 360.0°.
            try {
                //convert from HS (ranging from 0 to 65535) to HSV degrees
                hueHSV = ((float) Integer.parseInt(hue.getValue())) * 360 / 65535;
            } catch (NumberFormatException e) {
                Log.e(TAG, "Hue value is null! Property will be ignored.");
            }
        }

        return (hueHSV);
    }

    @Override
    public int getIconResource() {
        return (R.drawable.ic_device_philips_hue);
    }

    @Override
    public Float getSaturation() {
        GadgetProperty sat = mGadget.getProperty(SATURATION);
        Float saturation = null;

        if (sat != null) {
            // For example, raw 127 gives 0.5, and raw 254 gives 1.0.
            try {
                //convert from HS to HSV (ranging from 0.0 to 1.0)
                saturation = ((float) (Integer.parseInt(sat.getValue()))) / 254;
            } catch (NumberFormatException e) {
                Log.e(TAG, "Saturation value is null! Property will be ignored.");
            }
        }

        return (saturation);
    }

    @Override
    public String getVendorName() {return (VENDOR_NAME);}

    @Override
    public String getVendorPackage() {return (VENDOR_PACKAGE);}

    @Override
    public List<GadgetProperty> setBrightness(Float brightness) {
        List<GadgetProperty> properties;
        GadgetProperty property = mGadget.getProperty(BRIGHTNESS);

        // A null brightness or a missing property gives null, not an empty list.
        if (property != null && brightness != null) {
            property = property.clone();

            // The value is clamped to 0..1 and then mapped to 1..254: 0 becomes 1, 0.5 becomes 127
            // (126.5 truncated plus 1), and 1 becomes 254.
            brightness = brightness < 0 ? 0 : (brightness > 1 ? 1 : brightness);
            //convert from HSV to HS (ranging from 1 to 254)
            int bri = (int) (253 * brightness) + 1;
            property.setValue(Integer.toString(bri));

            properties = new ArrayList<>();
            properties.add(property);
        } else
            properties = null;

        return (properties);
    }

    @Override
    public List<GadgetProperty> setColor(ColorModel colorModel) {
        // Any colour model is first converted to HSV and then handled by the private HSV overload.
        return (colorModel == null ? null : setColor(colorModel.toHSV()));
    }

    /**
     * Any effect other than ColorLoop, including null, writes NONE; a missing effect property
     * gives null.
     */
    public List<GadgetProperty> setColorEffect(DYNAMIC_COLOR_EFFECT effect) {
        List<GadgetProperty> properties;

        GadgetProperty effectProperty = mGadget.getProperty(COLOR_EFFECT);

        if (effectProperty == null)
            properties = null;
        else {
            effectProperty = effectProperty.clone();
            if (effect == DYNAMIC_COLOR_EFFECT.ColorLoop)
                effectProperty.setValue(COLOR_EFFECT_COLORLOOP);
            else
                effectProperty.setValue(COLOR_EFFECT_NONE);

            properties = new ArrayList<>();
            properties.add(effectProperty);
        }

        return (properties);
    }

    @Override
    public List<GadgetProperty> setColorTemperature(ColorTemperature colorTemperature) {
        List<GadgetProperty> properties;

        GadgetProperty colorTemperatureProperty = mGadget.getProperty(COLOR_TEMPERATURE);

        if (colorTemperatureProperty == null || colorTemperature == null)
            properties = null;
        else {
            colorTemperatureProperty = colorTemperatureProperty.clone();

            int colorTemperatureValue = colorTemperature.getColorTemperatureInMIRED();
            // Clamped to the bulb's 153..500 mired range, for example 120 becomes 153 and 520
            // becomes 500.
            if (colorTemperatureValue < 153)
                colorTemperatureValue = 153;
            else if (colorTemperatureValue > 500)
                colorTemperatureValue = 500;

            colorTemperatureProperty.setValue(Integer.toString(colorTemperatureValue));
            properties = new ArrayList<>();
            properties.add(colorTemperatureProperty);
        }

        return (properties);
    }

    @Override
    public List<GadgetProperty> setHue(Float hue) {
        List<GadgetProperty> properties;
        GadgetProperty hueProperty = mGadget.getProperty(HUE);

        if (hueProperty != null) {
            hueProperty = hueProperty.clone();

            // Clamped to 0..360 degrees before scaling, so 360 maps to 65535 and 90 maps to 16383.
            hue = hue < 0 ? 0 : (hue > 360 ? 360 : hue);

            //convert from HSV to HS (ranging from 0 to 65535, 0 and 65535 are red)
            int h = (int) (65535 * hue / 360);
            hueProperty.setValue(Integer.toString(h));

            properties = new ArrayList<>();
            properties.add(hueProperty);
        } else
            properties = null;

        return (properties);
    }

    @Override
    public List<GadgetProperty> setSaturation(Float saturation) {
        List<GadgetProperty> properties;
        GadgetProperty property = mGadget.getProperty(SATURATION);

        if (property != null) {
            property = property.clone();

            // Clamped to 0..1 and then mapped to 1..254: 0 becomes 1, 0.5 becomes 127, and 1
            // becomes 254.
            saturation = saturation < 0 ? 0 : (saturation > 1 ? 1 : saturation);
            //convert from HSV to HS (ranging from 1 to 254)
            int sat = (int) (253 * saturation) + 1;
            property.setValue(Integer.toString(sat));

            properties = new ArrayList<>();
            properties.add(property);
        } else
            properties = null;

        return (properties);
    }
}
