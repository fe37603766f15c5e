/*
 * Feeds a RecyclerView with a list of user accounts, one card per user. setUsers moves the
 * signed-in user to the front and gives each account a color that stays fixed across calls. It
 * then wraps the accounts as UserItems and lets DiffUtil compute and dispatch the row changes
 * against the previous items. Each ViewHolder fills its row from a UserItem: role text, name or
 * 'you' label, initial, invitation status and background color. A tap on the row reports the item
 * to the listener.
 */
package com.cybemex.smarthome.ui.users;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybemex.smarthome.model.usermanagement.UserAccount;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.commoncontrols.BaseRecyclerAdapter;
import com.cybemex.smarthome.ui.commoncontrols.SquareToggleButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class UserAdapter extends BaseRecyclerAdapter {
  private final OnUserClickListener listener;
  /**
   * Compared with UserAccount.getUserID to find the signed-in user; colors, by contrast, are keyed
   * by getId.
   */
  private final long currentUserId;

  private final Random random = new Random();
  private final int[] colors = {
      R.drawable.selector_toggle_blue,
      R.drawable.selector_toggle_green,
      R.drawable.selector_toggle_orange
  };

  /**
   * Starts at 0, so the first new user to be colored never gets colors[0].
   */
  private int lastColorIndex;

  private ArrayList<UserItem> items = new ArrayList<>();
  /**
   * Maps the int-narrowed account id to an index into colors, so a user keeps the same color on
   * every later setUsers call for as long as this adapter lives.
   */
  private SparseIntArray colorByUserId = new SparseIntArray();

  public UserAdapter(OnUserClickListener listener, long currentUserId) {
    this.listener = listener;
    this.currentUserId = currentUserId;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return inflateViewHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindItem((ViewHolder) holder, position);
  }

  public void bindItem(ViewHolder holder, int position) {
    holder.bind(items.get(position));
  }

  public void setUsers(List<UserAccount> list) {
    final ArrayList<UserItem> newItems = new ArrayList<>();

    // The current user is always shown first
    int foundIndex = 0;
    for (UserAccount account : list) {
      // Keeps the last match; if no account has currentUserId, foundIndex stays 0 and the first
      // account is simply moved onto itself.
      foundIndex = (account.getUserID() == currentUserId) ? list.indexOf(account) : foundIndex;
    }
    // list.get throws on an empty list. The caller's list is modified in place by the remove and
    // add below.
    final UserAccount account = list.get(foundIndex);
    list.remove(account);
    list.add(0, account);

    for (final UserAccount user : list) {
      // colors.length + 1 is 4, outside the valid indices 0 to 2, so it marks a user with no
      // stored color.
      final int noColor = colors.length + 1;
      int colorIndex = colorByUserId.get((int) user.getId(), noColor);
      if (colorIndex == noColor) {
        // New user: pick a random color that differs from the last one assigned
        colorIndex = random.nextInt(colors.length);
        // Redraws until the index differs from the previous pick; with three colors each draw
        // succeeds with chance 2/3. Example: lastColorIndex 1, a draw of 1 is rejected, a draw of
        // 2 is kept and becomes lastColorIndex.
        while (colorIndex == lastColorIndex) {
          colorIndex = random.nextInt(colors.length);
        }
        lastColorIndex = colorIndex;
        colorByUserId.put((int) user.getId(), colorIndex);
      }
      newItems.add(new UserItem(colors[colorIndex], user));
    }

    // The diff is taken against the old items before they are replaced, and dispatched afterwards,
    // so the adapter already reports the new size when the updates arrive.
    final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new UserDiffCallback(items, newItems));
    items.clear();
    items.addAll(newItems);
    diffResult.dispatchUpdatesTo(this);
  }

  public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder(LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_user, parent, false));
  }

  /**
   * Non-static so bind can reach the adapter's listener and currentUserId.
   */
  public class ViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.item_user_name)
    TextView mUsernameTextView;
    @BindView(R.id.item_user_status)
    TextView mStatusTextView;
    @BindView(R.id.item_user_invitation_status)
    LinearLayout mInvitationStatusLayout;
    @BindView(R.id.user_invitation_status_tv)
    TextView mInvitationStatusTv;
    @BindView(R.id.item_user_cardview)
    View mCardView;
    @BindView(R.id.item_user_round)
    SquareToggleButton mRoundImage;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    public void bind(final UserItem item) {
      final UserAccount account = item.getAccount();
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onUserClick(item);
        }
      });

      // Owner takes precedence over admin; the null checks let an account without permission data
      // fall through to the plain user status.
      if (account.isOwner()) {
        mStatusTextView.setText(R.string.user_owner_status);
      } else if (account.getPermission() != null && account.getPermission().getPermission() != null
          && account.getPermission().getPermission().isAdmin()) {
        mStatusTextView.setText(R.string.user_admin_status);
      } else {
        mStatusTextView.setText(R.string.user_user_status);
      }

      if (account.getUserID() == currentUserId) {
        mUsernameTextView.setText(R.string.user_you);
        mRoundImage.setText(R.string.user_you_initial);
      } else {
        mUsernameTextView.setText(account.getFirstName());
        // Takes the first character of the first name, upper-cased; an empty first name makes
        // substring throw.
        mRoundImage.setText(account.getFirstName().substring(0, 1).toUpperCase());
      }

      if (account.getInvitationStatus() == null) {
        mInvitationStatusLayout.setVisibility(View.GONE);
      } else {
        switch (account.getInvitationStatus()) {
          case PENDING:
            mInvitationStatusTv.setText(R.string.user_invitation_pending);
            mInvitationStatusLayout.setVisibility(View.VISIBLE);
            break;
          case ACTIVE:
          case TEMPORAL:
            mInvitationStatusLayout.setVisibility(View.GONE);
            break;
          case EXPIRED:
            mInvitationStatusTv.setText(R.string.user_invitation_expired);
            mInvitationStatusLayout.setVisibility(View.VISIBLE);
            break;
          case REJECTED:
            mInvitationStatusTv.setText(R.string.user_invitation_declined);
            mInvitationStatusLayout.setVisibility(View.VISIBLE);
            break;
        }
      }

      // The drawable was fixed per user in setUsers, so the color does not change when the row is
      // rebound.
      mRoundImage.setBackgroundResource(item.getColorRes());
    }
  }

  public static final class UserItem {
    private final int itemId;
    private final int colorRes;
    private final UserAccount account;

    UserItem(int colorRes, UserAccount account) {
      this.colorRes = colorRes;
      this.account = account;
      // The id is narrowed to int, the same key colorByUserId uses; UserDiffCallback matches rows
      // on it.
      this.itemId = (int) account.getId();
    }

    public int getItemId() {
      return itemId;
    }

    public int getColorRes() {
      return colorRes;
    }

    public UserAccount getAccount() {
      return account;
    }
  }

  public interface OnUserClickListener {
    void onUserClick(UserItem item);
  }
}
