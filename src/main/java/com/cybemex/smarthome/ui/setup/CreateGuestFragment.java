/*
 * Hosts a two-step guest creation flow inside one setup page. A child container first shows
 * GuestInfoFragment; once a user is chosen through onUserSelected, the container swaps to a
 * SecurityInfoFragment prepared when the view is created. The selected user gets the host's
 * invitation code before it is handed over, and the header title switches to the security step.
 * Back presses pop the child back stack first, so the security step returns to guest info before
 * the outer setup flow sees the press. Closing sends the outer flow back to the guest connect
 * step.
 */
package com.cybemex.smarthome.ui.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.cybemex.smarthome.model.usermanagement.User;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.setup.guestcreation.GuestInfoFragment;
import com.cybemex.smarthome.ui.setup.guestcreation.SecurityInfoFragment;
import com.cybemex.smarthome.ui.setup.guestcreation.UserSelectionListener;

public class CreateGuestFragment extends SetupFragment implements UserSelectionListener {
    private SecurityInfoFragment securityFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup_create_guest, container, false);
        unbinder = ButterKnife.bind(this, view);

        getChildFragmentManager().beginTransaction()
                .replace(R.id.setup_create_guest_container, new GuestInfoFragment())
                .commit();

        // Created with the view rather than on selection, so onUserSelected can call setUser on it
        // without a null check.
        securityFragment = SecurityInfoFragment.newInstance();

        return view;
    }

    @Override
    public void onUserSelected(User user) {
        // The invitation code comes from the host activity through listener, so it must be
        // attached by the time a user is picked.
        user.setInvitationCode(listener.getInvitationCode());
        securityFragment.setUser(user);

        listener.setHeaderTitle(R.string.setup_create_security_title);
        // The back stack entry added here is what handleBackPressed pops to return from the
        // security step to guest info.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.setup_create_guest_container, securityFragment)
                .addToBackStack((String) null)
                .commit();
    }

    @Override
    public boolean handleBackPressed() {
        // Returns false when not added, so the child fragment manager is only consulted while this
        // fragment is attached and otherwise the caller handles the press.
        if(isAdded()) {
            if(getChildFragmentManager().getBackStackEntryCount() > 0) {
                getChildFragmentManager().popBackStack();
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public void onCloseRequested() {
        listener.navigateToStep(SetupPagerAdapter.SetupStep.GUEST_CONNECT);
    }

    @Override
    public int getTitleResId() {
        return R.string.setup_create_guest_title;
    }

    @Override
    public int getColorResId() {
        return R.color.teal_verizon;
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_device_white;
    }
}
