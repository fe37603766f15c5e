package com.cybemex.smarthome.model.devices.Lock;

import com.cybemex.smarthome.model.devices.Common.CommonGadget;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.model.schedules.GroupedAction;
import com.cybemex.smarthome.model.schedules.Trigger;
import com.cybemex.smarthome.prod.release.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base model for Lock objects
 */
public abstract class Lock extends CommonGadget {
    /**
     * Model string checked case-insensitively in buildLockGadget, so "secure keypad door lock"
     * also matches.
     */
    public static final String KWIKSET_LOCK = "Secure Keypad Door Lock";

    protected Lock(Gadget gadget) {
        super(gadget);
    }

    /**
     * Returns null for a null gadget and for any model other than KWIKSET_LOCK. Callers must
     * handle null.
     */
    public static Lock buildLockGadget(Gadget gadget) {
        if (gadget != null) {
            // Kwikset lock support
            if (gadget.getModel().equalsIgnoreCase(KWIKSET_LOCK)) {
                return new KwiksetLock(gadget);
            }
        }
        return null;
    }

    /**
     * Retrieve the action for setting the device into Locked state.
     *
     * @return the action for setting device state to LOCKED
     */
    public GroupedAction getLockGroupedAction() {
        return getLockGroupedAction(true);
    }

    /**
     * Retrieve action for setting the device into either Locked or unlocked
     * state, depending on the input argument.
     *
     * @param locked true for the locked state, false for the unlocked state
     * @return action that turns the device into the desired state.
     */
    public GroupedAction getLockGroupedAction(boolean locked) {
        // Each branch uses its own title, action_lock or action_unlock, and state label. The
        // unlock entry in getActionProperties is titled action_unlock as well.
        return (locked)
                ? new GroupedAction(setLockedStatus(true),
                                    mGadget.getId(),
                                    R.string.action_lock,
                                    R.string.action_lock_locked,
                                    GroupedAction.TYPES.DEFAULT)
                : new GroupedAction(setLockedStatus(false),
                                    mGadget.getId(),
                                    R.string.action_unlock,
                                    R.string.action_lock_unlocked,
                                    GroupedAction.TYPES.DEFAULT);
    }

    /**
     * Get the battery level of the device.
     *
     * @return Property corresponding to battery level of the lock.
     */
    public abstract GadgetProperty getBatteryLevel();

    @Override
    public int getIconColor() {
        return R.color.purple;
    }

    /**
     * The lock property object associated with the device, if contained within
     * the device.
     *
     * @return the associated lock property
     */
    public abstract GadgetProperty getLockProperty();

    /**
     * The current state of the lock, either locked (true) or unlocked (false)
     *
     * @return boolean flag indicating lock is locked (true) or unlocked (false)
     */
    public abstract Boolean getLockedStatus();

    /**
     * The trigger corresponding to the event when the lock is set to the locked
     * state.
     *
     * @return the lock event trigger when lock is set to locked.
     */
    public Trigger getLockedTrigger() {
        // Fires when the lock property equals ("eq") the locked value. If the device has no lock
        // property, setLockedStatus gives an empty list.
        return Trigger.newSensorTriggerInstance(setLockedStatus(true), "eq", mGadget.getId(), R.string.trigger_locked, R.string.trigger_door_locked);
    }

    @Override
    public ArrayList<GroupedAction> getActionProperties() {
        // Built once and cached in mActionsList. Later calls return the same list even if the
        // gadget's properties change.
        if (mActionsList == null) {
            mActionsList = new ArrayList<>();
            // Order is lock first, then unlock.
            mActionsList.add(getLockGroupedAction());
            mActionsList.add(new GroupedAction(setLockedStatus(false),
                                               mGadget.getId(),
                                               R.string.action_unlock,
                                               R.string.action_lock_unlocked,
                                               GroupedAction.TYPES.DEFAULT));
            // The return value is ignored, so any filtering must happen in the cached list itself
            // before it is returned.
            GroupedAction.removeInvalidActions(mActionsList);
        }
        return mActionsList;
    }

    @Override
    public ArrayList<Trigger> getTriggerProperties() {
        // Cached like the actions list. The locked trigger comes before the unlocked trigger.
        if (mTriggersList == null) {
            mTriggersList = new ArrayList<>();
            mTriggersList.add(getLockedTrigger());
            mTriggersList.add(getUnlockedTrigger());
            Trigger.removeInvalidTriggers(mTriggersList);
        }
        return mTriggersList;
    }

    /**
     * The trigger corresponding to the event when the lock is set to the unlocked
     * state.
     *
     * @return the lock event trigger when lock is set to unlocked.
     */
    public Trigger getUnlockedTrigger() {
        // Mirror of getLockedTrigger, comparing against the unlocked value.
        return Trigger.newSensorTriggerInstance(setLockedStatus(false), "eq", mGadget.getId(), R.string.trigger_unlocked, R.string.trigger_door_unlocked);
    }

    /**
     * Indicates whether the lock is operational.
     *
     * @return true if the lock is operational
     */
    public abstract boolean isUsable();

    /**
     * Build the property updates that put the device into the locked or
     * unlocked state. Used to create triggers and grouped actions.
     *
     * @param locked flag that indicates locked state(true) versus unlocked
     *               state(false)
     * @return list of properties corresponding to locked or not-locked state
     */
    public abstract List<GadgetProperty> setLockedStatus(boolean locked);

}
