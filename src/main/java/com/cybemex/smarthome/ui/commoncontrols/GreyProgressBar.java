/*
 * A ProgressBar whose indeterminate animation is tinted with the app's grey color resource each
 * time it is laid out.
 */
package com.cybemex.smarthome.ui.commoncontrols;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.cybemex.smarthome.prod.release.R;

public class GreyProgressBar extends ProgressBar {

    public GreyProgressBar(Context context) {
        super(context);
    }

    public GreyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GreyProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // SRC_IN keeps the drawable's shape and alpha but replaces its color with grey. The null
        // check skips bars that have no indeterminate drawable.
        if (getIndeterminateDrawable()!=null)
            getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(),R.color.grey), PorterDuff.Mode.SRC_IN);
    }
}
