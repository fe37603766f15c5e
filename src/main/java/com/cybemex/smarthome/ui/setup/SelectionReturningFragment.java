/*
 * A setup page for returning users with two choices. The guest choice moves the pager to the guest
 * login step. The owner choice asks the host to finish setup, and the host turns that into a
 * sign-in.
 */
package com.cybemex.smarthome.ui.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cybemex.smarthome.prod.release.R;

public class SelectionReturningFragment extends SetupFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setup_select_returning, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public int getTitleResId() {
        return R.string.setup_select_returning_title;
    }

    @Override
    public int getColorResId() {
        return R.color.red_light;
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_device_white;
    }

    /**
     * Moves straight to the guest login step; when hosted by SetupActivity, that step also sets
     * the returning flag.
     */
    @OnClick
    protected void guestClicked() {
        listener.navigateToStep(SetupPagerAdapter.SetupStep.GUEST_LOGIN);
    }

    /**
     * When hosted by SetupActivity, this page is reached with returning set, so finishSetup skips
     * the router-number sign-in.
     */
    @OnClick
    protected void ownerClicked() {
        listener.finishSetup();
    }
}
