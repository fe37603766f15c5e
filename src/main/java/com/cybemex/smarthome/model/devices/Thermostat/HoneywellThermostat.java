/*
 * Adapts a generic Gadget, whose state is a set of string-valued properties looked up by key, to
 * the Thermostat API for a cloud-reached thermostat. The "units" property decides which pair of
 * setpoint keys is used, Celsius or Fahrenheit. Getters parse the property strings into
 * Temperature values, and read bounds from each property's constraints map. Setters never change
 * the gadget. They clone the matching property, put the new value on the clone, and return a list
 * for the caller to apply. getHvacState has no property of its own and is computed from the
 * ambient temperature and both setpoints.
 */
package com.cybemex.smarthome.model.devices.Thermostat;

import android.text.TextUtils;

import com.cybemex.smarthome.model.devices.Common.Temperature;
import com.cybemex.smarthome.model.devices.Common.Temperature.TEMP_UNIT;
import com.cybemex.smarthome.model.devices.Common.TemperatureValueWithBounds;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.model.devices.RadioProtocol;
import com.cybemex.smarthome.prod.release.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Model object for Honeywell's Lyric family of Thermostat devices
 */
public class HoneywellThermostat extends Thermostat {
    /******************************************************************/
    /******************************************************************/
    /*************************** Properties ***************************/
    /******************************************************************/
    /******************************************************************/
    private static final String USER_DEFINED_DEVICE_NAME = "userDefinedDeviceName";

    /**
     * Humidity is read with INDOOR_HUMIDITY_STATUS, which decides whether the reading counts. This
     * key is not among those passed to the superclass constructor.
     */
    private static final String INDOOR_HUMIDITY = "indoorHumidity";
    private static final String TEMP_INDOOR = "indoorTemperature";
    private static final String TEMP_UNITS = "units";

    /**
     * The setpoints come in unit pairs. getTemperatureUnit picks the C keys only for a Celsius
     * unit; every other result, including UNSET, selects the F keys.
     */
    public static final String TEMP_HEAT_SETPOINT_C = "heatSetpointC";
    public static final String TEMP_COOL_SETPOINT_C = "coolSetpointC";
    public static final String TEMP_HEAT_SETPOINT_F = "heatSetpointF";
    public static final String TEMP_COOL_SETPOINT_F = "coolSetpointF";

    public static final String HVAC_MODE = "mode";
    static final String HVAC_AUTO_ONOFF = "autoChangeoverActive";

    /******************************************************************/
    /******************************************************************/
    /*************************** Constants ****************************/
    /******************************************************************/
    /******************************************************************/
    private static final String VENDOR_PACKAGE = "com.honeywell.android.lyric";
    private static final String VENDOR_NAME = "Honeywell";
    private static final String INDOOR_HUMIDITY_STATUS = "indoorHumidityStatus";

    private static final String TEMP_UNIT_CELSIUS = "Celsius";
    private static final String TEMP_UNIT_FAHRENHEIT = "Fahrenheit";

    private static final String HVAC_MODE_COOL = "COOL";
    private static final String HVAC_MODE_HEAT = "HEAT";
    /**
     * Also written by setHvacMode for any mode other than COOL or HEAT.
     */
    static final String HVAC_MODE_OFF = "OFF";

    /******************************************************************/
    /******************************************************************/
    /************************** Constructor ***************************/
    /******************************************************************/
    /******************************************************************/
    public HoneywellThermostat(HoneywellThermostat thermostat) {
        // Builds a new wrapper from the other thermostat's gadget through the package constructor,
        // so the two share no separate setup beyond that gadget.
        this(thermostat.getGadget());
    }

    HoneywellThermostat(Gadget gadget) {
        // The key list is wrapped in a new ArrayList, so the superclass gets a resizable list
        // rather than the fixed-size Arrays.asList view. "is_online" is the same literal read by
        // getIsOnlineProperty.
        super(gadget, new ArrayList<>(Arrays.asList("is_online", HoneywellThermostat.TEMP_INDOOR,
                HoneywellThermostat.TEMP_HEAT_SETPOINT_C, HoneywellThermostat.TEMP_COOL_SETPOINT_C,
                HoneywellThermostat.TEMP_HEAT_SETPOINT_F, HoneywellThermostat.TEMP_COOL_SETPOINT_F,
                HoneywellThermostat.HVAC_MODE)));

        // Set after super() so this value replaces whatever the superclass constructor assigned.
        mRadioProtocol = RadioProtocol.CLOUD;
    }


    /******************************************************************/
    /******************************************************************/
    /************************ Overriden Methods ***********************/
    /******************************************************************/
    /******************************************************************/


    @Override
    public String getVendorName() {
        return VENDOR_NAME;
    }

    @Override
    public String getVendorPackage() {
        return VENDOR_PACKAGE;
    }


    @Override
    public String userDefinedLabel() {
        // Stays null when the gadget has no user-defined name property, so callers must handle a
        // null label.
        String result = null;
        
        final GadgetProperty userDefinedName = mGadget.getProperty(USER_DEFINED_DEVICE_NAME);
        
        if (userDefinedName != null) {
            result = userDefinedName.getValue();
        }
        
        return result;
    }

    @Override
    public int getIconResource() {
        return R.drawable.ic_device_honeywell_thermostat;
    }


    @Override
    public GadgetProperty getIsOnlineProperty() {
        return mGadget.getProperty("is_online");
    }

    @Override
    public Boolean getIsOnlineStatus() {
        // Delegates to the superclass isOnline rather than parsing getIsOnlineProperty here.
        return isOnline();
    }


    /***** Thermostat *****/
    
    @Override
    public Float getPercentIndoorHumidity() {
        GadgetProperty humidityProperty = mGadget.getProperty(INDOOR_HUMIDITY);
        GadgetProperty humidityStatusProperty = mGadget.getProperty(INDOOR_HUMIDITY_STATUS);

        // the humidity status property value will be 'Measured' if the humidity reported is valid.
        // Otherwise, it should be ignored
        if (humidityStatusProperty != null && 
                !humidityStatusProperty.getValue().equalsIgnoreCase("Measured")) {
            // A missing status property does not block the reading; only a present status other
            // than "Measured" (compared case-insensitively) discards it.
            return null;
        }
        if (humidityProperty != null) {
            // A non-numeric value makes parseFloat throw NumberFormatException. Out-of-range
            // readings are clamped below, so 104.5 becomes 100.0 and -3 becomes 0.0.
            float f = Float.parseFloat(humidityProperty.getValue());

            // Ensure percent is between 0.0 and 100.0
            if (f > 100.0f) {
                f = 100.0f;
            }
            if (f < 0.0f) {
                f = 0.0f;
            }

            return f;
        } else {
            return null;
        }
    }

    @Override
    public Temperature getAmbientTemp() {
        final GadgetProperty ambientTemperatureProperty = mGadget.getProperty(TEMP_INDOOR);

        Temperature result = null;
        
        // The indoor temperature property is dereferenced without a null check. TextUtils.isEmpty
        // treats both a null value and "" as no reading, which gives a null result.
        if (!TextUtils.isEmpty(ambientTemperatureProperty.getValue())) {
            // If the unit is UNSET, neither branch below matches and the result stays null even
            // when a reading exists.
            final TEMP_UNIT tempUnit = getTemperatureUnit();
            final float value = Float.valueOf(ambientTemperatureProperty.getValue());

            if (tempUnit == TEMP_UNIT.CELSIUS) {
                result = Temperature.fromCelsius(value);
            } else if (tempUnit == TEMP_UNIT.FAHRENHEIT) {
                result = Temperature.fromFahrenheit(value);
            }
        }
        
        return result;
    }

    @Override
    public GadgetProperty getAmbientTempProperty() {
        return mGadget.getProperty(TEMP_INDOOR);
    }

    /**
     * Returns a TemperatureValueWithBounds object that represents the current heating setpoint
     *
     * @return TemperatureValueWithBounds object, wrapping the current heating setpoint
     */
    @Override
    public TemperatureValueWithBounds getHeatingSetpointValueWithBounds() {
        // Any unit other than CELSIUS, including UNSET, falls through to the Fahrenheit key.
        final TEMP_UNIT unit = getTemperatureUnit();
        final GadgetProperty setpointProperty;
        final Temperature value;
        final HashMap bounds;

        if (unit == TEMP_UNIT.CELSIUS) {
            setpointProperty = mGadget.getProperty(TEMP_HEAT_SETPOINT_C);
        } else {
            setpointProperty = mGadget.getProperty(TEMP_HEAT_SETPOINT_F);
        }

        value = Temperature.from(Float.valueOf(setpointProperty.getValue()), unit);

        // The constraints map must hold "min" and "max" entries. They are converted with
        // toString(), so either numeric or string values parse. For example, min "50" and max "90"
        // become 50.0 and 90.0 in the current unit.
        bounds = setpointProperty.getConstraintsHashMap();
        float min = Float.valueOf(bounds.get("min").toString());
        float max = Float.valueOf(bounds.get("max").toString());

        Temperature minValue = Temperature.from(min, unit);
        Temperature maxValue = Temperature.from(max, unit);

        return new TemperatureValueWithBounds(value, minValue, maxValue);
    }

    /**
     * Returns a TemperatureValueWithBounds object that represents the current cooling setpoint
     *
     * @return TemperatureValueWithBounds object, wrapping the current cooling setpoint
     */
    @Override
    public TemperatureValueWithBounds getCoolingSetpointValueWithBounds() {
        // Mirrors the heating version, using the cooling setpoint keys and their constraints.
        final TEMP_UNIT unit = getTemperatureUnit();
        final GadgetProperty setpointProperty;
        final Temperature value;
        final HashMap bounds;

        if (unit == TEMP_UNIT.CELSIUS) {
            setpointProperty = mGadget.getProperty(TEMP_COOL_SETPOINT_C);
        } else {
            setpointProperty = mGadget.getProperty(TEMP_COOL_SETPOINT_F);
        }

        value = Temperature.from(Float.valueOf(setpointProperty.getValue()), unit);

        bounds = setpointProperty.getConstraintsHashMap();
        float min = Float.valueOf(bounds.get("min").toString());
        float max = Float.valueOf(bounds.get("max").toString());

        Temperature minValue = Temperature.from(min, unit);
        Temperature maxValue = Temperature.from(max, unit);

        return new TemperatureValueWithBounds(value, minValue, maxValue);
    }

    @Override
    public HVAC_STATE getHvacState() {
        // Each call re-reads all three properties, so the state always reflects the gadget's
        // current values.
        return computeHvacState(getAmbientTemp(),
                getHeatingSetpointValueWithBounds(), getCoolingSetpointValueWithBounds());
    }

    @Override
    public GadgetProperty getHvacStateProperty() {
        // No property carries the HVAC state for this device; the state exists only as computed by
        // getHvacState.
        return null;
    }

    /**
     * Returns a TemperatureValueWithBounds object that represents the current setpoint based on HVAC Mode
     *
     * @return TemperatureValueWithBounds object, wrapping the current setpoint based on HVAC Mode
     */
    @Override
    public TemperatureValueWithBounds getSetpointValueWithBounds() {
        // Only COOL and HEAT have a setpoint here. OFF, ECO and AUTOMATIC leave the result null,
        // so callers must handle null.
        final Mode mode = getHvacMode();
        TemperatureValueWithBounds result = null;
        
        switch(mode) {
        case COOL:
            result = getCoolingSetpointValueWithBounds();
            break;
            
        case HEAT:
            result = getHeatingSetpointValueWithBounds();
            break;

        default:
            // Do nothing;
        }
        
        return result;
    }

    @Override
    public TEMP_UNIT getTemperatureUnit() {
        final GadgetProperty temperatureUnitProperty = mGadget.getProperty(TEMP_UNITS);
        // UNSET is the result when the property is missing, empty, or matches neither unit word.
        // Matching ignores case, so "celsius" counts as Celsius.
        TEMP_UNIT result = TEMP_UNIT.UNSET;
        
        if (temperatureUnitProperty != null) {
            if (!TextUtils.isEmpty(temperatureUnitProperty.getValue())) {
                if (TEMP_UNIT_CELSIUS.equalsIgnoreCase(temperatureUnitProperty.getValue())) {
                    result = TEMP_UNIT.CELSIUS;
                    
                } else if (TEMP_UNIT_FAHRENHEIT.equalsIgnoreCase(temperatureUnitProperty.getValue())) {
                    result = TEMP_UNIT.FAHRENHEIT;
                }
            }
        }
        
        return result;
    }

    @Override
    public boolean supportEcoMode() {
        return false;
    }

    @Override
    public Mode getHvacMode() {
        // A present property maps only to COOL, HEAT or OFF. A null value also maps to OFF,
        // because equalsIgnoreCase(null) is false. Only a missing property defers to the
        // superclass.
        GadgetProperty hvacModeProperty = mGadget.getProperty(HVAC_MODE);
        Mode result;
        
        if (hvacModeProperty != null) {
            if (HVAC_MODE_COOL.equalsIgnoreCase(hvacModeProperty.getValue())){
                result = Mode.COOL;

            } else if (HVAC_MODE_HEAT.equalsIgnoreCase(hvacModeProperty.getValue())){
                result =  Mode.HEAT;

            } else {
                result =  Mode.OFF;
            }
        }
        else {
            result = super.getHvacMode();
        }
        
        return result;
    }

    @Override
    public GadgetProperty getHvacModeProperty() {
        return mGadget.getProperty(HVAC_MODE);
    }

    /**
     * Set the cooling setpoint, expressed in the thermostat's temperature unit
     *
     * @param temperature the new value to set the Cooling Setpoint to
     *
     * @return an initialized list of to-be-modified GadgetProperty objects
     */
    @Override
    public List<GadgetProperty> setCoolingSetpoint(Temperature temperature) {
        // Only a CELSIUS unit takes the Celsius path; UNSET takes the Fahrenheit path.
        final TEMP_UNIT unit = getTemperatureUnit();
        final boolean isCelsius = unit == TEMP_UNIT.CELSIUS;
        final List<GadgetProperty> propertyList = new ArrayList<GadgetProperty>();
        GadgetProperty property;
        
        if (isCelsius) {
            property = mGadget.getProperty(TEMP_COOL_SETPOINT_C).clone();
            // Celsius keeps the fraction: 21.5 is written as "21.5".
            property.setValue(Float.toString(temperature.getFloatValue(unit)));
        } else {
            // The clone keeps the gadget's own property unchanged until the caller applies the
            // returned list.
            property = mGadget.getProperty(TEMP_COOL_SETPOINT_F).clone();
            // Fahrenheit is written as a whole number by casting, which truncates toward zero:
            // 72.9 becomes "72", not "73".
            property.setValue(Integer.toString((int) temperature.getFloatValue(unit)));
        }
        
        propertyList.add(property);

        return propertyList;
    }

    /**
     * Set the heating setpoint, expressed in the thermostat's temperature unit
     *
     * @param temperature the new value to set the Heating Setpoint to
     *
     * @return an initialized list of to-be-modified GadgetProperty objects
     */
    @Override
    public List<GadgetProperty> setHeatingSetpoint(Temperature temperature) {
        // Same unit choice as setCoolingSetpoint; only CELSIUS takes the Celsius key.
        final TEMP_UNIT unit = getTemperatureUnit();
        final boolean isCelsius = unit == TEMP_UNIT.CELSIUS;
        final List<GadgetProperty> propertyList = new ArrayList<GadgetProperty>();
        GadgetProperty property;
        
        if (isCelsius) {
            property = mGadget.getProperty(TEMP_HEAT_SETPOINT_C).clone();
            // As with cooling, Celsius keeps decimals, so 20.5 is written as "20.5".
            property.setValue(Float.toString(temperature.getFloatValue(unit)));
        } else {
            property = mGadget.getProperty(TEMP_HEAT_SETPOINT_F).clone();
            // The cast truncates, so 68.7 °F is sent as "68".
            property.setValue(Integer.toString((int) temperature.getFloatValue(unit)));
        }
        
        propertyList.add(property);

        return propertyList;
    }

    /**
     * Set the HVAC Mode of the Thermostat
     *
     * @param hvacMode The HVAC Mode to set
     *
     * @return An initialized list of to-be-modified GadgetProperty objects
     */
    @Override
    public List<GadgetProperty> setHvacMode(Mode hvacMode) {
        // The result is null for ECO or AUTOMATIC, which this device does not accept. It is an
        // empty list when the mode property is missing. Callers must handle both cases.
        List<GadgetProperty> result = null;
        
        if (hvacMode != Mode.ECO       && 
            hvacMode != Mode.AUTOMATIC &&
            getHvacMode() != null) {
            result = new ArrayList<>();
            final GadgetProperty property = mGadget.getProperty(HVAC_MODE);

            if (property != null){
                // The mode is set on a clone, so the gadget's stored mode changes only when the
                // caller applies the list.
                GadgetProperty cloneProperty = property.clone();
                
                switch (hvacMode) {
                case COOL:
                    cloneProperty.setValue(HVAC_MODE_COOL);
                    break;
                    
                case HEAT:
                    cloneProperty.setValue(HVAC_MODE_HEAT);
                    break;
                    
                // The default label sits above OFF on purpose, so any mode not matched above is
                // written as "OFF".
                default:
                case OFF:
                    cloneProperty.setValue(HVAC_MODE_OFF);
                    break;
                }
                
                result.add(cloneProperty);
            }
        }
        
        return result;
    }

    /**
     * Set the target temperature, clamped to the heating and cooling setpoint bounds
     *
     * @param temperature The new temperature to set as the target
     *
     * @return An initialized list of to-be-modified GadgetProperty objects
     */
    @Override
    public List<GadgetProperty> setTargetTemp(Temperature temperature) {
        final List<GadgetProperty> propertyList = new ArrayList<>();
        // Both current setpoints are read before clamping. Their current values drive the ordering
        // below, and their bounds drive the clamping.
        final TemperatureValueWithBounds heatingSetpointValueWithBounds = getHeatingSetpointValueWithBounds();
        final Mode mode;
        final TemperatureValueWithBounds scaledHeatingPoint;
        final TemperatureValueWithBounds scaledCoolingPoint;

        TemperatureValueWithBounds coolingSetpointValueWithBounds = getCoolingSetpointValueWithBounds();

        // Clamp the requested temperature to the heating and cooling setpoint ranges
        scaledHeatingPoint = new TemperatureValueWithBounds(temperature,
                heatingSetpointValueWithBounds.getMinimum(), heatingSetpointValueWithBounds.getMaximum());
        scaledHeatingPoint.normalizeValueInRange();

        scaledCoolingPoint = new TemperatureValueWithBounds(temperature,
                coolingSetpointValueWithBounds.getMinimum(), coolingSetpointValueWithBounds.getMaximum());
        scaledCoolingPoint.normalizeValueInRange();

        // The mode is read after both getters, so it reflects the same gadget state they saw.
        mode = getHvacMode();
        
        // Both setpoints receive the same requested temperature, each clamped to its own range.
        // The order in the list follows the direction of the change: raising above the current
        // cooling setpoint (COOL) puts cooling first, and raising above the current heating
        // setpoint (HEAT) puts cooling first too. Otherwise heating comes first. Keep this order
        // if callers apply the list in sequence.
        switch(mode) {
        case COOL:
            // The comparison uses the unclamped request against the current cooling value. For
            // example, with cooling at 75, a request of 78 lists cooling first, and a request of
            // 72 lists heating first.
            if (temperature.greaterThan(coolingSetpointValueWithBounds.getValue())) {
                propertyList.addAll(setCoolingSetpoint(scaledCoolingPoint.getValue()));
                propertyList.addAll(setHeatingSetpoint(scaledHeatingPoint.getValue()));
            } else {
                propertyList.addAll(setHeatingSetpoint(scaledHeatingPoint.getValue()));
                propertyList.addAll(setCoolingSetpoint(scaledCoolingPoint.getValue()));
            }
            break;
            
        case HEAT:
            // The check is against the current heating value. For example, with heating at 68, a
            // request of 70 lists cooling first.
            if (temperature.greaterThan(heatingSetpointValueWithBounds.getValue())) {
                propertyList.addAll(setCoolingSetpoint(scaledCoolingPoint.getValue()));
                propertyList.addAll(setHeatingSetpoint(scaledHeatingPoint.getValue()));
            } else {
                propertyList.addAll(setHeatingSetpoint(scaledHeatingPoint.getValue()));
                propertyList.addAll(setCoolingSetpoint(scaledCoolingPoint.getValue()));
            }
            break;
            
        // AUTOMATIC, OFF and ECO all return an empty list rather than null, so callers can iterate
        // the result without checking it.
        case AUTOMATIC:
            // Ignore the set target request.
        default:
            // Do nothing
        }

        return propertyList;
    }

    /**
     * Set the target temperature without clamping it to the setpoint bounds
     *
     * @param temperature The new temperature to set as the target
     *
     * @return An initialized list of to-be-modified GadgetProperty objects
     */
    @Override
    protected List<GadgetProperty> setTargetTempWithoutBounds(Temperature temperature) {
        // Both setpoints receive the raw temperature with no clamping, so values outside the
        // device bounds pass through unchanged.
        final List<GadgetProperty> propertyList = new ArrayList<>();
        final Mode mode;

        mode = getHvacMode();
        
        // The order here depends only on the mode, not on the direction of the change. COOL lists
        // cooling first, and HEAT or AUTOMATIC lists heating first.
        switch(mode) {
        case COOL:
            propertyList.addAll(setCoolingSetpoint(temperature));
            propertyList.addAll(setHeatingSetpoint(temperature));
            break;
            
        case HEAT:
        // Unlike setTargetTemp, AUTOMATIC is handled here and shares the HEAT order.
        case AUTOMATIC:
            propertyList.addAll(setHeatingSetpoint(temperature));
            propertyList.addAll(setCoolingSetpoint(temperature));
            break;
            
        // OFF and ECO produce an empty list.
        default:
            // Do nothing
        }

        return propertyList;
    }
}
