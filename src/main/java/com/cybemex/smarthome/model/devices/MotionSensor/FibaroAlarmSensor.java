/*
 * Maps a generic Gadget onto the motion sensor model. Luminance, seismic, sensitivity and
 * temperature are read straight from the gadget by key, while battery, connection and motion state
 * come from a shared device helper. The motion state property also feeds setMotionStatus, which
 * the base class uses to build its motion-detected trigger. Temperature is reported in Fahrenheit,
 * replacing the base class's UNSET unit.
 */
package com.cybemex.smarthome.model.devices.MotionSensor;

import com.cybemex.smarthome.model.devices.Common.FibaroDeviceHelper;
import com.cybemex.smarthome.model.devices.Common.Temperature;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.model.devices.RadioProtocol;
import com.cybemex.smarthome.prod.release.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Motion Sensor device.  Includes temperature, lux, and seismic activity
 * just for kicks.
 */
class FibaroAlarmSensor extends MotionSensor {

    private static final String LUMINANCE = "luminance";
    private static final String SEISMIC = "seismic";
    private static final String SENSITIVITY = "sensitivity";
    private static final String TEMPERATURE = "temperature";

    FibaroAlarmSensor(Gadget gadget) {
        super(gadget);
        // Set after the super call, so this value replaces anything the base constructor assigns
        // to the field.
        mRadioProtocol=RadioProtocol.ZWAVE;
    }

    @Override
    public GadgetProperty getBatteryLevel() {
        return FibaroDeviceHelper.getBatteryLevel(mGadget);
    }

    @Override
    public int getIconResource() {
        return R.drawable.ic_device_motion_sensor;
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
    public GadgetProperty getLuminance() {
        return mGadget.getProperty(LUMINANCE);
    }

    @Override
    public Boolean getMotionStatus() {
        final GadgetProperty btnProperty = getMotionStatusProperty();
        // Null means the helper returned no state property, which is kept distinct from "no
        // motion" (false).
        return (btnProperty != null) ? btnProperty.getBooleanValue() : null;
    }

    @Override
    public GadgetProperty getMotionStatusProperty() {
        return FibaroDeviceHelper.getStateStatus(mGadget);
    }

    @Override
    public GadgetProperty getSeismicLevel() {
        return mGadget.getProperty(SEISMIC);
    }

    @Override
    public GadgetProperty getSensitivity() {
        return mGadget.getProperty(SENSITIVITY);
    }

    @Override
    public GadgetProperty getTemperature() {
        return mGadget.getProperty(TEMPERATURE);
    }

    @Override
    public Temperature.TEMP_UNIT getTemperatureUnit() {
        // The unit is fixed; the value from getTemperature is not inspected to choose it.
        return Temperature.TEMP_UNIT.FAHRENHEIT;
    }

    @Override
    public int getUnPairingInstructions() {
        return R.string.control_reset_instruction_fibaro_motion_sensor;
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
    protected List<GadgetProperty> setMotionStatus(boolean bSensed) {
        GadgetProperty props = getMotionStatusProperty();
        List<GadgetProperty> gadgets = new ArrayList<>();
        // Yields an empty list when the gadget has no state property. Otherwise it holds one
        // cloned property carrying the sensed flag, for example true when the base class builds
        // its motion-detected trigger.
        if (props != null) {
            GadgetProperty gadget = props.clone();
            gadget.setValue(bSensed);
            gadgets.add(gadget);
        }
        return gadgets;
    };

}
