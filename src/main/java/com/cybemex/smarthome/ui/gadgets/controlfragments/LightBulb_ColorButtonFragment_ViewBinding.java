/*
 * Binds the fragment's annotated view fields to views in the inflated layout and clears them
 * again. The constructor looks up each id through Utils.findRequiredViewAsType, which throws if
 * the view is missing or has another type. unbind nulls every field and the target reference.
 */
package com.cybemex.smarthome.ui.gadgets.controlfragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.commoncontrols.ColorButton;

public class LightBulb_ColorButtonFragment_ViewBinding implements Unbinder
{
  private LightBulb_ColorButtonFragment target;

  /**
   * Keeps the target so that unbind can later clear the same fields.
   */
  public LightBulb_ColorButtonFragment_ViewBinding(LightBulb_ColorButtonFragment target, View source)
  {
    this.target = target;

    target._layout4brightness = Utils.findRequiredViewAsType(source, R.id.layout4brightness, "field '_layout4brightness'", ViewGroup.class);
    target._layout4colors = Utils.findRequiredViewAsType(source, R.id.layout4colors, "field '_layout4colors'", ViewGroup.class);
    target._brightnessLow = Utils.findRequiredViewAsType(source, R.id.brightnessLow, "field '_brightnessLow'", ImageView.class);
    // The layout id is spelled differently from the field name; both must stay in step with the
    // layout and the fragment's annotation.
    target._brightnessHigh = Utils.findRequiredViewAsType(source, R.id.brightnessHight, "field '_brightnessHigh'", ImageView.class);
    target._seekBar_brightness = Utils.findRequiredViewAsType(source, R.id.seekBar_brightness, "field '_seekBar_brightness'", SeekBar.class);
    target._seekBar_brightness_percent = Utils.findRequiredViewAsType(source, R.id.percent, "field '_seekBar_brightness_percent'", TextView.class);
    target._color_button = Utils.findRequiredViewAsType(source, R.id.color_button, "field '_color_button'", ColorButton.class);
  }

  @Override
  public void unbind()
  {
    LightBulb_ColorButtonFragment target = this.target;
    // A second call throws, because the first call nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._layout4brightness = null;
    target._layout4colors = null;
    target._brightnessLow = null;
    target._brightnessHigh = null;
    target._seekBar_brightness = null;
    target._seekBar_brightness_percent = null;
    target._color_button = null;
  }
}
