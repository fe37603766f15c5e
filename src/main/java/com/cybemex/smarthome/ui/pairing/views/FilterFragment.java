/*
 * Runs the device-category step of pairing. Five category icons act as a single-choice filter.
 * Picking one asks settings for the compatible device types in that category and shows them in a
 * two-column grid. The grid adapter reports a tapped type through onFilterSelected, which passes
 * it to host and logs an analytics event. onCreateView must run first, since it binds the views
 * and creates the adapter that setupContent and the result callback use.
 */
package com.cybemex.smarthome.ui.pairing.views;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.helpers.DrawableTinter;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.PicassoApp;
import com.cybemex.smarthome.ui.pairing.adapter.PairingFilterAdapter;
import com.cybemex.smarthome.ui.pairing.base.BasePairingFragment;
import com.cybemex.smarthome.ui.pairing.model.DeviceConnectionType;
import com.cybemex.smarthome.ui.pairing.model.DeviceType;

import java.util.List;

public class FilterFragment extends BasePairingFragment implements PairingFilterAdapter.OnFilterSelectListener {

    /**
     * Log tag for load failures reported by createDeviceTypeCallback.
     */
    private static final String TAG = FilterFragment.class.getSimpleName();

    @BindViews({R.id.pairing_camera_filter, R.id.pairing_light_filter, R.id.pairing_locks_filter, R.id.pairing_sensors_filter, R.id.pairing_thermostats_filter})
    List<ImageView> filters;
    @BindView(R.id.pairing_gadget_types)
    RecyclerView mGadgetList;
    /**
     * Model heading, shown only while a category is selected.
     */
    @BindView(R.id.pairing_filters_subtitle_2)
    View mModelTitle;

    private PairingFilterAdapter adapter;

    public static FilterFragment newInstance() {
        return new FilterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pairing_filter, container, false);
        unbinder = ButterKnife.bind(this, v);

        // setupContent checks for a null adapter, so it does nothing until this has run.
        setupGadgetList(container);
        return v;
    }

    @Override
    public void onFilterSelected(DeviceType device) {
        host.onTypeSelected(device);
        // The event label is the selected model string.
        PicassoApp.getInstance().sendEventWithLabel("add-device", "selected", device.getModel());
    }

    @Override
    public void setupContent(Bundle data) {
        // Empties the grid and clears the selected category, returning the page to its unfiltered
        // state.
        if (adapter != null) {
            adapter.clearDeviceTypes();
            resetFilters();
        }
    }

    @Override
    public void releaseResources() {
        //nothing to release
    }

    private void setupGadgetList(ViewGroup container) {
        adapter = new PairingFilterAdapter(this, getActivity());
        // Two columns, using the context of the container passed to onCreateView.
        GridLayoutManager layoutManager = new GridLayoutManager(container.getContext(), 2);
        mGadgetList.setLayoutManager(layoutManager);
        mGadgetList.setAdapter(adapter);
    }

    @OnClick({R.id.pairing_camera_filter, R.id.pairing_light_filter, R.id.pairing_locks_filter, R.id.pairing_sensors_filter, R.id.pairing_thermostats_filter})
    public void onFilterClick(ImageView filterView) {
        // Every icon is reset first, so only the tapped one keeps the selected look.
        resetFilters();
        // White on the chosen icon. resetFilters later restores black in MULTIPLY mode.
        filterView.setColorFilter(ContextCompat.getColor(context, R.color.white));

        mModelTitle.setVisibility(View.VISIBLE);
        // An id outside the five cases leaves filter null, and that null is passed on to
        // loadCompatibleDevices.
        DeviceType.Category filter = null;
        switch (filterView.getId()) {
            case R.id.pairing_camera_filter:
                applyFilterBackground(filterView, R.color.red_light);
                filter = DeviceType.Category.CAMERA;
                break;
            case R.id.pairing_light_filter:
                applyFilterBackground(filterView, R.color.yellow);
                filter = DeviceType.Category.LIGHT;
                break;
            case R.id.pairing_locks_filter:
                applyFilterBackground(filterView, R.color.purple);
                filter = DeviceType.Category.LOCK;
                break;
            case R.id.pairing_sensors_filter:
                applyFilterBackground(filterView, R.color.teal_verizon);
                filter = DeviceType.Category.SENSOR;
                break;
            case R.id.pairing_thermostats_filter:
                applyFilterBackground(filterView, R.color.sky);
                filter = DeviceType.Category.THERMOSTAT;
                break;
            default:
                applyFilterBackground(filterView, R.color.red_light);
                break;
        }

        // The result arrives through createDeviceTypeCallback. Rapid taps each start a load, and
        // the grid shows whichever result is delivered last.
        settings.loadCompatibleDevices(context.getResources(), filter, createDeviceTypeCallback());
    }

    @OnClick(R.id.pairing_filter_dont_see_device)
    public void showDontSeeDevice() {
        Intent noDevice = new Intent(getActivity(), NoDeviceActivity.class);
        noDevice.putExtra("type", DeviceConnectionType.ALL);
        startActivity(noDevice);
    }

    private void resetFilters() {
        mModelTitle.setVisibility(View.GONE);
        for (ImageView filter : filters) {
            filter.setBackgroundResource(R.drawable.round_background);
            filter.setColorFilter(ContextCompat.getColor(context, R.color.black), PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Failures are only logged, leaving the grid as it was. A success is posted to the UI thread
     * because the RecyclerView adapter must be changed there. It is skipped when isActive() is
     * false.
     */
    private ResultCallback<List<DeviceType>> createDeviceTypeCallback() {
        return new ResultCallback<List<DeviceType>>() {
            @Override
            protected void onFailure(String errorMessage) {
                Log.e(TAG, errorMessage);
            }

            @Override
            protected void onSuccess(final List<DeviceType> deviceTypes) {
                if (isActive()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setDeviceTypes(deviceTypes);
                        }
                    });
                }
            }
        };
    }

    private void applyFilterBackground(View view, int colorId) {
        // setBackground needs API 16 (JELLY_BEAN). Older devices get the same tinted drawable
        // through the deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(DrawableTinter.getTintedBackground(true, colorId, view.getContext()));
        } else {
            view.setBackgroundDrawable(DrawableTinter.getTintedBackground(true, colorId, view.getContext()));
        }
    }
}
