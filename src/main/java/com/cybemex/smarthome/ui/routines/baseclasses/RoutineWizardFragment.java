/*
 * Abstract base adding a trigger field and hooks that subclasses implement for completeness and
 * Next handling.
 */
package com.cybemex.smarthome.ui.routines.baseclasses;

public abstract class RoutineWizardFragment extends BaseRoutineFragment {
    protected BaseRoutineActivity.TriggerSelection routineManager;

    protected abstract boolean hasRoutineAndActions();

    protected abstract void onNextClicked();


}
