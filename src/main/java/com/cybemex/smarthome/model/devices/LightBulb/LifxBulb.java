/*
 * Models a Wi-Fi bulb whose gadget properties hold colour temperature as a Kelvin integer string
 * and brightness as a 0–100 percent string. Getters parse those strings into a Float fraction or a
 * ColorTemperature. Setters clone the matching property, store the converted value and return it
 * as a one-item change list. The supported temperature range comes from the property's min and max
 * constraints, read once by getColorTemperature and cached. Until that getter has run with the
 * property present, setColorTemperature uses the default range.
 */
package com.cybemex.smarthome.model.devices.LightBulb;

import android.util.Pair;

import com.cybemex.smarthome.model.devices.Common.ColorTemperature;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.model.devices.RadioProtocol;
import com.cybemex.smarthome.prod.release.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class LifxBulb extends LightBulb {
	@SuppressWarnings("FieldCanBeLocal")
	private static final String VENDOR_NAME = "LIFX";
	@SuppressWarnings("FieldCanBeLocal")
	private static final String VENDOR_PACKAGE = "com.lifx.lifx";
	private static final String COLOR_TEMPERATURE = "temperature";
	private static final String BRIGHTNESS = "brightness";

	// Supported Color Temperature
	private Pair<ColorTemperature, ColorTemperature> mColorTemperatureRange = null;

	LifxBulb(Gadget gadget) {
		// These property names are handed to the base class along with the online and power
		// states.
		super(gadget, new ArrayList<>(Arrays.asList("is_online", "on", COLOR_TEMPERATURE, BRIGHTNESS)));
		_VENDOR_NAME = VENDOR_NAME;
		_VENDOR_PACKAGE = VENDOR_PACKAGE;
		mRadioProtocol = RadioProtocol.WIFI;
	}

	/**
	 * Builds a new instance over the same gadget, then copies the vendor fields, which the
	 * delegated constructor has already set to the same constants.
	 */
	public LifxBulb(LifxBulb LifxBulb) {
		this(LifxBulb.getGadget());
		_VENDOR_NAME = LifxBulb._VENDOR_NAME;
		_VENDOR_PACKAGE = LifxBulb._VENDOR_PACKAGE;
	}

	@Override
	public Float getBrightness() {
		GadgetProperty brightnessProp;
		Float brightness = null;

		brightnessProp = mGadget.getProperty(BRIGHTNESS);
		// Null when the gadget has no brightness property.
		brightness = brightnessProp != null ? getBrightness(brightnessProp.getValue()) : null;
		return brightness;
	}

	@Override
	public Float getBrightness(String brightness) {
		// Converts percent to a fraction: "57" gives 0.57, and a non-integer string throws
		// NumberFormatException.
		return Integer.parseInt(brightness) / 100.0f;
	}

	@Override
	public ColorTemperature getColorTemperature() {
		GadgetProperty colorTemperatureProp;
		ColorTemperature colorTemperatureInKelvin = null;

		colorTemperatureProp = mGadget.getProperty(COLOR_TEMPERATURE);
		if (colorTemperatureProp != null) {
			if (mColorTemperatureRange == null) {
				int rangeStart = 2300;
				int rangeStop = 6500;

				// Any failure reading either constraint, such as a missing key or a non-Double
				// value, leaves the range at 2300 and 6500. The catch resets the start, and the
				// stop is never overwritten once an exception is thrown.
				try {
					rangeStart = ((Double) colorTemperatureProp.getConstraintsHashMap().get("min")).intValue();
					rangeStop = ((Double) colorTemperatureProp.getConstraintsHashMap().get("max")).intValue();
				} catch (Exception e) {
					// In case of error. Fall back to default.
					rangeStart = 2300;
				}
				mColorTemperatureRange = new Pair<>(ColorTemperature.instantiateFromKelvin(rangeStart), ColorTemperature.instantiateFromKelvin(rangeStop));
			}

			// The current value is parsed on every call instead of being cached; a non-integer
			// value throws.
			colorTemperatureInKelvin = ColorTemperature.instantiateFromKelvin(Integer.parseInt(colorTemperatureProp.getValue()));
		}
		return colorTemperatureInKelvin;
	}

	@Override
	public Pair<ColorTemperature, ColorTemperature> getColorTemperatureRange() {
		// Falls back to 2300–6500 K until getColorTemperature has filled the cached range.
		return mColorTemperatureRange == null ?
				new Pair<>
						(
								ColorTemperature.instantiateFromKelvin(2300),
								ColorTemperature.instantiateFromKelvin(6500)
						)
				: mColorTemperatureRange;
	}

	@Override
	public int getIconResource() {
		return R.drawable.ic_device_lifx_bulb;
	}

	@Override
	public int getUnPairingInstructions() {
		return R.string.control_reset_instruction_lifx_bulb;
	}

	@Override
	public String getVendorName() {
		return VENDOR_NAME;
	}

	@Override
	public String getVendorPackage() {
		return VENDOR_PACKAGE;
	}

	@Override
	public List<GadgetProperty> setBrightness(Float brightness) {
		List<GadgetProperty> deltaProperties = null;
		GadgetProperty brightnessProp = mGadget.getProperty(BRIGHTNESS);

		if (brightnessProp != null) {
			brightnessProp = brightnessProp.clone();
			float v;

			// Clamped to [0, 1] and truncated to a whole percent: 0.257 becomes 25, and 1.4
			// becomes 100.
			v = brightness < 0 ? 0 : brightness > 1 ? 1 : brightness;
			int b = (int) (v * 100);
			brightnessProp.setValue(Integer.toString(b));
			deltaProperties = new ArrayList<>();
			deltaProperties.add(brightnessProp);
		}

		return deltaProperties;
	}

	@Override
	public List<GadgetProperty> setColorTemperature(ColorTemperature colorTemperature) {
		List<GadgetProperty> deltaProperties = null;
		GadgetProperty colorTemperatureProp = mGadget.getProperty(COLOR_TEMPERATURE);

		if (colorTemperatureProp != null) {
			colorTemperatureProp = colorTemperatureProp.clone();

			// Normalized against whichever range getColorTemperatureRange returns at this moment,
			// then stored as a Kelvin integer string.
			colorTemperature = ColorTemperature.normalizeInKelvin(colorTemperature, getColorTemperatureRange());
			colorTemperatureProp.setValue(Integer.toString(colorTemperature.getColorTemperatureInKelvin()));
			deltaProperties = new ArrayList<>();
			deltaProperties.add(colorTemperatureProp);
		}

		return deltaProperties;
	}
}
