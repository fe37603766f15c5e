/*
 * Binds the view with id locked_warning in the given source view to the fragment's _expListView
 * field as an ExpandableListView, and fails if that view is missing. unbind clears that field and
 * throws IllegalStateException when called a second time.
 */
package com.cybemex.smarthome.ui.gadgets.controlfragments;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class Thermostat_lockFragment_ViewBinding implements Unbinder {
  private Thermostat_lockFragment target;

  public Thermostat_lockFragment_ViewBinding(Thermostat_lockFragment target, View source) {
    this.target = target;

    target._expListView = Utils.findRequiredViewAsType(source, R.id.locked_warning, "field '_expListView'", ExpandableListView.class);
  }

  @Override
  public void unbind() {
    Thermostat_lockFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._expListView = null;
  }
}
