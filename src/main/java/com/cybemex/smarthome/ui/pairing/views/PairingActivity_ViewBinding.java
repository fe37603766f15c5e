/*
 * Binds PairingActivity's pager and toolbar, and turns the pager's page-selected events into
 * onPageChanged calls. The pager is looked up once as a plain View, and that one reference serves
 * both the cast field and the listener registration. unbind removes the listener and clears the
 * fields.
 */
package com.cybemex.smarthome.ui.pairing.views;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.hub.NonSwipeableViewPager;

public class PairingActivity_ViewBinding implements Unbinder {

    private PairingActivity target;

    private View pagerView;
    /**
     * Held so unbind removes exactly this listener instance.
     */
    private ViewPager.OnPageChangeListener pageListener;

    public PairingActivity_ViewBinding(PairingActivity target, View view) {
        this.target = target;

        pagerView = Utils.findRequiredView(view, R.id.pairing_view_pager, "field 'mViewPager' and method 'onPageChanged'");
        // castView throws if the view with this id is not a NonSwipeableViewPager.
        target.mViewPager = Utils.castView(pagerView, R.id.pairing_view_pager, "field 'mViewPager'", NonSwipeableViewPager.class);
        // Only onPageSelected is forwarded; the scroll callbacks are left empty.
        pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                target.onPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }
        };
        ((ViewPager) pagerView).addOnPageChangeListener(pageListener);

        // The listener is registered here during bind, before PairingActivity sets the adapter, so
        // later page selections reach onPageChanged.
        target.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        PairingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mToolbar = null;

        ((ViewPager) pagerView).removeOnPageChangeListener(pageListener);
        // These are dropped only after the listener is removed from the pager, because the removal
        // needs both references.
        pageListener = null;
        pagerView = null;
    }
}
