/*
 * Shows a flood detector's state inside the control activity. newInstance puts the gadget id in
 * the arguments. onCreateView binds the views, starts fetchGadget and hides the battery row.
 * bindGadget then wraps the loaded gadget as a FloodSensor, adds a header fragment and fills in
 * the flood, temperature and battery rows.
 */
package com.cybemex.smarthome.ui.gadgets;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybemex.smarthome.model.devices.FloodSensor.FloodSensor;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.gadgets.controlfragments.FragmentHeader;

public class FloodDetectorFragment extends BaseGadgetFragment {

    private FloodSensor sensor;

    @BindView(R.id.flood_control_status)
    View mFloodStatusLayout;
    @BindView(R.id.flood_control_temp)
    View mFloodTemperatureLayout;
    @BindView(R.id.motion_control_battery_level)
    View mBatteryValueLayout;



    /**
     * Reads sensor, so it is only valid once bindGadget has built the wrapper.
     */
    private void addHeader(FragmentTransaction transaction) {
        transaction.add(R.id.flood_control_header, FragmentHeader.newInstance(gadget.getId(),
                gadget.getName(), sensor.getIconResource(), sensor.getIconColor(), null));
    }

    public static FloodDetectorFragment newInstance(int gadgetId) {
        FloodDetectorFragment controlFragment = new FloodDetectorFragment();

        Bundle arguments = new Bundle();
        arguments.putInt("gadget_id", gadgetId);

        controlFragment.setArguments(arguments);

        return controlFragment;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flood_detector, container, false);
        unbinder = ButterKnife.bind(this, view);

        fetchGadget();
        mBatteryValueLayout.setVisibility(View.GONE);
        return view;
    }

    @Override
    protected void bindGadget() {

        // Rebuilt on every bind, so the rows reflect the most recently fetched gadget.
        sensor = FloodSensor.buildFloodSensorGadget(gadget);

        // The header transaction is committed before the rows are filled, and each bind adds
        // another header with add.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        addHeader(transaction);
        transaction.commit();

        // FLOOD STATUS
        setOptionalBooleanStatus(mFloodStatusLayout, sensor.getFloodStatus(), R.string.gadget_control_status,
                R.string.gadget_s_flooded, R.string.gadget_s_ok);

        // TEMPERATURE STATUS
        setTemperatureStatus(mFloodTemperatureLayout, sensor.getTemperature(), R.string.gadget_control_temperature,
                sensor.getTemperatureUnit());

        // The flood row passes gadget_s_flooded and gadget_s_ok as its two labels, and the
        // temperature row carries the sensor's own unit. The battery row is set last, even though
        // onCreateView hid it.
        setBatteryStatus(mBatteryValueLayout, sensor.getBatteryLevel());

    }
}
