/*
 * Pairs a lower and an upper Temperature and exposes the Pair's first and second fields under
 * those names.
 */
package com.cybemex.smarthome.model.devices.Common;

import android.support.v4.util.Pair;

@SuppressWarnings("WeakerAccess")
public class TemperatureConstraints extends Pair<Temperature, Temperature>
{
    public TemperatureConstraints(Temperature minimum, Temperature maximum)
    {
        super(minimum, maximum);
    }

    public Temperature getLower()
    {
        return first;
    }

    public Temperature getUpper()
    {
        return second;
    }
}
