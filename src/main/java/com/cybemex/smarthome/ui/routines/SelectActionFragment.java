/*
 * Shows the action properties of one gadget as a list and reports the user's pick to the routine
 * navigator. newInstance stores the gadget and navigator in plain fields. onCreate builds the
 * adapter from the gadget's action properties and attaches a lazily made click listener. After
 * onCreateView binds the views, onViewCreated attaches that adapter and fills a header with the
 * gadget's tinted icon and name. A tap passes both the gadget and the chosen GroupedAction to
 * presenter.onActionChosen.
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
import com.cybemex.smarthome.model.schedules.GroupedAction;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.commoncontrols.BaseRecyclerAdapter;
import com.cybemex.smarthome.ui.routines.adapters.ActionsAdapter;
import com.cybemex.smarthome.ui.routines.baseclasses.BaseRoutineActivity;
import com.cybemex.smarthome.ui.routines.baseclasses.BaseRoutineFragment;

public class SelectActionFragment extends BaseRoutineFragment {

    /**
     * Supplied only through newInstance, not through the arguments bundle; onCreate and
     * onViewCreated both dereference it.
     */
    private CommonGadget gadget;

    @BindView(R.id.routines_action_list)
    RecyclerView mListView;
    @BindView(R.id.routines_action_device_image)
    ImageView mDeviceImage;
    @BindView(R.id.routines_action_device_name)
    TextView mDeviceName;

    private ActionsAdapter adapter;
    private BaseRecyclerAdapter.ItemClickListener<GroupedAction> itemListener;

    public static SelectActionFragment newInstance(CommonGadget gadget, BaseRoutineActivity.RoutineNavigator presenter) {
        SelectActionFragment selectActionFragment = new SelectActionFragment();
        selectActionFragment.presenter = presenter;
        selectActionFragment.gadget = gadget;
        return selectActionFragment;
    }

    /**
     * Builds the listener on the first call and returns the same instance after that; long clicks
     * are switched off and their handler does nothing.
     */
    private BaseRecyclerAdapter.ItemClickListener<GroupedAction> getItemListener() {
        if (itemListener == null) {
            itemListener = new BaseRecyclerAdapter.ItemClickListener<GroupedAction>() {
                @Override
                public boolean isLongClickEnabled() {
                    return false;
                }

                @Override
                public void onItemLongClick(GroupedAction item) {

                }

                @Override
                public void onItemClick(GroupedAction item) {
                    presenter.onActionChosen(gadget, item);
                }
            };
        }
        return itemListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.setTitleRes(R.string.routines_select_action);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_routine_action, container, false);
        // Keeps the binding in the inherited unbinder field; the bound views exist only from here
        // on, which is why the adapter is attached in onViewCreated rather than onCreate.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ActionsAdapter(gadget.getActionProperties());
        adapter.setItemClickListener(getItemListener());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView.setAdapter(adapter);
        mListView.setLayoutManager(new LinearLayoutManager(context));
        mDeviceImage.setImageResource(gadget.getIconResource());
        // SRC_IN paints the icon's opaque pixels white so it stands out against the coloured
        // background set next.
        mDeviceImage.setColorFilter(ContextCompat.getColor(view.getContext(), R.color.white), PorterDuff.Mode.SRC_IN);
        // setBackground exists from API 16; older releases fall back to setBackgroundDrawable with
        // the same tinted drawable.
        if (Build.VERSION.SDK_INT >= 16) {
            mDeviceImage.setBackground(DrawableTinter.getTintedBackground(false, gadget.getIconColor(), view.getContext()));
        } else {
            mDeviceImage.setBackgroundDrawable(DrawableTinter.getTintedBackground(false, gadget.getIconColor(), view.getContext()));
        }
        mDeviceName.setText(gadget.getGadget().getName());
    }
}
