/*
 * Connects a SelectValueFragment to its inflated layout. The constructor looks up twelve required
 * views by id and stores each one on the fragment, casting it where the field has a narrower type,
 * and it wires the next button's click to onNextClicked. unbind, allowed only once, nulls those
 * fields and detaches the click listener.
 */
package com.cybemex.smarthome.ui.routines;

import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.commoncontrols.ColorChooser;

public class SelectValueFragment_ViewBinding implements Unbinder {
  private SelectValueFragment target;

  /**
   * The next button has no fragment field, so this reference is the only way unbind can reach it
   * to clear its listener.
   */
  private View nextView;

  public SelectValueFragment_ViewBinding(final SelectValueFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // given class. A layout change therefore shows up here at bind time, with the quoted field
    // name in the message.
    target.mDeviceImage = Utils.findRequiredViewAsType(source, R.id.routines_action_value_device_image, "field 'mDeviceImage'", ImageView.class);
    target.mBrightnessLow = Utils.findRequiredViewAsType(source, R.id.routines_action_value_brightness_low, "field 'mBrightnessLow'", ImageView.class);
    target.mBrightnessHigh = Utils.findRequiredViewAsType(source, R.id.routines_action_value_brightness_high, "field 'mBrightnessHigh'", ImageView.class);
    target.mDeviceName = Utils.findRequiredViewAsType(source, R.id.routines_action_value_device_name, "field 'mDeviceName'", TextView.class);
    target.mActionName = Utils.findRequiredViewAsType(source, R.id.routines_action_value_action_name, "field 'mActionName'", TextView.class);
    target.mValueDescription = Utils.findRequiredViewAsType(source, R.id.routines_action_value_description, "field 'mValueDescription'", TextView.class);
    target.mColorsView = Utils.findRequiredView(source, R.id.routines_action_value_colors_layout, "field 'mColorsView'");
    target.mColorsHeader = Utils.findRequiredView(source, R.id.label_huesat, "field 'mColorsHeader'");
    target.mColorChooser = Utils.findRequiredViewAsType(source, R.id.color_chooser, "field 'mColorChooser'", ColorChooser.class);
    target.mColorLoopLayout = Utils.findRequiredView(source, R.id.switch_colorLoop_layout, "field 'mColorLoopLayout'");
    target.mIntValue = Utils.findRequiredViewAsType(source, R.id.routines_action_value_int, "field 'mIntValue'", NumberPicker.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.routines_action_value_long, "field 'mSeekBar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.routines_action_value_next, "method 'onNextClicked'");
    nextView = view;
    // Clicks pass through a debouncing listener, so a quick double tap on next calls onNextClicked
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SelectValueFragment target = this.target;
    // Calling unbind a second time throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the fragment from holding on to the views of a layout that is being
    // released.
    target.mDeviceImage = null;
    target.mBrightnessLow = null;
    target.mBrightnessHigh = null;
    target.mDeviceName = null;
    target.mActionName = null;
    target.mValueDescription = null;
    target.mColorsView = null;
    target.mColorsHeader = null;
    target.mColorChooser = null;
    target.mColorLoopLayout = null;
    target.mIntValue = null;
    target.mSeekBar = null;

    nextView.setOnClickListener(null);
    nextView = null;
  }
}
