/*
 * Connects the color chooser fragment to its inflated layout. The constructor looks up ten views
 * by id and stores each one in the matching field of the fragment, and unbind sets those fields
 * back to null. A binding is made once per inflated view, and unbind may run only once for it.
 */
package com.cybemex.smarthome.ui.gadgets.controlfragments;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.commoncontrols.ColorChooser;

public class LightBulb_ColorChooserFragment_ViewBinding implements Unbinder {
  private LightBulb_ColorChooserFragment target;

  public LightBulb_ColorChooserFragment_ViewBinding(LightBulb_ColorChooserFragment target,
      View source) {
    this.target = target;

    // Each lookup raises an error if the id is missing from the layout or the view has another
    // type; the string names the field in that error. The brightnessHight id fills the
    // _brightnessHigh field.
    target._layout4brightness = Utils.findRequiredViewAsType(source, R.id.layout4brightness, "field '_layout4brightness'", ViewGroup.class);
    target._layout4colors = Utils.findRequiredViewAsType(source, R.id.layout4colors, "field '_layout4colors'", ViewGroup.class);
    target._switchLabel = Utils.findRequiredViewAsType(source, R.id.switchLabel, "field '_switchLabel'", TextView.class);
    target._color_chooser = Utils.findRequiredViewAsType(source, R.id.color_chooser, "field '_color_chooser'", ColorChooser.class);
    target._brightnessLow = Utils.findRequiredViewAsType(source, R.id.brightnessLow, "field '_brightnessLow'", ImageView.class);
    target._brightnessHigh = Utils.findRequiredViewAsType(source, R.id.brightnessHight, "field '_brightnessHigh'", ImageView.class);
    target._seekBar_brightness = Utils.findRequiredViewAsType(source, R.id.seekBar_brightness, "field '_seekBar_brightness'", SeekBar.class);
    target._seekBar_brightness_percent = Utils.findRequiredViewAsType(source, R.id.percent, "field '_seekBar_brightness_percent'", TextView.class);
    target._layout4colorLoop = Utils.findRequiredViewAsType(source, R.id.layout4colorloop, "field '_layout4colorLoop'", ViewGroup.class);
    target._switch_colorLoop = Utils.findRequiredViewAsType(source, R.id.switch_colorLoop, "field '_switch_colorLoop'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    LightBulb_ColorChooserFragment target = this.target;
    // A second unbind throws, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the views of the released layout.
    target._layout4brightness = null;
    target._layout4colors = null;
    target._switchLabel = null;
    target._color_chooser = null;
    target._brightnessLow = null;
    target._brightnessHigh = null;
    target._seekBar_brightness = null;
    target._seekBar_brightness_percent = null;
    target._layout4colorLoop = null;
    target._switch_colorLoop = null;
  }
}
