/*
 * Lists the triggers one gadget offers. Tapping a row hands the gadget and the chosen trigger to
 * the presenter through onTriggerChosen. newInstance must set the gadget, because onCreate builds
 * the adapter from gadget.getTriggerProperties(). onViewCreated attaches that adapter and fills
 * the header with the gadget's icon and name.
 */
package com.cybemex.smarthome.ui.routines.eventroutine;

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
import com.cybemex.smarthome.model.schedules.Trigger;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.commoncontrols.BaseRecyclerAdapter;
import com.cybemex.smarthome.ui.routines.adapters.TriggersAdapter;
import com.cybemex.smarthome.ui.routines.baseclasses.BaseRoutineActivity;
import com.cybemex.smarthome.ui.routines.baseclasses.BaseRoutineFragment;

public class SelectEventFragment extends BaseRoutineFragment {
	//binding
	@BindView(R.id.routines_event_device_image)
	protected ImageView mDeviceImage;
	@BindView(R.id.routines_event_device_name)
	protected TextView mDeviceName;
	@BindView(R.id.routines_event_list)
	RecyclerView mListView;

	/**
	 * Set only through newInstance; every lifecycle step below reads it without a null check.
	 */
	private CommonGadget gadget;
	private TriggersAdapter triggersAdapter;
	private BaseRecyclerAdapter.ItemClickListener<Trigger> triggerListener;

	public static SelectEventFragment newInstance(CommonGadget commonGadget, BaseRoutineActivity.RoutineNavigator presenter) {
		SelectEventFragment fragment = new SelectEventFragment();
		fragment.presenter = presenter;
		fragment.gadget = commonGadget;
		return fragment;
	}

	/**
	 * Created on first use and then reused, so the adapter always holds the same listener
	 * instance.
	 */
	private BaseRecyclerAdapter.ItemClickListener<Trigger> getTriggerListener() {
		if (triggerListener == null) {
			triggerListener = new BaseRecyclerAdapter.ItemClickListener<Trigger>() {
				@Override
				public void onItemClick(Trigger trigger) {
					SelectEventFragment.this.presenter.onTriggerChosen(gadget, trigger);
				}

				@Override
				public boolean isLongClickEnabled() {
					return false;
				}

				@Override
				public void onItemLongClick(Trigger trigger) {
				}
			};
		}

		return triggerListener;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title is set on every resume, including when this fragment shows again after a
		// back-stack pop.
		presenter.setTitleRes(R.string.routines_select_event);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_routine_select_event, container, false);
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is built in onCreate, before any view exists, so it outlives view recreation
		// and is reattached in onViewCreated.
		triggersAdapter = new TriggersAdapter(gadget.getTriggerProperties());
		triggersAdapter.setItemClickListener(getTriggerListener());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView.setAdapter(triggersAdapter);
		// The LinearLayoutManager lays the triggers out as a single vertical list.
		mListView.setLayoutManager(new LinearLayoutManager(context));


		// Set the device image and name
		mDeviceImage.setImageResource(gadget.getIconResource());
		mDeviceImage.setColorFilter(ContextCompat.getColor(view.getContext(), R.color.white), PorterDuff.Mode.SRC_IN);
		// setBackground needs API 16 (JELLY_BEAN); older versions fall back to
		// setBackgroundDrawable with the same tinted drawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mDeviceImage.setBackground(DrawableTinter.getTintedBackground(false,gadget.getIconColor(),view.getContext()));
		} else {
			mDeviceImage.setBackgroundDrawable(DrawableTinter.getTintedBackground(false,gadget.getIconColor(),view.getContext()));
		}
		mDeviceName.setText(gadget.getGadget().getName());
	}
}
