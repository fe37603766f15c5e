/*
 * The setup methods only store values. setViewPager builds every tab from those values and hooks
 * the pager, so the tab layout, images and even distribution must be set before it. updateTabs is
 * the only place colours are applied: it runs after building, on each page selection and from
 * setTabEnabled. Colours set after setViewPager therefore show only at the next such event.
 */
package com.cybemex.smarthome.ui.hub;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tab strip above a ViewPager: one tab per page, built from a custom tab view with the page's
 * title and image. A tab click selects its page; the selected tab takes the indicator colour as
 * background, and the selected, normal and disabled tabs their own text colours.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * The single child of the scroll view; every tab view is added to it in page order.
     */
    private final LinearLayout strip;
    private ViewPager viewPager;
    private boolean distributeEvenly;
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private int tabViewImageViewId;
    /**
     * Empty by default, so tabs get no image unless setTabImages is called.
     */
    private int[] tabImages = new int[0];
    private int selectedColor;
    private int normalColor;
    private int disabledColor;
    private int indicatorColor;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport lets the strip stretch to the scroll view's width, which the even weights
        // below need in order to share it.
        setFillViewport(true);
        strip = new LinearLayout(context);
        addView(strip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setSelectedIndicatorColors(int... colors) {
        // At least one colour must be passed, and only the first one is kept.
        indicatorColor = colors[0];
    }

    public void setTabColors(int selectedColor, int normalColor, int disabledColor) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        this.disabledColor = disabledColor;
    }

    public void setCustomTabView(int layoutResId, int textViewId, int imageViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
        tabViewImageViewId = imageViewId;
    }

    public void setTabImages(int[] tabImages) {
        this.tabImages = tabImages;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Removes the tabs of any earlier pager before building the new ones.
        strip.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            View tab = inflater.inflate(tabViewLayoutId, strip, false);
            ((TextView) tab.findViewById(tabViewTextViewId)).setText(viewPager.getAdapter().getPageTitle(i));
            // Only the first tabImages.length tabs get an image. For example, three images and
            // four pages leave the last tab's image view as inflated.
            if (i < tabImages.length) {
                ((ImageView) tab.findViewById(tabViewImageViewId)).setImageResource(tabImages[i]);
            }
            if (distributeEvenly) {
                // A width of zero with weight 1 gives every tab an equal share of the strip's
                // width.
                tab.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            final int position = i;
            // position is a fresh final copy for each tab, so each click selects that tab's own
            // page.
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            strip.addView(tab);
        }
        // Each call adds a new listener to the pager, which reapplies the colours whenever a page
        // is selected.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs();
            }
        });
        // Applies the colours for the pager's current page straight away, without waiting for a
        // page change.
        updateTabs();
    }

    public void setTabEnabled(int position, boolean enabled) {
        // Positions at or past the tab count are ignored.
        if (position < strip.getChildCount()) {
            strip.getChildAt(position).setEnabled(enabled);
            updateTabs();
        }
    }

    private void updateTabs() {
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            // For the text, disabled wins over selected. If page 1 is current and tab 1 is
            // disabled, its text takes disabledColor while its background still takes
            // indicatorColor. Unselected tabs get a background of 0, which is transparent.
            int color = !tab.isEnabled() ? disabledColor
                    : i == viewPager.getCurrentItem() ? selectedColor : normalColor;
            tab.setBackgroundColor(i == viewPager.getCurrentItem() ? indicatorColor : 0);
            ((TextView) tab.findViewById(tabViewTextViewId)).setTextColor(color);
        }
    }
}
