/*
 * Base for fragments that control one property of a gadget. onCreate reads the gadget and property
 * ids, the name, the header string, the online flag and the action callback from the arguments. A
 * subclass then calls loadProperty, which fetches the property through settings, stores it, and
 * calls the subclass's onPropertyReady. showError gives subclasses a shared error dialog.
 */
package com.cybemex.smarthome.ui.gadgets.controlfragments;

import timber.log.Timber;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseFragment;
import com.cybemex.smarthome.ui.gadgets.ActionCallback;

/**
 * Base Fragment for gadget-specific controls; loads the gadget property.
 */

abstract class GadgetControlFragment extends BaseFragment {
    protected GadgetProperty gadgetProperty;

    protected int gadgetId, propertyId;
    protected String gadgetName;
    protected ActionCallback controlInterface;

    protected boolean isOnline;
    protected int headerStringId;

    private AlertDialog.Builder errorDialog;

    /**
     * Guards onPropertyReady so subclasses only see a non-null gadgetProperty.
     */
    private void onPropertyLoaded() {
        if (gadgetProperty != null)
            onPropertyReady();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments must be non-null; missing ids default to 0 and a missing is_online defaults
        // to false.
        gadgetName = getArguments().getString("gadget_name", "");
        gadgetId = getArguments().getInt("gadget_id", 0);
        propertyId = getArguments().getInt("property_id", 0);
        headerStringId = getArguments().getInt("header_string_id", 0);
        isOnline = getArguments().getBoolean("is_online");

        controlInterface = getArguments().getParcelable("interface");

        // A zero id is only logged, and the fragment keeps running with it.
        if (gadgetId == 0 || propertyId == 0)
            Timber.e("Device or prop id unavailable");
    }

    protected void showError(String reason) {
        // The builder is made on the first call and reused, and each show() creates and shows a
        // new dialog from it.
        if (errorDialog == null) {
            errorDialog = new AlertDialog.Builder(getContext())
                    .setCancelable(true)
                    .setTitle(R.string.error_something_went_wrong)
                    .setMessage(getContext().getString(R.string.gadget_error_updating_device, reason))
                    .setPositiveButton(R.string.ok, null);
        }

        errorDialog.show();
    }

    /**
     * Called when the gadgetProperty has loaded.
     */
    protected abstract void onPropertyReady();

    protected void loadProperty() {
        settings.getGadgetProperty(gadgetId, propertyId, new ResultCallback<GadgetProperty>() {
            @Override
            protected void onSuccess(GadgetProperty property) {
                gadgetProperty = property;
                onPropertyLoaded();
            }

            @Override
            protected void onFailure(String reason) {
                // Failures are only logged, so onPropertyReady is not called and gadgetProperty
                // keeps its prior value.
                Timber.e(reason);
            }
        });
    }
}
