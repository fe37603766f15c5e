/*
 * Groups one or more schedule Actions for a single device under a type and two string resource
 * ids. Each Action is built from a GadgetProperty, copying its capability id, value, property type
 * and min/max constraints. The constructors mark the group invalid when given no property, and
 * removeInvalidActions later drops such groups from a list. clone copies the fields into a new
 * group, and updateActions rebuilds the action list from fresh properties.
 */
package com.cybemex.smarthome.model.schedules;

import com.cybemex.smarthome.model.devices.Common.MinMaxConstraints;
import com.cybemex.smarthome.model.devices.GadgetProperty;

import java.util.ArrayList;
import java.util.List;

public class GroupedAction {

    public enum TYPES {
        DEFAULT,
        BRIGHTNESS,
        COLORS,
        ON,
        OFF,
        TEMP,
        HEAT_POINT
    }
    public ArrayList<Action> mDeviceProperties;

    public int mDescriptionStringId;
    public int mChoiceStringId;

    /**
     * Defaults to false and is set true only when a constructor receives at least one property.
     */
    public boolean mIsValid;

    public int mDeviceId;

    public TYPES mType;

    /**
     * Leaves mIsValid false and mType null; clone uses it and then assigns those fields itself.
     */
    public GroupedAction(int deviceId) {
        mDeviceProperties = new ArrayList<>();
        mDeviceId = deviceId;
    }

    public GroupedAction(GadgetProperty gadgetProperty, int deviceId, int choiceStringId,
                         int descriptionStringId, TYPES type) {
        // With no property, only mIsValid is set, so mDeviceProperties stays null and mDeviceId
        // stays 0.
        if (gadgetProperty == null) {
            mIsValid = false;
        } else {
            mDeviceId = deviceId;
            mDeviceProperties = new ArrayList<> ();
            Action action = new Action();
            action.mCapabilityId = gadgetProperty.getCapabilityId();
            action.mTargetValue = gadgetProperty.getValue();
            action.mPropertyType = gadgetProperty.getPropertyType();
            action.mMinMaxConstraints = MinMaxConstraints.getMinMaxConstraints(gadgetProperty);
            action.mDeviceId = deviceId;
            mDeviceProperties.add(action);
            mType = type;
            mChoiceStringId = choiceStringId;
            mDescriptionStringId = descriptionStringId;
            mIsValid = true;
        }
    }

    public GroupedAction(List<GadgetProperty> gadgetProperties, int deviceId, int choiceStringId,
                         int descriptionStringId, TYPES type) {
        // Null and empty lists are both invalid; otherwise one Action is made per property in list
        // order, so three properties give three Actions.
        if (gadgetProperties == null || gadgetProperties.isEmpty()) {
            mIsValid = false;
        } else {
            mDeviceId = deviceId;
            mDeviceProperties = new ArrayList<> ();
            for (GadgetProperty gadgetProperty : gadgetProperties) {
                Action action = new Action();
                action.mCapabilityId = gadgetProperty.getCapabilityId();
                action.mTargetValue = gadgetProperty.getValue();
                action.mPropertyType = gadgetProperty.getPropertyType();
                action.mMinMaxConstraints = MinMaxConstraints.getMinMaxConstraints(gadgetProperty);
                action.mDeviceId = deviceId;
                mDeviceProperties.add(action);
            }
            mType = type;
            mChoiceStringId = choiceStringId;
            mDescriptionStringId = descriptionStringId;
            mIsValid = true;
        }
    }

    /**
     * Remove invalid actions from the list.
     *
     * @param actions actions to be cleaned
     */
    public static void removeInvalidActions(ArrayList<GroupedAction> actions) {
        // Iterates over a copy because removing from the list being iterated would throw
        // ConcurrentModificationException. Each remove(Object) call drops the first element equal
        // to that group.
        for (GroupedAction action : new ArrayList<GroupedAction> (actions)) {
            if (!action.mIsValid) {
                actions.remove(action);
            }
        }
    }

    @Override
    public GroupedAction clone() {
        GroupedAction groupedAction = new GroupedAction(mDeviceId);
        // New list, but the Action objects in it are the same instances, so editing one Action
        // changes both groups.
        groupedAction.mDeviceProperties = new ArrayList<Action> (mDeviceProperties);
        groupedAction.mDescriptionStringId = mDescriptionStringId;
        groupedAction.mChoiceStringId = mChoiceStringId;
        groupedAction.mIsValid = mIsValid;
        groupedAction.mType = mType;
        return groupedAction;
    }

    public void updateActions(List<GadgetProperty> gadgetProperties) {
        // Clears the list in place and refills it. The new Actions take this group's mDeviceId,
        // while mType, mIsValid and the string ids stay unchanged.
        mDeviceProperties.clear();
        for (GadgetProperty gadgetProperty : gadgetProperties) {
            Action action = new Action();
            action.mCapabilityId = gadgetProperty.getCapabilityId();
            action.mTargetValue = gadgetProperty.getValue();
            action.mPropertyType = gadgetProperty.getPropertyType();
            action.mMinMaxConstraints = MinMaxConstraints.getMinMaxConstraints(gadgetProperty);
            action.mDeviceId = mDeviceId;
            mDeviceProperties.add(action);
        }
    }
}
