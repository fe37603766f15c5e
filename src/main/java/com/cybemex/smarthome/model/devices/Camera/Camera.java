package com.cybemex.smarthome.model.devices.Camera;

import com.cybemex.smarthome.model.devices.Common.CommonGadget;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.model.schedules.GroupedAction;
import com.cybemex.smarthome.model.schedules.Trigger;
import com.cybemex.smarthome.prod.release.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract class for common Camera functionality
 */
public abstract class Camera extends CommonGadget {
    /**
     * Compared with the gadget model ignoring case, so "nest camera" also matches.
     */
    public static final String NEST = "Nest Camera";


    /**
     * Default constructor, not called directly, see buildCameraGadget()
     *
     * @param gadget - @Gadget instance
     */
    protected Camera(Gadget gadget) {
        super(gadget);
    }

    /**
     * Build Camera instance by @Gadget type
     *
     * @param gadget - Gadget instance
     * @return - instance of Camera class if gadget is a supported camera, otherwise null
     */
    public static Camera buildCameraGadget(Gadget gadget) {
        // A null gadget or any model other than NEST yields null. A non-null gadget must have a
        // non-null model, because getModel() is dereferenced directly.
        if (gadget != null && gadget.getModel().equalsIgnoreCase(NEST))
            return new NestCamera(gadget);

        return null;
    }


    /**
     * Return preset of Actions, which are available for current Camera
     *
     * @return - list of Actions
     */
    @Override
    public ArrayList<GroupedAction> getActionProperties() {
        // Created on the first call and cached, so every later call hands all callers the same
        // list instance.
        if (mActionsList == null) {
            mActionsList = new ArrayList<>();

            // remove invalid actions (ie. without properties)
            GroupedAction.removeInvalidActions(mActionsList);
        }

        return mActionsList;
    }

    /**
     * Return background icon color, which may depends on current status
     *
     * @return - color resource
     */
    @Override
    public int getIconColor() {
        return R.color.red_light;
    }

    /**
     * Return Action for changing Streaming status
     *
     * @param enableStreaming - true to enable, and false to disable
     * @return - Action instance
     */
    public GroupedAction getStreamingGroupedAction(boolean enableStreaming) {
        // Each call builds a new property list through setStreamingProperty, so the action carries
        // a copy holding the requested value. Only the label and description resources differ
        // between the two branches.
        return enableStreaming
                ? new GroupedAction(setStreamingProperty(true), mGadget.getId(), R.string.action_on_camera, R.string.action_desc_on, GroupedAction.TYPES.DEFAULT)
                : new GroupedAction(setStreamingProperty(false), mGadget.getId(), R.string.action_off_camera, R.string.action_desc_off, GroupedAction.TYPES.DEFAULT);
    }

    /**
     * Return Action for changing Home/Away status
     *
     * @param state - HOME or AWAY states
     * @return - Action instance
     */
    public GroupedAction getPresenceGroupedAction(HomeAway state) {
        // Any state other than HOME, including UNKNOWN and null, produces the AWAY action.
        return state == HomeAway.HOME
                ? new GroupedAction(setHomeAwayState(HomeAway.HOME), mGadget.getId(), R.string.action_home, R.string.action_nest_home, GroupedAction.TYPES.DEFAULT)
                : new GroupedAction(setHomeAwayState(HomeAway.AWAY), mGadget.getId(), R.string.action_away, R.string.action_nest_away, GroupedAction.TYPES.DEFAULT);
    }


    /**
     * Return Properties for changing Streaming status
     *
     * @param enableStreaming - true to enable, and false to disable
     * @return Properties list
     */
    public abstract List<GadgetProperty> setStreamingProperty(boolean enableStreaming);

    /**
     * Return Trigger-preset, which are supported by current Camera
     *
     * @return - list of Triggers
     */
    @Override
    public ArrayList<Trigger> getTriggerProperties() {
        // Created on the first call and cached like mActionsList, so later calls return the same
        // instance.
        if (mTriggersList == null) {
            mTriggersList = new ArrayList<>();

            // remove invalid triggers (ie. without properties)
            Trigger.removeInvalidTriggers(mTriggersList);
        }

        return mTriggersList;
    }

    /**
     * Check is current Camera is online or not
     *
     * @return - return TRUE is is online, otherwise FALSE
     */
    public boolean isOnline() {
        // A missing "is_online" property counts as offline.
        GadgetProperty connectionState = mGadget.getProperty("is_online");
        return (connectionState != null) && connectionState.getBooleanValue();
    }

    /**
     * Check if current device is usable
     *
     * @return true if device is usable, false otherwise
     */
    public boolean isUsable() {
        // A camera is usable exactly when it is online; subclasses may override this to add
        // conditions.
        return isOnline();
    }

    /**
     * Check is live streaming is started
     *
     * @return = return TRUE is is streaming, otherwise FALSE
     */
    public abstract boolean isStreaming();

    /*
     * Abstracted common attributes of Camera class behavior - required by subclass
     */

    /**
     * GadgetProperty related to changing Streaming status
     *
     * @return - Property instance
     */
    public abstract GadgetProperty getStreamingProperty();

    /**
     * Retrieve the Streamed URL
     *
     * @return - Property instance
     */
    public abstract GadgetProperty getWebStreamProperty();

    /**
     * Retrieve the last recorded event
     *
     * @return - Property instance
     */
    public abstract GadgetProperty getLastRecordedEvent();

    /**
     * Retrieve the last event snapshot
     *
     * @return - Property instance
     */
    public abstract GadgetProperty getSnapshotProperty();

    /**
     * Retrieve the Microphone status
     *
     * @return - Property instance
     */
    public abstract GadgetProperty getMicrophoneStatusProperty();

    /**
     * Retrieve the time of the last event
     *
     * @return - Property instance
     */
    public abstract GadgetProperty getLastEventTimeProperty();

    /**
     * Retrieve if the last event has sound
     *
     * @return - Property instance
     */
    public abstract GadgetProperty getLastEventHasSoundProperty();

    /**
     * Retrieve if the last event has motion
     *
     * @return - Property instance
     */
    public abstract GadgetProperty getLastEventHasMotionProperty();

}
