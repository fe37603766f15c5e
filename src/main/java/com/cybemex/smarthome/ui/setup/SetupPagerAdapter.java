/*
 * Maps the setup flow onto pager pages. Positions 0 to 3 hold the welcome, selection, connect or
 * sign-in, and completion pages. Which fragment fills positions 1 to 3 depends on two flags set
 * through setFlowState: returning users get three pages, new users four, and owner versus guest
 * picks the connect and final pages. getStepIndex turns a SetupStep into a page position. Each
 * flag change makes the pager drop and rebuild its pages from fragments cached in fields.
 */
package com.cybemex.smarthome.ui.setup;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

class SetupPagerAdapter extends FragmentStatePagerAdapter {
    private SetupFragment welcomeFragment;
    private SetupFragment selectionNewFragment;
    private SetupFragment selectionReturningFragment;
    private SetupFragment connectGuestFragment;
    private SetupFragment connectOwnerFragment;
    private SetupFragment connectedOwnerFragment;
    private SetupFragment createGuestFragment;
    private SetupFragment signInGuestFragment;

    private final FragmentManager fragmentManager;
    private boolean isReturningUser;
    private boolean isOwner;

    SetupPagerAdapter(FragmentManager supportFragmentManager) {
        super(supportFragmentManager);

        this.fragmentManager = supportFragmentManager;
        isReturningUser = false;
        // These defaults describe a new owner: four pages, with owner connect at position 2 and
        // owner connected at position 3.
        isOwner = true;
    }

    /**
     * Several steps share a position because the flags decide which fragment actually sits there;
     * for example, GUEST_CONNECT, OWNER_CONNECT and GUEST_LOGIN all give 2.
     */
    int getStepIndex(SetupStep step) {
        switch(step) {
            case WELCOME:
                return 0;
            case SELECTION_NEW:
            case SELECTION_RETURNING:
                return 1;
            case GUEST_CONNECT:
            case OWNER_CONNECT:
            case GUEST_LOGIN:
                return 2;
            case OWNER_CONNECTED:
            case GUEST_CREATE:
                return 3;
        }
        // Every current SetupStep constant has a case, so this is reached only for a constant
        // without one. A null step throws at the switch before getting here.
        return -2;
    }

    // -2 marks every page as no longer present, so pages are rebuilt on each change
    @Override
    public int getItemPosition(Object object) {
        return -2;
    }

    @Override
    public Fragment getItem(int position) {
        return getFragmentForPosition(position);
    }

    void setFlowState(boolean isReturningUser, boolean isOwner) {
        this.isReturningUser = isReturningUser;
        this.isOwner = isOwner;

        // notifyDataSetChanged is skipped once the manager's state is saved, because fragment
        // transactions then fail. The new flags are still stored and take effect on the next
        // refresh.
        if(fragmentManager != null && !fragmentManager.isStateSaved()) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A returning user sees welcome, returning selection and guest sign-in at 0 to 2. A new
        // user also gets position 3.
        return isReturningUser ? 3 : 4;
    }

    public SetupFragment getFragmentForPosition(int position) {
        if(position == 0) {
            // A cached page is reused unless isRemoving() is true for it, in which case a new
            // instance takes its place.
            if(welcomeFragment == null || welcomeFragment.isRemoving()) {
                welcomeFragment = new WelcomeFragment();
            }
            return welcomeFragment;
        } else if(position == 1) {
            if(isReturningUser) {
                if(selectionReturningFragment == null || selectionReturningFragment.isRemoving()) {
                    selectionReturningFragment = new SelectionReturningFragment();
                }
                return selectionReturningFragment;
            } else {
                if(selectionNewFragment == null || selectionNewFragment.isRemoving()) {
                    selectionNewFragment = new SelectionNewFragment();
                }
                return selectionNewFragment;
            }
        } else if(position == 2) {
            if(isReturningUser) {
                if(signInGuestFragment == null || signInGuestFragment.isRemoving()) {
                    signInGuestFragment = new SignInGuestFragment();
                }
                return signInGuestFragment;
            } else if(isOwner) {
                if(connectOwnerFragment == null || connectOwnerFragment.isRemoving()) {
                    connectOwnerFragment = new ConnectOwnerFragment();
                }
                return connectOwnerFragment;
            } else {
                if(connectGuestFragment == null || connectGuestFragment.isRemoving()) {
                    connectGuestFragment = new ConnectGuestFragment();
                }
                return connectGuestFragment;
            }
        } else if(position == 3 && !isReturningUser) {
            if(isOwner) {
                if(connectedOwnerFragment == null || connectedOwnerFragment.isRemoving()) {
                    connectedOwnerFragment = new ConnectedOwnerFragment();
                }
                return connectedOwnerFragment;
            } else {
                if(createGuestFragment == null || createGuestFragment.isRemoving()) {
                    createGuestFragment = new CreateGuestFragment();
                }
                return createGuestFragment;
            }
        }
        // Positions outside the current range give null.
        return null;
    }

    enum SetupStep {
        WELCOME,
        SELECTION_NEW,
        SELECTION_RETURNING,
        GUEST_CONNECT,
        OWNER_CONNECT,
        OWNER_CONNECTED,
        GUEST_CREATE,
        GUEST_LOGIN
    }
}
