/*
 * Lists the user accounts of the selected home and lets admins invite, edit or remove them.
 * onCreateView binds the views and attaches a UserAdapter keyed on the current user's id, and
 * loadUsers fills it through settings on home changes and after activity results. A click opens
 * EditSelfActivity for the current user or, for admins, InviteUserActivity with request code 4. A
 * result code 2 from that screen schedules a delayed deletion whose callback shows an undo
 * snackbar. removeTask holds the pending task so that undo can cancel it until the callback clears
 * it.
 */
package com.cybemex.smarthome.ui.hub;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cybemex.smarthome.network.Preferences;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.model.permission.Permission;
import com.cybemex.smarthome.model.usermanagement.UserAccount;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.PicassoApp;
import com.cybemex.smarthome.ui.users.EditSelfActivity;
import com.cybemex.smarthome.ui.users.InviteUserActivity;
import com.cybemex.smarthome.ui.users.UserAdapter;

import java.util.List;

import okhttp3.ResponseBody;

public class HubUsersFragment extends BaseHubFragment implements UserAdapter.OnUserClickListener {
    @BindView(R.id.fragment_user_list)
    RecyclerView mUserList;
    @BindView(R.id.user_add_fab)
    FloatingActionButton mFloatingActionButton;
    @BindView(R.id.fragment_user_tip_card)
    CardView mTipCardView;

    private UserAdapter userAdapter;

    private boolean isAdmin;

    /**
     * Set when a deletion is scheduled, and cleared by undo or by the removal callback's end
     * states; undo does nothing once it is null.
     */
    private AsyncTask<Void, Void, Void> removeTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hub_users, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        userAdapter = new UserAdapter(this, settings.getProfile().getUserId());

        mUserList.setNestedScrollingEnabled(false);
        mUserList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mUserList.setAdapter(userAdapter);

        // The tip card shows only while the user_tip app flag is on; dismissTip turns the flag off
        // for good.
        mTipCardView.setVisibility(Preferences.getInstance().isAppFlagEnabled("user_tip") ? View.VISIBLE : View.GONE);

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 0 is the invite screen started from the FAB and request 4 is the edit screen
        // from onUserClick; the result code decides the action for each.
        if (requestCode == 0 && resultCode == 1) {
            loadUsers(false);
        } else if (requestCode == 4 && resultCode == 2) {
            // A missing account_id gives 0, which skips the deletion.
            long accountId = data.getLongExtra("account_id", 0);
            if (accountId != 0) {
                // The deletion runs after a 4000 ms delay, which is the window in which the undo
                // snackbar can cancel it.
                removeTask = settings.scheduleDelayedDeletion(accountId, 4000L, createRemoveCallback());

                PicassoApp.getInstance().sendEvent("users", "removed");
            }
        }
    }

    @Override
    public void onPermissionChanged(Permission permission) {
        // This guard is needed because the FAB is only bound while the fragment is attached.
        if (!isAdded() || isDetached())
            return;

        // Only a level of 8 or more counts as admin; for example, 8 shows the invite FAB and 7
        // hides it, and a null permission hides it too.
        isAdmin = permission != null && permission.getUserPermission() >= 8;
        if (isAdmin)
            mFloatingActionButton.show();
        else
            mFloatingActionButton.hide();
    }

    @Override
    public void onUserClick(UserAdapter.UserItem user) {
        // The current user always opens the self-edit screen, whether or not they are an admin.
        if (user.getAccount().getUserID() == settings.getProfile().getUserId()) {
            Intent i = new Intent(context, EditSelfActivity.class);
            i.putExtra("IS_HOME_OWNER", user.getAccount().isOwner());
            startActivity(i);
            return;
        }

        // Non-admins get no action when they tap another user.
        if (isAdmin) {
            Intent i = new Intent(context, InviteUserActivity.class);
            i.putExtra("account_id", user.getAccount().getId())
                    .putExtra("user_id", user.getAccount().getUserID())
                    .putExtra("user_color", user.getColorRes());

            startActivityForResult(i, 4);
        }
    }

    @OnClick(R.id.fragment_user_dismiss_tip)
    public void dismissTip() {
        Preferences.getInstance().setAppBoolean("user_tip", false);
        mTipCardView.setVisibility(View.GONE);
    }

    @Override
    public void onHomeChanged(int action) {
        super.onHomeChanged(action);

        // mUserList is null when the views are not bound, so a reload at that point would fail.
        if (!isActive() || mUserList == null)
            return;

        loadUsers(false);
    }

    @OnClick({R.id.user_add_fab})
    public void startInviteUserActivity() {
        startActivityForResult(new Intent(getActivity(), InviteUserActivity.class), 0);
    }

    private void loadUsers(boolean showError) {
        // A value of -1 means no home is selected, so the list is hidden instead of loaded.
        if (settings.getSelectedHome() != -1) {
            settings.loadUserAccounts(showError, createUsersCallback());

            // The list is shown right away, and the adapter is filled when the callback succeeds.
            mUserList.setVisibility(View.VISIBLE);
        } else {
            mUserList.setVisibility(View.GONE);
        }
    }

    private ResultCallback<List<UserAccount>> createUsersCallback() {
        return new ResultCallback<List<UserAccount>>() {
            @Override
            protected void onSuccess(List<UserAccount> accounts) {
                userAdapter.setUsers(accounts);
            }

            @Override
            protected void onFailure(String reason) {
            }

            // Only the connection-failure path shows a dialog; plain failures are silent.
            @Override
            protected void handleFailure() {
                if (isActive()) {
                    showNoConnectionDialog(context);
                }
            }
        };
    }

    private ResultCallback<ResponseBody> createRemoveCallback() {
        return new ResultCallback<ResponseBody>() {
            @Override
            protected void onStart() {
                // Shows the undo snackbar and reloads the list when the callback starts, guarded
                // by isActive because the fragment may be gone by then.
                if (isActive()) {
                    showUndoSnackbar();
                    loadUsers(false);
                }
            }

            @Override
            protected void onSuccess(ResponseBody response) {
                handleSuccess(response);
            }

            @Override
            protected void onFailure(String reason) {
                if (isActive()) {
                    Toast.makeText(context, R.string.user_removed_failed, Toast.LENGTH_LONG).show();
                    loadUsers(false);
                    // Clearing removeTask on each end state keeps a late undo from cancelling a
                    // task that has finished.
                    removeTask = null;
                }
            }

            @Override
            protected void onErrorCode(int code) {
                if (isActive()) {
                    loadUsers(false);
                    removeTask = null;
                }
            }

            protected void handleSuccess(ResponseBody response) {
                if (isActive()) {
                    removeTask = null;
                }
            }
        };
    }

    private void showUndoSnackbar() {
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (removeTask != null) {
                    // Cancelling the AsyncTask stops the pending deletion; passing true lets it
                    // interrupt the task if it is already running.
                    removeTask.cancel(true);
                    removeTask = null;
                }
            }
        };

        Snackbar s = Snackbar.make(mFloatingActionButton, R.string.user_removed, Snackbar.LENGTH_LONG)
                .setAction(R.string.user_undo_remove, listener);
        // Reaches the snackbar's own text view by the design library id to set white text.
        TextView tv = (TextView) s.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);

        s.show();
    }
}
