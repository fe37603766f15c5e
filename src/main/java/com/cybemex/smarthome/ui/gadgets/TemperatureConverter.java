/*
 * Converts Celsius to whole Fahrenheit, truncating: 21.5 gives 70.
 */
package com.cybemex.smarthome.ui.gadgets;

class TemperatureConverter {
    static int celsiusToFahrenheit(float celsius) {
        return ((int) ((((9.0f * celsius) / 5.0f) + 32.0f)));
    }
}
