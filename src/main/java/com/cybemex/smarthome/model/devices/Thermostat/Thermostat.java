/*
 * Wraps a vendor Gadget as a thermostat: buildThermostatGadget picks the Nest or Honeywell
 * subclass from the gadget's category and vendor, and clone copies an instance through the
 * matching subclass copy constructor. Most getters and setters return neutral defaults (null, OFF,
 * STANDBY, UNSET) for subclasses to override. The setters' GadgetProperty lists are wrapped into
 * GroupedAction and Trigger objects. getActionProperties and getTriggerProperties build those
 * lists on their first call and cache them in inherited fields. computeHvacState derives heating,
 * cooling or standby from the current mode and the given setpoints.
 */
package com.cybemex.smarthome.model.devices.Thermostat;

import android.content.Context;
import android.util.Log;

import timber.log.Timber;

import com.cybemex.smarthome.model.devices.Common.CommonGadget;
import com.cybemex.smarthome.model.devices.Common.Temperature;
import com.cybemex.smarthome.model.devices.Common.TemperatureConstraints;
import com.cybemex.smarthome.model.devices.Common.TemperatureValueWithBounds;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.model.schedules.GroupedAction;
import com.cybemex.smarthome.model.schedules.Trigger;
import com.cybemex.smarthome.prod.release.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract class to represent a THERMOSTAT device.
 * HVAC could be in following states: HEATING | COOLING | STANDBY
 * HVAC could be in following modes: HEAT | COOL | HEAT-COOL | ECO-MODE | OFF
 * The discrete thermostat state (HEATING | COOLING | STANDBY) is computed using the following mode-state logic:
 * HEAT -> HEAT if Temp < heat_SP    ||| otherwise, STANDBY
 * COOL -> COOL if Temp > cool_SP    ||| otherwise, STANDBY
 * HEAT-COOL -> HEAT if Temp < heat_SP   ||| COOL if Temp > cool_SP    ||| otherwise, STANDBY
 */
public abstract class Thermostat extends CommonGadget {
    /**
     * Log tag used when buildThermostatGadget rejects a gadget that is not a thermostat.
     */
    private static final String TAG = Thermostat.class.getSimpleName();

    public static final String HONEYWELL_THERMOSTAT = "Honeywell Thermostat";
    public static final String NEST_THERMOSTAT = "Nest Thermostat";

    public static final String HVAC_MODE_COOL = "COOL";
    public static final String HVAC_MODE_HEAT = "HEAT";
    /**
     * Property key that isOnline reads from the wrapped gadget; it is package-private so classes
     * in this package can use the same key.
     */
    static final String IS_ONLINE = "is_online";

    /**
     * Each mode carries a string resource id, which serves both as its display label and as the
     * key for the reverse lookups below.
     */
    public enum Mode {
        OFF(R.string.hvacOff),
        HEAT(R.string.hvacHeat),
        AUTOMATIC(R.string.hvacAuto),
        ECO(R.string.hvacEco),
        COOL(R.string.hvacCool);

        final int _resId;

        Mode(int resId) {
            _resId = resId;
        }

        public int getResId() {
            return _resId;
        }

        /**
         * Linear search over all constants by resource id; it returns null when no constant
         * matches, so callers must check for null.
         */
        public static Mode fromResString(int stringId){
            for(Mode m : Mode.values()){
                if(m.getResId() == stringId)
                    return m;
            }
            return null;
        }

        /**
         * Compares the localized labels case-insensitively, in the order AUTOMATIC, ECO, COOL,
         * HEAT. Unlike the int overload, anything else, including null (equalsIgnoreCase returns
         * false for it), falls back to OFF. The context must be non-null.
         */
        public static Mode fromResString(Context c, String string){
            if(c.getString(AUTOMATIC.getResId()).equalsIgnoreCase(string))
                return AUTOMATIC;
            if(c.getString(ECO.getResId()).equalsIgnoreCase(string))
                return ECO;
            if(c.getString(COOL.getResId()).equalsIgnoreCase(string))
                return COOL;
            if(c.getString(HEAT.getResId()).equalsIgnoreCase(string))
                return HEAT;
            return OFF;
        }
    }

    /**
     * This thermostat's operating mode or state
     */
    public enum HVAC_STATE {
        STANDBY(R.string.hvacOut),
        HEATING(R.string.hvacHeating),
        COOLING(R.string.hvacCooling);

        final int _resId;

        HVAC_STATE(int resId) {
            _resId = resId;
        }

        public int getResId() {
            return _resId;
        }
    }

    /**
     * Fan states carry no label resources; getFanMode reports OFF unless a subclass overrides it.
     */
    public enum FAN_STATE {
        OFF, ON, CIRCULATE, AUTOMATIC
    }

    /*
     * Allows generating a Thermostat gadget from the provided gadget based on
     * its vendor
     */
    public static Thermostat buildThermostatGadget(Gadget g) {
        // Returns null in three cases: g is null, its category is not "Thermostat", or its vendor
        // is neither Nest nor Honeywell. Matching ignores case, so a vendor of "nest" still builds
        // a NestThermostat. A wrong category is logged with Log and an unsupported vendor with
        // Timber.
        Thermostat thermo = null;
        if (g != null) {
            if (!g.getCategory().equalsIgnoreCase("Thermostat")) {
                Log.e(TAG, "This device is not a THERMOSTAT!");
            } else if (g.getVendor().equalsIgnoreCase("Nest")) {
                thermo = new NestThermostat(g);
            } else if (g.getVendor().equalsIgnoreCase("Honeywell")) {
                thermo = new HoneywellThermostat(g);
            } else {
                Timber.e("%s vendor not supported", g.getVendor());
            }
        }
        return thermo;
    }

    /**
     * instanceof is false for null, so a null argument returns null, as does any Thermostat
     * subclass other than the two listed.
     */
    public static Thermostat clone(Thermostat that) {
        if (that instanceof NestThermostat)
            return new NestThermostat((NestThermostat) that);
        else if (that instanceof HoneywellThermostat)
            return new HoneywellThermostat((HoneywellThermostat) that);
        else
            return null;
    }

    protected Thermostat(Gadget g) {
        // The single-argument form passes null tags to the two-argument constructor.
        this(g, null);
    }

    protected Thermostat(Gadget g, ArrayList<String> tags) {
        super(g, tags);
    }

    // ****************************
    // Gadget specific attributes
    // ****************************

    public boolean isOnline() {
        // A missing is_online property counts as offline, so the result is true only when the
        // property exists and its boolean value is true.
        GadgetProperty networkStat = mGadget.getProperty(IS_ONLINE);
        return networkStat != null && networkStat.getBooleanValue();
    }

    // True, if the thermostat supports the ECO mode
    public abstract boolean supportEcoMode();

    // Fan modes the thermostat supports; null by default
    public List<FAN_STATE> getFanModeConstraints() {
        return null;
    }

    public String userDefinedLabel() {
        return null;
    }

    // **************
    //  Gadget Data
    // **************

    /**
     * Determine the temperature unit that the vendor Gadget uses for all Temperatures.
     *
     * @return The temperature unit that the vendor uses.
     */
    public Temperature.TEMP_UNIT getTemperatureUnit() {
        // UNSET means the subclass has not declared which unit its temperatures use.
        return Temperature.TEMP_UNIT.UNSET;
    }

    public Float getPercentIndoorHumidity() {
        return null;
    }

    public TemperatureConstraints getLockConstraints(Temperature.TEMP_UNIT unit) {
        return null;
    }

    public Temperature getAmbientTemp() {
        return null;
    }

    public abstract GadgetProperty getAmbientTempProperty();

    public Mode getHvacMode() {
        return Mode.OFF;
    }

    public abstract GadgetProperty getHvacModeProperty();

    public HVAC_STATE getHvacState() {
        return Thermostat.HVAC_STATE.STANDBY;
    }

    public abstract GadgetProperty getHvacStateProperty();

    public FAN_STATE getFanMode() {
        return Thermostat.FAN_STATE.OFF;
    }

    /**
     * Returns the heating setpoint with its bounds as an object of the class
     * {@link TemperatureValueWithBounds}; null by default.
     */
    public TemperatureValueWithBounds getHeatingSetpointValueWithBounds() {
        return null;
    }

    /**
     * Returns the cooling setpoint with its bounds as an object of the class
     * {@link TemperatureValueWithBounds}; null by default.
     */
    public TemperatureValueWithBounds getCoolingSetpointValueWithBounds() {
        return null;
    }

    /**
     * Returns the setpoint with its bounds for the current HVAC mode (HEAT or COOL);
     * null for any other mode.
     */
    public TemperatureValueWithBounds getSetpointValueWithBounds() {
        // Only HEAT and COOL pick a setpoint. AUTOMATIC, ECO and OFF return null even when the
        // subclass reports both setpoints, so callers that show a single setpoint must handle
        // null.
        TemperatureValueWithBounds setpointValue = null;
        Mode hvacMode = getHvacMode();
        switch (hvacMode) {
            case HEAT:
                setpointValue = getHeatingSetpointValueWithBounds();
                break;
            case COOL:
                setpointValue = getCoolingSetpointValueWithBounds();
                break;
            default:
                break;
        }
        return setpointValue;
    }

    // *********************************
    // Convenient Discrete State Logic
    // *********************************

    public boolean isLocked() {
        return false;
    }

    /**
     * The mode comes from getHvacMode, not from the arguments. Comparisons are strict: in HEAT
     * with a heating setpoint of 68°F, 66°F gives HEATING but 68°F gives STANDBY. In AUTOMATIC the
     * cooling check runs first, so 80°F against a cooling setpoint of 76°F gives COOLING without
     * reading the heating setpoint. temp and whichever setpoint the mode reads must be non-null.
     * ECO and OFF always give STANDBY.
     */
    public HVAC_STATE computeHvacState(Temperature temp, TemperatureValueWithBounds heatingSetpointValue, TemperatureValueWithBounds coolingSetpointValue) {
        HVAC_STATE state = HVAC_STATE.STANDBY;
        Mode hvacMode = getHvacMode();
        switch (hvacMode) {
            case HEAT:
                if (temp.lessThan(heatingSetpointValue.getValue())) {
                    state = HVAC_STATE.HEATING;
                }
                break;
            case COOL:
                if (temp.greaterThan(coolingSetpointValue.getValue())) {
                    state = HVAC_STATE.COOLING;
                }
                break;
            case AUTOMATIC:
                if (temp.greaterThan(coolingSetpointValue.getValue())) {
                    state = HVAC_STATE.COOLING;
                } else if (temp.lessThan(heatingSetpointValue.getValue())) {
                    state = HVAC_STATE.HEATING;
                }
                break;
            default:
                break;
        }
        return state;
    }

    // *****************************************************
    //     Set --- Convenient Action generation methods
    // *****************************************************

    public GroupedAction getPresenceGroupedAction(CommonGadget.HomeAway state) {
        GroupedAction a = null;
        // HOME builds the home action; any other value, null included, builds the away action.
        if(state == CommonGadget.HomeAway.HOME) {
                    a = new GroupedAction(setHomeAwayState(CommonGadget.HomeAway.HOME), mGadget.getId(), R.string
                    .action_home, R.string.action_nest_home, GroupedAction.TYPES.DEFAULT);
        } else
            a = new GroupedAction(setHomeAwayState(CommonGadget.HomeAway.AWAY), mGadget.getId(), R.string.action_away, R.string.action_nest_away, GroupedAction.TYPES.DEFAULT);
        return a;
    }

    public GroupedAction getSetTargetTempAction() {
        // The default target is a fixed 75°F. The bounded setTargetTemp is used only when
        // getIsOnlineStatus returns TRUE; null or FALSE routes to setTargetTempWithoutBounds. This
        // status call is separate from isOnline in this class.
        Temperature temp_75_F = new Temperature(75.0f, Temperature.TEMP_UNIT.FAHRENHEIT);
        GroupedAction a = new GroupedAction((getIsOnlineStatus() != null && getIsOnlineStatus() ? setTargetTemp(temp_75_F) : setTargetTempWithoutBounds(temp_75_F)), mGadget.getId(), R.string.action_temperature, R.string.action_thermostat_temp, GroupedAction.TYPES.TEMP);
        return a;
    }

    public GroupedAction getSetpointGroupedAction(Temperature temp) {
        // Unlike getSetTargetTempAction, this wraps the caller's temperature and uses
        // TYPES.DEFAULT rather than TYPES.TEMP.
        GroupedAction a = new GroupedAction(setTargetTemp(temp), mGadget.getId(), R.string.action_temperature, R.string.action_thermostat_temp, GroupedAction.TYPES.DEFAULT);
        return a;
    }

    /**
     * The base setters return null; subclasses override them to return the properties to write for
     * the change.
     */
    public List<GadgetProperty> setHvacMode(Mode hvacMode) {
        return null;
    }

    public List<GadgetProperty> setTargetTemp(Temperature temp) {
        return null;
    }

    public List<GadgetProperty> setHeatingSetpoint(Temperature temp) {
        return null;
    }

    public List<GadgetProperty> setCoolingSetpoint(Temperature temp) {
        return null;
    }

    // **************************
    // UI related details
    // **************************

    @Override
    public int getIconColor() {
        // Color resource for this gadget's icon.
        return R.color.sky;
    }

    // **************
    //  Actions
    // **************
    public GroupedAction getHVACGroupedAction(Mode m) {
        // m must be non-null, because switching on a null enum throws NullPointerException. OFF
        // and any unlisted value share the default branch. ECO is built here whether or not
        // supportEcoMode is true, unlike in getActionProperties.
        GroupedAction a = null;
        switch(m){
            case AUTOMATIC:
                a = new GroupedAction(setHvacMode(Mode.AUTOMATIC), mGadget.getId(), R.string.action_heat_cool_mode, R.string.action_thermostat_heat_cool, GroupedAction.TYPES.DEFAULT);
                break;
            case COOL:
                a = new GroupedAction(setHvacMode(Mode.COOL), mGadget.getId(), R.string.action_cool_mode, R.string.action_thermostat_cool, GroupedAction.TYPES.DEFAULT);
                break;
            case HEAT:
                a = new GroupedAction(setHvacMode(Mode.HEAT), mGadget.getId(), R.string.action_heat_mode, R.string.action_thermostat_heat, GroupedAction.TYPES.DEFAULT);
                break;
            case ECO:
                a = new GroupedAction(setHvacMode(Mode.ECO), mGadget.getId(), R.string.action_eco_mode, R.string.action_thermostat_eco, GroupedAction.TYPES.DEFAULT);
                break;
            case OFF:
            default:
                a = new GroupedAction(setHvacMode(Mode.OFF), mGadget.getId(), R.string.action_off_mode, R.string.action_thermostat_off, GroupedAction.TYPES.DEFAULT);
                break;
        }
        return a;
    }

    /**
     * Returns the properties that set the target temperature without regard to bounds;
     * by default the same as {@link #setTargetTemp(Temperature)}.
     */
    protected List<GadgetProperty> setTargetTempWithoutBounds(Temperature temp) {
        // getSetTargetTempAction calls this when online status is unknown or false; a subclass can
        // override it to build the properties without applying setpoint bounds.
        return setTargetTemp(temp);
    }

    /**
     * Builds the list of actions this thermostat offers, once.
     */
    @Override
    public ArrayList<GroupedAction> getActionProperties() {
        // The list is built once and cached, so later calls return the same list even if
        // supportEcoMode or online status has changed since. The order is target temp, home, away,
        // heat, cool, heat-cool, then eco if supported; no OFF action is added.
        if (mActionsList == null) {
            mActionsList = new ArrayList<GroupedAction>();

            mActionsList.add(getSetTargetTempAction());

            mActionsList.add(new GroupedAction(setHomeAwayState(CommonGadget.HomeAway.HOME), mGadget.getId(), R.string.action_home, R.string.action_nest_home, GroupedAction.TYPES.DEFAULT));

            mActionsList.add(new GroupedAction(setHomeAwayState(CommonGadget.HomeAway.AWAY), mGadget.getId(), R.string.action_away, R.string.action_nest_away, GroupedAction.TYPES.DEFAULT));

            mActionsList.add(new GroupedAction(setHvacMode(Mode.HEAT), mGadget.getId(), R.string.action_heat_mode, R.string.action_thermostat_heat, GroupedAction.TYPES.DEFAULT));

            mActionsList.add(new GroupedAction(setHvacMode(Mode.COOL), mGadget.getId(), R.string.action_cool_mode, R.string.action_thermostat_cool, GroupedAction.TYPES.DEFAULT));

            mActionsList.add(new GroupedAction(setHvacMode(Mode.AUTOMATIC), mGadget.getId(), R.string.action_heat_cool_mode, R.string.action_thermostat_heat_cool, GroupedAction.TYPES.DEFAULT));

            if (supportEcoMode()) {
                mActionsList.add(new GroupedAction(setHvacMode(Mode.ECO), mGadget.getId(), R.string.action_eco_mode, R.string.action_thermostat_eco, GroupedAction.TYPES.DEFAULT));
            }

            // Runs after every add, so pruning sees the complete list.
            GroupedAction.removeInvalidActions(mActionsList);
        }
        return mActionsList;
    }

    // **************
    //  Triggers
    // **************

    /**
     * Builds the list of sensor triggers this thermostat offers, once.
     */
    @Override
    public ArrayList<Trigger> getTriggerProperties() {
        // Built once and cached, like the action list. Each trigger compares with "eq": one on the
        // ambient temperature property, and one each on the properties that setHvacMode produces
        // for HEAT and COOL.
        if (mTriggersList == null) {
            mTriggersList = new ArrayList<Trigger>();

            ArrayList<GadgetProperty> gadgetProperties = new ArrayList<GadgetProperty>();
            // The ambient property is wrapped in its own list because the trigger factory takes a
            // list of properties.
            gadgetProperties.add(getAmbientTempProperty());
            mTriggersList.add(Trigger.newSensorTriggerInstance(gadgetProperties, "eq", mGadget.getId(), R.string.trigger_adjusts_temp, R.string.trigger_adjusted_temp));

            mTriggersList.add(Trigger.newSensorTriggerInstance(setHvacMode(Mode.HEAT), "eq", mGadget.getId(), R.string.trigger_heat, R.string.trigger_heat_switch));

            mTriggersList.add(Trigger.newSensorTriggerInstance(setHvacMode(Mode.COOL), "eq", mGadget.getId(), R.string.trigger_cool, R.string.trigger_cool_switch));

            // Prunes only after all three triggers have been added.
            Trigger.removeInvalidTriggers(mTriggersList);
        }
        return mTriggersList;
    }

}
