/*
 * Connects FragmentColorChooser to its layout. It looks up the done button, switch label and color
 * chooser by id, and wires the done and exit clicks to onDone and onExit. unbind reverses this
 * once; a second call throws.
 */
package com.cybemex.smarthome.ui.gadgets;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.commoncontrols.ColorChooser;

public class FragmentColorChooser_ViewBinding implements Unbinder {
  private FragmentColorChooser target;

  private View doneView;

  private View exitView;

  public FragmentColorChooser_ViewBinding(final FragmentColorChooser target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout; the text names the field and
    // method for that error.
    view = Utils.findRequiredView(source, R.id.done, "field 'mDoneButton' and method 'onDone'");
    target.mDoneButton = Utils.castView(view, R.id.done, "field 'mDoneButton'", Button.class);
    doneView = view;
    // A debounced listener, so rapid repeated taps on done do not call onDone twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDone();
      }
    });
    target.mSwitchLabel = Utils.findRequiredViewAsType(source, R.id.switchLabel, "field 'mSwitchLabel'", TextView.class);
    target.mColorChooser = Utils.findRequiredViewAsType(source, R.id.color_chooser, "field 'mColorChooser'", ColorChooser.class);
    view = Utils.findRequiredView(source, R.id.exit, "method 'onExit'");
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExit();
      }
    });
  }


  @Override
  public void unbind(){
    FragmentColorChooser target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The target is cleared first, which makes any later unbind call hit the exception above.
    this.target = null;

    target.mDoneButton = null;
    target.mSwitchLabel = null;
    target.mColorChooser = null;

    // The clicked views are kept only so their listeners can be removed here.
    doneView.setOnClickListener(null);
    doneView = null;
    exitView.setOnClickListener(null);
    exitView = null;

  }
}
