/*
 * Screen where the user picks which user accounts may use a newly added gadget before device setup
 * starts. setupContent reads the gadget and an already_connected flag from the bundle, resets the
 * "everyone" toggle and loads accounts into a UserPermissionAdapter. The adapter reports back
 * through permissionListener, which tracks selectedUsers and keeps the toggle in step with the
 * list. Setup starts from the finish button, or at once when the adapter reports zero permitted
 * users. DeviceSetupTask then reports to pairingListener, which shows a toast, closes the progress
 * dialog and calls host.onFinish, but only while isActive() is true.
 */
package com.cybemex.smarthome.ui.pairing.views;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.usermanagement.UserAccount;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.PicassoApp;
import com.cybemex.smarthome.ui.commoncontrols.SquareToggleButton;
import com.cybemex.smarthome.ui.pairing.adapter.UserPermissionAdapter;
import com.cybemex.smarthome.ui.pairing.base.BasePairingFragment;
import com.cybemex.smarthome.ui.pairing.tasks.DeviceSetupTask;

import java.util.ArrayList;

public class ConnectFragment extends BasePairingFragment {

    @BindView(R.id.pairing_permission_everyone_layout)
    LinearLayout mCheckEveryoneLayout;

    @BindView(R.id.permission_user_list)
    RecyclerView mUserListRv;

    @BindView(R.id.pairing_permission_everyone_cb)
    SquareToggleButton mCheckEveryoneCb;

    @BindView(R.id.pairing_no_users_tv)
    TextView mNoUserTv;

    private UserPermissionAdapter permissionAdapter;
    /**
     * Holds the accounts ticked in the list. setupUserList resets it to empty, and startPairing
     * passes it to DeviceSetupTask.
     */
    private ArrayList<UserAccount> selectedUsers = new ArrayList<>();
    private Gadget gadget;
    /**
     * True whenever the bundle has the already_connected key, whatever value that key holds.
     */
    private boolean alreadyConnected;

    /**
     * Both callbacks end the flow the same way, dismissing progress and calling host.onFinish.
     * When isActive() is false, the whole callback is skipped, including host.onFinish.
     */
    private DeviceSetupTask.SetupListener pairingListener = new DeviceSetupTask.SetupListener() {
        @Override
        public void onSetupComplete() {
            if (isActive()) {
                settings.notifyFirstConnect(gadget.getName(), getActivity());

                PicassoApp.getInstance().sendEventWithLabel("dashboard",
                        "add-device",
                        gadget.getModel());

                Toast.makeText(getActivity(), getActivity().getString(R.string.pairing_gadget_added),
                        Toast.LENGTH_SHORT).show();
                dismissProgress();
                host.onFinish();
            }
        }

        @Override
        public void onSetupFailed() {
            if (isActive()) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.pairing_gadget_error),
                        Toast.LENGTH_SHORT).show();
                dismissProgress();
                host.onFinish();
            }
        }
    };

    /**
     * The listener is removed before unchecking, so setChecked(false) does not reach a previously
     * attached listener. setupUserList attaches one again afterwards.
     */
    private void resetCheckEveryone() {
        mCheckEveryoneLayout.setVisibility(View.VISIBLE);
        mNoUserTv.setVisibility(View.GONE);

        mCheckEveryoneCb.setOnCheckedChangeListener(null);
        mCheckEveryoneCb.setChecked(false);
    }

    public static ConnectFragment newInstance() {
        return new ConnectFragment();
    }

    /**
     * The adapter and its permission listener are set up before loadUserAccounts, so any count or
     * failure that the load callback reports has a listener to reach.
     */
    private void setupUserList() {

        selectedUsers = new ArrayList<>();

        permissionAdapter = new UserPermissionAdapter(settings);
        permissionAdapter.setPermissionListener(permissionListener);

        mCheckEveryoneCb.setOnCheckedChangeListener(permissionAdapter.getCheckedChangeListener());

        mUserListRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mUserListRv.setAdapter(permissionAdapter);

        settings.loadUserAccounts(false, permissionAdapter.createUserCallback());
    }

    private UserPermissionAdapter.OnPermissionChangeListener permissionListener = new UserPermissionAdapter.OnPermissionChangeListener() {
        @Override
        public void onLoadFailed() {
            mCheckEveryoneLayout.setVisibility(View.GONE);
            mNoUserTv.setVisibility(View.VISIBLE);
        }

        @Override
        public void onUserCount(int permittedUsers) {
            // Nobody to ask for permission: pair right away
            if (permittedUsers == 0) {
                startPairing();
            }
            // The toggle is shown only for two or more users: a count of 1 hides it, and a count
            // of 3 shows it.
            mCheckEveryoneLayout.setVisibility(permittedUsers > 1 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onUserChecked(UserPermissionAdapter.UserItem item, boolean allUsersSelected) {
            // The contains checks stop a repeated check event from adding an account twice, and
            // stop an uncheck from removing an account that was never added. The analytics event
            // fires only on a real addition.
            if (item.isChecked() && !selectedUsers.contains(item.getAccount())) {
                selectedUsers.add(item.getAccount());

                PicassoApp.getInstance().sendEventWithLabel(
                        "add-device",
                        "update-guest-access",
                        gadget.getModel());

            } else if (!item.isChecked() && selectedUsers.contains(item.getAccount())) {
                selectedUsers.remove(item.getAccount());
            }
            // The listener is detached while the toggle is synced to allUsersSelected, so the sync
            // does not send a select-all or clear-all back to the adapter. It is reattached right
            // after.
            mCheckEveryoneCb.setOnCheckedChangeListener(null);
            mCheckEveryoneCb.setChecked(allUsersSelected);
            mCheckEveryoneCb.setOnCheckedChangeListener(permissionAdapter.getCheckedChangeListener());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pairing_permission, container, false);
        this.unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void setupContent(Bundle bundle) {
        resetCheckEveryone();

        // The gadget read under "gadget_list" supplies the name, model and serial used when
        // pairing.
        gadget = bundle.getParcelable("gadget_list");
        alreadyConnected = bundle.containsKey("already_connected");
        setupUserList();
    }

    /**
     * Guards against a call made before setupContent has created the adapter.
     */
    @Override
    public void releaseResources() {
        if (permissionAdapter != null)
            permissionAdapter.clearUsers();
    }

    private void startPairing() {
        // The progress dialog opens first, and pairingListener dismisses it on both success and
        // failure.
        showProgressMessage(R.string.pairing_dialog);

        new DeviceSetupTask(settings, context, gadget.getSerial(), gadget.getName(), selectedUsers, alreadyConnected)
                .setListener(pairingListener)
                .start();
    }

    @OnClick(R.id.pairing_finish_button)
    public void onSaveChangesClick(View view) {
        // The button is enabled again as soon as startPairing returns.
        view.setEnabled(false);
        startPairing();
        view.setEnabled(true);
    }
}
