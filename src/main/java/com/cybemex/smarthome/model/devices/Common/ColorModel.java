package com.cybemex.smarthome.model.devices.Common;

import android.graphics.Color;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Common abstract class for light bulb color models.
 */
public abstract class ColorModel {
    /**
     * Packed ARGB int. Every getter and conversion reads from it, so HSV and RGB views are derived
     * on demand rather than stored.
     */
    int color;

    /**
     * Converts a color from a RGB color model to a HSV color model.
     *
     * @param R       red channel, in range 0..255
     * @param G       green channel, in range 0..255
     * @param B       blue channel, in range 0..255
     * @param HSV_0_1 The HSV template. Each hue, saturation, and value element will range in 0..1. a NULL value returns a new float[3] instance
     * @return same float[] as HSV_0_1 parameter if not null, or new float[3] instance if null
     */
    public static float[] RGBtoHSV(int R, int G, int B, float[] HSV_0_1) {
        // Unlike getRGBfromHSV and HSV, hue here is a fraction in 0..1, not degrees. Example:
        // R=255, G=128, B=0 gives max 255 and min 0, so v=1 and s=1. Hue is (1 - 0.498) / 6 ≈
        // 0.084, about 30 degrees.
        float h, s, v;

        // A supplied array is overwritten and returned; only a null one causes allocation.
        if (HSV_0_1 == null) HSV_0_1 = new float[3];

        // ---Converting the RGB values to HSV colorspace---
        // Pick the largest and smallest RGB values
        int max = (R > G) ? R : G;
        max = (max > B) ? max : B;
        int min = (R < G) ? R : G;
        min = (min < B) ? min : B;

        // Value defined in range from 0 to 1
        v = (float) max / 255f;
        // Black (max 0) would divide by zero, so its saturation is defined as 0.
        if (max != 0)
            // Saturation defined in range from 0 to 1
            s = (float) (max - min) / (float) max;
        else
            s = 0;
        // Grays have no hue. Setting it to 0 also keeps diff, which is 0 here, out of the
        // divisions below.
        if (s == 0)
            h = 0;
        else {
            // Precalc the difference between max and min for simple calculations afterwards
            float diff = (float) (max - min);
            float Rdelta = (float) (max - R) / diff;
            float Gdelta = (float) (max - G) / diff;
            float Bdelta = (float) (max - B) / diff;

            // Determine hue according to which channel is the largest
            if (R == max)
                h = Bdelta - Gdelta;
            else if (G == max)
                h = 2f + Rdelta - Bdelta;
            else
                h = 4f + Gdelta - Rdelta;

            // Normalize 'h' component to the given 0-1 range
            h /= 6f;
            // check border case
            if (h < 0f) h = 1.0f + h;
        }

        // Red-dominant colors with B > G give a negative h before wrapping. R=255, G=0, B=128
        // gives -0.084, stored as 0.916.
        HSV_0_1[0] = h;
        HSV_0_1[1] = s;
        HSV_0_1[2] = v;

        return HSV_0_1;
    }

    /**
     * Convert HSV color model to RGB encoded color
     *
     * @param H = [0,..,360)
     * @param S = [0,..,1]
     * @param V = [0,..,1]
     * @return RGB integer encoded color
     */
    public static int getRGBfromHSV(float H, float S, float V) {
        // H is in degrees here, and the resulting color is opaque.
        return Color.HSVToColor(new float[]{H, S, V});
    }

    /*
     * Static methods
     */

    /**
     * Create HSV color model from hue, saturation and value components
     */
    public static HSV instanciateFromHSV(float h, float s, float v) {
        return new HSV(h, s, v);
    }

    public static RGB instanciateFromRGB(String hex) {
        return new RGB(hex);
    }

    /**
     * Hue comes back in degrees 0..360; saturation and value come back in 0..1.
     */
    public HSV toHSV() {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return new HSV(hsv[0], hsv[1], hsv[2]);
    }

    public RGB toRGB() {
        return new RGB(Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Convert RGB color to hexadecimal representation
     * <p/>
     * Return the color formatted as "#RRGGBB".
     *
     * @return - hex color #RRGGBB
     */
    public String toHex() {
        // Lowercase hex without alpha. RGB.toString uses uppercase with an "RGB " prefix.
        return String.format("#%02x%02x%02x", Color.red(color), Color.green(color), Color.blue(color));
    }

    @Override
    public String toString() {
        return String.format("%s | %s", toRGB().toString(), toHSV().toString());
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Hue {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Saturation {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Brightness {
    }

    /*
     * Class to handle HS(B/V) color model
     */

    /**
     * HSV color value model
     */
    public static class HSV extends ColorModel {
        /**
         * Create RGB-color from HSV encoded vector
         *
         * @param H - Hue angle integer value in range [0, 360)
         * @param S - Saturation value, normalized in the [0.0...1.0] range.
         * @param V - Brightness value, normalized in the [0.0...1.0] range.
         */
        public HSV(float H, float S, float V) {
            // The components are packed at once into an opaque color, so only 8 bits per channel
            // survive.
            color = Color.HSVToColor(new float[]{H, S, V});
        }

        /**
         * Return value of HSV hue component
         */
        public float getHue() {
            // Each getter recomputes from the packed color, so a value read back can differ
            // slightly from the one set. When saturation or brightness is 0, hue is lost and reads
            // as 0.
            return getHSV()[0];
        }

        /**
         * Set value of HSV hue component
         */
        public void setHue(@Hue float hue) {
            // Read-modify-write on the packed color. On a gray or black color, a new hue has no
            // visible effect and is not retained.
            float[] hsv = getHSV();
            hsv[0] = hue;
            color = Color.HSVToColor(hsv);
        }

        /**
         * Return value of HSV saturation component
         */
        public float getSaturation() {
            return getHSV()[1];
        }

        /**
         * Set value of HSV saturation component
         */
        public void setSaturation(@Saturation float saturation) {
            float[] hsv = getHSV();
            hsv[1] = saturation;
            color = Color.HSVToColor(hsv);
        }

        /**
         * Return value of HSV brightness component
         */
        public float getBrightness() {
            return getHSV()[2];
        }

        /**
         * Set value of HSV brightness component
         */
        public void setBrightness(@Brightness float brightness) {
            float[] hsv = getHSV();
            hsv[2] = brightness;
            color = Color.HSVToColor(hsv);
        }

        /**
         * Return encoded HSV float array
         */
        public float[] getHSV() {
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            return hsv;
        }

        /**
         * Return color formatted as "H ..., S ...%, V ...%".
         *
         * @return - string Hue Saturation Value
         */
        @Override
        public String toString() {
            DecimalFormat formatter = new DecimalFormat("###.#");
            // Hue is truncated to an int and zero-padded, e.g. "H 030". Percentages use
            // DecimalFormat, whose symbols follow the default locale rather than Locale.US; 0.123
            // formats as "12.3".
            return String.format(Locale.US, "H %03d, S %s%%, V %s%%", (int) getHue(), formatter.format(getSaturation() * 100), formatter.format(getBrightness() * 100));
        }
    }

    /**
     * Class to handle RGB color model
     */
    public static class RGB extends ColorModel {
        /**
         * Instantiating ColorModel class by RGB encoded vector
         *
         * @param rgb = 0xRRGGBB, where RR, GG and BB are red, green and blue values ([0, ..., 255]) in hexa
         */
        public RGB(int rgb) {
            // Only the low 24 bits are used and alpha is forced to 255; 0x336699 gives 51, 102,
            // 153.
            setRGB((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, (rgb >> 0) & 0xFF);
        }

        /**
         * Instantiating ColorModel class by RGB vector
         *
         * @param r = color red value
         * @param g = color green value
         * @param b = color blue value
         */
        public RGB(int r, int g, int b) {
            setRGB(r, g, b);
        }

        /**
         * Create RGB-color from hexadecimal representation of 24-bit color
         *
         * @param hex = color in the hexadecimal format, which values must be prefixed with a pound sign ('#')
         */
        public RGB(String hex) {
            // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB", keeping alpha in the latter. It
            // throws IllegalArgumentException for unparseable input.
            color = Color.parseColor(hex);
        }

        /**
         * Return array of RGB encoded colors
         *
         * @return = int[] {red, green, blue} values
         */
        public int[] getRGB() {
            return new int[]{Color.red(color), Color.green(color), Color.blue(color)};
        }

        public int getColorAsRGB() {
            // Packed ARGB including alpha, not a 24-bit 0xRRGGBB value.
            return color;
        }

        /**
         * Set calculated RGB color
         *
         * @param r = red value ([0...255])
         * @param g = green value ([0...255])
         * @param b = blue value ([0...255])
         */
        public void setRGB(int r, int g, int b) {
            // Channels must be in 0..255. Color.argb shifts without clamping, so larger or
            // negative values spill into neighbouring channels.
            color = Color.argb(255, r, g, b);
        }

        /**
         * @return = red value ([0...255])
         */
        public int getRed() {
            return Color.red(color);
        }

        /**
         * @return = green value ([0...255])
         */
        public int getGreen() {
            return Color.green(color);
        }

        /**
         * @return = blue value ([0...255])
         */
        public int getBlue() {
            return Color.blue(color);
        }

        /**
         * Return color formatted as "RGB #RRGGBB".
         *
         * @return - hex color RGB #RRGGBB
         */
        @Override
        public String toString() {
            return String.format("RGB #%02X%02X%02X", getRed(), getGreen(), getBlue());
        }
    }
}
