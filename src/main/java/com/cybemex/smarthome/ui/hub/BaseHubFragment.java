package com.cybemex.smarthome.ui.hub;

import com.cybemex.smarthome.model.permission.Permission;
import com.cybemex.smarthome.ui.application.BaseFragment;

/**
 * A page of the hub's tabs. MainActivity tells every page when to reload, when the user's
 * permission changes and when another home is selected; each hook does nothing unless overridden.
 */
public class BaseHubFragment extends BaseFragment {

    public void refresh() {
    }

    public void onPermissionChanged(Permission permission) {
    }

    public void onHomeChanged(int homeId) {
    }

}
