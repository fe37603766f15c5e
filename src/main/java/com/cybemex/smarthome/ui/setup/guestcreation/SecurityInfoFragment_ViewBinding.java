/*
 * Wires a SecurityInfoFragment to its inflated layout. The constructor finds the questions
 * RecyclerView and the create button by id and stores them in the fragment's fields. It also
 * attaches a click listener that calls onCreateButtonClicked. unbind must run once, when the views
 * go away: it clears the fragment's fields and detaches the listener, and a second call throws
 * IllegalStateException.
 */
package com.cybemex.smarthome.ui.setup.guestcreation;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class SecurityInfoFragment_ViewBinding implements Unbinder {
  private SecurityInfoFragment target;

  /**
   * Kept so unbind can remove the click listener after the fragment's own field has been cleared.
   */
  private View createButtonView;

  public SecurityInfoFragment_ViewBinding(final SecurityInfoFragment target, View source) {
    this.target = target;

    View view;
    target.mQuestionsView = Utils.findRequiredViewAsType(source, R.id.setup_security_questions, "field 'mQuestionsView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.setup_create, "field 'mCreateButton' and method 'onCreateButtonClicked'");
    target.mCreateButton = Utils.castView(view, R.id.setup_create, "field 'mCreateButton'", Button.class);
    createButtonView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCreateButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SecurityInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQuestionsView = null;
    target.mCreateButton = null;

    createButtonView.setOnClickListener(null);
    createButtonView = null;
  }
}
