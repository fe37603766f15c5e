/*
 * Loads one gadget by the id passed in the fragment arguments and fills status rows for it.
 * fetchGadget sends the id to settings with a callback that shows a syncing message, stores the
 * returned Gadget in the shared gadget field and then calls the subclass's bindGadget. A null
 * result or a failure closes the hosting activity instead. Subclasses call fetchGadget once their
 * views are bound, and inside bindGadget they use the set...Status helpers. Each helper hides its
 * row when the value is null or empty, and otherwise writes a header and a formatted value into
 * it.
 */
package com.cybemex.smarthome.ui.gadgets;

import timber.log.Timber;

import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.cybemex.smarthome.model.devices.Common.Temperature;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseFragment;

public abstract class BaseGadgetFragment extends BaseFragment {

    private static final String TAG = BaseGadgetFragment.class.getSimpleName();

    /**
     * Set only by a successful fetch and null until then; bindGadget runs only once it is
     * non-null.
     */
    protected Gadget gadget;

    /**
     * Read from the "gadget_id" argument in onCreate; 0 means the argument was absent.
     */
    protected int gadgetId;

    /**
     * Set true by fetchGadget and never cleared here.
     */
    protected boolean syncStarted;

    /**
     * Both setStatus helpers look up the header and value TextViews inside the given row by fixed
     * ids, so every row layout must contain both. This one takes a string resource for the value;
     * the next takes a ready string.
     */
    private void setStatusTextRes(View root, int headerRes, int resValue) {
        TextView tvHeader = (TextView) ButterKnife.findById(root, R.id.gadget_control_status_header);
        tvHeader.setText(headerRes);
        TextView tvStatus = (TextView) ButterKnife.findById(root, R.id.gadget_control_status);
        tvStatus.setText(resValue);
    }

    private void setStatusText(View root, int headerRes, String resValue) {
        TextView tvHeader = (TextView) ButterKnife.findById(root, R.id.gadget_control_status_header);
        tvHeader.setText(headerRes);
        TextView tvStatus = (TextView) ButterKnife.findById(root, R.id.gadget_control_status);
        tvStatus.setText(resValue);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing id only logs an error; the fragment carries on and later fetches id 0.
        gadgetId = getArguments().getInt("gadget_id", 0);
        if (gadgetId == 0) {
            Timber.e("Device id unavailable");
        }
    }

    /**
     * Fills an image row's label and vector icon and makes the whole row clickable; one
     * CustomTabsIntent is built here and reused for every click.
     */
    protected void setImageStatus(View root, int headerRes, int drawableRes, final String url, final ActionCallback cb) {
        TextView controlLink = (TextView) ButterKnife.findById(root, R.id.control_image_status_tv);
        controlLink.setText(headerRes);
        VectorDrawableCompat drawable = VectorDrawableCompat.create(context.getResources(), drawableRes, null);
        ImageView icon = (ImageView) ButterKnife.findById(root, R.id.control_image_status_iv);
        icon.setImageDrawable(drawable);

        final CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A row with no address opens nothing. Otherwise cb always gets an empty string,
                // and it runs before the URL opens.
                if (TextUtils.isEmpty(url))
                    return;
                if (cb != null)
                    cb.onAction("");
                customTabsIntent.launchUrl(view.getContext(), Uri.parse(url));
            }
        });
    }

    /**
     * Builds a new callback for each fetch. onStart shows progress, and both outcomes dismiss it
     * first; on failure the activity is finished before the error toast shows, and the toast uses
     * context rather than the activity.
     */
    private ResultCallback<Gadget> createGadgetCallback() {
        return new ResultCallback<Gadget>() {
            @Override
            protected void onStart() {
                showProgressMessage(R.string.syncing);
            }

            @Override
            protected void onSuccess(Gadget data) {
                dismissProgress();
                if (data != null) {
                    gadget = data;
                    loadGadgetIfReady();
                } else {
                    finishActivity();
                }
            }

            @Override
            protected void onFailure(String errMsg) {
                dismissProgress();
                finishActivity();
                Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
            }
        };
    }

    /**
     * Guards against a result that arrives after the fragment is detached, when getActivity() can
     * be null.
     */
    private void finishActivity() {
        if (isAdded() && getActivity() != null)
            getActivity().finish();
    }

    private void loadGadgetIfReady() {
        if (gadget != null) {
            bindGadget();
        }
    }

    /**
     * Unlike the other helpers, this writes the raw property value without formatting.
     */
    public void setPropertyStatus(View root, int headerRes, GadgetProperty state) {
        if (state == null || TextUtils.isEmpty(state.getValue())) {
            root.setVisibility(View.GONE);
            return;
        }
        TextView controlLink = (TextView) ButterKnife.findById(root, R.id.gadget_control_status_header);
        controlLink.setText(headerRes);

        TextView tvStatus = (TextView) ButterKnife.findById(root, R.id.gadget_control_status);
        tvStatus.setText(state.getValue());
    }

    public interface StatusListener {
        void onStatusChanged(boolean on);
    }

    /**
     * The header is always the battery string; the value goes through the gadget_s_percent format.
     */
    protected void setBatteryStatus(View root, GadgetProperty property) {
        if (property == null || TextUtils.isEmpty(property.getValue())) {
            root.setVisibility(View.GONE);
        } else {
            setStatusText(root, R.string.gadget_control_battery, getString(R.string.gadget_s_percent, property.getValue()) + " %");
        }
    }

    protected void setLuminanceStatus(View root, GadgetProperty property, int headerRes) {
        if (property == null || TextUtils.isEmpty(property.getValue())) {
            root.setVisibility(View.GONE);
        } else {
            setStatusText(root, headerRes, getString(R.string.gadget_s_lum, property.getValue()));
        }
    }

    /**
     * Compares the value with "true", ignoring case: "TRUE" picks trueResValue, while any other
     * non-empty text such as "1" or "on" picks falseResValue.
     */
    protected void setBooleanStatus(View root, GadgetProperty property, int headerRes, int trueResValue, int falseResValue) {
        if (property == null || TextUtils.isEmpty(property.getValue())) {
            root.setVisibility(View.GONE);
        } else {
            setStatusTextRes(root, headerRes, property.getValue().equalsIgnoreCase(Boolean.TRUE.toString()) ? trueResValue : falseResValue);
        }
    }

    /**
     * The property holds Celsius. CELSIUS shows it unchanged, while FAHRENHEIT parses it as a
     * float and converts with truncation, so "21.5" shows 70; a non-numeric value makes
     * Float.valueOf throw NumberFormatException. Any other unit leaves both the value and the unit
     * text empty.
     */
    protected void setTemperatureStatus(View root, GadgetProperty property, int headerRes, Temperature.TEMP_UNIT tempUnit) {
        if (property == null || TextUtils.isEmpty(property.getValue())) {
            root.setVisibility(View.GONE);
        } else {
            int tempUnitResValue = 0;

            String tempValue = "";
            if (tempUnit.equals(Temperature.TEMP_UNIT.CELSIUS)) {
                tempUnitResValue = R.string.tempUnit_Celsius;
                tempValue = property.getValue();
            } else if (tempUnit.equals(Temperature.TEMP_UNIT.FAHRENHEIT)) {
                tempUnitResValue = R.string.tempUnit_Fahrenheit;
                tempValue = String.valueOf(TemperatureConverter.celsiusToFahrenheit(Float.valueOf(property.getValue()).floatValue()));
            }

            setStatusText(root, headerRes, getString(R.string.gadget_s_temp, tempValue, (tempUnitResValue != 0) ? getString(tempUnitResValue) : ""));
        }
    }

    /**
     * Takes a Boolean rather than a property, so only null hides the row.
     */
    protected void setOptionalBooleanStatus(View root, Boolean prop, int headerRes, int trueResValue, int falseResValue) {
        if (prop == null) {
            root.setVisibility(View.GONE);
        } else {
            setStatusTextRes(root, headerRes, prop ? trueResValue : falseResValue);
        }
    }

    /**
     * Maps "OK" and "REPLACE", ignoring case, to their own strings; any other text shows the
     * unknown string.
     */
    protected void setBatteryLevelStatus(View root, String prop) {
        if (TextUtils.isEmpty(prop)) {
            root.setVisibility(View.GONE);
        } else {
            int resValue = R.string.gadget_s_uk;
            if (prop.equalsIgnoreCase("OK")) {
                resValue = R.string.gadget_s_ok;
            } else if (prop.equalsIgnoreCase("REPLACE")) {
                resValue = R.string.gadget_s_replace;
            }
            setStatusTextRes(root, R.string.gadget_control_battery, resValue);
        }
    }

    /**
     * Treats prop as an alarm state and shows whether it is raised: "OK" shows no, "WARNING" or
     * "EMERGENCY" shows yes, and anything else shows unknown; matching ignores case.
     */
    protected void setSafetyStatus(View root, String prop, int headerRes) {
        if (TextUtils.isEmpty(prop)) {
            root.setVisibility(View.GONE);
        } else {
            int resValue = R.string.gadget_s_uk;
            if (prop.equalsIgnoreCase("OK")) {
                resValue = R.string.gadget_s_no;
            } else if (prop.equalsIgnoreCase("WARNING") || prop.equalsIgnoreCase("EMERGENCY")) {
                resValue = R.string.gadget_s_yes;
            }
            setStatusTextRes(root, headerRes, resValue);
        }
    }

    /**
     * Called only after gadget has been set by a successful fetch; subclasses build their views
     * from it here.
     */
    protected abstract void bindGadget();

    /**
     * Requests gadgetId with both flags false; the result is handled by createGadgetCallback.
     */
    protected void fetchGadget() {
        syncStarted = true;
        settings.fetchGadget(gadgetId, false, false, createGadgetCallback());
    }

}
