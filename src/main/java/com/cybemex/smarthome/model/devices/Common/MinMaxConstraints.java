/*
 * Derives an integer min/max pair from a property's constraint map, falling back to 0 and 100 for
 * whichever bound is missing.
 */
package com.cybemex.smarthome.model.devices.Common;

import com.cybemex.smarthome.model.devices.GadgetProperty;

public class MinMaxConstraints
{
    public long min;
    public long max;

    public MinMaxConstraints(long Min, long Max)
    {
        min = Min;
        max = Max;
    }

    public static final String MIN = "min";
    public static final String MAX = "max";

    public static MinMaxConstraints getMinMaxConstraints(GadgetProperty prop)
    {
        long min = 0;
        long max = 100;

        // A null or empty map keeps both defaults.
        if (prop.getConstraintsHashMap() != null && !prop.getConstraintsHashMap().isEmpty())
        {
            if (prop.getConstraintsHashMap().containsKey(MIN))
            {
                // Values are cast to Double and rounded, so 12.6 gives 13; a minimum of -3.2
                // rounds to -3 and is then raised to 0.
                min = Math.round((Double) prop.getConstraintsHashMap().get(MIN));
                if (min < 0)
                {
                    min = 0;
                }
            }

            if (prop.getConstraintsHashMap().containsKey(MAX))
            {
                // Unlike the minimum, the rounded maximum is kept as is, with no clamping.
                max = Math.round(((Double) prop.getConstraintsHashMap().get(MAX)));
            }
        }

        return new MinMaxConstraints(min, max);
    }
}
