package com.cybemex.smarthome.ui.hub;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A non-swipeable viewpager
 */
public class NonSwipeableViewPager extends ViewPager {

    public NonSwipeableViewPager(Context context) {
        super(context);
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * goes to next page
     *
     * @return current page position
     */
    public int goToNextPage() {
        // The bound is the adapter page count, so every page can be reached.
        if (getAdapter() != null && getCurrentItem() < getAdapter().getCount() - 1)
            setCurrentItem(getCurrentItem() + 1);
        return getCurrentItem();
    }

    public int goToLastPage() {
        // The last index is the adapter page count minus one.
        if (getAdapter() != null)
            setCurrentItem(getAdapter().getCount() - 1);
        return getCurrentItem();
    }

    /**
     * Both touch handlers return false, so swipes never change pages and only code moves them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
