/*
 * Abstract base for routine screens that holds the shared navigator and the routine being edited;
 * updateTitle does nothing unless a subclass overrides it.
 */
package com.cybemex.smarthome.ui.routines.baseclasses;

import com.cybemex.smarthome.model.schedules.Routine;
import com.cybemex.smarthome.ui.application.BaseFragment;

public abstract class BaseRoutineFragment extends BaseFragment{
    protected BaseRoutineActivity.RoutineNavigator  presenter;
    protected Routine routine;

    public void updateTitle() {
    }
}
