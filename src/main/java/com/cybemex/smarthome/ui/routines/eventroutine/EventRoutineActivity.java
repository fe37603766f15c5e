/*
 * Sets up the screen for event-triggered routines. After the base gadget refresh, it adds an
 * EventRoutineFragment to the routines container. Once the actions step is done, it swaps in a
 * device picker built from the trigger gadgets.
 */
package com.cybemex.smarthome.ui.routines.eventroutine;

import android.support.v4.app.FragmentTransaction;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.routines.SelectDeviceFragment;
import com.cybemex.smarthome.ui.routines.baseclasses.BaseRoutineActivity;

public class EventRoutineActivity extends BaseRoutineActivity {

	@Override
	protected void refreshAvailableGadgets() {
		super.refreshAvailableGadgets();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// The fragment gets the activity's routine and navigator, so its callbacks go back through
		// this activity.
		fragmentTransaction.add(R.id.routines_container, EventRoutineFragment.newInstance(routine, getNavigator()));
		fragmentTransaction.commit();
	}

	@Override
	protected void advanceAfterActions() {
		// The picker replaces the routine fragment and is pushed onto the back stack without a
		// name, so Back pops it and shows the routine fragment again.
		fragmentManager.beginTransaction().replace(R.id.routines_container,
				SelectDeviceFragment.newInstance(getTriggerGadgets(), false, getNavigator()))
				.addToBackStack((String)null).commit();
	}

	@Override
	protected boolean canAutoPromptTrigger() {
		// Auto-prompting for a trigger is allowed only while no trigger has been set.
		return trigger == null;
	}
}
