/*
 * Binds the toolbar view from the given source view into the activity's mToolbar field, and clears
 * that field again on unbind. Unbind works only once, because the target is dropped on the first
 * call.
 */
package com.cybemex.smarthome.ui.routines.baseclasses;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class BaseRoutineActivity_ViewBinding implements Unbinder {
  private BaseRoutineActivity target;

  public BaseRoutineActivity_ViewBinding(BaseRoutineActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    BaseRoutineActivity target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
