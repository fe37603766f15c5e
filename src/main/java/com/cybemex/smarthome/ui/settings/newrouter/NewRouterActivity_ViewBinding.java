/*
 * Fills NewRouterActivity's toolbar and container fields from the given root view when bound, and
 * nulls both when unbound. There are no listeners to detach. A second unbind throws
 * IllegalStateException because target has already been cleared.
 */
package com.cybemex.smarthome.ui.settings.newrouter;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class NewRouterActivity_ViewBinding implements Unbinder {
  private NewRouterActivity target;

  public NewRouterActivity_ViewBinding(NewRouterActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.add_router_container, "field 'mContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    NewRouterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mContainer = null;
  }
}
