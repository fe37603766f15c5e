/*
 * Shows an event routine's trigger area. Until a routineManager exists it shows only the
 * select-event prompt; after that it shows the chosen gadget's tinted icon, its name and the
 * trigger description. ButterKnife binds the view fields in onCreateView. The presenter and
 * routine must already be set by newInstance, because onCreateView calls the presenter right away.
 */
package com.cybemex.smarthome.ui.routines.eventroutine;

import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybemex.smarthome.helpers.DrawableTinter;
import com.cybemex.smarthome.model.schedules.Routine;
import com.cybemex.smarthome.model.schedules.RoutineType;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.routines.baseclasses.BaseRoutineActivity;
import com.cybemex.smarthome.ui.routines.baseclasses.RoutineFragment;

public class EventRoutineFragment extends RoutineFragment {
	@BindView(R.id.routine_trigger_event_layout)
	protected View mAddEventLayout;
	@BindView(R.id.routine_trigger_event_select)
	protected View mSelectEventLayout;
	@BindView(R.id.routine_trigger_event_edit)
	protected View mEditEventLayout;
	@BindView(R.id.routine_trigger_event_device_name)
	protected TextView mDeviceName;
	@BindView(R.id.routine_trigger_event_action_name)
	protected TextView mActionName;
	@BindView(R.id.routine_trigger_event_image)
	protected ImageView mDeviceImage;
	@BindView(R.id.routine_trigger_header)
	protected TextView mTriggerHeader;
	
	/**
	 * The presenter and routine are stored in plain fields rather than arguments, so this factory
	 * is the only place they are set before attach.
	 */
	public static EventRoutineFragment newInstance(Routine routine, BaseRoutineActivity.RoutineNavigator presenter) {
		EventRoutineFragment fragment = new EventRoutineFragment();
		fragment.presenter = presenter;
		fragment.routine = routine;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_routine, container, false);
		// The binder is kept in the inherited unbinder field so the bindings can be released
		// later.
		unbinder = ButterKnife.bind(this, view);

		mTriggerHeader.setText(R.string.routines_event_selected_header);

		// The presenter is told the type is EVENT each time the view is created, before any of the
		// other hooks run.
		presenter.setRoutineType(RoutineType.EVENT);

		return view;
	}

	@Override
	protected void updateActionsState(boolean showActions, boolean enabledAddButton) {
		// Visibility and clickability are set independently, so the add-event row can be visible
		// but not respond to taps when enabledAddButton is false.
		if (showActions) {
			mAddEventLayout.setVisibility(View.VISIBLE);
		} else {
			mAddEventLayout.setVisibility(View.GONE);
		}

		if(enabledAddButton){
			mAddEventLayout.setClickable(true);
		} else {
			mAddEventLayout.setClickable(false);
		}

		// A null routineManager selects the empty state. Otherwise the edit layout is filled from
		// routineManager.gadget and routineManager.trigger, which are read without null checks.
		if (routineManager == null) {
			mEditEventLayout.setVisibility(View.GONE);
			mTriggerHeader.setVisibility(View.GONE);
			mDeviceImage.setVisibility(View.GONE);
			mSelectEventLayout.setVisibility(View.VISIBLE);
		} else {
			mSelectEventLayout.setVisibility(View.GONE);
			mDeviceImage.setVisibility(View.VISIBLE);
			mEditEventLayout.setVisibility(View.VISIBLE);
			mTriggerHeader.setVisibility(View.VISIBLE);

			mDeviceImage.setImageResource(routineManager.gadget.getIconResource());
			// SRC_IN keeps the icon's alpha shape and paints it white, on top of a background
			// tinted with the gadget's icon color.
			mDeviceImage.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN);
			// setBackground exists only from API 16 (JELLY_BEAN). Older devices get the same
			// tinted drawable through setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mDeviceImage.setBackground(DrawableTinter.getTintedBackground(false,routineManager.gadget.getIconColor(),context));
			} else {
				mDeviceImage.setBackgroundDrawable(DrawableTinter.getTintedBackground(false,routineManager.gadget.getIconColor(),context));
			}

			mDeviceName.setText(routineManager.gadget.getGadget().getName());
			mActionName.setText(routineManager.trigger.getDescription(context));
		}
	}

	@Override
	protected void onViewsBound() {

	}

	@Override
	protected int getCreateHeaderRes() {
		return R.string.routines_event_create_title;
	}

	@Override
	protected RoutineFragment.RoutineType2 getRoutineType() {
		return RoutineFragment.RoutineType2.EVENT;
	}

	@Override
	protected int getCreateDescriptionRes() {
		return R.string.routines_event_description;
	}

	@Override
	protected int getDescriptionRes() {
		return R.string.routines_event_review_description;
	}

	@Override
	protected void setActionsHeaderText() {
		// A new routine (routine is null) gets the common actions header. An existing routine gets
		// the event edit header.
		mActionsHeader.setText(routine == null ? R.string.routines_common_actions_header :
								R.string.routines_event_edit_actions_header);
	}

	@Override
	protected void onInitialize() {

	}

	@Override
	protected boolean isRoutineValid() {
		// An event routine counts as valid only once a routineManager has been set.
		return routineManager != null;
	}

	@Override
	protected int getTitleRes(boolean editing, boolean review) {
		// Editing wins over review. For example, editing=true with review=true still returns the
		// edit title, and only editing=false with review=true gives the review title.
		return editing ? R.string.routines_event_title_edit : review ? R.string.routines_review_title : R.string.routines_event_title;
	}
}
