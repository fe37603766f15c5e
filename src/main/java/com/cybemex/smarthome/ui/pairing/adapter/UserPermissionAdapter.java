/*
 * Lists users with a permission toggle each and tracks how many are checked. createUserCallback
 * fills the list from a loaded account list, leaving out the session's own user. Row toggles and
 * the shared select-all listener both go through setUserChecked. That method keeps checkedCount in
 * step and tells OnPermissionChangeListener whether every user is now checked. Owner and admin
 * rows are shown checked and cannot be toggled.
 */
package com.cybemex.smarthome.ui.pairing.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.network.SmartHomeClient;
import com.cybemex.smarthome.model.usermanagement.UserAccount;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.commoncontrols.SquareToggleButton;

import java.util.ArrayList;
import java.util.List;

public class UserPermissionAdapter extends RecyclerView.Adapter<UserPermissionAdapter.ViewHolder> {
    private final SmartHomeClient session;
    /**
     * Listener for a separate control, handed out by getCheckedChangeListener, that sets every
     * user who is neither owner nor admin to that control's checked state.
     */
    private final CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private final List<UserItem> users = new ArrayList<>();
    /**
     * Number of items whose checked flag is set; setUserChecked compares it with the list size to
     * decide allChecked.
     */
    private int checkedCount;
    private OnPermissionChangeListener permissionListener;

    public UserPermissionAdapter(SmartHomeClient session) {
        this.session = session;

        checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (int i = 0; i < users.size(); i++) {
                    UserItem u = users.get(i);
                    if (!u.getAccount().isOwner() && !isAdmin(u.getAccount())) {
                        setUserChecked(u, isChecked);
                        // Each changed row is redrawn so its toggle matches the new flag.
                        notifyItemChanged(i);
                    }
                }
            }
        };

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public void bindItem(ViewHolder holder, int position) {
        final UserItem user = users.get(position);
        // Both toggle states show the uppercase first letter of the first name; the first name
        // must be non-empty or substring throws.
        holder.mToggleCb.setTextOn(user.getAccount().getFirstName().substring(0, 1).toUpperCase());
        holder.mToggleCb.setTextOff(user.getAccount().getFirstName().substring(0, 1).toUpperCase());
        holder.bind(users.get(position), position);
    }

    public void setPermissionListener(OnPermissionChangeListener listener) {
        this.permissionListener = listener;

    }

    public ViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pairing_user_permission, parent, false));
    }

    public void clearUsers() {
        users.clear();
        notifyDataSetChanged();
    }

    public CompoundButton.OnCheckedChangeListener getCheckedChangeListener() {
        return checkedChangeListener;
    }

    private void setUserChecked(UserItem user, boolean isChecked) {
        // The count moves only when the flag actually flips, so setting the same state twice
        // leaves it unchanged: with three users and two checked, checking the third gives 3, equal
        // to the size, so allChecked is true.
        if (isChecked) {
            if (!user.isChecked()) {
                checkedCount++;
            }
        } else if (user.isChecked()) {
            checkedCount--;
        }
        user.setChecked(isChecked);
        // The permission listener must be set before any toggle, as it is called without a null
        // check.
        permissionListener.onUserChecked(user, checkedCount == users.size());
    }

    public ResultCallback<List<UserAccount>> createUserCallback() {
        return new ResultCallback<List<UserAccount>>() {
            @Override
            protected void onFailure(String message) {
                permissionListener.onLoadFailed();
            }

            @Override
            protected void onSuccess(List<UserAccount> userAccounts) {
                ArrayList<UserAccount> accounts = new ArrayList<>();
                for (UserAccount ua : userAccounts) {
                    // Leaves out the account whose id matches the session profile's user id.
                    if (ua.getUserID() != session.getProfile().getUserId()) {
                        accounts.add(ua);
                    }
                }
                // Both branches report accounts.size(); an empty result adds no items.
                if (accounts.size() == 0) {
                    permissionListener.onUserCount(0);
                } else {
                    permissionListener.onUserCount(accounts.size());
                    for (UserAccount ua : accounts) {
                        // An item starts checked only when the account has a permission, an inner
                        // permission, and a device permission value of 14.
                        boolean accept = ua.getPermission() != null && ua.getPermission().getPermission() != null
                                ? ua.getPermission().getPermission().getDevicePermission() == 14 : false;
                        UserItem item = new UserItem(ua, accept);
                        // Items are appended to whatever the list already holds; clearUsers
                        // empties it.
                        users.add(item);
                        if (accept) {
                            checkedCount++;
                        }
                        notifyItemInserted(users.size() - 1);
                    }
                }
            }
        };
    }

    /**
     * Like the load callback, a missing permission or missing inner permission counts as no admin.
     */
    private static boolean isAdmin(UserAccount account) {
        return account.getPermission() != null && account.getPermission().getPermission() != null
                && account.getPermission().getPermission().isAdmin();
    }

    /**
     * onUserCount gets the number of users after the session's own account is removed,
     * onUserChecked follows each flag change together with whether every item is checked, and
     * onLoadFailed follows a failed load.
     */
    public interface OnPermissionChangeListener {
        void onUserCount(int size);

        void onUserChecked(UserItem user, boolean allChecked);

        void onLoadFailed();
    }

    /**
     * Pairs an account with the mutable checked flag that checkedCount tracks.
     */
    public static class UserItem {
        private final UserAccount account;
        private boolean checked;

        public UserItem(UserAccount account, boolean checked) {
            this.account = account;
            this.checked = checked;
        }

        public UserAccount getAccount() {
            return account;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isChecked() {
            return checked;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
        @BindView(R.id.item_pairing_user_name)
        TextView mNameTv;
        @BindView(R.id.item_pairing_user_toggle)
        SquareToggleButton mToggleCb;

        /**
         * Item and position from the last bind, used by onCheckedChanged.
         */
        private UserItem item;
        private int position;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(UserItem item, int position) {
            this.item = item;
            this.position = position;
            StringBuilder builder = new StringBuilder(item.getAccount().getFirstName());
            // A user who is both admin and owner gets only the administrator suffix.
            if (isAdmin(item.getAccount())) {
                builder.append(" ").append(mNameTv.getContext().getString(R.string.pairing_administrator));
            } else if (item.getAccount().isOwner()) {
                builder.append(" ").append(mNameTv.getContext().getString(R.string.pairing_owner));
            }
            mNameTv.setText(builder.toString());
            if (!item.getAccount().isOwner() && !isAdmin(item.getAccount())) {
                // Removing the listener before setChecked keeps the programmatic change from
                // running setUserChecked for the row being bound.
                mToggleCb.setOnCheckedChangeListener(null);
                mToggleCb.setChecked(item.isChecked());
                mToggleCb.setOnCheckedChangeListener(this);
                mToggleCb.setClickable(true);
            } else {
                mToggleCb.setOnCheckedChangeListener(null);
                mToggleCb.setChecked(true);
                mToggleCb.setClickable(false);
                // Owners and admins enter the count the first time their row is bound: with an
                // unchecked admin and one checked user loaded, the count is 1 until the admin's
                // row binds, then 2.
                if (!item.isChecked()) {
                    item.setChecked(true);
                    checkedCount++;
                }
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            setUserChecked(item, b);
            // Redraws the row at the position stored at bind time.
            notifyItemChanged(position);
        }
    }
}
