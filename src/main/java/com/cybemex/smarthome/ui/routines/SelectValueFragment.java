/*
 * Lets the user set the value of one routine action or trigger for a single gadget, then hands the
 * edited object to the routine navigator. A static factory fills in the mode, gadget, navigator
 * and a cloned action or trigger before the view exists. onViewCreated shows the gadget header and
 * then configures the value controls by mode: a number picker or seek bar for numeric triggers, or
 * a brightness bar, color chooser or setpoint picker for actions. Listeners on those controls
 * write each change into the cloned action or trigger, and onNextClicked passes it to the
 * navigator.
 */
package com.cybemex.smarthome.ui.routines;

import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cybemex.smarthome.helpers.DrawableTinter;
import com.cybemex.smarthome.model.devices.Common.ColorModel;
import com.cybemex.smarthome.model.devices.Common.ColorTemperature;
import com.cybemex.smarthome.model.devices.Common.CommonGadget;
import com.cybemex.smarthome.model.devices.Common.Temperature;
import com.cybemex.smarthome.model.devices.Common.TemperatureValueWithBounds;
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.model.devices.LightBulb.LightBulb;
import com.cybemex.smarthome.model.devices.Thermostat.Thermostat;
import com.cybemex.smarthome.model.schedules.GroupedAction;
import com.cybemex.smarthome.model.schedules.Trigger;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.commoncontrols.ColorChooser;
import com.cybemex.smarthome.ui.commoncontrols.ColorSpectrum;
import com.cybemex.smarthome.ui.routines.baseclasses.BaseRoutineActivity;
import com.cybemex.smarthome.ui.routines.baseclasses.BaseRoutineFragment;

import java.util.List;
import java.util.Locale;

/**
 * Lets the user choose the value of a routine action or trigger
 */
public class SelectValueFragment extends BaseRoutineFragment {

  @BindView(R.id.routines_action_value_device_image)
  ImageView mDeviceImage;
  @BindView(R.id.routines_action_value_brightness_high)
  ImageView mBrightnessLow;
  @BindView(R.id.routines_action_value_brightness_low)
  ImageView mBrightnessHigh;
  @BindView(R.id.routines_action_value_device_name)
  TextView mDeviceName;
  @BindView(R.id.routines_action_value_action_name)
  TextView mActionName;
  @BindView(R.id.routines_action_value_description)
  TextView mValueDescription;

  @BindView(R.id.routines_action_value_colors_layout)
  View mColorsView;

  @BindView(R.id.label_huesat)
  View mColorsHeader;
  @BindView(R.id.color_chooser)
  ColorChooser mColorChooser;

  @BindView(R.id.switch_colorLoop_layout)
  View mColorLoopLayout;

  @BindView(R.id.routines_action_value_int)
  NumberPicker mIntValue;
  @BindView(R.id.routines_action_value_long)
  SeekBar mSeekBar;

  /**
   * Only one of action and trigger is set, chosen by isActionMode; the other stays null, so any
   * code that reads them must check the same flag.
   */
  private GroupedAction action;
  private Trigger trigger;

  /**
   * lightBulb and thermostat are built from the gadget in setupActionValue for the matching action
   * type. They are read again by the listeners, which are attached only in that same branch.
   */
  private CommonGadget gadget;
  private LightBulb lightBulb;
  private Thermostat thermostat;

  private boolean isActionMode;

  public SelectValueFragment() {
  }

  /**
   * Fields are assigned directly rather than through arguments, so the fragment must come from
   * this factory or createForTrigger before its view is built. Edits go to the object returned by
   * clone(), not to the action that was passed in.
   */
  public static SelectValueFragment createForAction(CommonGadget gadget, GroupedAction action, BaseRoutineActivity.RoutineNavigator presenter) {
    SelectValueFragment fragment = new SelectValueFragment();
    fragment.presenter = presenter;
    fragment.action = action.clone();
    fragment.isActionMode = true;
    fragment.gadget = gadget;
    return fragment;
  }

  /**
   * Same as createForAction but for a trigger, so action stays null.
   */
  public static SelectValueFragment createForTrigger(CommonGadget gadget, Trigger trigger, BaseRoutineActivity.RoutineNavigator presenter) {
    SelectValueFragment fragment = new SelectValueFragment();
    fragment.presenter = presenter;
    fragment.trigger = trigger.clone();
    fragment.isActionMode = false;
    fragment.gadget = gadget;
    return fragment;
  }

  @Override
  public void updateTitle() {
    super.updateTitle();
    if (isActionMode)
      presenter.setTitleRes(R.string.routines_select_action_value);
    else
      presenter.setTitleRes(R.string.routines_select_trigger_value);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_routine_action_value, container, false);
    // ButterKnife.bind fills the @BindView fields from root, and the returned binder is stored in
    // the inherited unbinder field.
    unbinder = ButterKnife.bind(this, root);
    return root;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Setup device image
    mDeviceImage.setImageResource(gadget.getIconResource());
    // SRC_IN paints the icon's opaque pixels white, while the tinted background behind it carries
    // the gadget's own color.
    mDeviceImage.setColorFilter(ContextCompat.getColor(view.getContext(), R.color.white), PorterDuff.Mode.SRC_IN);
    // View.setBackground exists from API 16 on; older versions use the deprecated
    // setBackgroundDrawable with the same tinted drawable.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      mDeviceImage.setBackground(DrawableTinter.getTintedBackground(false, gadget.getIconColor(), view.getContext()));
    } else {
      mDeviceImage.setBackgroundDrawable(DrawableTinter.getTintedBackground(false, gadget.getIconColor(), view.getContext()));
    }
    mDeviceName.setText(gadget.getGadget().getName());
    if (isActionMode) {
      setupActionValue();
    } else {
      setupTriggerValue();
    }
  }

  private void setupTriggerValue() {
    mActionName.setText(trigger.mChoiceStringId);
    // Only numeric triggers get a value control
    if (trigger.mPropertyType.equals("INT") || trigger.mPropertyType.equals("FLOAT")) {
      // Small ranges (at most 100 wide) use a number picker, larger ones a seek bar
      if (trigger.mMinMaxConstraints.max - trigger.mMinMaxConstraints.min <= 100) {
        mSeekBar.setVisibility(View.GONE);
        mIntValue.setVisibility(View.VISIBLE);
        mIntValue.setOnValueChangedListener(createIntPickerListener());
        setupIntPicker();
      } else {
        mIntValue.setVisibility(View.GONE);
        mSeekBar.setVisibility(View.VISIBLE);
        mSeekBar.setOnSeekBarChangeListener(createTriggerSeekBarListener());
        setupSeekBar();
      }
    } else {
      mIntValue.setVisibility(View.GONE);
      mSeekBar.setVisibility(View.GONE);
    }
  }

  private void setupIntPicker() {
    // The long bounds are narrowed with intValue, and the picker offers only whole numbers between
    // them, so min 0 and max 100 give 101 choices.
    mIntValue.setMinValue(Long.valueOf(trigger.mMinMaxConstraints.min).intValue());
    mIntValue.setMaxValue(Long.valueOf(trigger.mMinMaxConstraints.max).intValue());
    // Like setupSeekBar, a value that is not a plain integer, such as "21.5", is truncated.
    mIntValue.setValue((int) Float.parseFloat(trigger.mValue));
  }

  private void setupSeekBar() {
    // A seek bar always starts at 0, so its max is the width of the range. With min 40 and max 400
    // it runs from 0 to 360, and progress p stands for p + 40.
    mSeekBar.setMax(Long.valueOf(trigger.mMinMaxConstraints.max - trigger.mMinMaxConstraints.min).intValue());
    try {
      // Values are shifted by min and truncated, so "72.9" with min 40 becomes 32. An unparseable
      // value starts the bar at its midpoint, for example 180 of 360.
      mSeekBar.setProgress((int) (Float.parseFloat(trigger.mValue) - trigger.mMinMaxConstraints.min));
    } catch (NumberFormatException e) {
      mSeekBar.setProgress(mSeekBar.getMax() / 2);
    }
  }

  private SeekBar.OnSeekBarChangeListener createTriggerSeekBarListener() {
    return new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // The label adds min back to the progress, so progress 32 with min 40 reads 72°. It
        // updates on every move, while the stored value changes only on release.
        mValueDescription.setText(String.format(Locale.getDefault(), "%d°", i + trigger.mMinMaxConstraints.min));
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        // The trigger value is written only when the drag ends, as the whole-number string of
        // progress plus min.
        if (!isActionMode)
          trigger.mValue = String.valueOf(seekBar.getProgress() + trigger.mMinMaxConstraints.min);
      }
    };
  }

  private NumberPicker.OnValueChangeListener createIntPickerListener() {
    return new NumberPicker.OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPicker numberPicker, int i, int i1) {

      }
    };
  }

  private void setupActionValue() {
    mActionName.setText(action.mChoiceStringId);
    // The color loop switch is hidden for every action type.
    mColorLoopLayout.setVisibility(View.GONE);
    if (action.mType.equals(GroupedAction.TYPES.BRIGHTNESS)) {
      mColorsView.setVisibility(View.GONE);
      mIntValue.setVisibility(View.GONE);
      mSeekBar.setVisibility(View.VISIBLE);
      mBrightnessHigh.setVisibility(View.VISIBLE);
      mBrightnessLow.setVisibility(View.VISIBLE);
      mSeekBar.setOnSeekBarChangeListener(createBrightnessListener());
      // Brightness is shown on a 0 to 100 scale, so a stored brightness of 0.75 starts the bar at
      // 75. A bulb with neither brightness nor color leaves the bar at whatever progress it
      // already had.
      mSeekBar.setMax(100);

      lightBulb = LightBulb.buildLightBulbGadget(gadget.getGadget());
      if (lightBulb.getBrightness() != null) {
        // The bulb uses "Brightness"
        mSeekBar.setProgress((int) (lightBulb.getBrightness() * 100));
      } else if (lightBulb.getColor() != null) {
        // The bulb uses HSV colors without separate Brightness
        mSeekBar.setProgress((int) (lightBulb.getColor().toHSV().getBrightness() * 100));
      }
    } else if (action.mType.equals(GroupedAction.TYPES.COLORS)) {
      mColorsHeader.setVisibility(View.GONE);
      mSeekBar.setVisibility(View.GONE);
      mIntValue.setVisibility(View.GONE);
      mBrightnessHigh.setVisibility(View.GONE);
      mBrightnessLow.setVisibility(View.GONE);
      mColorsView.setVisibility(View.VISIBLE);
      lightBulb = LightBulb.buildLightBulbGadget(gadget.getGadget());
      mColorChooser.setOnChangesListener(createColorChooserListener());

      // The range pair may come in either order, so the two mired values are sorted before use.
      Pair<ColorTemperature, ColorTemperature> limits = lightBulb.getColorTemperatureRange();
      int miredMin;
      int miredMax;
      if (limits != null) {
        int firstMired = limits.first.getColorTemperatureInMIRED();
        int secondMired = limits.second.getColorTemperatureInMIRED();
        miredMin = Math.min(firstMired, secondMired);
        miredMax = Math.max(firstMired, secondMired);
      } else {
        //defaults
        miredMin = 124;
        miredMax = 285;
      }
      // Without a reported range, 124 to 285 is used, and the chooser starts at the midpoint: (124
      // + 285) / 2 = 204 with integer division.
      int miredInitial = (miredMin + miredMax) / 2;
      // The arguments are the initial value, then the maximum, then the minimum.
      mColorChooser.setMiredRange(miredInitial, miredMax, miredMin);
      // The action gets a value right away, even if the user never touches the chooser. A bulb
      // with neither a combined color nor a hue and saturation pair is locked to whites and gets
      // the starting mired temperature. A bulb in temperature mode gets the same value in the
      // whites spectrum, and any other bulb gets white at full brightness with hue 0 and
      // saturation 0.
      if (lightBulb.getColor() == null && (lightBulb.getHue() == null || lightBulb.getSaturation() == null)) {
        mColorChooser.setSpectrumLockMode(ColorChooser.SpectrumLock.LockOnWhites);
        action.updateActions(lightBulb.setColorTemperature(ColorTemperature.instantiateFromMIRED(mColorChooser.getMired())));
      } else if (lightBulb.getColorMode() == LightBulb.COLOR_MODE.TemperatureColor) {
        mColorChooser.setSpectrumMode(ColorSpectrum.SpectrumMode.Whites);
        action.updateActions(lightBulb.setColorTemperature(ColorTemperature.instantiateFromMIRED(mColorChooser.getMired())));
      } else {
        List<GadgetProperty> list = lightBulb.setColor(ColorModel.instanciateFromHSV(0f, 0f, 1f));
        action.updateActions(list);

      }
    } else if (action.mType.equals(GroupedAction.TYPES.TEMP)) {
      mColorsView.setVisibility(View.GONE);
      mSeekBar.setVisibility(View.GONE);
      mBrightnessHigh.setVisibility(View.GONE);
      mBrightnessLow.setVisibility(View.GONE);

      thermostat = Thermostat.buildThermostatGadget(gadget.getGadget());
      // The picker shows whole degrees only, so the bounds and the current setpoint are truncated;
      // a range of 16.5 to 30.0 becomes 16 to 30.
      TemperatureValueWithBounds setpoints = thermostat.getSetpointValueWithBounds();
      mIntValue.setOnValueChangedListener(createSetpointListener());
      mIntValue.setMinValue((int) setpoints.getMinimum().getFloatValue());
      mIntValue.setMaxValue((int) setpoints.getMaximum().getFloatValue());
      mIntValue.setValue((int) setpoints.getValue().getFloatValue());
    }
  }

  private NumberPicker.OnValueChangeListener createSetpointListener() {
    return new NumberPicker.OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPicker numberPicker, int i, int i1) {
        // i1 is the picker's new value. It becomes a whole-number setpoint in the thermostat's own
        // unit and is written on every change.
        action.updateActions(thermostat.setTargetTemp(new Temperature(i1, thermostat.getTemperatureUnit())));
      }
    };
  }

  private SeekBar.OnSeekBarChangeListener createBrightnessListener() {
    return new SeekBar.OnSeekBarChangeListener() {
      // fraction carries the last progress from onProgressChanged to onStopTrackingTouch, so the
      // value written on release is the one last shown.
      float fraction = 0.0f;

      @Override
      public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Progress 75 with max 100 gives 0.75 and the label 75%.
        fraction = (float) i / (float) seekBar.getMax();
        mValueDescription.setText(String.format(Locale.getDefault(), "%d%%", (int) (fraction * 100)));
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        float fRet = fraction;
        // The check follows the same order as the bar's setup: a separate brightness property
        // wins, otherwise only the brightness part of the HSV color is replaced. A bulb with
        // neither gets no update.
        if (lightBulb.getBrightness() != null) {
          // The bulb uses "Brightness"
          action.updateActions(lightBulb.setBrightness(fRet));
        } else if (lightBulb.getColor() != null) {
          ColorModel.HSV hsv = lightBulb.getColor().toHSV();
          hsv.setBrightness(fRet);
          action.updateActions(lightBulb.setColor(hsv));
        }
      }
    };
  }


  private ColorChooser.OnChangesListener createColorChooserListener() {
    return new ColorChooser.OnChangesListener() {
      void setHueSaturation(float hue, float sat) {
        if (lightBulb != null) {
          // For a bulb with both hue and saturation properties, the two property lists are merged
          // into one update. Otherwise the combined color is rebuilt with the bulb's brightness,
          // or 1 when it has none. With neither, the call does nothing.
          if (lightBulb.getHue() != null && lightBulb.getSaturation() != null) {
            // Change Hue and Saturation
            List<GadgetProperty> properties = lightBulb.setHue(hue);
            properties.addAll(lightBulb.setSaturation(sat));
            action.updateActions(properties);
          } else if (lightBulb.getColor() != null) {
            // Change Color (combined hue/sat/bri)
            Float brightness = lightBulb.getBrightness();
            ColorModel.HSV hsv = ColorModel.HSV.instanciateFromHSV(hue, sat, brightness == null ? 1f : brightness);
            action.updateActions(lightBulb.setColor(hsv));
          }
        }
      }

      // Turns the chooser's mired value into a color temperature and writes its properties into
      // the action.
      void setMired(int mired) {
        ColorTemperature temperature = ColorTemperature.instantiateFromMIRED(mired);
        List<GadgetProperty> properties = lightBulb.setColorTemperature(temperature);
        action.updateActions(properties);
      }

      @Override
      public void onChanged(ColorChooser colorChooser, ColorChooser.ChangeEvent changeEvent) {
        switch (changeEvent) {
          // Switching mode flips the spectrum and at once writes the value of the new mode, so the
          // action matches the visible spectrum: hue and saturation for Rainbow, the mired
          // temperature for any other mode.
          case ChooserMode:
            ColorSpectrum.SpectrumMode mode = colorChooser.toggleSpectrumMode();
            if (mode == ColorSpectrum.SpectrumMode.Rainbow) {
              float[] hs = colorChooser.getHueSaturation();
              setHueSaturation(hs[0], hs[1]);
            } else
              setMired(colorChooser.getMired());
            break;
          case MiredValueSet:
            setMired(colorChooser.getMired());
            break;
          case HSValueSet:
            float[] hs = colorChooser.getHueSaturation();
            setHueSaturation(hs[0], hs[1]);
            break;
          // Any other change event writes nothing.
          default:
            break;
        }
      }
    };
  }

  @OnClick(R.id.routines_action_value_next)
  protected void onNextClicked() {
    // What is handed on is the cloned action or trigger, holding every change written so far.
    if (isActionMode) {
      presenter.addActionSelection(BaseRoutineActivity.ActionSelection.forAction(gadget, action));
    } else {
      presenter.setTrigger(BaseRoutineActivity.TriggerSelection.forTrigger(gadget, trigger));
    }
  }

}
