/*
 * Runs the time-based routine wizard. It first adds TimeRoutineFragment to the container. Once
 * actions are chosen, it replaces that fragment with SelectTimeFragment on the back stack, so Back
 * returns to the routine screen.
 */
package com.cybemex.smarthome.ui.routines.timeroutine;

import android.support.v4.app.FragmentTransaction;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.routines.baseclasses.BaseRoutineActivity;

public class TimeRoutineActivity extends BaseRoutineActivity {

    @Override
    protected boolean canAutoPromptTrigger() {
        // Prompts automatically only while no trigger has been chosen.
        return trigger == null;
    }

    @Override
    protected void advanceAfterActions() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // trigger may be null, and then the picker starts at the current time with no days
        // checked.
        transaction.replace(R.id.routines_container,
                SelectTimeFragment.newInstance(trigger, getNavigator()))
                .addToBackStack(null)
                .commit();
    }

    @Override
    protected void refreshAvailableGadgets() {
        super.refreshAvailableGadgets();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Added without a back-stack entry, so Back does not remove it.
        transaction.add(R.id.routines_container,
                TimeRoutineFragment.newInstance(routine, getNavigator()));
        transaction.commit();
    }
}
