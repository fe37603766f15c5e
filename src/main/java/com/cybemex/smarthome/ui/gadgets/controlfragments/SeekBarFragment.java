/*
 * Maps a gadget's numeric property onto a SeekBar whose progress counts up from the property's
 * minimum, and sends the chosen value back when the user lets go. onCreateView binds the views,
 * sets the header label and calls loadProperty. onPropertyReady then sizes the bar from the
 * property's min/max constraints, shows the current value and only then attaches the listener.
 * Each release schedules one update through settings. Its callback either records the confirmed
 * value in currentValue or puts the bar back to that value.
 */
package com.cybemex.smarthome.ui.gadgets.controlfragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.prod.release.R;

import java.util.HashMap;

public class SeekBarFragment extends GadgetControlFragment {
    @BindView(R.id.control_seek_bar)
    SeekBar mSeekBar;
    @BindView(R.id.control_seek_bar_tv)
    TextView mLabel;

    /**
     * minValue is the offset between bar progress and property value. currentValue is the last
     * loaded or confirmed value in progress form (value minus minValue) and is the point the bar
     * rolls back to.
     */
    private int minValue, currentValue;

    /**
     * Only the end of a touch matters; onProgressChanged and onStartTrackingTouch do nothing.
     */
    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(final SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {
            // Send the new value shortly after the user releases the bar
            new Handler(getActivity().getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Progress is read when the runnable runs, not at release, and shifted back by
                    // minValue; with minValue 10 and progress 15 the string "25" is sent.
                    final int selectedValue = seekBar.getProgress() + minValue;
                    // The bar stays disabled until a callback path re-enables it, so no second
                    // drag can start while the update is pending.
                    mSeekBar.setEnabled(false);
                    settings.setGadgetValue(gadgetId, gadgetProperty.getCapabilityId(), propertyId, String.valueOf(selectedValue), onPropertyLoaded());
                }
            }, 500);

        }
    };

    /**
     * Packs the ids into arguments; onCreateView reads header_string_id and falls back to
     * R.string.nothing when it is absent.
     */
    public static SeekBarFragment newInstance(final int gadgetId, final int propertyId, final int headerStringId) {
        final SeekBarFragment fragment = new SeekBarFragment();
        final Bundle args = new Bundle();
        args.putInt("gadget_id", gadgetId);
        args.putInt("property_id", propertyId);
        args.putInt("header_string_id", headerStringId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a fresh callback for each update. On a 429 code, onFailure and handleFailure the bar
     * is re-enabled and moved back to currentValue; other error codes are left to notifyFailure.
     */
    private ResultCallback<GadgetProperty> onPropertyLoaded() {
        return new ResultCallback<GadgetProperty>() {
            @Override
            protected void onErrorCode(int errorCode) {
                if (SeekBarFragment.this.isAdded()) {
                    // 429 is the HTTP Too Many Requests status; the user is told to slow down and
                    // the bar returns to its last confirmed position.
                    if (errorCode == 429) {
                        Toast.makeText(context, SeekBarFragment.this.getString(R.string.error_something_went_wrong_too_many_attempts), Toast.LENGTH_LONG).show();
                        restoreProgress();
                    } else {
                        notifyFailure();
                    }
                }
            }

            @Override
            protected void onSuccess(GadgetProperty property) {
                mSeekBar.setEnabled(true);
                Toast.makeText(context, "Updated", Toast.LENGTH_SHORT).show();
                // The value echoed back becomes the new rollback point, again stored as an offset
                // from minValue; a non-integer value makes parseInt throw.
                currentValue = Integer.parseInt(property.getValue()) - minValue;
            }

            @Override
            protected void onFailure(String message) {
                Toast.makeText(context, "Error updating value", Toast.LENGTH_SHORT).show();
                restoreProgress();
            }

            // setProgress takes the offset form, so currentValue needs no conversion here.
            void restoreProgress() {
                mSeekBar.setEnabled(true);
                mSeekBar.setProgress(currentValue);
            }

            @Override
            protected void handleFailure() {
                // The dialog and the views are only touched while the fragment is attached.
                if (SeekBarFragment.this.isAdded()) {
                    showNoConnectionDialog(context);
                    mSeekBar.setEnabled(true);
                    mSeekBar.setProgress(currentValue);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_seek_bar, container, false);
        // Binding must come first because mLabel is used two lines below and onPropertyReady works
        // on the bound views.
        unbinder = ButterKnife.bind(this, view);
        final Bundle args = getArguments();
        mLabel.setText(getString(args.getInt("header_string_id", R.string.nothing)));
        loadProperty();
        return view;
    }

    @Override
    protected void onPropertyReady() {
        // Without a constraints map, minValue keeps its current value (0 on first use) and the bar
        // keeps its existing max.
        if (gadgetProperty.getConstraintsHashMap() != null) {
            final HashMap<String, Object> constraintsHashMap = gadgetProperty.getConstraintsHashMap();
            // Constraint numbers are cast to Double and truncated by intValue; a missing min gives
            // 0 and a missing max gives 100. Example: min 10 and max 30 give a bar max of 20.
            minValue = constraintsHashMap.containsKey("min") ? ((Double) constraintsHashMap.get("min")).intValue() : 0;
            int maxValue = constraintsHashMap.containsKey("max") ? ((Double) constraintsHashMap.get("max")).intValue() : 100;
            mSeekBar.setMax(maxValue - minValue);
        }
        // Example: with min 10, a stored value "25" puts the bar at progress 15.
        currentValue = Integer.parseInt(gadgetProperty.getValue()) - minValue;
        mSeekBar.setProgress(currentValue);
        // The listener is attached only after the bar shows the loaded value.
        mSeekBar.setOnSeekBarChangeListener(seekBarListener);
    }
}
