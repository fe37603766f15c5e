/*
 * Base for every setup page. On attach it requires the host activity to implement FragmentEvents
 * and keeps it as listener. Subclasses use listener to change steps, set the header and read the
 * invitation code. Each page supplies its title, color and icon resources, and a page may override
 * handleBackPressed to consume a back press.
 */
package com.cybemex.smarthome.ui.setup;

import android.content.Context;
import android.os.Bundle;

import com.cybemex.smarthome.model.gatewaymanagement.GatewayStatus;
import com.cybemex.smarthome.network.SmartHomeClient;
import com.cybemex.smarthome.ui.application.BaseFragment;

public abstract class SetupFragment extends BaseFragment {

    protected SetupFragment.FragmentEvents listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, so subclasses can use listener without checking the host type
        // themselves.
        if(!(context instanceof SetupFragment.FragmentEvents)) {
            throw new IllegalStateException("Activity needs to implement FragmentEvents!");
        }
        listener = (SetupFragment.FragmentEvents) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigns the inherited settings field the instance returned by
        // SmartHomeClient.getInstance() on each create.
        settings = SmartHomeClient.getInstance();
    }

    public abstract int getTitleResId();
    public abstract int getColorResId();
    public abstract int getIconResId();

    /**
     * False means the page does not consume the back press and the host handles it.
     */
    public boolean handleBackPressed() { return false; }

    /**
     * Package-private, so a host that implements it directly must sit in this package.
     */
    interface FragmentEvents {
        void navigateToStep(SetupPagerAdapter.SetupStep step);

        void updateGatewayStatus(GatewayStatus gatewayStatus);

        void showError(String message);

        void setNetworkName(String networkName);

        void finishSetup();

        void setHeaderTitle(int titleResId);

        boolean isProgressVisible();

        void setProgressVisible(boolean visible);

        String getInvitationCode();
    }
}
