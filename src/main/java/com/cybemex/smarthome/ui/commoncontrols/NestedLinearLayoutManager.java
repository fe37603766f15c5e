/*
 * A LinearLayoutManager that measures every adapter item itself, so its RecyclerView can size to
 * the total of its items along the scroll axis. Each item view is fetched from the recycler,
 * bound, measured and handed back. The shared childSize array carries each result out. The size
 * across the scroll axis comes from the first item only, and an exact parent size overrides the
 * computed total.
 */
package com.cybemex.smarthome.ui.commoncontrols;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class NestedLinearLayoutManager extends LinearLayoutManager {

    /**
     * A reused buffer holding width at index 0 and height at index 1, both with margins. If a view
     * cannot be fetched, measureChild leaves it unchanged, so that position repeats the previous
     * item's size, or zeros for the first item.
     */
    private int[] childSize = null;

    public NestedLinearLayoutManager(Context context) {
        super(context);
        childSize = new int [2];
    }

    /**
     * Measures every item so that the list wraps its content in its scrolling direction.
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        // Every adapter item is measured, not only the visible ones, so the cost grows with the
        // item count.
        for (int i = 0; i < getItemCount(); i++) {
            // orientation 0 is horizontal
            if(getOrientation() == 0) {
                measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), heightSpec, childSize);
                width = width + childSize[0];
                if(i == 0)
                    height = childSize[1];
            } else {
                measureChild(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);
                // Heights add up along the list; for example items of heights 100, 120 and 80 give
                // 300, with the width taken from item 0.
                height = height + childSize[1];
                if(i == 0)
                    width = childSize[0];
            }
        }
        // Only EXACTLY replaces the computed size. AT_MOST and UNSPECIFIED keep the sum even
        // beyond the parent's limit, and falling through into the empty cases has no effect.
        switch(widthMode){
            case View.MeasureSpec.EXACTLY :
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:

        }
        switch(heightMode){
            case View.MeasureSpec.EXACTLY :
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }
        setMeasuredDimension(width, height);
    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec, int[] measuredDimension) {
        View view = null;
        try {
            // Exceptions from getViewForPosition, such as for a position outside the adapter, are
            // ignored and leave measuredDimension untouched.
            view = recycler.getViewForPosition(position);
        }
        catch (Exception e)
        {}
        if (view != null) {
            // Binding fills the view with its item's data before measuring, so the size reflects
            // the content.
            recycler.bindViewToPosition(view, position);
            final RecyclerView.LayoutParams p =
                    (RecyclerView.LayoutParams) view.getLayoutParams();
            // getChildMeasureSpec combines the parent spec, this manager's padding and the item's
            // own layout width or height.
            final int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    getPaddingLeft() + getPaddingRight(), p.width);
            final int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(childWidthSpec, childHeightSpec);
            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            // Hands the view back to the recycler's pool after measuring.
            recycler.recycleView(view);
        }
    }
}
