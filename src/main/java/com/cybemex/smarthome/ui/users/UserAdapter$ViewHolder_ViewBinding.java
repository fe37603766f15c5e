/*
 * Fills a UserAdapter.ViewHolder's fields with the views of one user row: the constructor finds
 * each view by id, and unbind sets the fields back to null. No listeners are attached here, so
 * unbind only clears fields.
 */
package com.cybemex.smarthome.ui.users;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.commoncontrols.SquareToggleButton;

public class UserAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UserAdapter.ViewHolder target;

  public UserAdapter$ViewHolder_ViewBinding(UserAdapter.ViewHolder target, View source) {
    this.target = target;

    // Any of these ids missing from the row layout makes this constructor throw.
    target.mUsernameTextView = Utils.findRequiredViewAsType(source, R.id.item_user_name, "field 'mUsernameTextView'", TextView.class);
    target.mStatusTextView = Utils.findRequiredViewAsType(source, R.id.item_user_status, "field 'mStatusTextView'", TextView.class);
    target.mInvitationStatusLayout = Utils.findRequiredViewAsType(source, R.id.item_user_invitation_status, "field 'mInvitationStatusLayout'", LinearLayout.class);
    target.mInvitationStatusTv = Utils.findRequiredViewAsType(source, R.id.user_invitation_status_tv, "field 'mInvitationStatusTv'", TextView.class);
    // mCardView is fetched as a plain View, with no type check or cast.
    target.mCardView = Utils.findRequiredView(source, R.id.item_user_cardview, "field 'mCardView'");
    target.mRoundImage = Utils.findRequiredViewAsType(source, R.id.item_user_round, "field 'mRoundImage'", SquareToggleButton.class);
  }

  @Override
  public void unbind() {
    UserAdapter.ViewHolder target = this.target;
    // A second unbind throws, because target is nulled just after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUsernameTextView = null;
    target.mStatusTextView = null;
    target.mInvitationStatusLayout = null;
    target.mInvitationStatusTv = null;
    target.mCardView = null;
    target.mRoundImage = null;
  }
}
