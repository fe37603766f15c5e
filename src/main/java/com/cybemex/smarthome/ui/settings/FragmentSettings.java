/*
 * Shows the settings screen for the selected home and sends each tapped row to another screen:
 * About, Help, Alerts, router setup, an email chooser, or sign-out. Callbacks set which rows are
 * visible. onHomeChanged sets the owner flag and the About row, onPermissionChanged sets the admin
 * flag and the Alerts row, and the loadUser call in onViewCreated shows the router row only for
 * SSO users. The owner and admin flags are then passed as extras to AboutActivity and
 * HelpActivity. Router setup goes through PermissionHelper's location check, and both permission
 * results and activity results loop back into requestRouterSetup.
 */
package com.cybemex.smarthome.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cybemex.smarthome.helpers.PermissionHelper;
import com.cybemex.smarthome.model.homemanagement.HomeAccounts;
import com.cybemex.smarthome.model.permission.Permission;
import com.cybemex.smarthome.model.usermanagement.User;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseActivity;
import com.cybemex.smarthome.ui.application.PicassoApp;
import com.cybemex.smarthome.ui.dashboard.DashboardListener;
import com.cybemex.smarthome.ui.hub.BaseHubFragment;
import com.cybemex.smarthome.ui.settings.newrouter.NewRouterActivity;
import com.cybemex.smarthome.ui.setup.SetupActivity;

public class FragmentSettings extends BaseHubFragment {

    /**
     * Set in onAttach from the host context; an About result with request 0 and result code 1 asks
     * it to refresh.
     */
    private DashboardListener dashboardListener;
    /**
     * Assigned in onCreateView, so router setup only works once the view has been created.
     */
    private PermissionHelper hubManager;
    /**
     * Comes from the current Permission in onPermissionChanged, is reset to false when no
     * permission is known, and is passed to HelpActivity under the key isAdmin.
     */
    private boolean admin;
    /**
     * True only when the selected hub's account exists and reports isOwner; passed to
     * AboutActivity under the key isOwner.
     */
    private boolean owner;

    @BindView(R.id.settings_about_layout)
    View mAboutLayout;
    @BindView(R.id.alerts_layout)
    View mAlertsLayout;
    @BindView(R.id.settings_version_tv)
    TextView mAppVersionTv;
    @BindView(R.id.settings_add_router_layout)
    View mSetupLayout;

    /**
     * Uses request code 0, which onActivityResult matches to trigger a dashboard refresh when the
     * result code is 1.
     */
    @OnClick
    public void aboutLayout() {
        Intent intent = new Intent(getActivity(), AboutActivity.class);
        intent.putExtra("isOwner", owner);
        startActivityForResult(intent, 0);
    }

    /**
     * This method only ever hides the Alerts row. onPermissionChanged makes the row visible first,
     * and this then hides it when a home is selected (id not -1) and that home is restricted.
     */
    public void updateAlertsVisibility() {
        if(isAdded()) {
            if (settings.getSelectedHome() != -1 &&
                    settings.isRestricted(settings.getSelectedHome())) {
                mAlertsLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onHomeChanged(int currentHubId) {
        super.onHomeChanged(currentHubId);
        // The null check on mAboutLayout covers calls that arrive before the views are bound or
        // after unbind has cleared them.
        if(isAdded() && mAboutLayout != null) {
            // A hub id of -1 or a missing settings object hides About and clears owner. Otherwise
            // a null account gives owner false and View.GONE, and an owner account gives
            // View.VISIBLE.
            if(currentHubId == -1 || settings == null) {
                mAboutLayout.setVisibility(View.GONE);
                owner = false;
            } else {
                HomeAccounts.HomeAccount account = settings.getHomeAccount(currentHubId);
                owner = account != null && account.isOwner();
                mAboutLayout.setVisibility(owner ? View.VISIBLE : View.GONE);
            }
        }
    }

    @OnClick
    public void helpLayout() {
        Intent intent = new Intent(getActivity(), HelpActivity.class);
        intent.putExtra("isAdmin", admin);
        startActivity(intent);
    }

    /**
     * Starts NewRouterActivity only when checkLocationPermission returns true. wasNeverAsk tells
     * the helper whether the previous attempt was refused. It is launched from the host activity,
     * so its result reaches that activity rather than this fragment.
     */
    private void requestRouterSetup(boolean wasNeverAsk) {
        if(hubManager.checkLocationPermission(
                (BaseActivity)getActivity(), this, wasNeverAsk))
            getActivity().startActivityForResult(
                    new Intent(getActivity(), NewRouterActivity.class),
                    1);
    }

    @OnClick
    public void onAddRouterClicked() {
        // This is the first attempt, so no earlier refusal is reported.
        requestRouterSetup(false);
    }

    @OnClick
    public void onAlertsAndHistoryClicked() {
        startActivity(new Intent(getActivity(), AlertsActivity.class));
    }

    @OnClick
    public void sendFeedback() {
        // Logs the event, then opens a chooser with the recipient, subject and body taken from
        // string resources, restricted to apps that accept the message/rfc822 type.
        PicassoApp.getInstance().sendEvent("settings", "send-feedback");
        ShareCompat.IntentBuilder
                .from(getActivity())
                .setType("message/rfc822")
                .addEmailTo(getString(R.string.feedback_email))
                .setSubject(getString(R.string.feedback_subject))
                .setText((CharSequence) getString(R.string.feedback_body))
                .setChooserTitle(R.string.feedback_action_chooser_title)
                .startChooser();
    }

    @OnClick
    public void signOut() {
        // Logout runs before SetupActivity starts, and finishing the host activity removes it from
        // the back stack.
        settings.logout();
        startActivity(new Intent(getActivity(), SetupActivity.class));
        PicassoApp.getInstance().sendEvent("settings", "sign-out");
        getActivity().finish();
    }

    private void showAppVersion() {
        // Stays null if the package lookup throws, which selects the unknown string below.
        PackageInfo info = null;
        try {
            info = PicassoApp.getInstance()
                    .getPackageManager()
                    .getPackageInfo(PicassoApp.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
        }
        // For example, versionName "2.1" yields the version string filled with "2.1", a space,
        // then the build string filled with 350.
        final String version = getString(R.string.hub_settings_version,
                info != null ? info.versionName : getString(R.string.general_unknown)) +
                " " + getString(R.string.hub_settings_build, 350);

        mAppVersionTv.setText(version);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the version text on every resume.
        showAppVersion();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        // The unbinder is kept so the bindings can be cleared later; no bound view field may be
        // read before this call.
        unbinder = ButterKnife.bind(this, rootView);

        hubManager = PermissionHelper.getInstance();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 with result 1 refreshes the dashboard and then also falls through to the
        // superclass, because 0 is not 120. Request 120 retries setup and reports a refusal for
        // any result other than RESULT_OK.
        if (requestCode == 0 && resultCode == 1) {
            dashboardListener.onRefresh();
        }
        if(requestCode == 120)
            requestRouterSetup(resultCode != Activity.RESULT_OK);
        else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        // Request 110 with at least one grant result retries setup, flagging a refusal when the
        // first entry is not PERMISSION_GRANTED. An empty array falls through to the superclass.
        if(requestCode == 110 && grantResults.length > 0)
            requestRouterSetup(grantResults[0] != PackageManager.PERMISSION_GRANTED);
        else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The host must implement DashboardListener, otherwise this cast throws
        // ClassCastException.
        dashboardListener = (DashboardListener) context;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both callbacks check isAdded, so a reply that arrives after detach does not touch views.
        // A failure hides the router row.
        settings.loadUser(false, new ResultCallback<User>() {
            @Override
            protected void onSuccess(User body) {
                if(isAdded())
                    mSetupLayout.setVisibility(body.isSso() ? View.VISIBLE : View.GONE);
            }

            @Override
            protected void onFailure(String errorMessage) {
                if(isAdded())
                    mSetupLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onPermissionChanged(Permission permission) {
        // A non-null permission sets admin and shows Alerts, after which updateAlertsVisibility
        // may hide it again for a restricted home. A null permission clears admin and hides
        // Alerts.
        if(isAdded()) {
            if (permission != null) {
                admin = permission.isAdmin();
                mAlertsLayout.setVisibility(View.VISIBLE);
                updateAlertsVisibility();
            } else {
                admin = false;
                mAlertsLayout.setVisibility(View.GONE);
            }
        }
    }
}
