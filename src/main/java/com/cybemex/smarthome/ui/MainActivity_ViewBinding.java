/*
 * Connects a MainActivity's view fields and callbacks to views found under a source view, and
 * undoes that connection. The constructor looks up each required view by id, casts it, and stores
 * it in the activity's fields. It also attaches a page-change listener to the pager and a click
 * listener to the toolbar. It keeps those two views and the page listener so that unbind can
 * detach them later. unbind may run once only; it nulls the activity's fields and removes both
 * listeners.
 */
package com.cybemex.smarthome.ui;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.hub.NonSwipeableViewPager;
import com.cybemex.smarthome.ui.hub.SlidingTabLayout;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so it also marks whether the bindings are already cleared.
     */
    private MainActivity target;
    private View mainPagerView;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private View toolbarView;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        View view;
        // The description text names the field and method for the error raised when no view with
        // this id exists.
        view = Utils.findRequiredView(source, R.id.main_pager, "field 'mViewPager' and method 'onPageChanged'");
        target.mViewPager = Utils.castView(view, R.id.main_pager, "field 'mViewPager'", NonSwipeableViewPager.class);
        mainPagerView = view;
        // Only page selection is forwarded to the activity; scroll progress and scroll-state
        // changes are ignored.
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                target.onPageChanged(position);
            }

            @Override
            public void onPageScrolled(int i, float f, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        };
        ((ViewPager) view).addOnPageChangeListener(pageChangeListener);
        target.mSlidingTabLayout = Utils.findRequiredViewAsType(source, R.id.main_sliding_tabs, "field 'mSlidingTabLayout'", SlidingTabLayout.class);
        view = Utils.findRequiredView(source, R.id.toolbar, "field 'mToolbar' and method 'onHeaderClick'");
        target.mToolbar = Utils.castView(view, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        toolbarView = view;
        // The debouncing listener drops repeat clicks that arrive before the pending click has
        // been handled.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onHeaderClick();
            }
        });
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.main_title, "field 'mTitleTextView'", TextView.class);
        target.mSubTitleTextView = Utils.findRequiredViewAsType(source, R.id.main_subtitle, "field 'mSubTitleTextView'", TextView.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.main_pull_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
        target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.main_root, "field 'mRootLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind call fails here before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these fields stops the activity from holding views after the bindings are
        // released.
        target.mViewPager = null;
        target.mSlidingTabLayout = null;
        target.mToolbar = null;
        target.mTitleTextView = null;
        target.mSubTitleTextView = null;
        target.mSwipeRefresh = null;
        target.mRootLayout = null;

        ((ViewPager) mainPagerView).removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = null;
        mainPagerView = null;
        // Removing the click listener drops the anonymous listener, which still refers to the
        // activity.
        toolbarView.setOnClickListener(null);
        toolbarView = null;
    }
}
