package com.cybemex.smarthome.model.devices.Common;

import android.graphics.Color;
import android.util.Pair;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Class for calculation of some color characteristics according to color temperature
 */
public class ColorTemperature {
    int kelvinTemp;

    private ColorTemperature() {
    }

    /**
     * Convert Kelvin to Mired degrees
     *
     * @param kelvin = color temperature in absolute units Kelvin
     * @return = color temperature in absolute units Mired
     */
    public static int fromKelvinToMired(@Kelvin int kelvin) {
        // Clamping to 100..10000 K keeps the divisor non-zero. Integer division truncates: 2700 K
        // gives 370 and 6500 K gives 153.
        int kelvinAdapted = Math.max(100, Math.min(10000, kelvin));
        return (int) (1000000 / kelvinAdapted);
    }

    /**
     * Convert Mired to Kelvin degrees
     *
     * @param mired = color temperature in absolute units Mired
     * @return = color temperature in absolute units Kelvin
     */
    public static int fromMiredToKelvin(@Mired int mired) {
        // Same reciprocal with the same clamp, so results stay in 100..10000 K. Round trips lose
        // precision: 370 mired gives 2702 K, not 2700.
        int miredAdapted = Math.max(100, Math.min(10000, mired));
        return (int) (1000000 / miredAdapted);
    }

    /**
     * Convert Kelvin to RGB.
     *
     * @param kelvinTemperature = temperature in Kelvin
     * @return = ARGB encoded value for color
     */
    public static int getRGBfromTemperatureInKelvin(@Kelvin int kelvinTemperature) {
        double R, G, B;    // RGB components of color intensity

        // temperature in hundreds of Kelvin
        double kelvin = kelvinTemperature / 100.0;

        //------------------------
        // Red
        //
        if (kelvin <= 66) R = 255;
        else {
            double x = kelvin - 60.0;
            R = 329.698727446 * Math.pow(x, -0.1332047592);
            if (R < 0) R = 0d;
            if (R > 255) R = 255d;
        }

        //------------------------
        // Green
        //
        if (kelvin <= 66) {
            // For zero or negative input the log is -Infinity or NaN. Both end as 0, through the
            // clamp or the int cast, leaving pure red.
            G = 99.4708025861 * Math.log(kelvin) - 161.1195681661;
            if (G < 0) G = 0d;
            if (G > 255) G = 255d;
        } else {
            double x = kelvin - 60;
            G = 288.1221695283 * Math.pow(x, -0.0755148492);
            if (G < 0) G = 0d;
            if (G > 255) G = 255d;
        }

        //------------------------
        // Blue
        //
        if (kelvin >= 66) B = 255;
        else if (kelvin <= 19) B = 0;
        else {
            // Here kelvin lies between 19 and 66, so x > 9 and the log is positive.
            double x = kelvin - 10.0;
            B = 138.5177312231 * Math.log(x) - 305.0447927307;
            if (B < 0) B = 0d;
            if (B > 255) B = 255d;
        }
        // The casts truncate fractions, e.g. 166.7 becomes 166.
        return Color.argb(255, (int) R, (int) G, (int) B);
    }

    /*
     * Static methods
     */

    /**
     * Create color temperature from a value in Kelvin
     */
    public static ColorTemperature instantiateFromKelvin(@Kelvin int kelvin) {
        ColorTemperature temp = new ColorTemperature();
        temp.setColorTemperatureInKelvin(kelvin);

        return temp;
    }

    public static ColorTemperature instantiateFromMIRED(@Mired int mired) {
        ColorTemperature temp = new ColorTemperature();
        temp.setColorTemperatureInMIRED(mired);

        return temp;
    }

    /**
     * Clamp the color temperature into the given range, compared in Kelvin
     */
    public static ColorTemperature normalizeInKelvin(ColorTemperature temp, Pair<ColorTemperature, ColorTemperature> range) {
        // Range endpoints may come in either order.
        int minKelvin = Math.min(range.first.getColorTemperatureInKelvin(), range.second.getColorTemperatureInKelvin());
        int maxKelvin = Math.max(range.first.getColorTemperatureInKelvin(), range.second.getColorTemperatureInKelvin());

        // current temperature in Kelvin
        int kelvin = temp.getColorTemperatureInKelvin();
        // The result is built from Kelvin directly, so no mired rounding applies.
        kelvin = kelvin < minKelvin ? minKelvin : kelvin <= maxKelvin ? kelvin : maxKelvin;

        return ColorTemperature.instantiateFromKelvin(kelvin);
    }

    /**
     * Clamp the color temperature into the given range, compared in Mired
     */
    public static ColorTemperature normalizeInMIRED(ColorTemperature temp, Pair<ColorTemperature, ColorTemperature> range) {

        int minMired = Math.min(range.first.getColorTemperatureInMIRED(), range.second.getColorTemperatureInMIRED());
        int maxMired = Math.max(range.first.getColorTemperatureInMIRED(), range.second.getColorTemperatureInMIRED());

        // current temperature in Mired
        int mired = temp.getColorTemperatureInMIRED();
        // Converted back through fromMiredToKelvin, so the stored Kelvin may shift a few degrees
        // from the input.
        mired = mired < minMired ? minMired : mired <= maxMired ? mired : maxMired;

        return ColorTemperature.instantiateFromMIRED(mired);
    }

    /**
     * Return color temperature in Mired degree
     *
     * @return = color temperature in absolute units Mired
     */
    public int getColorTemperatureInMIRED() {
        // Derived on each call and subject to fromKelvinToMired's clamp.
        return fromKelvinToMired(kelvinTemp);
    }

    /*
     * Local methods
     */

    public int getColorTemperatureInKelvin() {
        return kelvinTemp;
    }

    public void setColorTemperatureInKelvin(@Kelvin int kelvinTemp) {
        // Stored unclamped; clamping applies only when converting to mired.
        this.kelvinTemp = kelvinTemp;
    }

    /**
     * Set color temperature in Mired degree
     *
     * @param degreeMK = color temperature in absolute units Mired
     */
    public void setColorTemperatureInMIRED(@Mired int degreeMK) {
        // Only Kelvin is stored, so the mired input is converted and truncated here.
        kelvinTemp = fromMiredToKelvin(degreeMK);
    }

    /**
     * Synonym for temperature, expressed in degreeMK (Mired).
     * <p/>
     * <em>For instance: 1,000,000 K =&gt; 1 MK (micro-reciprocal-degree).<br/>
     * Example:</em><br/>
     * &nbsp;&nbsp;<code>5000 K temp =&gt; 200 MK (in degreeMK)</code>.
     * <p/>The provided temperature will be expressed in Microreciprocal Kelvin.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mired {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Kelvin {
    }
}
