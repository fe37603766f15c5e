package com.cybemex.smarthome.ui.commoncontrols;

/**
 * The spectrum drawn for one mode: the rainbow wheel or the shades of white.
 */
public class ColorSpectrum extends ColorChooser.SpectrumDrawable {

    public enum SpectrumMode {
        Rainbow,
        Whites
    }

    public ColorSpectrum(SpectrumMode mode) {
        super(mode == SpectrumMode.Rainbow);
    }
}
