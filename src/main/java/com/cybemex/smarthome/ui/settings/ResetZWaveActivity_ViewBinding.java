/*
 * Connects ResetZWaveActivity's annotated fields and its button click to views in the inflated
 * layout by id, and undoes both in unbind. Each lookup is required, so a layout lacking one of the
 * ids fails at bind time. The bottom button view is kept in its own field so unbind can detach its
 * listener after the activity's fields are cleared.
 */
package com.cybemex.smarthome.ui.settings;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class ResetZWaveActivity_ViewBinding implements Unbinder {
  private ResetZWaveActivity target;

  private View bottomButtonView;

  public ResetZWaveActivity_ViewBinding(final ResetZWaveActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.z_reset_button, "field 'mBottomButton' and method 'onBottomButtonClicked'");
    target.mBottomButton = Utils.castView(view, R.id.z_reset_button, "field 'mBottomButton'", Button.class);
    bottomButtonView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before forwarding one to
    // onBottomButtonClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBottomButtonClicked();
      }
    });
    target.mInstructionsLayout = Utils.findRequiredView(source, R.id.z_reset_instructions_layout, "field 'mInstructionsLayout'");
    target.mProgressLayout = Utils.findRequiredView(source, R.id.z_reset_progress_layout, "field 'mProgressLayout'");
    target.mDoneLayout = Utils.findRequiredView(source, R.id.z_reset_done_layout, "field 'mDoneLayout'");
    target.mInstructionsHeader = Utils.findRequiredViewAsType(source, R.id.z_reset_instructions_header, "field 'mInstructionsHeader'", TextView.class);
  }

  @Override
  public void unbind() {
    ResetZWaveActivity target = this.target;
    // Unbinding is allowed only once. A second call throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mBottomButton = null;
    target.mInstructionsLayout = null;
    target.mProgressLayout = null;
    target.mDoneLayout = null;
    target.mInstructionsHeader = null;

    // Removing the listener releases the listener object that refers to the activity.
    bottomButtonView.setOnClickListener(null);
    bottomButtonView = null;
  }
}
