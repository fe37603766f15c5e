/*
 * Connects RoutineFragment's annotated fields and handlers to the views in its layout. The
 * constructor looks up each required view in source, casts it where the field type needs it,
 * stores it in the fragment and attaches click or editor-action listeners that call back into the
 * fragment. Views that get a listener are also kept in private fields so unbind can detach those
 * listeners. unbind then nulls every view field of the fragment and every stored view, and it
 * works only once.
 */
package com.cybemex.smarthome.ui.routines.baseclasses;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class RoutineFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null marks the bindings as cleared.
   */
  private RoutineFragment target;

  /**
   * Each of these View fields keeps a view that got a listener, so unbind can remove it and drop
   * the reference.
   */
  private View addAnotherLayoutView;

  private View addFirstLayoutView;

  private View triggerLayoutView;

  private View nextButtonView;

  private View editRunButtonView;

  private View routineNameLayoutView;

  private View routineNameInputView;

  /**
   * These two trigger views have no fragment field and are held only so their listeners can be
   * removed later.
   */
  private View triggerTimeLayoutView;

  private View triggerEventLayoutView;

  public RoutineFragment_ViewBinding(final RoutineFragment target, View source) {
    this.target = target;

    // The required-lookup helpers fail when the id is missing from source; the quoted text names
    // the field in that error.
    target.mActionsList = Utils.findRequiredViewAsType(source, R.id.routine_actions_list, "field 'mActionsList'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.routine_add_layout, "field 'mAddAnotherLayout' and method 'onAddDeviceClick'");
    target.mAddAnotherLayout = view;
    addAnotherLayoutView = view;
    // ButterKnife's debouncing listener drops a click that arrives right after another, so a
    // double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked view on, because onAddDeviceClick tells the two add layouts apart by
        // id.
        target.onAddDeviceClick(v);
      }
    });
    target.mAddFirstText = Utils.findRequiredViewAsType(source, R.id.routine_add_header, "field 'mAddFirstText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.routine_add_header_layout, "field 'mAddFirstLayout' and method 'onAddDeviceClick'");
    target.mAddFirstLayout = view;
    addFirstLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddDeviceClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.routine_trigger_layout, "field 'mTriggerLayout' and method 'onSelectTrigger'");
    target.mTriggerLayout = view;
    triggerLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectTrigger();
      }
    });
    view = Utils.findRequiredView(source, R.id.routine_next, "field 'mNextButton' and method 'onNextSelected'");
    // The view is looked up as a plain View first, kept for listener removal, and then cast for
    // the typed Button field.
    target.mNextButton = Utils.castView(view, R.id.routine_next, "field 'mNextButton'", Button.class);
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextSelected();
      }
    });
    target.mCreateHeader = Utils.findRequiredViewAsType(source, R.id.routine_create_header, "field 'mCreateHeader'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.routine_description, "field 'mDescription'", TextView.class);
    target.mCreateDescriptionLayout = Utils.findRequiredView(source, R.id.routine_create_description, "field 'mCreateDescriptionLayout'");
    target.mEditDescriptionLayout = Utils.findRequiredView(source, R.id.routine_edit_description, "field 'mEditDescriptionLayout'");
    target.mEditRunLayout = Utils.findRequiredView(source, R.id.routine_edit_run, "field 'mEditRunLayout'");
    view = Utils.findRequiredView(source, R.id.routine_edit_run_button, "field 'mEditRunButton' and method 'onRunClicked'");
    target.mEditRunButton = Utils.castView(view, R.id.routine_edit_run_button, "field 'mEditRunButton'", Button.class);
    editRunButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRunClicked();
      }
    });
    target.mEditRunButtonCheck = Utils.findRequiredViewAsType(source, R.id.routine_edit_run_button_check, "field 'mEditRunButtonCheck'", ImageButton.class);
    target.mRoutineName = Utils.findRequiredViewAsType(source, R.id.routine_edit_name, "field 'mRoutineName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.routine_edit_name_layout, "field 'mRoutineNameLayout' and method 'onEditNameClicked'");
    target.mRoutineNameLayout = view;
    routineNameLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditNameClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.routine_edit_name_input, "field 'mRoutineNameInput' and method 'onEnterPressed'");
    target.mRoutineNameInput = Utils.castView(view, R.id.routine_edit_name_input, "field 'mRoutineNameInput'", EditText.class);
    routineNameInputView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return target.onEnterPressed(actionId);
      }
    });
    target.mRoutineEnable = Utils.findRequiredViewAsType(source, R.id.routine_edit_enable, "field 'mRoutineEnable'", TextView.class);
    target.mEnableSwitch = Utils.findRequiredViewAsType(source, R.id.routine_edit_enable_switch, "field 'mEnableSwitch'", SwitchCompat.class);
    target.mActionsHeader = Utils.findRequiredViewAsType(source, R.id.routine_actions_header, "field 'mActionsHeader'", TextView.class);
    // Bound only for its handler, so nothing is written into the fragment here.
    view = Utils.findRequiredView(source, R.id.routine_trigger_time_layout, "method 'onSelectTrigger'");
    triggerTimeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectTrigger();
      }
    });
    view = Utils.findRequiredView(source, R.id.routine_trigger_event_layout, "method 'onSelectTrigger'");
    triggerEventLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectTrigger();
      }
    });
  }

  @Override
  public void unbind() {
    RoutineFragment target = this.target;
    // A second call throws, because the target was cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionsList = null;
    target.mAddAnotherLayout = null;
    target.mAddFirstText = null;
    target.mAddFirstLayout = null;
    target.mTriggerLayout = null;
    target.mNextButton = null;
    target.mCreateHeader = null;
    target.mDescription = null;
    target.mCreateDescriptionLayout = null;
    target.mEditDescriptionLayout = null;
    target.mEditRunLayout = null;
    target.mEditRunButton = null;
    target.mEditRunButtonCheck = null;
    target.mRoutineName = null;
    target.mRoutineNameLayout = null;
    target.mRoutineNameInput = null;
    target.mRoutineEnable = null;
    target.mEnableSwitch = null;
    target.mActionsHeader = null;

    // Removing the listeners stops the views from calling into the fragment after the bindings are
    // cleared.
    addAnotherLayoutView.setOnClickListener(null);
    addAnotherLayoutView = null;
    addFirstLayoutView.setOnClickListener(null);
    addFirstLayoutView = null;
    triggerLayoutView.setOnClickListener(null);
    triggerLayoutView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    editRunButtonView.setOnClickListener(null);
    editRunButtonView = null;
    routineNameLayoutView.setOnClickListener(null);
    routineNameLayoutView = null;
    ((TextView) routineNameInputView).setOnEditorActionListener(null);
    routineNameInputView = null;
    triggerTimeLayoutView.setOnClickListener(null);
    triggerTimeLayoutView = null;
    triggerEventLayoutView.setOnClickListener(null);
    triggerEventLayoutView = null;
  }
}
