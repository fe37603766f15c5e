/*
 * Custom view that draws one of two ColorSpectrum drawables, rainbow or whites, inside a square
 * wheel area, plus a round handle on the wheel's top edge filled with the current colour. It keeps
 * hue and saturation for the rainbow and a mired value with its brightness fraction for the
 * whites, and setSpectrumMode picks which is shown. onMeasure computes the rectangles that onDraw
 * and onTouchEvent use. A tap inside the wheel is reported to the listener as ChooserMode.
 */
package com.cybemex.smarthome.ui.commoncontrols;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cybemex.smarthome.model.devices.Common.ColorModel;

public class ColorButton extends View {

    private static final String TAG = ColorButton.class.getName();
    public interface OnChangeListener {
        void onChange(ColorButton sender, ChangeKind kind);
    }
    /**
     * Within this class notifyChange is only ever called with ChooserMode.
     */
    public enum ChangeKind {
        ChooserMode,

        MiredValueChange,
        MiredValueSet,
        HSValueChange,
        HSValueSet
    }
    OnChangeListener listener;

    /**
     * Holds the ACTION_DOWN position while a touch that began inside the wheel is in progress, and
     * is null otherwise.
     */
    float[] touchDownPoint;
    ColorSpectrum.SpectrumMode spectrumMode;

    final float density;
    final Paint paint = new Paint();
    final RectF boundsRect;
    final RectF wheelRect;
    final RectF handleRect;

    /**
     * brightness runs opposite to mired within the range: minMired gives 1.0 and maxMired gives
     * 0.0.
     */
    int mired;
    float brightness;

    float hue;
    float saturation;

    final ColorSpectrum[] spectrumDrawables;

    int maxMired;
    int minMired;

    public ColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        touchDownPoint = null;
        listener = null;

        paint.setDither(true);
        boundsRect = new RectF();
        wheelRect = new RectF();
        handleRect = new RectF();
        setBackgroundColor(0);

        density = context.getResources().getDisplayMetrics().density;
        spectrumDrawables = new ColorSpectrum[]{
                new ColorSpectrum(ColorSpectrum.SpectrumMode.Rainbow),
                new ColorSpectrum(ColorSpectrum.SpectrumMode.Whites)
        };

        maxMired = 285;
        minMired = 124;
        brightness = 0.5f;
        // With the default range 124..285 and brightness 0.5, this gives 285 - round(80.5) = 204.
        mired = fractionToMired(brightness);
        hue = 0f;
        saturation = 0f;

        setSpectrumMode(ColorSpectrum.SpectrumMode.Rainbow);
    }

    int fractionToMired( float fraction ) {
        // The span times the fraction is rounded to two decimals first, then to a whole number.
        // For example, fraction 0.25 over a span of 161 gives 40.25 and then 40, so the result is
        // 285 - 40 = 245.
        float amount = Math.round( (maxMired - minMired) * 100.0f * fraction) / 100.0f;
        return maxMired - Math.round(amount);
    }

    public void setHueSaturation(float hue, float sat) {
        this.hue = hue;
        this.saturation = sat;
        postInvalidate();
    }

    public void setMiredRange(int mired, int warmest, int coolest) {
        // Warmest and coolest may arrive in either order. The mired is clamped before brightness
        // is derived, so a range of 153..500 with mired 600 becomes 500 with brightness 0.
        maxMired = Math.max( warmest, coolest );
        minMired = Math.min( warmest, coolest );
        this.mired = Math.max(minMired, Math.min(mired, maxMired));
        brightness = 1.0f - (((float)this.mired - minMired ) / (maxMired - minMired));
        postInvalidate();
    }

    void notifyChange(ChangeKind kind) {
        if (listener != null) {
            listener.onChange(this, kind);
        }
    }

    float dpToPx( float dp ) {
        return density * dp;
    }

    public float[] getHueSaturation() {
        return new float[] {hue, saturation};
    }

    public int getMired() {
        return mired;
    }

    public ColorSpectrum.SpectrumMode getSpectrumMode() {
        return spectrumMode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Reset every frame, because the previous frame left the paint in stroke style with a
        // stroke width.
        paint.reset();
        paint.setDither(true);

        Rect bounds = new Rect();
        wheelRect.roundOut(bounds);
        int index = spectrumMode == ColorSpectrum.SpectrumMode.Rainbow ? 0 : 1;
        ColorSpectrum spectrum = spectrumDrawables[index];
        spectrum.setBounds(bounds);
        spectrum.draw(canvas);

        // A rainbow handle shows the hue and saturation at full value; a whites handle shows the
        // spectrum colour for brightness.
        int color = spectrumMode == ColorSpectrum.SpectrumMode.Rainbow
                ? ColorModel.getRGBfromHSV(hue, saturation, 1.0f)
                : ColorSpectrum.colorForFraction(brightness);

        float radius = handleRect.width() / 2.0f;
        float handleWidth = dpToPx(3);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(handleRect.centerX(), handleRect.centerY(), radius, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(handleWidth);
        paint.setColor(Color.LTGRAY);
        // The radius shrinks by half the stroke, so the ring's outer edge meets the edge of the
        // filled circle.
        canvas.drawCircle(handleRect.centerX(), handleRect.centerY(), radius - handleWidth / 2.0f, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // One twelfth of the width. In portrait the preferred size is width by width plus this; in
        // landscape it is height by height minus this.
        float threeTenthsOfWidth = widthSize / 12.0f;
        boolean isLandscape = getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;

        int basisWidth = isLandscape ? heightSize : widthSize;
        int basisHeight = isLandscape ? heightSize - (int)threeTenthsOfWidth : widthSize + (int)threeTenthsOfWidth;

        int widthSpec = widthSize;
        int heightSpec = heightSize;

        // EXACTLY sizes are taken as given, AT_MOST caps the preferred size, and UNSPECIFIED uses
        // the preferred size outright.
        if (widthMode != MeasureSpec.EXACTLY) {
            widthSpec = widthMode == MeasureSpec.AT_MOST ? Math.min(basisWidth, widthSize) : basisWidth;
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            heightSpec = heightMode == MeasureSpec.AT_MOST ? Math.min(basisHeight, heightSize) : basisHeight;
        }

        setMeasuredDimension(widthSpec, heightSpec);
        int dim = Math.min(widthSpec, heightSpec);
        int xoff = Math.max(0, widthSpec - dim );
        int yoff = Math.max(0, heightSpec - dim );
        // The square is centred horizontally but pushed to the bottom. For example, 1200 x 1300
        // gives dim 1200, xoff 0, yoff 100 and bounds (0, 100, 1200, 1300).
        boundsRect.set(xoff / 2, yoff, xoff / 2 + dim, yoff + dim);

        float wheelWidth = boundsRect.width() / 6.0f;
        float insetAmount = wheelWidth * 0.80f;

        wheelRect.set(boundsRect);
        wheelRect.inset(insetAmount, insetAmount);

        RectF adjustedBounds = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());

        float triangleFraction = 0.60f;

        // Continuing that example, wheelWidth is 200 and the wheel is (160, 260, 1040, 1140). The
        // handle is then (400, 140, 800, 460): centred on the measured width, radius 200,
        // overlapping the wheel's top edge.
        handleRect.set(
                adjustedBounds.right / 2.0f - wheelWidth,
                wheelRect.top - (wheelWidth * triangleFraction),
                adjustedBounds.right / 2.0f + wheelWidth,
                wheelRect.top + wheelWidth);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!isEnabled()) return super.onTouchEvent( event );
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // coming here, which the ACTION_UP check depends on.
        boolean result = true;

        float x = event.getX();
        float y = event.getY();

        switch( event.getActionMasked() ) {
            case MotionEvent.ACTION_DOWN:
                if (touchDownPoint == null && wheelRect.contains(x, y)) {
                    touchDownPoint = new float[] { x, y };
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Reported only when the up lands on exactly the down coordinates; a cancel or any
                // movement at all means no tap.
                if (touchDownPoint != null
                        && event.getActionMasked() == MotionEvent.ACTION_UP
                        && touchDownPoint[0] == x
                        && touchDownPoint[1] == y) {

                    notifyChange(ChangeKind.ChooserMode);
                }
                touchDownPoint = null;
                break;
        }

        return result;
    }

    /**
     * Only one listener is kept; a new call replaces the old one, and null stops notifications.
     */
    public void setOnChangesListener(OnChangeListener l) {
        listener = l;
    }

    /**
     * Changing the mode redraws the view but does not notify the listener.
     */
    public void setSpectrumMode(ColorSpectrum.SpectrumMode mode) {
        spectrumMode = mode;
        postInvalidate();
    }
}
