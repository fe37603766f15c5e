/*
 * Only measurement is overridden; everything else is ToggleButton's.
 */
package com.cybemex.smarthome.ui.commoncontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * A toggle button as tall as it is wide.
 */
public class SquareToggleButton extends ToggleButton {

    public SquareToggleButton(Context context) {
        super(context);
    }

    public SquareToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both sides, so the height follows the width's constraint.
        // For example, an exact width of 96 px also gives an exact height of 96 px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
