/*
 * Base type for flood sensors built from a gadget record. A static factory picks the concrete
 * subclass from the gadget model. The base supplies the icon colour, an empty action list and a
 * single "water detected" trigger. Subclasses provide the status, battery and temperature
 * properties, and the trigger relies on their setFloodStatus returning the property change that
 * means a flood.
 */
package com.cybemex.smarthome.model.devices.FloodSensor;

import com.cybemex.smarthome.model.devices.Common.CommonGadget;
import com.cybemex.smarthome.model.devices.Common.Temperature;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.model.schedules.GroupedAction;
import com.cybemex.smarthome.model.schedules.Trigger;
import com.cybemex.smarthome.prod.release.R;

import java.util.ArrayList;
import java.util.List;

abstract public class FloodSensor extends CommonGadget {
	private static final String ALARM_SENSOR = "Routing Alarm Sensor";

	public static FloodSensor buildFloodSensorGadget(Gadget gadget) {
		// The model name is compared ignoring case; a null gadget or any other model name returns
		// null instead of an instance.
		if (gadget != null && gadget.getModel().equalsIgnoreCase(ALARM_SENSOR)) {
			return new FibaroFloodSensor(gadget);
		}
		return null;
	}

	FloodSensor(Gadget gadget) {
		super(gadget);
	}

	@Override
	public ArrayList<GroupedAction> getActionProperties() {
		// Built once and cached in the field; flood sensors add no actions, so the list stays
		// empty.
		if (mActionsList == null) {
			mActionsList = new ArrayList<>();
			GroupedAction.removeInvalidActions(mActionsList);
		}
		return mActionsList;
	}

	abstract public GadgetProperty getBatteryLevel();

	abstract public Boolean getFloodStatus();


	abstract public GadgetProperty getFloodStatusProperty();

	@Override
	public int getIconColor() {
		return R.color.teal_verizon;
	}

	abstract public GadgetProperty getTemperature();
	public Temperature.TEMP_UNIT getTemperatureUnit() { return Temperature.TEMP_UNIT.UNSET; }

	@Override
	public ArrayList<Trigger> getTriggerProperties () {
		if (mTriggersList == null) {
			mTriggersList = new ArrayList<>();
			// Built once and cached. The single trigger compares ("eq") this gadget's state with
			// the change list that setFloodStatus(true) produces, so it depends on the subclass
			// returning that property.
			mTriggersList.add(Trigger.newSensorTriggerInstance(setFloodStatus(true), "eq", mGadget.getId(), R.string.trigger_water, R.string.trigger_water_detected));
			Trigger.removeInvalidTriggers(mTriggersList);
		}
		return mTriggersList;
	}

	protected abstract List<GadgetProperty> setFloodStatus(boolean status);
}
