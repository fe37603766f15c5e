/*
 * Keeps a temperature together with its minimum and maximum bounds, each held as this object's own
 * copy.
 */
package com.cybemex.smarthome.model.devices.Common;

@SuppressWarnings("WeakerAccess")
public class TemperatureValueWithBounds
{
    protected Temperature maximum;
    protected Temperature minimum;
    protected Temperature value;

    @SuppressWarnings("unused")
    private TemperatureValueWithBounds()
    {
    }

    public TemperatureValueWithBounds(Temperature value, Temperature minimum, Temperature maximum)
    {
        // The arguments are copied, so the setters below edit these objects in place, and any
        // reference obtained from a getter sees the update.
        this.minimum = new Temperature(minimum);
        this.maximum = new Temperature(maximum);

        this.value = new Temperature(value);
    }

    public Temperature getMaximum()
    {
        return maximum;
    }

    public Temperature getMinimum()
    {
        return minimum;
    }

    public Temperature getValue()
    {
        return value;
    }

    public void normalizeValueInRange()
    {
        // The upper bound is applied first, so when the minimum exceeds the maximum the value ends
        // at the minimum: with bounds 25..20 and value 30 it becomes 20, then 25.
        if (value.greaterThan(maximum))
        {
            value.setValue(maximum);
        }

        if (value.lessThan(minimum))
        {
            value.setValue(minimum);
        }
    }

    public void setBounds(Temperature minimum, Temperature maximum)
    {
        this.minimum.setValue(minimum);
        this.maximum.setValue(maximum);
    }

    public void setValue(Temperature value)
    {
        this.value.setValue(value);
    }

    public void setValueWithBounds(TemperatureValueWithBounds value)
    {
        this.minimum.setValue(value.getMinimum());
        this.maximum.setValue(value.getMaximum());
        this.value.setValue(value.getValue());
    }
}
