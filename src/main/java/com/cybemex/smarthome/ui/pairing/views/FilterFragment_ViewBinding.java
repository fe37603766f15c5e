/*
 * Connects FilterFragment's annotated fields and click methods to an inflated layout, and undoes
 * that link on unbind. The constructor stores the grid and heading views in the fragment and gives
 * the "don't see device" view a handler for showDontSeeDevice. It gives each of the five category
 * icons a handler for onFilterClick, then fills the fragment's filters list with the same five
 * icons. unbind nulls those fields and removes every listener it set, and a second call throws
 * IllegalStateException.
 */
package com.cybemex.smarthome.ui.pairing.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class FilterFragment_ViewBinding implements Unbinder {
    private FilterFragment target;

    /**
     * Each clickable view is kept so unbind can detach its listener later.
     */
    private View dontSeeDeviceView;
    private View cameraFilterView;
    private View lightFilterView;
    private View locksFilterView;
    private View sensorsFilterView;
    private View thermostatsFilterView;

    public FilterFragment_ViewBinding(final FilterFragment target, View source) {
        this.target = target;

        View view;
        // A required lookup fails if the id is missing from the layout. The description string
        // names the field or method in that error.
        target.mGadgetList = Utils.findRequiredViewAsType(source, R.id.pairing_gadget_types, "field 'mGadgetList'", RecyclerView.class);
        target.mModelTitle = Utils.findRequiredView(source, R.id.pairing_filters_subtitle_2, "field 'mModelTitle'");
        view = Utils.findRequiredView(source, R.id.pairing_filter_dont_see_device, "method 'showDontSeeDevice'");
        dontSeeDeviceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showDontSeeDevice();
            }
        });
        // The five icon handlers differ only in view id. Each passes the clicked view itself to
        // onFilterClick, whose switch reads that id to pick the category.
        view = Utils.findRequiredView(source, R.id.pairing_camera_filter, "method 'onFilterClick'");
        cameraFilterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // castParam casts the clicked View to ImageView for onFilterClick. Its strings
                // name the methods involved if that cast fails.
                target.onFilterClick((ImageView) Utils.castParam(p0, "doClick", 0, "onFilterClick", 0));
            }
        });
        view = Utils.findRequiredView(source, R.id.pairing_light_filter, "method 'onFilterClick'");
        lightFilterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFilterClick((ImageView) Utils.castParam(p0, "doClick", 0, "onFilterClick", 0));
            }
        });
        view = Utils.findRequiredView(source, R.id.pairing_locks_filter, "method 'onFilterClick'");
        locksFilterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFilterClick((ImageView) Utils.castParam(p0, "doClick", 0, "onFilterClick", 0));
            }
        });
        view = Utils.findRequiredView(source, R.id.pairing_sensors_filter, "method 'onFilterClick'");
        sensorsFilterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFilterClick((ImageView) Utils.castParam(p0, "doClick", 0, "onFilterClick", 0));
            }
        });
        view = Utils.findRequiredView(source, R.id.pairing_thermostats_filter, "method 'onFilterClick'");
        thermostatsFilterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFilterClick((ImageView) Utils.castParam(p0, "doClick", 0, "onFilterClick", 0));
            }
        });
        // The icons are looked up a second time to build the list. The order is camera, light,
        // locks, sensors, thermostats, and resetFilters walks them in that order.
        target.filters = Utils.listOf(Utils.findRequiredViewAsType(source, R.id.pairing_camera_filter, "field 'filters'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.pairing_light_filter, "field 'filters'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.pairing_locks_filter, "field 'filters'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.pairing_sensors_filter, "field 'filters'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.pairing_thermostats_filter, "field 'filters'", ImageView.class));
    }

    @Override
    public void unbind() {
        FilterFragment target = this.target;
        // target is null only after a first unbind, which makes a repeat call throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGadgetList = null;
        target.mModelTitle = null;
        // After this the fragment's view fields are all null, so none of its view-touching
        // methods, resetFilters included, may run after unbinding.
        target.filters = null;

        // Detaching listeners stops the views from calling back into the fragment.
        dontSeeDeviceView.setOnClickListener(null);
        dontSeeDeviceView = null;
        cameraFilterView.setOnClickListener(null);
        cameraFilterView = null;
        lightFilterView.setOnClickListener(null);
        lightFilterView = null;
        locksFilterView.setOnClickListener(null);
        locksFilterView = null;
        sensorsFilterView.setOnClickListener(null);
        sensorsFilterView = null;
        thermostatsFilterView.setOnClickListener(null);
        thermostatsFilterView = null;
    }
}
