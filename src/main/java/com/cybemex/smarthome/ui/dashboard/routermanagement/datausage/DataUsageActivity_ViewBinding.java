/*
 * Connects DataUsageActivity's annotated view fields to views in its layout and clears them again.
 * The constructor looks up each id in the source view and assigns the result to the matching
 * field. unbind nulls every field and the stored target, so a second unbind throws.
 */
package com.cybemex.smarthome.ui.dashboard.routermanagement.datausage;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.commoncontrols.SimpleGraph;

public class DataUsageActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind, and a null value marks the bindings as already cleared.
     */
    private DataUsageActivity target;

    /**
     * Each required lookup fails with an exception that mentions the given field description when
     * its id is missing from the layout.
     */
    public DataUsageActivity_ViewBinding(DataUsageActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTotalValueTextView = Utils.findRequiredViewAsType(source, R.id.router_data_used_total_value, "field 'mTotalValueTextView'", TextView.class);
        target.mTotalValueOfTextView = Utils.findRequiredViewAsType(source, R.id.router_data_used_total_value_of, "field 'mTotalValueOfTextView'", TextView.class);
        target.mRouterValueTextView = Utils.findRequiredViewAsType(source, R.id.router_data_used_router_value, "field 'mRouterValueTextView'", TextView.class);
        target.mRouterValueOfTextView = Utils.findRequiredViewAsType(source, R.id.router_data_used_router_value_of, "field 'mRouterValueOfTextView'", TextView.class);
        target.mOtherValueTextView = Utils.findRequiredViewAsType(source, R.id.router_data_used_other_value, "field 'mOtherValueTextView'", TextView.class);
        target.mOtherValueOfTextView = Utils.findRequiredViewAsType(source, R.id.router_data_used_other_value_of, "field 'mOtherValueOfTextView'", TextView.class);
        target.mImage = Utils.findRequiredViewAsType(source, R.id.router_data_title_image, "field 'mImage'", ImageView.class);
        target.mGraph = Utils.findRequiredViewAsType(source, R.id.router_data_graph, "field 'mGraph'", SimpleGraph.class);
        // The two layout sections are looked up as plain View, so no class check applies to them.
        target.mLimitedLayout = Utils.findRequiredView(source, R.id.router_data_limited_layout, "field 'mLimitedLayout'");
        target.mUnlimitedLayout = Utils.findRequiredView(source, R.id.router_data_unlimited_layout, "field 'mUnlimitedLayout'");
        target.mDaysLeftTextView = Utils.findRequiredViewAsType(source, R.id.router_data_days_left, "field 'mDaysLeftTextView'", TextView.class);
        target.mMaxDataTextView = Utils.findRequiredViewAsType(source, R.id.router_data_max, "field 'mMaxDataTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        DataUsageActivity target = this.target;
        // The check runs before anything is cleared, so a repeated unbind fails without touching
        // the activity's fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is reset here, so the activity holds no view
        // references after unbinding.
        target.mToolbar = null;
        target.mTotalValueTextView = null;
        target.mTotalValueOfTextView = null;
        target.mRouterValueTextView = null;
        target.mRouterValueOfTextView = null;
        target.mOtherValueTextView = null;
        target.mOtherValueOfTextView = null;
        target.mImage = null;
        target.mGraph = null;
        target.mLimitedLayout = null;
        target.mUnlimitedLayout = null;
        target.mDaysLeftTextView = null;
        target.mMaxDataTextView = null;
    }
}
