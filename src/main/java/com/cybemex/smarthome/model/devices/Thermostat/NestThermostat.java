/*
 * Adapts a cloud-connected Nest thermostat to the shared Thermostat model by reading and writing
 * named string properties held on the wrapped gadget. Readers map raw values for mode, HVAC
 * activity, away state and temperature scale onto the model's enums and Temperature objects. When
 * a value is absent or unmatched, they fall back to the superclass result, UNKNOWN, UNSET or null.
 * Writers do not set values on the gadget's own properties: they clone the relevant property, set
 * the new value on the clone and return the clones as a list of changes. The temperature_scale
 * property decides which key of each _c/_f pair is used, and the current hvac_mode decides whether
 * heating and cooling setpoints use the eco or the target keys.
 */
package com.cybemex.smarthome.model.devices.Thermostat;

import android.text.TextUtils;

import com.cybemex.smarthome.model.devices.Common.CommonGadget;
import com.cybemex.smarthome.model.devices.Common.NestGadgets;
import com.cybemex.smarthome.model.devices.Common.Temperature;
import com.cybemex.smarthome.model.devices.Common.TemperatureConstraints;
import com.cybemex.smarthome.model.devices.Common.TemperatureValueWithBounds;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.model.devices.RadioProtocol;
import com.cybemex.smarthome.model.schedules.GroupedAction;
import com.cybemex.smarthome.model.schedules.Trigger;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.PicassoApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Every getter looks its properties up on mGadget at call time, so results follow whatever state
 * the gadget holds at that moment.
 */
public class NestThermostat extends Thermostat {
    public static final String TARGET_TEMPERATURE_C = "target_temperature_c";
    public static final String TARGET_TEMPERATURE_F = "target_temperature_f";
    public static final String TARGET_TEMPERATURE_HIGH_C = "target_temperature_high_c";
    public static final String TARGET_TEMPERATURE_HIGH_F = "target_temperature_high_f";
    public static final String TARGET_TEMPERATURE_LOW_C = "target_temperature_low_c";
    public static final String TARGET_TEMPERATURE_LOW_F = "target_temperature_low_f";
    public static final String HVAC_MODE = "hvac_mode";
    public static final String LOCK_STATUS = "is_locked";
    public static final String HVAC_STATE_KEY = "hvac_state";
    static final String HUMIDITY = "humidity";
    //Mode values, these are sent to Nest
    private static final String HVAC_MODE_HEAT = "HEAT";
    private static final String HVAC_MODE_COOL = "COOL";
    private static final String HVAC_MODE_HEAT_COOL = "HEATCOOL";
    private static final String HVAC_MODE_ECO = "ECO";
    static final String HOME_AWAY_MODE_AUTO = "AUTOAWAY";
    static final String HOME_AWAY_MODE_UNKNOWN = "Unrecognized";
    static final String AWAY_TEMPERATURE_LOW_F = "away_temperature_low_f";
    static final String AWAY_TEMPERATURE_HIGH_F = "away_temperature_high_f";
    static final String AWAY_TEMPERATURE_LOW_C = "away_temperature_low_c";
    static final String AWAY_TEMPERATURE_HIGH_C = "away_temperature_high_c";
    private static final String HVAC_STATE_HEATING = "heating";
    private static final String HVAC_STATE_COOLING = "cooling";
    private static final String HVAC_STATE_OFF = "off";
    private static final String HOME_AWAY_MODE = "away";
    private static final String HOME_AWAY_MODE_AWAY = "AWAY";
    private static final String HOME_AWAY_MODE_HOME = "HOME";
    private static final String LOCKED_TEMPERATURE_MAX_F = "locked_temp_max_f";
    private static final String LOCKED_TEMPERATURE_MIN_F = "locked_temp_min_f";
    private static final String LOCKED_TEMPERATURE_MAX_C = "locked_temp_max_c";
    private static final String LOCKED_TEMPERATURE_MIN_C = "locked_temp_min_c";
    private static final String TEMPERATURE_SCALE = "temperature_scale";
    private static final String ECO_TEMPERATURE_HIGH_C = "eco_temperature_high_c";
    private static final String ECO_TEMPERATURE_HIGH_F = "eco_temperature_high_f";
    private static final String ECO_TEMPERATURE_LOW_F = "eco_temperature_low_f";
    private static final String ECO_TEMPERATURE_LOW_C = "eco_temperature_low_c";
    private static final String VENDOR_NAME = "Nest";
    private static final String VENDOR_PACKAGE = "com.nest.android";
    private static final String AMBIENT_TEMPERATURE_F = "ambient_temperature_f";
    private static final String AMBIENT_TEMPERATURE_C = "ambient_temperature_c";
    /**
     * Keys passed to the Thermostat constructor; both the Celsius and Fahrenheit form of each
     * temperature are listed because the code below picks one at run time from temperature_scale.
     */
    private static final String[] PROPERTY_KEYS = {
            // Connectivity
            "is_online",
            // Temperatures
            AMBIENT_TEMPERATURE_C,
            AMBIENT_TEMPERATURE_F,
            TARGET_TEMPERATURE_C,
            TARGET_TEMPERATURE_F,
            TARGET_TEMPERATURE_HIGH_C,
            TARGET_TEMPERATURE_HIGH_F,
            TARGET_TEMPERATURE_LOW_C,
            TARGET_TEMPERATURE_LOW_F,
            ECO_TEMPERATURE_HIGH_C,
            ECO_TEMPERATURE_HIGH_F,
            ECO_TEMPERATURE_LOW_C,
            ECO_TEMPERATURE_LOW_F,
            LOCK_STATUS,
            LOCKED_TEMPERATURE_MAX_C,
            LOCKED_TEMPERATURE_MAX_F,
            LOCKED_TEMPERATURE_MIN_C,
            LOCKED_TEMPERATURE_MIN_F,
            // Modes
            HVAC_STATE_KEY,
            HVAC_MODE,
            HOME_AWAY_MODE
    };

    /**
     * The static key array is copied into a new ArrayList before being passed on, and the radio
     * protocol is set to CLOUD after the superclass constructor has run.
     */
    NestThermostat(Gadget gadget) {
        super(gadget, new ArrayList<>(Arrays.asList(PROPERTY_KEYS)));
        mRadioProtocol = RadioProtocol.CLOUD;
    }

    /**
     * Wraps the gadget returned by other.getGadget(); keys and protocol are set afresh by the
     * other constructor, and nothing else is taken from other.
     */
    public NestThermostat(NestThermostat other) {
        this(other.getGadget());
    }

    // Start of methods for identifying/describing nest thing
    @Override
    public String getVendorPackage() {
        return VENDOR_PACKAGE;
    }

    @Override
    public String getVendorName() {
        return VENDOR_NAME;
    }

    @Override
    public int getIconResource() {
        return R.drawable.ic_device_nest_thermostat;
    }

    // Start of actions (aka action specific methods)

    @Override
    public List<GadgetProperty> setTargetTemp(Temperature newTemp) {
        // Unlike the heating and cooling setters, this ignores ECO mode and always writes the
        // target_temperature keys.
        return setSetpointValue(newTemp, TARGET_TEMPERATURE_C, TARGET_TEMPERATURE_F);
    }

    @Override
    public GadgetProperty getHvacStateProperty() {
        return mGadget.getProperty(HVAC_STATE_KEY);
    }

    @Override
    public GadgetProperty getHvacModeProperty() {
        return mGadget.getProperty(HVAC_MODE);
    }

    @Override
    public GadgetProperty getHomeAwayProperty() {
        // Goes through NestGadgets, while getHomeAwayState and setHomeAwayState read the away key
        // from mGadget directly.
        return NestGadgets.getHomeAwayProperty(mGadget);
    }

    @Override
    public List<GadgetProperty> setCoolingSetpoint(Temperature temperature) {
        // Choosing keys by the current mode keeps writes on the same pair that
        // getCoolingSetpointValueWithBounds reads, so an edit in ECO mode lands on
        // eco_temperature_high.
        if (getHvacMode() == Mode.ECO) {
            return setSetpointValue(temperature, ECO_TEMPERATURE_HIGH_C, ECO_TEMPERATURE_HIGH_F);
        } else {
            return setSetpointValue(temperature, TARGET_TEMPERATURE_HIGH_C, TARGET_TEMPERATURE_HIGH_F);
        }
    }

    @Override
    public List<GadgetProperty> setHeatingSetpoint(Temperature temperature) {
        // Mirrors setCoolingSetpoint for the lower bound: eco_temperature_low in ECO mode,
        // target_temperature_low otherwise.
        if (getHvacMode() == Mode.ECO) {
            return setSetpointValue(temperature, ECO_TEMPERATURE_LOW_C, ECO_TEMPERATURE_LOW_F);
        } else {
            return setSetpointValue(temperature, TARGET_TEMPERATURE_LOW_C, TARGET_TEMPERATURE_LOW_F);
        }
    }

    @Override
    public List<GadgetProperty> setHomeAwayState(CommonGadget.HomeAway target) {
        // Only the clone receives the new value. Targets other than HOME or AWAY, such as UNKNOWN,
        // leave the list empty, so callers get no change rather than an error.
        GadgetProperty property = mGadget.getProperty(HOME_AWAY_MODE).clone();
        List<GadgetProperty> changedProperties = new ArrayList<>();
        switch (target) {
            case HOME:
                property.setValue(HOME_AWAY_MODE_HOME);
                changedProperties.add(property);
                break;
            case AWAY:
                property.setValue(HOME_AWAY_MODE_AWAY);
                changedProperties.add(property);
                break;
        }
        return changedProperties;
    }

    @Override
    public List<GadgetProperty> setHvacMode(Mode mode) {
        GadgetProperty hvacModeProperty = mGadget.getProperty(HVAC_MODE);
        // Stays null when the gadget has no hvac_mode property, so callers must check for null.
        // Otherwise the list holds one clone carrying the Nest mode string; for example, AUTOMATIC
        // becomes HEATCOOL.
        List<GadgetProperty> changedProperties = null;

        if (hvacModeProperty != null) {
            GadgetProperty currentHvacMode = hvacModeProperty.clone();
            changedProperties = new ArrayList<>();

            switch (mode) {
                case HEAT:
                    currentHvacMode.setValue(HVAC_MODE_HEAT);
                    changedProperties.add(currentHvacMode);
                    break;
                case COOL:
                    currentHvacMode.setValue(HVAC_MODE_COOL);
                    changedProperties.add(currentHvacMode);
                    break;
                case AUTOMATIC:
                    currentHvacMode.setValue(HVAC_MODE_HEAT_COOL);
                    changedProperties.add(currentHvacMode);
                    break;
                case ECO:
                    currentHvacMode.setValue(HVAC_MODE_ECO);
                    changedProperties.add(currentHvacMode);
                    break;
                case OFF:
                    currentHvacMode.setValue("OFF");
                    changedProperties.add(currentHvacMode);
                    break;
                // A Mode value not listed above leaves the list empty but non-null.
                default:
                    PicassoApp.setLogEnabledForTag(false, "Are you missing something ?");
                    break;
            }
        }
        return changedProperties;
    }

    @Override
    public ArrayList<Trigger> getTriggerProperties() {
        return new ArrayList<>();
    }

    @Override
    public ArrayList<GroupedAction> getActionProperties() {
        return new ArrayList<>();
    }

    @Override
    public Temperature.TEMP_UNIT getTemperatureUnit() {
        // Matching ignores case, so celsius and CELSIUS both give CELSIUS. A missing property, an
        // empty value or any other text gives UNSET, which makes the setpoint helpers below return
        // null or an empty list.
        GadgetProperty temperatureScale = mGadget.getProperty(TEMPERATURE_SCALE);
        if (temperatureScale == null || TextUtils.isEmpty(temperatureScale.getValue())) {
            return Temperature.TEMP_UNIT.UNSET;
        } else if (temperatureScale.getValue().equalsIgnoreCase("CELSIUS")) {
            return Temperature.TEMP_UNIT.CELSIUS;
        } else if (temperatureScale.getValue().equalsIgnoreCase("FAHRENHEIT")) {
            return Temperature.TEMP_UNIT.FAHRENHEIT;
        } else {
            return Temperature.TEMP_UNIT.UNSET;
        }
    }

    @Override
    public TemperatureValueWithBounds getCoolingSetpointValueWithBounds() {
        // Reads the key pair that setCoolingSetpoint writes for the same mode, so the shown value
        // and the edited value stay on the same keys.
        if (getHvacMode() == Mode.ECO) {
            return getSetpointValueWithConstraints(ECO_TEMPERATURE_HIGH_C, ECO_TEMPERATURE_HIGH_F);
        }
        return getSetpointValueWithConstraints(TARGET_TEMPERATURE_HIGH_C, TARGET_TEMPERATURE_HIGH_F);
    }

    @Override
    public TemperatureValueWithBounds getHeatingSetpointValueWithBounds() {
        if (getHvacMode() == Mode.ECO) {
            return getSetpointValueWithConstraints(ECO_TEMPERATURE_LOW_C, ECO_TEMPERATURE_LOW_F);
        }
        return getSetpointValueWithConstraints(TARGET_TEMPERATURE_LOW_C, TARGET_TEMPERATURE_LOW_F);
    }

    @Override
    public CommonGadget.HomeAway getHomeAwayState() {
        // Only AWAY or HOME in any case are recognised; AUTOAWAY, any other text and a missing
        // property all give UNKNOWN.
        GadgetProperty homeAwayModeProp = mGadget.getProperty(HOME_AWAY_MODE);
        if (homeAwayModeProp != null) {
            String homeAwayValue = homeAwayModeProp.getValue();
            if (HOME_AWAY_MODE_AWAY.equalsIgnoreCase(homeAwayValue)) {
                return CommonGadget.HomeAway.AWAY;
            } else if (HOME_AWAY_MODE_HOME.equalsIgnoreCase(homeAwayValue)) {
                return CommonGadget.HomeAway.HOME;
            }
        }
        return CommonGadget.HomeAway.UNKNOWN;
    }

    @Override
    public Mode getHvacMode() {
        // HEATCOOL maps to AUTOMATIC, and ECO to ECO. Any other value, OFF included, or a missing
        // property falls back to the Thermostat default.
        GadgetProperty hvacState = mGadget.getProperty(HVAC_MODE);
        if (hvacState != null) {
            if (HVAC_MODE_COOL.equalsIgnoreCase(hvacState.getValue())) {
                return Mode.COOL;
            } else if (HVAC_MODE_HEAT.equalsIgnoreCase(hvacState.getValue())) {
                return Mode.HEAT;
            } else if (HVAC_MODE_HEAT_COOL.equalsIgnoreCase(hvacState.getValue())) {
                return Mode.AUTOMATIC;
            } else if (HVAC_MODE_ECO.equalsIgnoreCase(hvacState.getValue())) {
                return Mode.ECO;
            }
        }
        return super.getHvacMode();
    }

    @Override
    public boolean isLocked() {
        GadgetProperty lockStatus = mGadget.getProperty(LOCK_STATUS);
        // A missing lock property counts as unlocked.
        return lockStatus != null && lockStatus.getBooleanValue();
    }

    @Override
    public boolean supportEcoMode() {
        return true;
    }

    @Override
    public Boolean getIsOnlineStatus() {
        return NestGadgets.getConnectionStatus(mGadget);
    }

    //
    // Methods for computing gadget state
    //

    @Override
    public GadgetProperty getIsOnlineProperty() {
        return NestGadgets.getConnectionProperty(mGadget);
    }

    @Override
    public Thermostat.HVAC_STATE getHvacState() {
        // Reports what the system is doing rather than the chosen mode. The value off maps to
        // STANDBY, while unmatched or missing values defer to the superclass.
        GadgetProperty hvacState = mGadget.getProperty(HVAC_STATE_KEY);
        if (hvacState != null) {
            if (HVAC_STATE_HEATING.equalsIgnoreCase(hvacState.getValue())) {
                return HVAC_STATE.HEATING;
            } else if (HVAC_STATE_COOLING.equalsIgnoreCase(hvacState.getValue())) {
                return HVAC_STATE.COOLING;
            } else if (HVAC_STATE_OFF.equalsIgnoreCase(hvacState.getValue())) {
                return HVAC_STATE.STANDBY;
            }
        }
        return super.getHvacState();
    }

    @Override
    public GadgetProperty getAmbientTempProperty() {
        // Always returns the Celsius property whatever temperature_scale says, unlike
        // getAmbientTemp, which follows the scale.
        return mGadget.getProperty(AMBIENT_TEMPERATURE_C);
    }

    @Override
    public Temperature getAmbientTemp() {
        Temperature ambientTemp = null;
        // Only the property matching the scale is read. When the scale is UNSET, or that property
        // is missing or empty, null is returned even if the other unit's value is present.
        Temperature.TEMP_UNIT temperatureUnit = getTemperatureUnit();
        GadgetProperty ambientTempFahrProperty = mGadget.getProperty(AMBIENT_TEMPERATURE_F);
        GadgetProperty ambientTempCelProperty = mGadget.getProperty(AMBIENT_TEMPERATURE_C);

        if (temperatureUnit == Temperature.TEMP_UNIT.CELSIUS && ambientTempCelProperty != null && !TextUtils.isEmpty(ambientTempCelProperty.getValue())) {
            ambientTemp = Temperature.fromCelsius(Float.valueOf(ambientTempCelProperty.getValue()));
        } else if (temperatureUnit == Temperature.TEMP_UNIT.FAHRENHEIT && ambientTempFahrProperty != null && !TextUtils.isEmpty(ambientTempFahrProperty.getValue())) {
            ambientTemp = Temperature.fromFahrenheit(Float.valueOf(ambientTempFahrProperty.getValue()));
        }
        return ambientTemp;
    }

    @Override
    public TemperatureConstraints getLockConstraints(Temperature.TEMP_UNIT tempUnit) {
        // A null unit is treated as UNSET, which takes the Celsius branch below, because only
        // FAHRENHEIT selects the _f keys.
        if (tempUnit == null) {
            tempUnit = Temperature.TEMP_UNIT.UNSET;
        }

        if (tempUnit == Temperature.TEMP_UNIT.FAHRENHEIT) {
            GadgetProperty minLockTemperature = mGadget.getProperty(LOCKED_TEMPERATURE_MIN_F);
            GadgetProperty maxLockTemperature = mGadget.getProperty(LOCKED_TEMPERATURE_MAX_F);
            String min = minLockTemperature.getValue();
            String max = maxLockTemperature.getValue();

            // Both limits must be non-empty. If either is empty, control falls through to return
            // null, which getTemperatureConstraints reads as having no lock limits.
            if (!(TextUtils.isEmpty(min) || TextUtils.isEmpty(max))) {
                return new TemperatureConstraints(new Temperature(Float.valueOf(min), Temperature.TEMP_UNIT.FAHRENHEIT),
                        new Temperature(Float.valueOf(max), Temperature.TEMP_UNIT.FAHRENHEIT));
            }
        } else {
            GadgetProperty minLockTemperature = mGadget.getProperty(LOCKED_TEMPERATURE_MIN_C);
            GadgetProperty maxLockTemperature = mGadget.getProperty(LOCKED_TEMPERATURE_MAX_C);

            String min = minLockTemperature.getValue();
            String max = maxLockTemperature.getValue();

            if (!(TextUtils.isEmpty(min) || TextUtils.isEmpty(max))) {
                return new TemperatureConstraints(new Temperature(Float.valueOf(min), Temperature.TEMP_UNIT.CELSIUS),
                        new Temperature(Float.valueOf(max), Temperature.TEMP_UNIT.CELSIUS));
            }
        }
        return null;
    }

    @Override
    public TemperatureValueWithBounds getSetpointValueWithBounds() {
        // Uses the single target keys even in ECO mode, unlike the heating and cooling getters.
        return getSetpointValueWithConstraints(TARGET_TEMPERATURE_C, TARGET_TEMPERATURE_F);
    }

    // Start of private methods

    private TemperatureValueWithBounds getSetpointValueWithConstraints(String propertyC, String propertyF) {
        // Picks the _f or _c key by the current scale and parses its value as the temperature.
        // Bounds come from the property's min and max constraints, narrowed to the lock limits
        // when locked. Returns null when the scale is UNSET or the chosen property is absent.
        TemperatureValueWithBounds mode = null;

        Temperature.TEMP_UNIT temperatureUnit = getTemperatureUnit();

        if (temperatureUnit != Temperature.TEMP_UNIT.UNSET) {
            GadgetProperty tempGadgetProperty = null;
            if (temperatureUnit == Temperature.TEMP_UNIT.FAHRENHEIT) {
                tempGadgetProperty = mGadget.getProperty(propertyF);
            } else {
                tempGadgetProperty = mGadget.getProperty(propertyC);
            }

            if (tempGadgetProperty != null) {
                HashMap<String, Object> propertyConstraint = tempGadgetProperty.getConstraintsHashMap();

                // The value string goes through Float.valueOf, so a property that is present but
                // empty or non-numeric throws NumberFormatException instead of yielding null.
                Temperature tempMode = Temperature.from(Float.valueOf(tempGadgetProperty.getValue()), temperatureUnit);
                TemperatureConstraints constraints = getTemperatureConstraints(propertyConstraint);
                mode = new TemperatureValueWithBounds(tempMode, constraints.getLower(), constraints.getUpper());
            }
        }
        return mode;
    }

    private TemperatureConstraints getTemperatureConstraints(HashMap<String, Object> propertyConstraint) {
        float tempLowerVal;
        float tempHighVal;
        // The constraint map is expected to hold min and max entries. Their toString forms are
        // parsed as floats and read in the thermostat's current unit.
        Temperature.TEMP_UNIT temperatureUnit = getTemperatureUnit();

        tempLowerVal = Float.valueOf(propertyConstraint.get("min").toString());
        tempHighVal = Float.valueOf(propertyConstraint.get("max").toString());
        Temperature tempMin = Temperature.from(tempLowerVal, temperatureUnit);
        Temperature tempMax = Temperature.from(tempHighVal, temperatureUnit);
        // When locked, the range is clipped to the lock limits. With gadget bounds 9 to 32 and
        // lock limits 18 to 24, the lower bound rises to 18 and the upper falls to 24, while a
        // gadget bound already inside the lock range is kept.
        if (isLocked()) {
            TemperatureConstraints lockTemperatureConstraints = getLockConstraints(temperatureUnit);
            // Lock limits may be missing; then the gadget's own bounds apply
            if (lockTemperatureConstraints != null) {
                if (tempLowerVal < lockTemperatureConstraints.getLower().getFloatValue()) {
                    tempMin = lockTemperatureConstraints.getLower();
                }
                if (tempHighVal > lockTemperatureConstraints.getUpper().getFloatValue()) {
                    tempMax = lockTemperatureConstraints.getUpper();
                }
            }
        }

        return new TemperatureConstraints(tempMin, tempMax);
    }

    private List<GadgetProperty> setSetpointValue(Temperature newTemperature, String propertyC, String propertyF) {
        List<GadgetProperty> changedProperties = new ArrayList<>();
        GadgetProperty tempGadgetProperty;
        // Returns an empty list when the scale is UNSET or the chosen property is absent.
        // Otherwise one clone is returned.
        Temperature.TEMP_UNIT temperatureUnit = getTemperatureUnit();

        if (temperatureUnit != Temperature.TEMP_UNIT.UNSET) {
            if (temperatureUnit == Temperature.TEMP_UNIT.FAHRENHEIT) {
                tempGadgetProperty = mGadget.getProperty(propertyF);
            } else {
                tempGadgetProperty = mGadget.getProperty(propertyC);
            }

            if (tempGadgetProperty != null) {
                GadgetProperty setPoint = tempGadgetProperty.clone();
                // The value taken in the thermostat's scale is rounded to a whole number and
                // stored as a string; for example, 21.5 becomes "22" and 21.4 becomes "21".
                setPoint.setValue(Integer.toString(Math.round(newTemperature.getFloatValue(temperatureUnit))));
                changedProperties.add(setPoint);
            }
        }

        return changedProperties;
    }
}
