/*
 * Models a Z-Wave colour bulb whose whole state lives in one "color" property: a '#' followed by
 * five two-digit hex fields for red, green, blue, warm white and cold white. A nested parser turns
 * that string into channel values, which are cached in mZwaveColor and shared by the colour, mode
 * and temperature getters and setters. Reads derive an RGB colour model or a Kelvin temperature
 * from the channels. Writes change the cached channels, format them back into a cloned property
 * and return it as a one-item change list.
 */
package com.cybemex.smarthome.model.devices.LightBulb;

import android.graphics.Color;
import android.text.TextUtils;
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

class AeotecBulb extends LightBulb {
	// Aeotec Bulb Property Names
	private static final String COLOR_RBW_WHT = "color";

	/**
	 * Cached RGB view; setColor replaces it directly, and getColor builds it only while it is
	 * null.
	 */
	private ColorModel mColorModel;
	private ColorTemperature mColorTemperature;
	/**
	 * Parsed channels, filled from the gadget on first use and then changed in place by the
	 * setters, so later reads see the written values instead of re-reading the property.
	 */
	private ZWaveColor mZwaveColor = null;

	AeotecBulb(Gadget gadget) {
		super(gadget, new ArrayList<>(Arrays.asList("is_online", "on", COLOR_RBW_WHT)));
		mRadioProtocol = RadioProtocol.ZWAVE;
	}

	@Override
	public Float getBrightness(String value) {
		return null;
	}

	@Override
	public ColorModel getColor() {
		if (mColorModel == null) {
			ZWaveColor zColor;
			if (mZwaveColor == null) {
				mZwaveColor = getZWaveColor();
			}
			zColor = mZwaveColor;
			if (zColor != null) {
				mColorModel = new ColorModel.RGB(zColor.getRGBColor());
			}
		}
		return mColorModel;
	}

	@Override
	public COLOR_MODE getColorMode () {
		if (mZwaveColor == null) {
			mZwaveColor = getZWaveColor();
		}
		if (mZwaveColor != null && _COLOR_MODE == COLOR_MODE.Unspecified) {
			// Decided only while the mode is still Unspecified: any nonzero warm or cold white
			// level means white-temperature mode, otherwise rainbow colour mode. Example: white
			// fields 80 and 7F sum to 255, giving TemperatureColor.
			if (mZwaveColor.coldWhite + mZwaveColor.warmWhite != 0) {
				_COLOR_MODE = COLOR_MODE.TemperatureColor;
			}
			else {
				_COLOR_MODE = COLOR_MODE.RainbowColor;
			}
		}
		return _COLOR_MODE;
	}
	@Override
	public ColorTemperature getColorTemperature() {
		if (mColorTemperature == null) {
			int colorTemperatureByteValue;
			ZWaveColor zColor;

			if (mZwaveColor == null) {
				mZwaveColor = getZWaveColor();
			}
			zColor = mZwaveColor;

			// With no colour property the byte defaults to 127, the middle of the 0–255 scale.
			colorTemperatureByteValue = zColor == null ? 127 : zColor.getColorTemperatureByte();

			Pair<ColorTemperature, ColorTemperature> range = getColorTemperatureRange();
			int rangeFirst = 153;
			int rangeSecond = 153;
			int lower = 153;
			int upper = 434;
			// The 153/434 pair applies only if the range or one of its ends is null; this class
			// builds its range from 2300 and 6500 K, then orders the ends by min and max.
			if (range != null && range.first != null && range.second != null) {
				rangeFirst = range.first.getColorTemperatureInKelvin();
				rangeSecond = range.second.getColorTemperatureInKelvin();
				lower = Math.min(rangeFirst, rangeSecond);
				upper = Math.max(rangeFirst, rangeSecond);
			}
			// Linear map of the cold-white byte onto the range, using integer division. Byte 127
			// gives 127 * 4200 / 255 = 2091, plus 2300 = 4391 K. Byte 0 gives 2300 K and byte 255
			// gives 6500 K.
			mColorTemperature = ColorTemperature.instantiateFromKelvin((colorTemperatureByteValue * (upper - lower) / 255) + lower);
		}
		return mColorTemperature;
	}

	@Override
	public Pair<ColorTemperature, ColorTemperature> getColorTemperatureRange() {
		return
				new Pair<>
						(
								ColorTemperature.instantiateFromKelvin(2300),
								ColorTemperature.instantiateFromKelvin(6500)
						);
	}

	private ZWaveColor getZWaveColor() {
		GadgetProperty color = mGadget.getProperty(COLOR_RBW_WHT);
		// Null when the gadget lacks the colour property; an empty value leaves all five channels
		// at zero.
		return color != null ? new ZWaveColor(color.getValue()) : null;
	}

	@Override
	public int getIconResource() {
		return R.drawable.ic_device_aeon_light;
	}

	@Override
	public int getUnPairingInstructions() {
		return R.string.control_reset_instruction_aeon_bulb;
	}

	@Override
	public List<GadgetProperty> setColor(ColorModel colorModel) {
		List<GadgetProperty> deltaProperties = null;
		final GadgetProperty colorProp = mGadget.getProperty(COLOR_RBW_WHT);
		if (colorProp != null) {
			GadgetProperty latestColorProp = colorProp.clone();

			ColorModel.RGB rgbColor = colorModel.toRGB();
			ZWaveColor zColor;

			if (mZwaveColor == null) {
				mZwaveColor = getZWaveColor();
			}
			zColor = mZwaveColor;

			zColor.setRGB(rgbColor.getRed(), rgbColor.getGreen(), rgbColor.getBlue());
			mColorModel = colorModel;

			// toRGBString writes both white fields as 00, so the value written by setColor clears
			// warm and cold white.
			latestColorProp.setValue(zColor.toRGBString());
			deltaProperties = new ArrayList<>();
			deltaProperties.add(latestColorProp);
		}

		return deltaProperties;
	}


	@Override
	public List<GadgetProperty> setColorTemperature(ColorTemperature colorTemperature) {
		List<GadgetProperty> deltaProperties = null;
		final GadgetProperty colorProp = mGadget.getProperty(COLOR_RBW_WHT);

		if (colorProp != null) {
			GadgetProperty latestColorProp = colorProp.clone();
			// Normalized against 2300–6500 K before caching, so getColorTemperature returns this
			// object without recomputing it from the byte.
			colorTemperature = ColorTemperature.normalizeInKelvin(colorTemperature, getColorTemperatureRange());
			mColorTemperature = colorTemperature;

			int colorTemperatureInKelvin = colorTemperature.getColorTemperatureInKelvin();
			int cwByte;
			int rangeFirst = 153;
			int rangeSecond = 153;
			int lower = 153;
			int upper = 434;
			Pair<ColorTemperature, ColorTemperature> range = getColorTemperatureRange();
			if (range != null && range.first != null && range.second != null) {
				rangeFirst = range.first.getColorTemperatureInKelvin();
				rangeSecond = range.second.getColorTemperatureInKelvin();
				lower = Math.min(rangeFirst, rangeSecond);
				upper = Math.max(rangeFirst, rangeSecond);
			}
			// Inverse of the read mapping: 4400 K gives 255 * 2100 / 4200 = 127 (127.5 truncated),
			// and setColorTemperatureByte then sets warm white to 255 - 127 = 128.
			cwByte = (255 * (colorTemperatureInKelvin - lower)) / (upper - lower);

			ZWaveColor zColor;

			if (mZwaveColor == null) {
				mZwaveColor = getZWaveColor();
			}
			zColor = mZwaveColor;

			deltaProperties = new ArrayList<>();
			if (zColor != null) {
				// Fills mColorModel from the current RGB before it is cleared.
				getColor();
				zColor.setRGB(0, 0, 0);
				zColor.setColorTemperatureByte(cwByte);
				// RGB was zeroed, so this sets a grey whose HSV value equals the previous colour's
				// brightness, while the white fields carry the temperature.
				zColor.setBrightness(mColorModel.toHSV().getBrightness());
				// toString keeps the white fields, unlike the toRGBString used by setColor.
				latestColorProp.setValue(zColor.toString());
				deltaProperties.add(latestColorProp);
			}
		}

		return deltaProperties;
	}

	private static class ZWaveColor {
		int red;
		int green;
		int blue;
		int warmWhite;
		int coldWhite;

		/**
		 * Reads fixed positions 1–10 after the leading character; a non-empty value shorter than
		 * 11 characters, or one with non-hex digits, throws.
		 */
		ZWaveColor(String value) {
			if (!TextUtils.isEmpty(value)) {
				red = Integer.parseInt(value.substring(1, 3), 16);
				green = Integer.parseInt(value.substring(3, 5), 16);
				blue = Integer.parseInt(value.substring(5, 7), 16);
				warmWhite = Integer.parseInt(value.substring(7, 9), 16);
				coldWhite = Integer.parseInt(value.substring(9, 11), 16);
			}
		}

		float getBrightness() {
			float hsv[] = {0f, 0f, 0f};
			Color.RGBToHSV(red, green, blue, hsv);
			return hsv[2];
		}

		int getColorTemperatureByte() {
			return coldWhite;
		}

		int getRGBColor() {
			// Alpha is 0, so the packed int carries only the three colour channels.
			return Color.argb(0, red, green, blue);
		}

		// 0 < brightness < 1
		void setBrightness(float brightness) {
			int rgb;
			float[] hsv;
			// Black has no hue to keep, so a grey of the requested value is used; otherwise hue
			// and saturation are kept and only the HSV value is replaced.
			if (red == 0 && green == 0 && blue == 0) {
				rgb = Color.HSVToColor(new float[]{0f, 0f , brightness});
				red = Color.red(rgb);
				green = Color.green(rgb);
				blue = Color.blue(rgb);
			} else {
				hsv = new float[3];
				Color.colorToHSV(Color.rgb(red, green, blue), hsv);
				hsv[2] = brightness;
				rgb = Color.HSVToColor(hsv);
				red = Color.red(rgb);
				green = Color.green(rgb);
				blue = Color.blue(rgb);
			}
		}

		void setColorTemperatureByte(int colorTemperatureByteValue) {
			coldWhite = colorTemperatureByteValue;
			// After this call warm and cold white sum to 255: byte 200 leaves warm white at 55.
			warmWhite = 0xFF - coldWhite;
		}

		void setRGB(int red, int green, int blue) {
			this.red = red;
			this.green = green;
			this.blue = blue;
		}

		String toRGBString() {
			return String.format("#%02X%02X%02X%02X%02X", red, green, blue, 0x00, 0x00);
		}

		@Override
		public String toString() {
			return String.format("#%02X%02X%02X%02X%02X", red, green, blue, warmWhite, coldWhite);
		}

		String toWCWString() {
			return String.format("#%02X%02X%02X%02X%02X", 0, 0, 0, warmWhite, coldWhite);
		}
	}
}
