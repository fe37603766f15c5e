/*
 * Wraps a gadget record as a Z-Wave flood sensor. Battery, online state and flood state come from
 * a shared device helper, while temperature is read directly from the gadget's "temperature"
 * property. getFloodStatus unwraps the flood state property to a Boolean. setFloodStatus copies
 * that property, with a new value, into a change list, which the base class uses to build its
 * water trigger.
 */
package com.cybemex.smarthome.model.devices.FloodSensor;

import com.cybemex.smarthome.model.devices.Common.FibaroDeviceHelper;
import com.cybemex.smarthome.model.devices.Common.Temperature;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.model.devices.RadioProtocol;
import com.cybemex.smarthome.prod.release.R;

import java.util.ArrayList;
import java.util.List;

class FibaroFloodSensor extends FloodSensor {
	private static final String FLOOD_TEMPERATURE = "temperature";

	FibaroFloodSensor(Gadget gadget) {
		super(gadget);
		// Assigned after super(gadget), so this is the protocol value the instance keeps.
		mRadioProtocol = RadioProtocol.ZWAVE;
	}

	@Override
	public GadgetProperty getBatteryLevel() {
		return FibaroDeviceHelper.getBatteryLevel(mGadget);
	}

	@Override
	public Boolean getFloodStatus() {
		GadgetProperty floodStatusProp = getFloodStatusProperty();
		// Null when the gadget has no flood status property, so callers must tell "unknown" apart
		// from false.
		return floodStatusProp != null ? floodStatusProp.getBooleanValue() : null;
	}

	@Override
	public GadgetProperty getFloodStatusProperty() {
		return FibaroDeviceHelper.getStateStatus(mGadget);
	}

	@Override
	public int getIconResource() {
		return R.drawable.ic_device_flood_sensor;
	}

	@Override
	public GadgetProperty getIsOnlineProperty() {
		return FibaroDeviceHelper.getConnectionProperty(mGadget);
	}

	@Override
	public Boolean getIsOnlineStatus() {
		return FibaroDeviceHelper.getConnectionStatus(mGadget);
	}

	@Override
	public GadgetProperty getTemperature() {
		return mGadget.getProperty(FLOOD_TEMPERATURE);
	}

	@Override
	public Temperature.TEMP_UNIT getTemperatureUnit() {
		// Overrides the base default of UNSET, so this sensor's temperature readings are labelled
		// Fahrenheit.
		return Temperature.TEMP_UNIT.FAHRENHEIT;
	}

	@Override
	public int getUnPairingInstructions() {
		return R.string.control_reset_instruction_instruction_fibaro_flood_sensor;
	}

	@Override
	public String getVendorName() {
		return null;
	}

	@Override
	public String getVendorPackage() {
		return null;
	}

	@Override
	protected List<GadgetProperty> setFloodStatus (boolean status) {
		GadgetProperty floodStatus = getFloodStatusProperty();
		List<GadgetProperty> gadgetProperties = new ArrayList<GadgetProperty>();
		if (floodStatus != null) {
			// Cloned so the new value goes only into the returned change list and the gadget's own
			// property keeps its current state; with no status property the list comes back empty.
			floodStatus = floodStatus.clone();
			floodStatus.setValue(status);
			gadgetProperties.add(floodStatus);
		}
		return gadgetProperties;
	}
}
