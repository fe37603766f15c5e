/*
 * Shows a lock property as a header text and a locked or unlocked icon, and toggles it when the
 * user taps anywhere on the fragment's root view. After onCreateView binds the views and calls
 * loadProperty, onPropertyReady draws the state and only then makes the root view clickable. A tap
 * draws the opposite state at once, disables the view and sends the negated value. The callback
 * either stores the server's value in gadgetProperty or redraws the earlier state from it. This
 * fragment changes gadgetProperty only on success.
 */
package com.cybemex.smarthome.ui.gadgets.controlfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.gadgets.ActionCallback;

public class SwitchLockFragment extends GadgetControlFragment implements View.OnClickListener {
    @BindView(R.id.switch_drawable_header)
    TextView mHeaderTextView;
    @BindView(R.id.switch_drawable)
    ImageView mDrawableImageView;

    /**
     * Kept so that onPropertyReady can attach the click listener to the root view.
     */
    private View rootView;

    public static SwitchLockFragment newInstance(final String gadgetName, int gadgetId, int propertyId, boolean isOnline, ActionCallback controlInterface) {
        final SwitchLockFragment gadgetControlSwitchLockFragment = new SwitchLockFragment();
        final Bundle args = new Bundle();
        args.putString("gadget_name", gadgetName);
        args.putInt("gadget_id", gadgetId);
        args.putInt("property_id", propertyId);
        args.putBoolean("is_online", isOnline);
        args.putParcelable("interface", controlInterface);
        gadgetControlSwitchLockFragment.setArguments(args);
        return gadgetControlSwitchLockFragment;
    }

    /**
     * Sets both the header string and the icon from one flag, so the two never disagree.
     */
    private void updateLockState(boolean isLocked) {
        mHeaderTextView.setText(getString(isLocked ? R.string.gadget_lock_status_locked : R.string.gadget_lock_status_unlocked));
        mDrawableImageView.setImageResource(isLocked ? R.drawable.ic_locked : R.drawable.ic_unlocked);
    }

    /**
     * view is the tapped view; onClick disables it, and this callback re-enables it on success or
     * when it reverts.
     */
    private ResultCallback<GadgetProperty> createUpdateCallback(final View view) {
        return new ResultCallback<GadgetProperty>() {
            @Override
            protected void onStart() {
                super.onStart();
                // gadgetProperty still holds the old value here, so its negation is the requested
                // state, passed on as "true" or "false".
                controlInterface.onAction(String.valueOf(!Boolean.valueOf(gadgetProperty.getValue())));
            }

            // Shows the last confirmed state again after a failed update
            private void restoreLock() {
                // onClick never changes gadgetProperty, so this redraws the state from before the
                // tap.
                updateLockState(Boolean.valueOf(gadgetProperty.getValue()));
                view.setEnabled(true);
            }

            @Override
            protected void onErrorCode(int errorCode) {
                if (SwitchLockFragment.this.isAdded()) {
                    // 429 is the HTTP Too Many Requests status; other codes go to notifyFailure
                    // and are not redrawn here.
                    if (errorCode == 429) {
                        Toast.makeText(context, SwitchLockFragment.this.getString(R.string.error_something_went_wrong_too_many_attempts), Toast.LENGTH_LONG).show();
                        restoreLock();
                    } else {
                        notifyFailure();
                    }
                }
            }

            @Override
            protected void onSuccess(GadgetProperty property) {
                if (SwitchLockFragment.this.isAdded()) {
                    Toast.makeText(context, SwitchLockFragment.this.getString(R.string.gadget_control_setting_updated, gadgetName), Toast.LENGTH_LONG).show();
                    view.setEnabled(true);
                    updateLockState(Boolean.valueOf(property.getValue()));
                    // Storing the server's value makes the next tap toggle from the confirmed
                    // state. Example: with "false" stored, a tap sends "true"; on success "true"
                    // is stored and the next tap sends "false".
                    gadgetProperty.setValue(property.getValue());
                }
            }

            @Override
            protected void onFailure(String reason) {
                if (SwitchLockFragment.this.isAdded()) {
                    // %S prints the reason in upper case.
                    timber.log.Timber.e("Error updating settings for %s. Reason : %S", gadgetName, reason);
                    showError(gadgetName);
                    restoreLock();
                }
            }

            @Override
            protected void handleFailure() {
                if (SwitchLockFragment.this.isAdded()) {
                    showNoConnectionDialog(context);
                    restoreLock();
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_switch_lock, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        loadProperty();
        return rootView;
    }

    @Override
    protected void onPropertyReady() {
        boolean value = Boolean.valueOf(gadgetProperty.getValue());

        updateLockState(value);

        // The listener is attached only after the state is drawn, so taps made before loading are
        // not handled.
        rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Show the requested state right away; the callback confirms or reverts it
        updateLockState(!Boolean.valueOf(gadgetProperty.getValue()));
        v.setEnabled(false);
        // Boolean.valueOf returns false for anything but a case-insensitive "true", including
        // null, so an unknown value counts as unlocked and a tap sends "true".
        settings.setGadgetValue(gadgetId, gadgetProperty.getCapabilityId(), gadgetProperty.getId(), String.valueOf(!Boolean.valueOf(gadgetProperty.getValue())), createUpdateCallback(v));
    }

}
