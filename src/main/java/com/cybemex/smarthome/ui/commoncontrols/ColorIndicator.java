/*
 * Fills a circle with one color, white at first, centered in the view's measured area with a
 * radius of half the measured width. Either setter changes the color and redraws at once.
 */
package com.cybemex.smarthome.ui.commoncontrols;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.cybemex.smarthome.prod.release.R;

public class ColorIndicator extends View  {
    private final Context context;
    private Paint fillPaint;

    public ColorIndicator(Context context) {
        super(context);
        this.context = context;
        initFillPaint();
    }

    /**
     * Each constructor creates fillPaint, starting as a white, filled, anti-aliased paint.
     */
    public ColorIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initFillPaint();
    }

    public ColorIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initFillPaint();
    }

    /**
     * All three constructors call this, so fillPaint exists before onDraw or a setter can run.
     */
    private void initFillPaint() {
        fillPaint = new Paint();
        fillPaint.setColor(ContextCompat.getColor(this.context,R.color.white));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius comes from the width only, so in a view wider than it is tall the circle is
        // cut off at the top and bottom.
        canvas.drawCircle(getMeasuredWidth()/2,getMeasuredHeight()/2,getMeasuredWidth()/2,fillPaint);
    }

    public void setFillPaintColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setFillPaintColor(String color) {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for text it cannot parse, before the color changes.
        fillPaint.setColor(Color.parseColor(color));
        invalidate();
    }
}
