/*
 * Sets up the on-demand routine screen. It adds an OnDemandRoutineFragment after the base gadget
 * refresh. This screen never moves to a trigger step and never auto-prompts for one.
 */
package com.cybemex.smarthome.ui.routines.ondemandroutine;

import android.support.v4.app.FragmentTransaction;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.routines.baseclasses.BaseRoutineActivity;

public class OnDemandRoutineActivity extends BaseRoutineActivity {
	@Override
	protected void refreshAvailableGadgets() {
		super.refreshAvailableGadgets();

		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.routines_container, OnDemandRoutineFragment.newInstance(routine, getNavigator()));
		fragmentTransaction.commit();
	}

	@Override
	protected void advanceAfterActions() {
		// The trigger isn't applicable in this case
	}

	@Override
	protected boolean canAutoPromptTrigger() {
		// This always returns false, whatever trigger state the base class holds.
		return false;
	}
}
