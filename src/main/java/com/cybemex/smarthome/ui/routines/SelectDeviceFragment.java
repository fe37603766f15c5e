/*
 * Lists candidate devices for a routine and hands the tapped device to the routine navigator,
 * which opens the next picker. The isTriggerSelection flag set in newInstance decides where a tap
 * goes and, for event routines, what the header shows. onCreate builds the adapter from the
 * supplied gadget list. onViewCreated attaches it, hides the header and the chosen-trigger panel,
 * then shows what the navigator's routine type calls for, reading the current trigger selection
 * from the navigator.
 */
package com.cybemex.smarthome.ui.routines;

import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybemex.smarthome.helpers.DrawableTinter;
import com.cybemex.smarthome.model.devices.Common.CommonGadget;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.commoncontrols.BaseRecyclerAdapter;
import com.cybemex.smarthome.ui.routines.adapters.DevicesAdapter;
import com.cybemex.smarthome.ui.routines.baseclasses.BaseRoutineActivity;
import com.cybemex.smarthome.ui.routines.baseclasses.BaseRoutineFragment;

import java.util.LinkedList;

public class SelectDeviceFragment extends BaseRoutineFragment {

    /**
     * Passed by reference from newInstance, not through the arguments bundle; onCreate builds the
     * adapter on it.
     */
    private LinkedList<CommonGadget> gadgets;
    /**
     * True sends taps to the action picker and, in event routines, shows the trigger already
     * chosen; false sends taps to the event picker.
     */
    private boolean isTriggerSelection;
    private DevicesAdapter adapter;
    private BaseRecyclerAdapter.ItemClickListener<CommonGadget> itemListener;

    @BindView(R.id.routines_device_list)
    RecyclerView mListView;
    @BindView(R.id.routines_device_header)
    TextView mTriggerHeader;
    @BindView(R.id.routines_device_trigger_layout)
    View mTriggerLayout;
    @BindView(R.id.routines_device_trigger_image)
    ImageView mTriggerImage;
    @BindView(R.id.routines_device_trigger_name)
    TextView mTriggerName;
    @BindView(R.id.routines_device_trigger_event)
    TextView mTriggerEvent;

    public static SelectDeviceFragment newInstance(LinkedList<CommonGadget> list, boolean isTriggerSelection, BaseRoutineActivity.RoutineNavigator presenter) {
        SelectDeviceFragment selectDeviceFragment = new SelectDeviceFragment();
        selectDeviceFragment.presenter = presenter;
        selectDeviceFragment.gadgets = list;
        selectDeviceFragment.isTriggerSelection = isTriggerSelection;
        return selectDeviceFragment;
    }

    /**
     * Created once on the first call and reused after that; long clicks are disabled.
     */
    private BaseRecyclerAdapter.ItemClickListener<CommonGadget> getItemListener() {
        if (itemListener == null) {
            itemListener = new BaseRecyclerAdapter.ItemClickListener<CommonGadget>() {
                @Override
                public boolean isLongClickEnabled() {
                    return false;
                }

                @Override
                public void onItemLongClick(CommonGadget item) {

                }

                @Override
                public void onItemClick(CommonGadget item) {
                    if (isTriggerSelection) {
                        presenter.showActionPicker(item);
                    } else {
                        presenter.showEventPicker(item);
                    }
                }
            };
        }
        return itemListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.setTitleRes(R.string.routines_select_device);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_routine_select_device, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new DevicesAdapter(context, gadgets);
        adapter.setItemClickListener(getItemListener());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView.setAdapter(adapter);
        mListView.setLayoutManager(new LinearLayoutManager(context));
        // Both start hidden so each routine type below only reveals what it needs; a type the
        // switch does not match leaves both hidden.
        mTriggerLayout.setVisibility(View.GONE);
        mTriggerHeader.setVisibility(View.GONE);
        // Can be null, and so can its gadget; the EVENT branch checks both before using it.
        BaseRoutineActivity.TriggerSelection triggerSelection = presenter.getTrigger();
        switch (presenter.getRoutineType()) {
            case TIME:
                // Time routines show the same header whatever the flag is.
                mTriggerHeader.setText(R.string.routines_select_device_time_header);
                mTriggerHeader.setVisibility(View.VISIBLE);
                break;
            case EVENT:
                // The panel shows the icon, name and event description only when this list picks
                // the action device and a trigger gadget exists; with isTriggerSelection true but
                // no trigger gadget, header and panel both stay hidden.
                if (isTriggerSelection && triggerSelection != null && triggerSelection.gadget != null) {
                    mTriggerHeader.setText(R.string.routines_event_selected_header);
                    mTriggerHeader.setVisibility(View.VISIBLE);
                    mTriggerLayout.setVisibility(View.VISIBLE);
                    mTriggerImage.setImageResource(triggerSelection.gadget.getIconResource());
                    mTriggerImage.setColorFilter(ContextCompat.getColor(view.getContext(), R.color.white), PorterDuff.Mode.SRC_IN);
                    // Same API 16 split as in SelectActionFragment: setBackground where it exists,
                    // setBackgroundDrawable before that.
                    if (Build.VERSION.SDK_INT >= 16) {
                        mTriggerImage.setBackground(DrawableTinter.getTintedBackground(false, triggerSelection.gadget.getIconColor(), view.getContext()));
                    } else {
                        mTriggerImage.setBackgroundDrawable(DrawableTinter.getTintedBackground(false, triggerSelection.gadget.getIconColor(), view.getContext()));
                    }
                    mTriggerName.setText(triggerSelection.gadget.getGadget().getName());
                    mTriggerEvent.setText(triggerSelection.trigger.getDescription(context));
                } else if (!isTriggerSelection) {
                    mTriggerHeader.setText(R.string.routines_select_device_trigger_header);
                    mTriggerHeader.setVisibility(View.VISIBLE);
                }
                break;
            // On-demand routines, like time routines, ignore the flag.
            case DEMAND:
                mTriggerHeader.setText(R.string.routines_select_device_demand_header);
                mTriggerHeader.setVisibility(View.VISIBLE);
                break;
        }
    }

}
