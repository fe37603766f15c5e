/*
 * Connects HubUsersFragment to its inflated layout. The constructor assigns the list, FAB and tip
 * card fields and attaches click listeners that call startInviteUserActivity and dismissTip.
 * unbind reverses this by clearing the fields and detaching both listeners, and it throws
 * IllegalStateException if the bindings were already cleared.
 */
package com.cybemex.smarthome.ui.hub;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class HubUsersFragment_ViewBinding implements Unbinder {
  private HubUsersFragment target;

  /**
   * Kept so that unbind can detach the FAB's click listener.
   */
  private View viewUserAddFab;

  private View viewDismissTip;

  public HubUsersFragment_ViewBinding(final HubUsersFragment target, View source) {
    this.target = target;

    View view;
    target.mUserList = Utils.findRequiredViewAsType(source, R.id.fragment_user_list, "field 'mUserList'", RecyclerView.class);
    // findRequiredView throws if the id is missing, naming the field and method in the message.
    view = Utils.findRequiredView(source, R.id.user_add_fab, "field 'mFloatingActionButton' and method 'startInviteUserActivity'");
    target.mFloatingActionButton = Utils.castView(view, R.id.user_add_fab, "field 'mFloatingActionButton'", FloatingActionButton.class);
    viewUserAddFab = view;
    // DebouncingOnClickListener ignores a click that comes right after another, so a quick double
    // tap opens the invite screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startInviteUserActivity();
      }
    });
    target.mTipCardView = Utils.findRequiredViewAsType(source, R.id.fragment_user_tip_card, "field 'mTipCardView'", CardView.class);
    view = Utils.findRequiredView(source, R.id.fragment_user_dismiss_tip, "method 'dismissTip'");
    viewDismissTip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dismissTip();
      }
    });
  }

  @Override
  public void unbind() {
    HubUsersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind call hit the exception above.
    this.target = null;

    target.mUserList = null;
    target.mFloatingActionButton = null;
    target.mTipCardView = null;

    viewUserAddFab.setOnClickListener(null);
    viewUserAddFab = null;
    viewDismissTip.setOnClickListener(null);
    viewDismissTip = null;
  }
}
