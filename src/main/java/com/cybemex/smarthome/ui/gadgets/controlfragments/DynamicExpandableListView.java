/*
 * An expandable list that, while expanded, measures itself tall enough to hold every row and
 * writes that height into its layout params. This lets the list show in full inside a scrolling
 * parent instead of scrolling on its own. When setExpanded(false) is called, normal measuring
 * applies.
 */
package com.cybemex.smarthome.ui.gadgets.controlfragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class DynamicExpandableListView extends ExpandableListView {
    /**
     * Defaults to true, so the list takes its full height unless it is switched off.
     */
    private boolean expanded = true;

    public DynamicExpandableListView(Context context) {
        super(context);
    }

    public DynamicExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean isExpanded() {
        return expanded;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isExpanded()) {
            // measure with the largest AT_MOST height so every row is laid out
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(16777215, Integer.MIN_VALUE));
            // Storing the measured height in the layout params makes the parent keep giving the
            // list its full content height on later layouts.
            android.view.ViewGroup.LayoutParams params = getLayoutParams();
            params.height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Takes effect only at the next measure pass, because this method does not request a layout.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
