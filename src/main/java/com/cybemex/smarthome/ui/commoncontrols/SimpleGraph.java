/*
 * Draws the stored values as one horizontal stacked bar. Each value becomes a full-height
 * rectangle whose width is its share of the max minus min span, placed right after the previous
 * one. Colors cycle through the color list, or stay cyan while it is empty. The builder-style
 * methods return the view for chaining, and none of them trigger a redraw.
 */
package com.cybemex.smarthome.ui.commoncontrols;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.security.InvalidParameterException;
import java.util.ArrayList;

public class SimpleGraph extends View {

    private float min = 0.0f;
    private float max = 100.0f;
    private ArrayList<Float> values = new ArrayList<Float>();
    private ArrayList<Integer> colors = new ArrayList<Integer>();
    private Paint paint = new Paint();

    public SimpleGraph (Context context, AttributeSet attrs) {
        super(context,attrs);
        // Width 0 draws a hairline stroke, but rectangles use the default fill style, so the whole
        // area is painted.
        paint.setStrokeWidth(0);
        paint.setColor(Color.CYAN);
    }

    /**
     * Values accumulate in call order until clearValues. Adding does not redraw by itself.
     */
    public SimpleGraph addValue(float value) {
        values.add(value);
        return this;
    }

    public SimpleGraph clearValues() {
        values.clear();
        return this;
    }

    public SimpleGraph addColor(int value) {
        colors.add(value);
        return this;
    }


    public SimpleGraph setMax(float max) {
        // min is never changed from 0, so any positive max is accepted. An equal or lower max
        // throws before the field changes.
        if (max <= min) {
            throw new InvalidParameterException("Max can't be lower than Min");
        }
        this.max = max;
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // One value unit spans width / d pixels. For example width 500 with max 100 turns values
        // 20 and 30 into rectangles from 0 to 100 and 100 to 250. Values that add up past d run
        // off the right edge.
        float d = max - min;
        float x = 0;
        for(int i = 0 ; i < values.size() ; i++) {
            if (!colors.isEmpty()) {
                // The modulo repeats the colors; for example three colors for five values use
                // indexes 0, 1, 2, 0, 1.
                paint.setColor(colors.get(i % colors.size()));
            }
            float xPrime = x + values.get(i)*width/d;
            canvas.drawRect(x,0,xPrime,height,paint);
            x = xPrime;
        }
    }
}
