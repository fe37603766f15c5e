package com.cybemex.smarthome.model.devices.Common;

import android.text.TextUtils;
import android.util.Log;

import com.cybemex.smarthome.model.devices.Camera.Camera;
import com.cybemex.smarthome.model.devices.DoorSensor.DoorSensor;
import com.cybemex.smarthome.model.devices.FloodSensor.FloodSensor;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.model.devices.LightBulb.LightBulb;
import com.cybemex.smarthome.model.devices.Lock.Lock;
import com.cybemex.smarthome.model.devices.MotionSensor.MotionSensor;
import com.cybemex.smarthome.model.devices.RadioProtocol;
import com.cybemex.smarthome.model.devices.SmokeAlarm.SmokeAlarm;
import com.cybemex.smarthome.model.devices.Thermostat.Thermostat;
import com.cybemex.smarthome.model.observable.Observable;
import com.cybemex.smarthome.model.observable.Observer;
import com.cybemex.smarthome.model.schedules.GroupedAction;
import com.cybemex.smarthome.model.schedules.Trigger;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

public abstract class CommonGadget {
    /**
     * Uses the runtime subclass name, so log tags identify the concrete gadget.
     */
    private final String TAG = this.getClass().getSimpleName();

    private static final String BATTERY_LEVEL = "battery";

    /**
     * While this list is non-empty, _Observer is registered on the gadget and on every monitored
     * property.
     */
    private ArrayList<MonitorChanges> mOnChangeListeners = new ArrayList<>();
    private ArrayList<String> mMonitoredPropertyNames = new ArrayList<>();
    private static final String CONNECTION_STATE = "connection";
    private static final String CONNECTED = "connected";

    /**
     * Instance of radio protocol for this gadget
     */
    protected RadioProtocol mRadioProtocol;

    /**
     * reference to mGadget instance, which is attached to current
     */
    protected Gadget mGadget;

    /**
     * list of Trigger-presets for current SmHM
     */
    protected ArrayList<Trigger> mTriggersList;

    /**
     * list of Action-presets for current SmHM
     */
    protected ArrayList<GroupedAction> mActionsList;


    /**
     * Enum for Home/Away state
     */
    public enum HomeAway {
        /**
         * parseFrom returns UNKNOWN for any non-empty unrecognized text but null for empty text,
         * so callers must handle both.
         */
        UNKNOWN, HOME, AWAY;

        /**
         * Return HomeAway instance from string
         *
         * @param state - string representation
         * @return - instance of HomeAway, or null for an empty string
         */
        public static HomeAway parseFrom(String state) {
            if (TextUtils.isEmpty(state)) return null;
            if (HOME.name().equalsIgnoreCase(state)) return HOME;
            if (AWAY.name().equalsIgnoreCase(state)) return AWAY;
            return UNKNOWN;
        }
    }


    /**
     * One observer instance serves the gadget and every monitored property, so deleting it by
     * identity detaches it from all of them. Only updates from a GadgetProperty whose name is
     * monitored (case-insensitive) reach listeners; gadget-level updates are ignored.
     */
    private Observer _Observer = new Observer() {
        /**
         * Base behavior, called when property/gadget value is changed
         * @param observable - calling object
         */
        @Override
        public void update(Observable observable) {
            if (mOnChangeListeners.size() > 0) {
                if (observable instanceof GadgetProperty) {
                    String propertyName = ((GadgetProperty) observable).getName();

                    // iterate to find matching property name
                    for (String monitor : mMonitoredPropertyNames) {
                        if (monitor.equalsIgnoreCase(propertyName)) {
                            // iterate to send notify
                            for (MonitorChanges changesListener : mOnChangeListeners)
                                changesListener.onChange();
                            // Stops at the first match, so a name listed twice still fires each
                            // listener once.
                            break;
                        }
                    }
                }
            }
        }
    };

    /*
     * Constructor and build methods
     */

    /**
     * Default constructor for subclass
     *
     * @param gadget - system Gadget instance
     */
    protected CommonGadget(Gadget gadget) {
        // No names are monitored with this constructor, so listeners added later never receive
        // onChange.
        mGadget = gadget;
    }

    /**
     * Instantiate class with target properties for observation
     */
    protected CommonGadget(Gadget gadget, ArrayList<String> monitoredPropertyNames) {
        mGadget = gadget;
        // Null means nothing is monitored. The names are copied, so later changes to the caller's
        // list have no effect.
        if (monitoredPropertyNames != null)
            mMonitoredPropertyNames.addAll(monitoredPropertyNames);
    }

    /**
     * Build properly object by gadget parameters and device family/category
     *
     * @param gadget - Gadget object from hub
     * @return new instance of other class, which class depends on device family/category, or null if unsupported
     */
    public static CommonGadget buildGadget(Gadget gadget) {
        // Gadget and category must be non-null. Categories match exactly and case-sensitively,
        // unlike the case-insensitive model check in Camera.buildCameraGadget, which can itself
        // return null.
        if (gadget.getCategory().equals("Thermostat"))
            return Thermostat.buildThermostatGadget(gadget);

        else if (gadget.getCategory().equals("Camera"))
            return Camera.buildCameraGadget(gadget);

        else if (gadget.getCategory().equals("Secure Keypad Door Lock"))
            return Lock.buildLockGadget(gadget);

        else if (gadget.getCategory().equals("Bulb") || gadget.getCategory().equals("Light Dimmer Switch") || gadget.getCategory().equals("Lamp"))
            return LightBulb.buildLightBulbGadget(gadget);

        else if (gadget.getCategory().equals("Smoke CO Alarm"))
            return SmokeAlarm.buildSmokeAlarmGadget(gadget);

        else if (gadget.getCategory().equals("Home Security Sensor"))
            return MotionSensor.buildMotionSensorGadget(gadget);

        else if (gadget.getCategory().equals("Routing Binary Sensor"))
            return DoorSensor.buildDoorSensorGadget(gadget);

        else if (gadget.getCategory().equals("Routing Alarm Sensor"))
            return FloodSensor.buildFloodSensorGadget(gadget);

        else           // unsupported category
            return null;
    }

    /*
     * Static methods and interfaces
     */


    /**
     * Return battery level property, or null if it is missing or empty
     */
    protected static GadgetProperty getBatteryLevel(Gadget gadget) {
        GadgetProperty batteryLevel = gadget.getProperty(BATTERY_LEVEL);
        // An empty value counts as missing.
        return batteryLevel == null || TextUtils.isEmpty(batteryLevel.getValue()) ? null : batteryLevel;
    }

    /**
     * Convert String connection state, connected/disconnected to true/false
     *
     * @param gadget - Gadget to read the connection state from
     * @return - true if connected, false otherwise, or null if the state is missing or empty
     */
    protected static Boolean getIsOnlineStatus(Gadget gadget) {
        // Reads "connection"; NestCamera answers through NestGadgets instead. Returns null, not
        // false, when the state is absent or empty.
        GadgetProperty connection = gadget.getProperty(CONNECTION_STATE);

        if (connection != null && !TextUtils.isEmpty(connection.getValue())) {
            String connectivityState = connection.getValue();
            // Any value other than "connected" (case-insensitive) means offline.
            return connectivityState.equalsIgnoreCase(CONNECTED);
        }

        return null;
    }

    /**
     * A listener still registered at collection is logged here. The assertion error then
     * propagates out after the finally block has called super.finalize.
     */
    @Override
    protected void finalize() {
        try {
            if (mOnChangeListeners.size() != 0) {
                Log.e(TAG, "Have you forgotten to remove the onChangeListener(s)??");
                Assert.assertEquals("Have you forgotten to remove the onChangeListener(s)??", 0, mOnChangeListeners.size());
            }
        } finally {
            try {
                super.finalize();
            } catch (Throwable throwable) {
                Log.e(TAG, "finalize()", throwable);
            }
        }
    }

    /**
     * Return instance of radio protocol
     *
     * @return - radio protocol
     */
    public RadioProtocol getRadioProtocol() {
        return mRadioProtocol;
    }

    /**
     * Return instance of Gadget object
     *
     * @return - gadget object
     */
    public Gadget getGadget() {
        return mGadget;
    }


    /**
     * Return name of vendor for HUB or Device
     *
     * @return - Vendor name string
     */
    public abstract String getVendorName();

    /**
     * Return package of vendor for HUB or Device
     *
     * @return - Vendor package string
     */
    public abstract String getVendorPackage();

    /**
     * Return Trigger-preset, which are supported by current SmHM
     *
     * @return - list of Triggers
     */
    public abstract ArrayList<Trigger> getTriggerProperties();

    /**
     * Return preset of Actions, which are available for current SmHM
     *
     * @return - list of Actions
     */
    public abstract ArrayList<GroupedAction> getActionProperties();

    /**
     * Return resource id for icon of class
     *
     * @return - resource id
     */
    public abstract int getIconResource();


    /**
     * Return property for get is online status
     *
     * @return - Device is online property instance
     */
    public abstract GadgetProperty getIsOnlineProperty();

    /**
     * Return device is online status
     *
     * @return - Is device online
     */
    public abstract Boolean getIsOnlineStatus();

    /**
     * Return instruction for unpairing device
     *
     * @return - resource id
     */
    public int getUnPairingInstructions() {
        // 0 means no instruction resource; subclasses override this when they have one.
        return 0;
    }

    /**
     * Return background icon color, which may depends on current status
     *
     * @return - color resource
     */
    public abstract int getIconColor();

    /**
     * Return property for get Home/Away state
     *
     * @return - Home/Away property instance
     */
    public GadgetProperty getHomeAwayProperty() {
        // Defaults to null for gadgets without Home/Away support. Camera.getPresenceGroupedAction
        // passes setHomeAwayState's result straight into an action, so camera subclasses need
        // these overrides.
        return null;
    }

    /**
     * Return Home/Away state
     *
     * @return - current Home/Away state
     */
    public HomeAway getHomeAwayState() {
        return null;
    }

    /**
     * Return list of modified properties to change Home/Away state
     *
     * @param state - target Home/Away state
     * @return = list of changed properties
     */
    public List<GadgetProperty> setHomeAwayState(HomeAway state) {
        return null;
    }

    /**
     * Start observation state changes for monitored properties from SDK
     */
    public void setOnChangeListener(MonitorChanges listener) {
        // Null and already-registered listeners are ignored. Every monitored name must resolve to
        // a property of mGadget, since getProperty's result is dereferenced directly.
        if (listener == null || mOnChangeListeners.contains(listener)) return;

        // add item to observable array
        mOnChangeListeners.add(listener);

        // start observation of Gadget
        mGadget.addObserver(_Observer);
        // _Observer is added again for each new listener but deleted only once, when the last
        // listener leaves.
        for (String propertyName : mMonitoredPropertyNames)
            mGadget.getProperty(propertyName).addObserver(_Observer);
    }

    /**
     * Stop observation state changes for monitored properties from SDK
     */
    public void removeOnChangeListener(MonitorChanges listener) {
        // Unknown listeners are ignored.
        if (listener == null || !mOnChangeListeners.contains(listener))
            return;

        // remove item from observable array
        mOnChangeListeners.remove(listener);

        // stop observation of Gadget
        if (mOnChangeListeners.size() == 0 && mGadget != null) {
            // Detaching happens only when the last listener leaves, so the remaining listeners
            // keep receiving changes.
            for (String propertyName : mMonitoredPropertyNames)
                mGadget.getProperty(propertyName).deleteObserver(_Observer);

            mGadget.deleteObserver(_Observer);
        }
    }

    /*
     * Interfaces
     */

    /**
     * Listeners to use for monitoring target Event changing
     */
    public interface MonitorChanges {
        void onChange();
    }


}
