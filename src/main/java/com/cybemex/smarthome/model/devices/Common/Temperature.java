/*
 * Holds a temperature value with its unit. Creation and sum round it to half degrees for Celsius
 * and to whole degrees otherwise. Reads and writes convert between Celsius and Fahrenheit. Text
 * shows one decimal for Celsius and none for Fahrenheit. The unit and the value are parcelled in
 * that order so the Parcel constructor can read them back.
 */
package com.cybemex.smarthome.model.devices.Common;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("WeakerAccess")
public class Temperature implements Parcelable
{
    public static String CELSIUS_UNIT_LABEL = "" + Character.toString((char) 0x00B0) + "C";
    public static String FAHRENHEIT_UNIT_LABEL = "" + Character.toString((char) 0x00B0) + "F";

    /**
     * Stored in the unit held by _unit; comparisons and sums use the number raw.
     */
    float _value;
    TEMP_UNIT _unit;

    public Temperature(float value, TEMP_UNIT unit)
    {
        _unit = unit;

        _value = normalize(value, unit);
    }

    public enum TEMP_UNIT
    {
        UNSET, CELSIUS, FAHRENHEIT
    }

    /**
     * Copies the value without normalising it again, unlike the value-and-unit constructor.
     */
    public Temperature(Temperature value)
    {
        _value = value._value;
        _unit = value._unit;
    }

    public static Temperature from(float value, TEMP_UNIT unit)
    {
        Temperature result = null;

        // Only CELSIUS and FAHRENHEIT produce a result; UNSET returns null.
        if (TEMP_UNIT.CELSIUS == unit)
        {
            result = new Temperature(value, TEMP_UNIT.CELSIUS);
        }
        else if (TEMP_UNIT.FAHRENHEIT == unit)
        {
            result = new Temperature(value, TEMP_UNIT.FAHRENHEIT);
        }

        return result;
    }

    public static Temperature from(Temperature value)
    {
        return value == null ? null : new Temperature(value._value, value._unit);
    }

    public static Temperature fromCelsius(float value)
    {
        return new Temperature(value, TEMP_UNIT.CELSIUS);
    }

    public static Temperature fromFahrenheit(float value)
    {
        return new Temperature(value, TEMP_UNIT.FAHRENHEIT);
    }

    /* Celsius values are rounded down to half degrees, others to whole degrees */
    public static float normalize(float value, TEMP_UNIT unit)
    {
        if (unit == TEMP_UNIT.CELSIUS)
        {
            // The cast truncates toward zero, so 21.7 becomes 21 + 0.5 = 21.5 and 21.4 becomes
            // 21.0; for -2.7 the fraction is negative and the result is -2.0.
            int intPart = (int) value;
            float fraction = value - intPart;

            value = intPart + (fraction >= 0.5 ? 0.5f : 0);
        }
        else
        {
            // Any unit other than Celsius, UNSET included, rounds to the nearest whole degree, so
            // 70.5 becomes 71.
            value = Math.round(value);
        }

        return value;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public float getFloatValue()
    {
        return _value;
    }

    public float getFloatValue(TEMP_UNIT unit)
    {
        // Stays NaN when no conversion applies, such as between UNSET and another unit; 20 Celsius
        // read as Fahrenheit gives 20*9/5+32 = 68.
        float value = Float.NaN;

        if (_unit == unit)
        {
            value = _value;
        }
        else if (_unit == TEMP_UNIT.CELSIUS && unit == TEMP_UNIT.FAHRENHEIT)
        {
            value = (_value * 9 / 5) + 32;
        }
        else if (_unit == TEMP_UNIT.FAHRENHEIT && unit == TEMP_UNIT.CELSIUS)
        {
            value = (_value - 32) * 5 / 9;
        }

        return value;
    }

    @SuppressLint("DefaultLocale")
    public String getStringValue()
    {
        return _unit == TEMP_UNIT.FAHRENHEIT ? String.format("%.0f", _value) : String.format("%.1f", _value);
    }

    @SuppressLint("DefaultLocale")
    public String getStringValue(TEMP_UNIT unit)
    {
        String result = null;

        float floatValue = getFloatValue(unit);
        // NaN check: no conversion exists for this unit
        if (floatValue == floatValue)
        {
            result = unit == TEMP_UNIT.FAHRENHEIT ? String.format("%.0f", floatValue) : String.format("%.1f", floatValue);
        }
        return result;
    }

    public TEMP_UNIT getUnit()
    {
        return _unit;
    }

    public boolean greaterThan(Temperature t)
    {
        // Compares the stored numbers without converting, so the result only holds meaning when
        // both temperatures share a unit.
        return _value > t._value;
    }

    public boolean isCelsius()
    {
        return _unit == TEMP_UNIT.CELSIUS;
    }

    public boolean isFahrenheits()
    {
        return _unit == TEMP_UNIT.FAHRENHEIT;
    }

    public boolean lessThan(Temperature t)
    {
        return _value < t._value;
    }

    public Temperature normalize()
    {
        _value = normalize(_value, _unit);

        return this;
    }

    /**
     * Converts the incoming value into this object's unit and does not normalise it; a Celsius
     * temperature set to 68 Fahrenheit stores (68-32)*5/9 = 20.
     */
    public void setValue(float value, Temperature.TEMP_UNIT unit)
    {
        if (unit == _unit)
        {
            _value = value;
        }
        else if (_unit == TEMP_UNIT.CELSIUS && unit == TEMP_UNIT.FAHRENHEIT)
        {
            _value = (value - 32) * 5 / 9;
        }
        else
        {
            // Any unit pair that fails both checks above lands here, including pairs that involve
            // UNSET.
            _value = 9 * value / 5 + 32;
        }
    }

    public void setValue(Temperature value)
    {
        // Takes the other temperature's unit as well, so no conversion happens.
        this._unit = value._unit;
        this._value = value._value;
    }

    public Temperature sum(float value)
    {
        _value += value;

        // Normalises after adding, so a Celsius 21.5 plus 0.3 gives 21.8 and then 21.5 again.
        return normalize();
    }

    @Override
    @SuppressLint("DefaultLocale")
    public String toString()
    {
        return _unit == TEMP_UNIT.FAHRENHEIT ? String.format("%.0f" + Character.toString((char) 0x00B0) + "F", _value) : String.format("%.1f" + Character.toString((char) 0x00B0) + "C", _value);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The unit name is written before the value, and the Parcel constructor must read them in
        // this same order.
        dest.writeString(_unit.name());
        dest.writeFloat(_value);
    }

    public static final Parcelable.Creator<Temperature> CREATOR = new Parcelable.Creator<Temperature>()
    {
        public Temperature createFromParcel(Parcel in)
        {
            return new Temperature(in);
        }

        public Temperature[] newArray(int size)
        {
            return new Temperature[size];
        }
    };

    public Temperature(Parcel in)
    {
        String temp = in.readString();
        // Enum valueOf throws IllegalArgumentException if the name matches no constant.
        _unit = TEMP_UNIT.valueOf(TEMP_UNIT.class, temp);
        _value = in.readFloat();
    }

}
