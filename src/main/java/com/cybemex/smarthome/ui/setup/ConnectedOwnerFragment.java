/*
 * Shows the SSID the phone is on and offers two ways out: signing in finishes setup through the
 * listener, while choosing another network disconnects wifi, sets the listener's progress flag and
 * returns to OWNER_CONNECT. There ConnectOwnerFragment.onResume consumes that flag to rescan and
 * show the network list.
 */
package com.cybemex.smarthome.ui.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cybemex.smarthome.network.WifiUtils;
import com.cybemex.smarthome.prod.release.R;

/**
 * Setup screen that shows the current wifi network and offers to sign in or to pick another network.
 */


public class ConnectedOwnerFragment extends SetupFragment {

    @BindView(R.id.setup_connected_owner_header)
    TextView mHeader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup_connected_owner, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public int getTitleResId() {
        return R.string.setup_connected_owner_title;
    }

    @Override
    public int getColorResId() {
        return R.color.sky;
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_connect_white;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on each resume rather than once, so the header follows network changes made while
        // the screen was hidden.
        String wifiName = WifiUtils.getCurrentSsid(context);
        mHeader.setText(getString(R.string.setup_connected_owner_header, wifiName));
    }

    /**
     * @see SetupPagerAdapter.SetupStep#OWNER_CONNECT
     */
    @OnClick
    protected void onWrongWifiClicked() {
        WifiUtils.disconnectWifi(context);
        // Must be set before navigating, since ConnectOwnerFragment checks it in onResume.
        listener.setProgressVisible(true);
        listener.navigateToStep(SetupPagerAdapter.SetupStep.OWNER_CONNECT);
    }

    @OnClick
    protected void signInClicked() {
        listener.finishSetup();
    }
}
