/*
 * Binds the dashboard card's views into a DashboardDeviceAdapter.ViewHolder and lets unbind()
 * release them again. The constructor looks up each required view by id under source, casts it,
 * stores it in the holder's fields and reads two colors from the source context. It also routes
 * taps on the card view to target.onClick(). unbind() clears those fields and the click listener,
 * and may run only once per binding.
 */
package com.cybemex.smarthome.ui.dashboard;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.commoncontrols.ColorIndicator;

public class DashboardDeviceAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind(); a null value is how a second unbind() call is
     * detected.
     */
    private DashboardDeviceAdapter.ViewHolder target;

    /**
     * Kept in its own field so unbind() can still detach the click listener after the holder's own
     * reference has been cleared.
     */
    private View containerView;

    public DashboardDeviceAdapter$ViewHolder_ViewBinding(final DashboardDeviceAdapter.ViewHolder target, View source) {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.dashboard_device_name_tv, "field 'mTitle'", TextView.class);
        target.mDescriptionTv = Utils.findRequiredViewAsType(source, R.id.dashboard_device_description_tv, "field 'mDescriptionTv'", TextView.class);
        target.mState = Utils.findRequiredViewAsType(source, R.id.dashboard_device_status_tv, "field 'mState'", TextView.class);
        // Utils.findRequiredView throws if the id is missing from the layout, and uses the
        // description string in that error message.
        containerView = Utils.findRequiredView(source, R.id.item_gadget_cardview, "field 'mContainer' and method 'onClick'");
        target.mContainer = containerView;
        // DebouncingOnClickListener ignores taps that come before the previous one has been
        // handled, so a rapid double tap opens one detail action.
        containerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick();
            }
        });
        target.mBackground = Utils.findRequiredView(source, R.id.item_gadget_background, "field 'mBackground'");
        target.mSwitch = Utils.findRequiredViewAsType(source, R.id.dashboard_device_switch, "field 'mSwitch'", SwitchCompat.class);
        target.mStatusImage = Utils.findRequiredViewAsType(source, R.id.dashboard_device_image, "field 'mStatusImage'", ImageView.class);
        target.mColorIndicator = Utils.findRequiredViewAsType(source, R.id.color_indicator, "field 'mColorIndicator'", ColorIndicator.class);
        target.mColorIndicatorLayout = Utils.findRequiredView(source, R.id.color_indicator_layout, "field 'mColorIndicatorLayout'");

        Context context = source.getContext();
        // Colors are plain ints resolved once per binding, so unbind() has nothing to clear for
        // them.
        target.sky = ContextCompat.getColor(context, R.color.sky);
        target.orange = ContextCompat.getColor(context, R.color.red_salmon);
    }

    @Override
    public void unbind() {
        DashboardDeviceAdapter.ViewHolder target = this.target;
        // Calling unbind() a second time throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mDescriptionTv = null;
        target.mState = null;
        target.mContainer = null;
        target.mBackground = null;
        target.mSwitch = null;
        target.mStatusImage = null;
        target.mColorIndicator = null;
        target.mColorIndicatorLayout = null;

        containerView.setOnClickListener(null);
        containerView = null;
    }
}
