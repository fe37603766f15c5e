/*
 * Shows a door sensor's status inside the control activity. newInstance stores the gadget id in
 * the arguments. onCreateView binds the views, starts fetchGadget and hides the battery row.
 * bindGadget then wraps the loaded gadget as a DoorSensor, adds a header fragment and fills in the
 * open or closed status.
 */
package com.cybemex.smarthome.ui.gadgets;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybemex.smarthome.model.devices.DoorSensor.DoorSensor;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.gadgets.controlfragments.FragmentHeader;

public class DoorSensorFragment extends BaseGadgetFragment {
    private DoorSensor sensor;

    @BindView(R.id.door_control_status)
    View mStatusLayout;
    @BindView(R.id.door_control_battery)
    View mBatteryValueLayout;

    /**
     * Reads sensor, so it must run after bindGadget has built it.
     */
    private void addHeader(FragmentTransaction transaction) {
        transaction.add(R.id.door_control_header, FragmentHeader.newInstance(gadget.getId(),
                gadget.getName(), sensor.getIconResource(), sensor.getIconColor(), null));
    }

    public static DoorSensorFragment newInstance(int gadgetId) {
        DoorSensorFragment controlFragment = new DoorSensorFragment();

        Bundle arguments = new Bundle();
        arguments.putInt("gadget_id", gadgetId);

        controlFragment.setArguments(arguments);
        return controlFragment;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_door_control, container, false);
        unbinder = ButterKnife.bind(this, view);

        fetchGadget();
        // Hidden on creation, yet bindGadget still passes the battery level to setBatteryStatus
        // for this view.
        mBatteryValueLayout.setVisibility(View.GONE);

        return view;
    }


    @Override
    protected void bindGadget() {
        // populate with sensor status
        sensor = DoorSensor.buildDoorSensorGadget(gadget);

        // Each bind adds a new header fragment into door_control_header, using add rather than
        // replace.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        addHeader(transaction);
        transaction.commit();

        Boolean openedStatus = sensor.getOpenedStatus();
        // A null status counts as closed when choosing the label, so null selects
        // control_door_closed. The raw nullable value still goes to setOptionalBooleanStatus.
        final boolean isOpen = openedStatus != null && openedStatus;
        setOptionalBooleanStatus(mStatusLayout, openedStatus, isOpen ? R.string.control_door_open : R.string.control_door_closed, R.string.nothing, R.string.nothing);
        setBatteryStatus(mBatteryValueLayout, sensor.getBatteryLevel());
    }
}
