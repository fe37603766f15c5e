/*
 * Lets a new user pick the owner or guest role, and enables the continue button only after one of
 * the two radio buttons is chosen. The two buttons are kept mutually exclusive by code. On each
 * resume it requests gateway status unless a request is already in flight, and stores the reply
 * both locally and with the host listener. The continue click then sends owners to one of two
 * connect steps, chosen by that status, and sends guests to the guest connect step.
 */
package com.cybemex.smarthome.ui.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.cybemex.smarthome.model.gatewaymanagement.GatewayStatus;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.prod.release.R;

public class SelectionNewFragment extends SetupFragment {

    @BindView(R.id.setup_select_new_button)
    Button mContinueButton;

    @BindView(R.id.setup_select_new_owner_check)
    RadioButton mOwnerCheck;

    @BindView(R.id.setup_select_new_guest_check)
    RadioButton mGuestCheck;

    /**
     * Last status from the gateway check. It is null before any reply and after a failure, and
     * onNewClick treats null the same as an onboarded gateway.
     */
    private GatewayStatus gatewayStatus;

    /**
     * Set by the callback's onStart and cleared on success or failure, so repeated resumes don't
     * stack status requests while one is pending.
     */
    private boolean loading;

    /**
     * Created lazily once and reused, so every status request reports through the same object.
     */
    private ResultCallback<GatewayStatus> statusCallback;

    @Override
    public void onResume() {
        super.onResume();
        mOwnerCheck.setChecked(mOwnerCheck.isChecked());
        mGuestCheck.setChecked(mGuestCheck.isChecked());

        if (!loading) {
            settings.checkGatewayStatus(getActivity(), getStatusCallback());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setup_select_new, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // The button stays disabled until checkExclusively runs, which means until the user picks
        // a role.
        mContinueButton.setEnabled(false);
        return rootView;
    }

    @Override
    public int getTitleResId() {
        return R.string.setup_connect_title;
    }

    @Override
    public int getColorResId() {
        return R.color.teal_verizon;
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_hub_white;
    }

    @OnCheckedChanged
    protected void guestCheckChanged(boolean checked) {
        // Only a newly checked button acts. The uncheck that checkExclusively causes on the other
        // button arrives with checked false and is ignored, which prevents a loop between the two
        // listeners.
        if (checked) {
            checkExclusively(mGuestCheck, mOwnerCheck);
        }
    }

    @OnClick
    protected void guestSelectionClicked() {
        mGuestCheck.setChecked(true);
    }

    @OnClick
    protected void onNewClick() {
        if (listener != null) {
            if (mOwnerCheck.isChecked()) {
                // Example: with owner checked and a status that is not onboarded, this goes to
                // OWNER_CONNECTED; with no status yet, or an onboarded one, it goes to
                // OWNER_CONNECT.
                if (gatewayStatus == null || gatewayStatus.isOnboarded()) {
                    listener.navigateToStep(SetupPagerAdapter.SetupStep.OWNER_CONNECT);
                } else {
                    listener.navigateToStep(SetupPagerAdapter.SetupStep.OWNER_CONNECTED);
                }
            } else if (mGuestCheck.isChecked()) {
                listener.navigateToStep(SetupPagerAdapter.SetupStep.GUEST_CONNECT);
            }
        }
    }

    @OnCheckedChanged
    protected void onwnerCheckChanged(boolean checked) {
        if (checked) {
            checkExclusively(mOwnerCheck, mGuestCheck);
        }
    }

    @OnClick
    protected void ownerSelectionClicked() {
        mOwnerCheck.setChecked(true);
    }

    /**
     * Exclusivity is enforced here rather than taken from the layout: it checks one button,
     * unchecks the other and unlocks continue in a single step.
     */
    private void checkExclusively(RadioButton selected, RadioButton other) {
        selected.setChecked(true);
        other.setChecked(false);
        mContinueButton.setEnabled(true);
    }

    private ResultCallback<GatewayStatus> getStatusCallback() {
        if (statusCallback == null) {
            statusCallback = new ResultCallback<GatewayStatus>() {
                @Override
                protected void onStart() {
                    loading = true;
                }

                @Override
                protected void onSuccess(GatewayStatus status) {
                    loading = false;
                    // Status is stored only while a listener is attached, so a reply that arrives
                    // after detach leaves gatewayStatus unchanged, though loading is still reset.
                    if (listener != null) {
                        gatewayStatus = status;
                        listener.updateGatewayStatus(status);
                    }
                }

                @Override
                protected void onFailure(String errMessage) {
                    loading = false;
                    if (listener != null) {
                        // A failure clears any earlier status, so the next owner continue takes
                        // the OWNER_CONNECT path.
                        gatewayStatus = null;
                        listener.updateGatewayStatus(null);
                    }
                }
            };
        }
        return statusCallback;
    }
}
