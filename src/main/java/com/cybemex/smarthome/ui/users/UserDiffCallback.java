/*
 * Tells DiffUtil how two UserItem lists differ: rows count as the same item when their int ids
 * match, and as unchanged when equals holds.
 */
package com.cybemex.smarthome.ui.users;

import android.support.v7.util.DiffUtil;

import java.util.List;

class UserDiffCallback extends DiffUtil.Callback {
  private List<UserAdapter.UserItem> oldItems;
  private List<UserAdapter.UserItem> newItems;

  UserDiffCallback(List<UserAdapter.UserItem> oldItems, List<UserAdapter.UserItem> newItems) {
    this.oldItems = oldItems;
    this.newItems = newItems;
  }

  @Override
  public int getOldListSize() {
    return oldItems.size();
  }

  @Override
  public int getNewListSize() {
    return newItems.size();
  }

  @Override
  public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
    return oldItems.get(oldItemPosition).getItemId() == newItems.get(newItemPosition).getItemId();
  }

  @Override
  public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
    // The UserItem shown declares no equals, so this compares references; setUsers builds fresh
    // items on each call.
    return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
  }
}
