/*
 * Routine screen for on-demand routines. It tells the presenter the type is DEMAND and shows no
 * trigger views, so the actions-state and setup hooks do nothing. Validity depends only on the
 * actions list, not on any trigger.
 */
package com.cybemex.smarthome.ui.routines.ondemandroutine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.cybemex.smarthome.model.schedules.Routine;
import com.cybemex.smarthome.model.schedules.RoutineType;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.routines.baseclasses.BaseRoutineActivity;
import com.cybemex.smarthome.ui.routines.baseclasses.RoutineFragment;

public class OnDemandRoutineFragment extends RoutineFragment {

	/**
	 * The presenter and routine go into plain fields, which onCreateView and setActionsHeaderText
	 * rely on.
	 */
	public static OnDemandRoutineFragment newInstance(Routine routine, BaseRoutineActivity.RoutineNavigator presenter) {
		OnDemandRoutineFragment fragment = new OnDemandRoutineFragment();
		fragment.presenter = presenter;
		fragment.routine = routine;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_routine, container, false);
		unbinder = ButterKnife.bind(this, view);

		// This runs on every view creation, before the base class reads the routine type.
		presenter.setRoutineType(RoutineType.DEMAND);

		return view;
	}

	@Override
	protected void updateActionsState(boolean showActions, boolean enabledAddButton) {

	}

	@Override
	protected void onViewsBound() {

	}

	@Override
	protected int getCreateHeaderRes() {
		return R.string.routines_on_demand_create_title;
	}

	@Override
	protected void onInitialize() {

	}

	@Override
	protected RoutineFragment.RoutineType2 getRoutineType() {
		return RoutineFragment.RoutineType2.ON_DEMAND;
	}

	@Override
	protected int getCreateDescriptionRes() {
		return R.string.routines_on_demand_description;
	}

	@Override
	protected int getDescriptionRes() {
		return R.string.routines_on_demand_review_description;
	}

	@Override
	protected void setActionsHeaderText() {
		mActionsHeader.setText(routine == null ? R.string.routines_common_actions_header :
				R.string.routines_on_demand_edit_actions_header);
	}

	@Override
	protected boolean isRoutineValid() {
		// The routine is always valid because no trigger is required.
		return true;
	}

	@Override
	protected boolean hasRoutineAndActions() {
		// This is true once the actions adapter holds at least one item; with zero actions it
		// returns false.
		return actionsAdapter.getItemCount() != 0;
	}

	@Override
	protected int getTitleRes(boolean editing, boolean review) {
		// Editing takes precedence over review, so editing=true returns the on-demand edit title
		// regardless of review.
		return editing ? R.string.routines_on_demand_title_edit : review ? R.string.routines_review_title : R.string.routines_on_demand_title;
	}
}
