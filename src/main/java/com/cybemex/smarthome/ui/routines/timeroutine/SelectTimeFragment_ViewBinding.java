/*
 * Connects SelectTimeFragment to its inflated layout. The constructor looks up each required view
 * by id, stores it in the fragment's fields, and wires clicks and check changes to the fragment's
 * handler methods. Every view that gets a listener is also kept in a private field, so unbind can
 * detach the listener and drop the reference. A missing view, or one of the wrong type, makes the
 * constructor throw, with the description string naming the field or method involved. unbind may
 * run once per instance; a second call throws.
 */
package com.cybemex.smarthome.ui.routines.timeroutine;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.commoncontrols.SquareToggleButton;

public class SelectTimeFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value marks the bindings as already released.
   */
  private SelectTimeFragment target;

  /**
   * Kept only so unbind can remove its click listener.
   */
  private View nextButtonView;

  private View pickTimeView;

  /**
   * Kept only so unbind can remove its check listener; the other six day fields serve the same
   * purpose.
   */
  private View sundayView;

  private View mondayView;

  private View tuesdayView;

  private View wednesdayView;

  private View thursdayView;

  private View fridayView;

  private View saturdayView;

  public SelectTimeFragment_ViewBinding(final SelectTimeFragment target, View source) {
    this.target = target;

    View view;
    // The string serves only as the field name in the error raised when the view is missing or of
    // another type.
    target.mClockImage = Utils.findRequiredViewAsType(source, R.id.routines_select_time_image, "field 'mClockImage'", ImageView.class);
    target.mHourText = Utils.findRequiredViewAsType(source, R.id.routines_select_time_hour, "field 'mHourText'", TextView.class);
    target.mHourDescText = Utils.findRequiredViewAsType(source, R.id.routines_select_time_hour_desc, "field 'mHourDescText'", TextView.class);
    // One lookup serves both the field and the click handler, which is why the description names
    // both.
    view = Utils.findRequiredView(source, R.id.routines_select_time_next, "field 'mNextButton' and method 'onNextClicked'");
    target.mNextButton = Utils.castView(view, R.id.routines_select_time_next, "field 'mNextButton'", Button.class);
    nextButtonView = view;
    // The debouncing listener drops a click that comes right after another within the same frame,
    // so a quick double tap calls onNextClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNextClicked();
      }
    });
    // These day toggles get a check listener here but no field of their own; the field array is
    // filled at the end. Each handler forwards the toggle itself, so the fragment can read its
    // tag.
    view = Utils.findRequiredView(source, R.id.sunday_toggle_button, "method 'onDaysCheckChanged'");
    sundayView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(
          CompoundButton button,
          boolean isChecked) {
        target.onDaysCheckChanged(button, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.monday_toggle_button, "method 'onDaysCheckChanged'");
    mondayView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(
          CompoundButton button,
          boolean isChecked) {
        target.onDaysCheckChanged(button, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tuesday_toggle_button, "method 'onDaysCheckChanged'");
    tuesdayView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(
          CompoundButton button,
          boolean isChecked) {
        target.onDaysCheckChanged(button, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.wednesday_toggle_button, "method 'onDaysCheckChanged'");
    wednesdayView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(
          CompoundButton button,
          boolean isChecked) {
        target.onDaysCheckChanged(button, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.thursday_toggle_button, "method 'onDaysCheckChanged'");
    thursdayView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(
          CompoundButton button,
          boolean isChecked) {
        target.onDaysCheckChanged(button, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.friday_toggle_button, "method 'onDaysCheckChanged'");
    fridayView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(
          CompoundButton button,
          boolean isChecked) {
        target.onDaysCheckChanged(button, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.saturday_toggle_button, "method 'onDaysCheckChanged'");
    saturdayView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(
          CompoundButton button,
          boolean isChecked) {
        target.onDaysCheckChanged(button, isChecked);
      }
    });
    // The whole picker layout opens the time dialog, not just the time text.
    view = Utils.findRequiredView(source, R.id.routines_select_time_picker_layout, "method 'onPickTime'");
    pickTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPickTime();
      }
    });
    // The arguments are in Sunday-to-Saturday order, and that order fixes the index the fragment
    // uses for day names and codes.
    target.mDayToggles = Utils.arrayOf(Utils.findRequiredViewAsType(source, R.id.sunday_toggle_button, "field 'mDayToggles'", SquareToggleButton.class),
        Utils.findRequiredViewAsType(source, R.id.monday_toggle_button, "field 'mDayToggles'", SquareToggleButton.class),
        Utils.findRequiredViewAsType(source, R.id.tuesday_toggle_button, "field 'mDayToggles'", SquareToggleButton.class),
        Utils.findRequiredViewAsType(source, R.id.wednesday_toggle_button, "field 'mDayToggles'", SquareToggleButton.class),
        Utils.findRequiredViewAsType(source, R.id.thursday_toggle_button, "field 'mDayToggles'", SquareToggleButton.class),
        Utils.findRequiredViewAsType(source, R.id.friday_toggle_button, "field 'mDayToggles'", SquareToggleButton.class),
        Utils.findRequiredViewAsType(source, R.id.saturday_toggle_button, "field 'mDayToggles'", SquareToggleButton.class));
  }

  @Override
  public void unbind() {
    SelectTimeFragment target = this.target;
    // Guards against a second unbind after the fields have been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With the fields cleared, the fragment's null check in hasRoutineAndActions sees that the
    // views are gone.
    target.mClockImage = null;
    target.mHourText = null;
    target.mHourDescText = null;
    target.mNextButton = null;
    target.mDayToggles = null;

    // Listeners are removed before the view references are dropped, so the views stop calling into
    // the fragment.
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    ((CompoundButton) sundayView).setOnCheckedChangeListener(null);
    sundayView = null;
    ((CompoundButton) mondayView).setOnCheckedChangeListener(null);
    mondayView = null;
    ((CompoundButton) tuesdayView).setOnCheckedChangeListener(null);
    tuesdayView = null;
    ((CompoundButton) wednesdayView).setOnCheckedChangeListener(null);
    wednesdayView = null;
    ((CompoundButton) thursdayView).setOnCheckedChangeListener(null);
    thursdayView = null;
    ((CompoundButton) fridayView).setOnCheckedChangeListener(null);
    fridayView = null;
    ((CompoundButton) saturdayView).setOnCheckedChangeListener(null);
    saturdayView = null;
    pickTimeView.setOnClickListener(null);
    pickTimeView = null;
  }
}
