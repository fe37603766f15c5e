/*
 * Connects a SelectNameFragment to the views inside a given root view. The constructor looks up
 * each required view by id and stores it in the fragment's fields, then attaches a text watcher to
 * the name input and a click listener to the save button, both forwarding to fragment methods.
 * unbind reverses this: it nulls the fields and detaches both listeners, so it must follow the
 * constructor and may run only once.
 */
package com.cybemex.smarthome.ui.routines;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class SelectNameFragment_ViewBinding implements Unbinder {
  private SelectNameFragment target;

  /**
   * The input view and its watcher are kept so unbind can remove this same watcher instance, since
   * removeTextChangedListener matches by instance.
   */
  private View nameInputView;
  private TextWatcher nameInputWatcher;
  private View saveView;

  public SelectNameFragment_ViewBinding(final SelectNameFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.routines_name_input, "field 'routinesNameInput' and method 'onTextChanged'");
    target.routinesNameInput = Utils.castView(view, R.id.routines_name_input, "field 'routinesNameInput'", EditText.class);
    nameInputView = view;
    // Only afterTextChanged forwards anything, passing the final Editable, so the fragment sees
    // each edit once after it has been applied; the other two callbacks stay empty.
    nameInputWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onTextChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(nameInputWatcher);
    target.routinesNameTime = Utils.findRequiredViewAsType(source, R.id.routines_name_time, "field 'routinesNameTime'", TextView.class);
    target.routinesDow = Utils.findRequiredViewAsType(source, R.id.routines_dow, "field 'routinesDow'", TextView.class);
    target.routinesActionList = Utils.findRequiredViewAsType(source, R.id.routines_action_list, "field 'routinesActionList'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.routines_name_save, "field 'routinesNameSave' and method 'onButtonClicked'");
    target.routinesNameSave = Utils.castView(view, R.id.routines_name_save, "field 'routinesNameSave'", Button.class);
    saveView = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, so a quick double tap calls onButtonClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked();
      }
    });
    target.routinesTimeLabel = Utils.findRequiredViewAsType(source, R.id.routines_name_time_label, "field 'routinesTimeLabel'", TextView.class);
    target.routinesTriggerLabel = Utils.findRequiredViewAsType(source, R.id.routines_trigger_label, "field 'routinesTriggerLabel'", TextView.class);
    target.onDemandRoutinesTriggerLabel = Utils.findRequiredViewAsType(source, R.id.routines_actions_on_demand_label, "field 'onDemandRoutinesTriggerLabel'", TextView.class);
    target.mOnDemandInstructions = Utils.findRequiredView(source, R.id.routines_create_on_demand_instructions, "field 'mOnDemandInstructions'");
  }

  @Override
  public void unbind() {
    SelectNameFragment target = this.target;
    // A second unbind call fails here rather than touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.routinesNameInput = null;
    target.routinesNameTime = null;
    target.routinesDow = null;
    target.routinesActionList = null;
    target.routinesNameSave = null;
    target.routinesTimeLabel = null;
    target.routinesTriggerLabel = null;
    target.onDemandRoutinesTriggerLabel = null;
    target.mOnDemandInstructions = null;

    ((TextView) nameInputView).removeTextChangedListener(nameInputWatcher);
    nameInputWatcher = null;
    nameInputView = null;
    // saveView is kept separately because the fragment's routinesNameSave field has just been
    // nulled above.
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
