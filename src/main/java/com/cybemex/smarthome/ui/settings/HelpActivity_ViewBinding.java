/*
 * Connects HelpActivity to its layout. The constructor binds the toolbar field and attaches a
 * debouncing click listener to each of the seven help rows, and each listener calls the matching
 * handler on the activity. The row views are held only here, because the activity has no fields
 * for them, so unbind can remove every listener. unbind clears the toolbar field and every row
 * reference, and throws IllegalStateException on a second call.
 */
package com.cybemex.smarthome.ui.settings;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class HelpActivity_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind; a null value means the bindings have already been cleared.
     */
    private HelpActivity target;
    /**
     * Kept only so unbind can detach the listeners, since the activity never reads these rows.
     */
    private View compatibleDevicesView;
    private View addingDevicesView;
    private View resetZWaveView;
    private View creatingRoutinesView;
    private View managingUsersView;
    private View routerManagementView;
    private View troubleshootingView;


    /**
     * Every lookup is required, so a layout that lacks the toolbar or any of the seven row ids
     * makes construction throw, with the string naming the field or handler. target is final so
     * each anonymous listener can call back into the activity.
     */
    public HelpActivity_ViewBinding(final HelpActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        compatibleDevicesView = Utils.findRequiredView(source, R.id.help_compatible_devices, "method 'onCompatibleDevicesClicked'");
        // Debouncing drops a quick second tap, so one row does not open its page twice.
        compatibleDevicesView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCompatibleDevicesClicked();
            }
        });
        addingDevicesView = Utils
                .findRequiredView(source, R.id.help_adding_devices, "method 'onAddingDevicesClicked'");
        addingDevicesView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddingDevicesClicked();
            }
        });
        creatingRoutinesView = Utils
                .findRequiredView(source, R.id.help_creating_routines, "method 'onCreatingRoutinesClicked'");
        creatingRoutinesView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCreatingRoutinesClicked();
            }
        });
        managingUsersView = Utils
                .findRequiredView(source, R.id.help_managing_users, "method 'onManagingUsersClicked'");
        managingUsersView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onManagingUsersClicked();
            }
        });
        routerManagementView = Utils
                .findRequiredView(source, R.id.help_router_management, "method 'onRouterManagementClicked'");
        routerManagementView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRouterManagementClicked();
            }
        });
        troubleshootingView = Utils
                .findRequiredView(source, R.id.help_troubleshooting, "method 'onTroubleshootingClicked'");
        troubleshootingView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTroubleshootingClicked();
            }
        });
        // This clickable row is found by a different id from the help_reset_zwave_layout container
        // whose visibility onCreate sets. Hiding that container is what keeps the row out of sight
        // for non-admins.
        resetZWaveView = Utils
                .findRequiredView(source, R.id.help_reset_zwave_devices, "method 'onResetZWaveClicked'");
        resetZWaveView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onResetZWaveClicked();
            }
        });
    }

    @Override
    public void unbind() {
        HelpActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before anything else makes any later unbind call fail the check above
        // instead of running on null fields.
        this.target = null;

        // Nulling the field releases the toolbar from the activity.
        target.mToolbar = null;

        // Each listener holds the activity, so it is removed before its view reference is dropped,
        // which keeps a row from calling a handler after unbind.
        compatibleDevicesView.setOnClickListener(null);
        compatibleDevicesView = null;
        addingDevicesView.setOnClickListener(null);
        addingDevicesView = null;
        creatingRoutinesView.setOnClickListener(null);
        creatingRoutinesView = null;
        managingUsersView.setOnClickListener(null);
        managingUsersView = null;
        routerManagementView.setOnClickListener(null);
        routerManagementView = null;
        troubleshootingView.setOnClickListener(null);
        troubleshootingView = null;
        resetZWaveView.setOnClickListener(null);
        resetZWaveView = null;
    }
}
