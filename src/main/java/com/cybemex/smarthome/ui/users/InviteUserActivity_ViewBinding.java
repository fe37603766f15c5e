/*
 * Connects an InviteUserActivity to the views of its inflated layout. The constructor looks up
 * each required view by id and stores it in the activity's fields. It also attaches listeners that
 * forward editor actions, checked changes and clicks to the activity's handler methods. Views that
 * carry listeners are kept in this object's own fields too, so unbind can detach those listeners
 * later. The constructor must run once the layout exists, and unbind may run only once; after it,
 * both the activity fields and the listener views are cleared.
 */
package com.cybemex.smarthome.ui.users;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.commoncontrols.SquareToggleButton;

public class InviteUserActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private InviteUserActivity target;

  /**
   * Views with listeners are held here rather than read back from the activity, since some of
   * them, such as removeExpirationView, have no activity field.
   */
  private View emailView;

  private View makeAdminView;

  private View saveChangesView;

  private View resendView;

  private View removeExpirationView;

  private View timeLimitLayoutView;

  private View optionLayoutView;

  private View advancedOptionLayoutView;

  public InviteUserActivity_ViewBinding(final InviteUserActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if the id is absent from source, so a layout missing any of
    // these views fails here at bind time rather than later with a null field.
    target.mGadgetList = Utils.findRequiredViewAsType(source, R.id.invite_user_gadget_list, "field 'mGadgetList'", RecyclerView.class);
    target.mFirstNameEditText = Utils.findRequiredViewAsType(source, R.id.invite_user_first_name_et, "field 'mFirstNameEditText'", EditText.class);
    // The email field needs both a typed field and a listener, so it is found once as a plain
    // View, then cast, then kept in emailView.
    view = Utils.findRequiredView(source, R.id.invite_user_email_et, "field 'mEmailEditText' and method 'onEnterPressed'");
    target.mEmailEditText = Utils.castView(view, R.id.invite_user_email_et, "field 'mEmailEditText'", EditText.class);
    emailView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // The activity's return value is passed through, so the activity decides whether the
        // editor action counts as consumed.
        return target.onEnterPressed(Utils.<EditText>castParam(textView, "onEditorAction", 0, "onEnterPressed", 0), actionId);
      }
    });
    target.mAddAllCheckbox = Utils.findRequiredViewAsType(source, R.id.invite_add_all_device_checkbox, "field 'mAddAllCheckbox'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.invite_make_admin, "field 'mMakeAdminCheckbox' and method 'onAdminCheckedChanged'");
    target.mMakeAdminCheckbox = Utils.castView(view, R.id.invite_make_admin, "field 'mMakeAdminCheckbox'", CheckBox.class);
    makeAdminView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the new checked state is forwarded; the button argument is dropped.
        target.onAdminCheckedChanged(isChecked);
      }
    });
    target.mTimeLimit = Utils.findRequiredViewAsType(source, R.id.invite_time_limit_tv, "field 'mTimeLimit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.invite_save_changes_button, "field 'mInviteButton' and method 'saveChanges'");
    target.mInviteButton = Utils.castView(view, R.id.invite_save_changes_button, "field 'mInviteButton'", Button.class);
    saveChangesView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the first one is handled,
    // so a quick double tap calls saveChanges once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveChanges();
      }
    });
    target.mRoundImage = Utils.findRequiredViewAsType(source, R.id.invite_user_round_iv, "field 'mRoundImage'", SquareToggleButton.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.invite_resend_layout, "field 'mResendInvitationLayout' and method 'resendInvite'");
    target.mResendInvitationLayout = Utils.castView(view, R.id.invite_resend_layout, "field 'mResendInvitationLayout'", LinearLayout.class);
    resendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.resendInvite();
      }
    });
    // Bound only for its click; the activity keeps no field for this view.
    view = Utils.findRequiredView(source, R.id.invitation_remove_expiration_iv, "method 'removePermissionExpiration'");
    removeExpirationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.removePermissionExpiration();
      }
    });
    view = Utils.findRequiredView(source, R.id.invite_time_limit_layout, "method 'onDateClicked'");
    timeLimitLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.invite_option_layout, "method 'toggleLayout'");
    optionLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view itself is cast to LinearLayout and handed over, so toggleLayout can
        // tell which of the two option layouts was tapped; castParam throws if the view is not a
        // LinearLayout.
        target.toggleLayout(Utils.<LinearLayout>castParam(v, "doClick", 0, "toggleLayout", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.invitation_advanced_option_layout, "method 'toggleLayout'");
    advancedOptionLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleLayout(Utils.<LinearLayout>castParam(v, "doClick", 0, "toggleLayout", 0));
      }
    });

    // Resources are read through the source view's context, so they follow that context's
    // configuration and theme.
    Context context = source.getContext();
    target.mLimitedAccesses = context.getResources().getStringArray(R.array.add_user_limited_access);
    target.mRoundBackground = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.round_background);
  }

  @Override
  public void unbind() {
    InviteUserActivity target = this.target;
    // Guards against a second unbind: target is nulled right below, so the next call finds null
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGadgetList = null;
    target.mFirstNameEditText = null;
    target.mEmailEditText = null;
    target.mAddAllCheckbox = null;
    target.mMakeAdminCheckbox = null;
    target.mTimeLimit = null;
    target.mInviteButton = null;
    target.mRoundImage = null;
    target.mToolbar = null;
    target.mResendInvitationLayout = null;

    ((TextView) emailView).setOnEditorActionListener(null);
    emailView = null;
    ((CompoundButton) makeAdminView).setOnCheckedChangeListener(null);
    makeAdminView = null;
    saveChangesView.setOnClickListener(null);
    saveChangesView = null;
    resendView.setOnClickListener(null);
    resendView = null;
    removeExpirationView.setOnClickListener(null);
    removeExpirationView = null;
    timeLimitLayoutView.setOnClickListener(null);
    timeLimitLayoutView = null;
    optionLayoutView.setOnClickListener(null);
    optionLayoutView = null;
    advancedOptionLayoutView.setOnClickListener(null);
    advancedOptionLayoutView = null;
  }
}
