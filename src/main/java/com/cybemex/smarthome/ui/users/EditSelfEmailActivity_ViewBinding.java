/*
 * Connects EditSelfEmailActivity's view fields and handlers to the inflated layout. The
 * constructor looks up four views, routes save clicks to onSaveUserClicked, and routes each
 * finished edit of the email input to onFirstNameTextChanged. unbind reverses this and may run
 * only once. The two views that carry listeners are kept in fields so unbind can detach them.
 */
package com.cybemex.smarthome.ui.users;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

/**
 * Holds the target only between construction and unbind; a null target marks the binding as
 * already cleared.
 */
public class EditSelfEmailActivity_ViewBinding implements Unbinder {
  private EditSelfEmailActivity target;

  private View saveButtonView;

  private View emailInputView;

  private TextWatcher emailInputTextWatcher;

  /**
   * Each required lookup throws an exception naming the quoted field or method if the id is
   * missing from source. A layout without any of these views therefore fails here instead of at
   * first use.
   */
  public EditSelfEmailActivity_ViewBinding(final EditSelfEmailActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.user_edit_email_save, "field 'mSaveButton' and method 'onSaveUserClicked'");
    target.mSaveButton = Utils.castView(view, R.id.user_edit_email_save, "field 'mSaveButton'", Button.class);
    saveButtonView = view;
    // The debouncing listener drops a click that follows another too closely, so a quick double
    // tap starts one save rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveUserClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_edit_email_input, "field 'mEmailInput' and method 'onFirstNameTextChanged'");
    target.mEmailInput = Utils.castView(view, R.id.user_edit_email_input, "field 'mEmailInput'", TextInputEditText.class);
    emailInputView = view;
    // Only afterTextChanged forwards anything, matching the AFTER_TEXT_CHANGED callback the
    // activity's handler declares; the other two methods are empty.
    emailInputTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onFirstNameTextChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(emailInputTextWatcher);
    target.mEmailLayout = Utils.findRequiredViewAsType(source, R.id.user_edit_email_layout, "field 'mEmailLayout'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    EditSelfEmailActivity target = this.target;
    // A second unbind throws instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mSaveButton = null;
    target.mEmailInput = null;
    target.mEmailLayout = null;

    // Removing the listeners stops the views from holding the binding and, through it, the
    // activity.
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    ((TextView) emailInputView).removeTextChangedListener(emailInputTextWatcher);
    emailInputTextWatcher = null;
    emailInputView = null;
  }
}
