/*
 * Shows a home's gateway name and lets the user rename it in place. onCreate reads homeId from the
 * arguments set by newInstance, and onCreateView binds the views and asks settings to load the
 * gateway. The load callback shows the name and the edit icon, or falls back to the home account's
 * name and hides the icon. Tapping the icon swaps the TextView for an EditText. The editor action
 * sends a rename request and leaves edit mode, while the back key leaves edit mode without
 * renaming. Display updates go through callbacks that check isActive() before touching views.
 */
package com.cybemex.smarthome.ui.dashboard;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.cybemex.smarthome.helpers.KeyboardUtils;
import com.cybemex.smarthome.model.gatewaymanagement.Gateway;
import com.cybemex.smarthome.model.homemanagement.HomeAccounts;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseFragment;
import com.cybemex.smarthome.ui.application.PicassoApp;

public class HomeFragment extends BaseFragment {

    /**
     * Set once in onCreate from the "homeId" argument and used by both the load and the rename
     * requests.
     */
    private int homeId;

    @BindView(R.id.dashboard_gw_name_et)
    EditText mEditGatewayNameEd;

    @BindView(R.id.dashboard_edit_gw_name_iv)
    ImageView mEditGatewayNameIv;

    @BindView(R.id.dashboard_gw_name_tv)
    TextView mEditGatewayNameTv;

    /**
     * This is the only path shown that puts "homeId" into the arguments. onCreate calls
     * getArguments() without a null check, so a fragment built another way fails there.
     */
    public static HomeFragment newInstance(int homeId) {
        Bundle args = new Bundle();
        args.putInt("homeId", homeId);
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setArguments(args);
        return homeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        unbinder = ButterKnife.bind(this, view);
        // keyListener is a field initializer, so it is already assigned here even though it is
        // declared further down.
        mEditGatewayNameEd.setOnKeyListener(this.keyListener);
        // Copies whatever the TextView holds at this point. The loaded name later goes only into
        // the TextView, and editGatewayName copies it again before editing starts.
        this.mEditGatewayNameEd.setText(this.mEditGatewayNameTv.getText().toString());
        this.settings.loadGateway(this.homeId, createHomeNameCallback());
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.homeId = this.getArguments().getInt("homeId");
    }

    /**
     * Rename result: on success the shown name becomes the returned gateway's name and a toast
     * confirms it. onFailure shows an error dialog, and handleFailure calls
     * showNoConnectionDialog.
     */
    public ResultCallback<Gateway> createRenameCallback() {
        return new ResultCallback<Gateway>() {
            @Override
            protected void onSuccess(Gateway gateway) {
                if (HomeFragment.this.isActive()) {
                    HomeFragment.this.mEditGatewayNameTv.setText(gateway.getName());
                    Toast.makeText(HomeFragment.this.context, HomeFragment.this.getString(R.string.hub_gadget_success_renaming_gateway, new Object[]{gateway.getName()}), 0).show();
                }
            }

            @Override
            protected void onFailure(String message) {
                new AlertDialog.Builder(HomeFragment.this.getContext()).setCancelable(true).setTitle(R.string.error_something_went_wrong).setMessage(R.string.hub_gadget_error_renaming_gateway).setPositiveButton(R.string.ok, null).show();
            }

            @Override
            protected void handleFailure() {
                showNoConnectionDialog(HomeFragment.this.context);
            }
        };
    }

    /**
     * After this call exactly one of the TextView and the EditText is visible. Focus and keyboard
     * follow the EditText, so the keyboard is up only while editing.
     */
    private void setEditMode(boolean editMode) {
        this.mEditGatewayNameTv.setVisibility(editMode ? View.GONE : View.VISIBLE);
        this.mEditGatewayNameEd.setVisibility(editMode ? View.VISIBLE : View.GONE);
        KeyboardUtils.setInputFocus(this.mEditGatewayNameEd, editMode);
        KeyboardUtils.setKeyboardVisible(editMode, this.getActivity(), this.mEditGatewayNameEd);
    }

    @OnClick(R.id.dashboard_edit_gw_name_iv)
    public void editGatewayName() {
        // Refreshes the edit text from the shown name so that text from an abandoned earlier edit
        // does not reappear.
        this.mEditGatewayNameEd.setText(this.mEditGatewayNameTv.getText().toString());
        setEditMode(true);
    }

    @OnEditorAction(R.id.dashboard_gw_name_et)
    public boolean onEnterPressed(EditText editText, int actionid) {
        // Only editor action 6 on the name field starts a rename. Any other action returns false
        // so default handling continues.
        if (editText == this.mEditGatewayNameEd && actionid == 6) {
            this.settings.renameGateway(this.homeId, this.mEditGatewayNameEd.getText().toString(), createRenameCallback());
            // Edit mode ends at once without waiting for the request. The TextView keeps the old
            // name until the rename callback's onSuccess sets the returned one.
            setEditMode(false);
            PicassoApp.getInstance().sendEvent("dashboard", "edit-home-name");
            return true;
        }
        return false;
    }

    // Leaves edit mode when back is pressed in the name field
    private final View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (v != HomeFragment.this.mEditGatewayNameEd || keyCode != 4) {
                return false;
            }
            // Returning true consumes the key, so it is not passed on to other handlers.
            HomeFragment.this.setEditMode(false);
            return true;
        }
    };

    /**
     * Callback for the initial load; the edit icon is shown only on a successful load.
     */
    private ResultCallback<Gateway> createHomeNameCallback() {
        return new ResultCallback<Gateway>() {
            @Override
            protected void onSuccess(Gateway gateway) {
                if (HomeFragment.this.isActive()) {
                    HomeFragment.this.mEditGatewayNameTv.setText(gateway.getName());
                    HomeFragment.this.mEditGatewayNameIv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onFailure(String message) {
                if (HomeFragment.this.isActive()) {
                    HomeAccounts.HomeAccount homeAccount = HomeFragment.this.settings.getHomeAccount(HomeFragment.this.homeId);
                    // With no home account or home for homeId the name is cleared; otherwise the
                    // home's name is shown. Both branches hide the edit icon.
                    if (homeAccount == null || homeAccount.getHome() == null) {
                        HomeFragment.this.mEditGatewayNameTv.setText(null);
                    } else {
                        HomeFragment.this.mEditGatewayNameTv.setText(homeAccount.getHome().getName());
                    }
                    HomeFragment.this.mEditGatewayNameIv.setVisibility(View.GONE);
                }
            }
        };
    }
}
