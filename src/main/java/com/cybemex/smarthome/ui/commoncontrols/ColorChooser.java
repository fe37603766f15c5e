/*
 * Draws a circular color picker in one of two modes: a hue and saturation wheel, or a vertical
 * strip of warm to cool whites. It also draws a toggle button at the top-left and a swatch of the
 * chosen color at the top-right. onMeasure sizes the bounds rectangles and places the handle.
 * onDraw paints everything from those rectangles and the current mode. onTouchEvent turns handle
 * drags into hue and saturation, or into a mired fraction and mired, and reports them to the one
 * listener. The setters, touch handling and drawing share hue, saturation, miredFraction and
 * mired, and updateHandlePosition must run after any of them changes so the handle shows the
 * stored value.
 */
package com.cybemex.smarthome.ui.commoncontrols;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cybemex.smarthome.model.devices.Common.ColorModel;
import com.cybemex.smarthome.prod.release.R;

/**
 * ColorChooser view supports toggling between a rainbow colors and shades of white.
 */
public class ColorChooser extends View  {
    private static final String TAG = ColorChooser.class.getName();

    /**
     * Lock modes on the color chooser prevent changing between rainbow colors and shades of white.
     * LockOnRainbow keeps the rainbow spectrum.
     * LockOnWhites keeps the shades of white.
     */
    public enum SpectrumLock
    {
        /**
         * With None the toggle button is live; with either lock onDraw shows a lock icon in its
         * place and presses on it are ignored.
         */
        None,
        LockOnRainbow,
        LockOnWhites,
    }

    /**
     * Events that trigger an event listener.
     */
    public enum ChangeEvent
    {
        /**
         * ChooserMode fires when a press on the toggle is released. The Change events fire on
         * every drag move and the Set events once on release or cancel, chosen by the current
         * mode.
         */
        ChooserMode,
        MiredValueChange,
        MiredValueSet,
        HSValueChange,
        HSValueSet,
    }

    /**
     * Event listeners that hears to events triggered within the class.
     */
    public interface OnChangesListener
    {
        /**
         * Receives the view itself and the kind of change; the new value is read back through
         * getHueSaturation or getMired.
         */
        void onChanged(ColorChooser colorChooser, ChangeEvent event);
    }

    /**
     * Utilities classes that draws a particular spectrum mode that can be used as drawable for views and bitmaps.
     */
     public static class SpectrumDrawable extends Drawable {
        final boolean isWheel;
        /**
         * Recomputed from getBounds on every draw, so setBounds must be called before draw.
         */
        int width, height;
        float radius;
        RectF bounds;

        public SpectrumDrawable(boolean _isWheel) {
            isWheel = _isWheel;
        }

        /**
         * Tints a fraction of the whites range: at or below 0.5 the hue is 36 degrees, above it
         * 216, and saturation grows away from the middle. For example f = 0 gives (1 * 0.6)^1.5 ≈
         * 0.46, f = 0.5 gives 0, and f = 1 gives about 0.46 again with hue 216. This roughly
         * matches the strip's color at that height, and onDraw uses it for the swatch.
         */
        public static int colorForFraction(float f) {
            float hue = f > 0.5f ? 216.0f : 36.0f;
            float sat = (float) Math.pow(Math.abs((2.0 * f) - 1.0) * 0.6, 1.5);
            return Color.HSVToColor(new float[]{hue, sat, 1f});
        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }

        @Override
        public void setAlpha(int i) {

        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public void draw(Canvas canvas) {
            //Image with colors fo colors to be drawn on a wheel.
            bounds = new RectF(getBounds());
            // Taking the shorter side keeps the circle inside non-square bounds, centered in them.
            radius = Math.min(bounds.width(), bounds.height()) / 2.0f;
            width = (int) bounds.width();
            height = (int) bounds.height();
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setDither(true);

            // Twelve hues 30 degrees apart, with the first repeated at the end so the sweep closes
            // without a seam at 0/360 degrees.
            int[] colorsForWheel = new int[12 + 1];
            float hsv[] = new float[3];
            hsv[1] = 1.0f;
            hsv[2] = 1.0f;
            for (int i = 0; i < 12; i++) {
                hsv[0] = 30 * i;
                colorsForWheel[i] = Color.HSVToColor(hsv);
            }
            colorsForWheel[12] = colorsForWheel[0];
            // With null positions the 13 colors are spaced evenly around the circle. The angle
            // convention matches updateHandlePosition, which measures hue clockwise from the
            // right.
            SweepGradient sweepGradient = new SweepGradient(bounds.centerX(), bounds.centerY(), colorsForWheel, null);

            // This white overlay has an alpha that falls from full at the center to zero at the
            // rim, so colors look more saturated with distance. The first two stops stay opaque.
            // For example stop 8 gives (1 - 8/15)^0.6 ≈ 0.633, which is alpha 161, and stop 15
            // gives alpha 0.
            int whiteness_levels = 16;
            int[] whiteColorsForWheel = new int[whiteness_levels];
            float[] whiteColorsPositionsForWheel = new float[whiteness_levels];
            for (int i = 0; i < whiteness_levels; i++) {
                double brightness = (i < 2 ? 1.0 : Math.pow(1.0f - (i / (whiteness_levels - 1f)), 0.6));
                whiteColorsForWheel[i] = Color.argb((int) (brightness * 255.0), 255, 255, 255);
                whiteColorsPositionsForWheel[i] = i / (whiteness_levels - 1f);
            }
            RadialGradient radialGradient = new RadialGradient(bounds.centerX(), bounds.centerY(), radius, whiteColorsForWheel, whiteColorsPositionsForWheel, Shader.TileMode.CLAMP);

            // Sixteen stops from top to bottom, passed to ColorModel.getRGBfromHSV. The hue
            // argument is 36 up to the middle and 216 below it. The saturation argument is 0 at
            // stop 8 and about 0.46 at the ends; for example stop 12 gives (0.5 * 0.6)^1.5 ≈ 0.16.
            final int steps = 16;
            int[] colors = new int[steps];
            float[] positions = new float[steps];
            for (int i = 0; i < steps; i++) {
                float x = i > steps/2f ? 216 : 36;
                float y = (float) Math.pow(Math.abs(i - steps/2.0)/(steps/2.0) * 0.6, 1.5);
                colors[i] =  ColorModel.getRGBfromHSV(x,y, 1.0f);
                positions[i] = i / (steps-1f);
            }
            LinearGradient linearGradient = new LinearGradient(bounds.centerX(), bounds.top, bounds.centerX(), bounds.bottom, colors, positions, Shader.TileMode.CLAMP);
            p.setStyle(Paint.Style.FILL);

            // Wheel mode paints the hue sweep and then the white fade over the same circle. Strip
            // mode also clips its linear gradient to a circle of the same radius.
            if (isWheel)
            {
                p.setShader(sweepGradient);
                canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, p);
                p.setShader(radialGradient);
                canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, p);
            }
            else
            {
                p.setShader(linearGradient);
                canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, p);
            }
        }
    };

    //The user works with a fraction of the mired range, which gives a smoother transition across the colors.
    //The end value must still be coded in Mired: a fraction of 0 maps to maxMired and 1 to minMired.
    int computeMired(float percent)
    {
        // Rounds the scaled offset to two decimals and then to a whole mired. With the default
        // range 124..285 and percent 0.5: 161 * 100 * 0.5 = 8050, divided by 100 is 80.5,
        // Math.round gives 81, and the result is 285 - 81 = 204.
        float percentFraction = Math.round((maxMired - minMired) * 100f * percent) / 100f;
        return maxMired - Math.round(percentFraction);
    }

    //Lock modes on the color chooser prevent changing between rainbow colors and shades of white.
    SpectrumLock spectrumLock = SpectrumLock.None;
    //color chooser supports toggling between a rainbow or colorless shades of white.
    ColorSpectrum.SpectrumMode spectrumMode;

    //Toggle is done via touching a corner button. Keep track if its touched.
     boolean modeTouched = false;
    //the center wheel handles all the color choosing interactions. Keep track if its touched.
     boolean wheelTouched = false;

     /**
      * Only one listener is held; setOnChangesListener replaces it, and null turns notifications
      * off.
      */
     OnChangesListener listener = null;

    //the overall rectangular bounds of the view
    final RectF bounds;
    //the overall circular bounds of the wheel part of the view
    final RectF wheelBounds;
    //the bounds of the handle inside the wheel that the user interact with.
    final RectF handleBounds;
    //the bounds of the corner button that toggles between spectrum modes.
    final RectF modeBounds;
    //the bounds of a circle on the corner that reflects which color is currently selected.
    final RectF swatchBounds;

    /**
     * Screen density, used by dp() to turn density-independent sizes into pixels.
     */
    final float density;
    /**
     * Index 0 is the wheel and index 1 the strip. onDraw picks the current mode's drawable for the
     * wheel area and the other one for the toggle preview.
     */
    final SpectrumDrawable[] spectrumDrawables;

    //in rainbow mode the wheel selects between hue and saturation values; ranging from 0 to max saturation and 0 to 359 degrees;
    float saturation, hue;
    //in whites mode the wheel selects a mired value between minMired and maxMired.
    int maxMired, minMired, mired;

    //position of the handle in whites mode as a fraction of the mired range.
    float miredFraction;

    //paint reused for the custom drawing in onDraw.
    final Paint paint = new Paint();

    public ColorChooser(Context context, AttributeSet attrs) {
        super(context, attrs);

        //Turn on dither for smooth transitions across colors
        paint.setDither(true);

        bounds = new RectF();
        wheelBounds = new RectF();
        handleBounds = new RectF();;
        modeBounds = new RectF();
        swatchBounds = new RectF();

        // Only the custom drawing in onDraw shows; no background is painted behind it.
        setBackgroundColor(Color.TRANSPARENT);
        density = getContext().getResources().getDisplayMetrics().density;

        //one drawable per spectrum mode: the rainbow wheel and the shades of white
        spectrumDrawables = new SpectrumDrawable[]{new SpectrumDrawable(true), new SpectrumDrawable(false)};

        //default mired range
        maxMired = 285;
        minMired = 124;
        miredFraction = 0.5f;//middle point between min and max mired
        // Derived only after both range ends are set; with the defaults it comes to 204.
        mired = computeMired(miredFraction);

        hue = 0;
        saturation = 0;

        // Called last because it places the handle from the fields set above. wheelBounds is still
        // empty at this point, so onMeasure places the handle again once the view has a size.
        setSpectrumMode(ColorSpectrum.SpectrumMode.Rainbow);
    }

    /**
     * Flips between Rainbow and Whites only when no lock is set. Under a lock it keeps the mode,
     * so the result is always the mode in effect afterwards. No listener event is sent from here.
     */
    public ColorSpectrum.SpectrumMode toggleSpectrumMode()
    {
        ColorSpectrum.SpectrumMode newSpectrumMode = this.spectrumMode;
        if(spectrumLock == SpectrumLock.None) {
            newSpectrumMode = spectrumMode == ColorSpectrum.SpectrumMode.Rainbow ? ColorSpectrum.SpectrumMode.Whites : ColorSpectrum.SpectrumMode.Rainbow;
            setSpectrumMode(newSpectrumMode);
        }
        return newSpectrumMode;
    }
    void notifyListener(ChangeEvent event)
    {
        if(this.listener != null)
        {
            this.listener.onChanged(this, event);
        }
    }

    /**
     * Converts dp to pixels; for example 32 dp at density 2.0 is 64 px.
     */
    float dp(float x)
    {
        return density * x;
    }

     void updateHandlePosition() {
        if(wheelBounds != null) {
            float x, y;
            // Rainbow places the handle in polar form: the angle is hue, measured clockwise from
            // the right because screen y grows downward, and the distance is saturation times the
            // radius. For example hue 90 with saturation 1 puts the handle at the bottom rim.
            if(spectrumMode == ColorSpectrum.SpectrumMode.Rainbow) {
                x = (float) (wheelBounds.centerX() + saturation * (wheelBounds.width() / 2.0) * Math.cos(hue * 2 * Math.PI / 360));
                y = (float) (wheelBounds.centerY() + saturation * (wheelBounds.height() / 2.0) * Math.sin(hue * 2 * Math.PI / 360));
            }
            else {
                // Whites keeps the handle on the vertical center line, miredFraction of the height
                // from the top, so fraction 0 is the top edge and 1 the bottom.
                x = wheelBounds.centerX();
                y = wheelBounds.top + wheelBounds.height() * miredFraction;
            }
            moveHandleTo(x, y);
        }
    }

     void moveHandleTo(float x, float y)
    {
        // Keeps the handle's size and centers it on the point, so handleBounds must already have
        // its size from onMeasure.
        handleBounds.offsetTo(x - handleBounds.width()/2, y - handleBounds.height()/2);
    }

    public float[] getHueSaturation() {
        return new float[]{hue, saturation};
    }

    public int getMired() {
        return mired;
    }

    public SpectrumLock getSpectrumLockMode() {
        return spectrumLock;
    }

    public ColorSpectrum.SpectrumMode getSpectrumMode() {
        return spectrumMode;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // reset clears the styles left from the last frame, so dither has to be turned on again.
        paint.reset();
        paint.setDither(true);

        Rect roundedRect = new Rect();
        wheelBounds.roundOut(roundedRect);
        SpectrumDrawable spectrumDrawable = spectrumDrawables[spectrumMode == ColorSpectrum.SpectrumMode.Rainbow ? 0 : 1];
        spectrumDrawable.setBounds(roundedRect);
        spectrumDrawable.draw(canvas);

        //centered handle of wheel
        float halfSize = handleBounds.width() / 2;
        // The ring geometry comes from the handle's half width. For example halfSize 64 gives a
        // stroke of about 21.3 and a ring radius of about 53.3, so the white ring spans radii 42.7
        // to 64.
        float halfStroke = halfSize / 3;
        float halfHandle = halfSize - (halfStroke / 2);
        float dropShadow = dp(3);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.argb(64, 128, 128, 128));
        paint.setStrokeWidth(halfStroke);
        // A translucent grey ring drawn 3 dp lower acts as a shadow under the white ring.
        canvas.drawCircle(handleBounds.centerX(), handleBounds.centerY() + dropShadow, halfHandle, paint);

        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(halfStroke);
        canvas.drawCircle(handleBounds.centerX(), handleBounds.centerY(), halfHandle, paint);

        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(dp(1));

        // Thin outlines at the full and two-thirds radius trace the outer and inner edges of the
        // white ring.
        canvas.drawCircle(handleBounds.centerX(), handleBounds.centerY(), halfSize, paint);
        canvas.drawCircle(handleBounds.centerX(), handleBounds.centerY(), halfSize *2/3, paint);

        //Corner toggle button button
        halfSize = modeBounds.width() / 2;
        dropShadow = dp(3);

        // When locked, a lock icon fills the middle third of the toggle area; otherwise the toggle
        // previews the mode a tap would switch to.
        if (spectrumLock != SpectrumLock.None) {
        VectorDrawableCompat lockIcon = VectorDrawableCompat.create(getResources(), R.drawable.ic_locked, null);
            roundedRect = new Rect();
            modeBounds.round(roundedRect);
            roundedRect.inset(roundedRect.width()/3, roundedRect.height()/3);
            assert lockIcon != null;
            lockIcon.setBounds(roundedRect);
            lockIcon.draw(canvas);
        } else {
            roundedRect = new Rect();
            modeBounds.roundOut(roundedRect);
            spectrumDrawable = spectrumDrawables[spectrumMode == ColorSpectrum.SpectrumMode.Rainbow ? 1 : 0];
            spectrumDrawable.setBounds(roundedRect);
            spectrumDrawable.draw(canvas);
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(dp(3));

        // The outline is drawn in both cases, inset by half its 3 dp stroke.
        canvas.drawCircle(modeBounds.centerX(), modeBounds.centerY(), halfSize - (dropShadow / 2), paint);

        //Corner color swatch circle
        int currentSwatchColor = spectrumMode == ColorSpectrum.SpectrumMode.Rainbow  ? ColorModel.getRGBfromHSV(hue, saturation, 1.0f) : SpectrumDrawable.colorForFraction(miredFraction);
        // In Rainbow mode the swatch shows hue and saturation at full value; in Whites mode it
        // shows colorForFraction for the handle's height.
        halfSize = swatchBounds.width() / 2;
        float halfStroke3 = dp(3);

        // The swatch is filled first, then ringed in light grey inset by half the stroke so the
        // ring stays inside swatchBounds.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(currentSwatchColor);
        canvas.drawCircle(swatchBounds.centerX(), swatchBounds.centerY(), halfSize, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(halfStroke3);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(swatchBounds.centerX(), swatchBounds.centerY(), halfSize - (halfStroke3 / 2), paint);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int widthMode = MeasureSpec.getMode(widthSpec);
        int widthSize = MeasureSpec.getSize(widthSpec);
        int heightMode = MeasureSpec.getMode(heightSpec);
        int heightSize = MeasureSpec.getSize(heightSpec);

        // All three sizes are in dp converted to pixels.
        float swatchRadius = dp(32);
        float swatchSize = dp(40);
        float spectrumSize = dp(32);
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        //width = matchparent or maxwidth or minwidth
        //height = matchparent or maxwidth or minwidth
        int preferredWidth = isPortrait ? widthSize : heightSize;
        // The preferred size follows the width in portrait and the height in landscape, with the
        // height grown or shrunk by 20 dp for the swatch. For example a portrait width of 1080 at
        // density 3 gives a preferred height of 1080 + 60 = 1140.
        int preferredHeight = isPortrait ? widthSize + (int) (swatchSize / 2) : heightSize - (int) (swatchSize / 2);
        // EXACTLY keeps the parent's size, AT_MOST caps the preferred size at it, and UNSPECIFIED
        // takes the preferred size.
        switch (widthMode) {
            case MeasureSpec.UNSPECIFIED:
                widthSize = preferredWidth;
                break;
            case MeasureSpec.AT_MOST:
                widthSize = Math.min(preferredWidth, widthSize);
                break;
            case MeasureSpec.EXACTLY:
                break;
            default:
                break;
        }
        switch (heightMode) {
            case MeasureSpec.UNSPECIFIED:
                heightSize = preferredHeight;
                break;
            case MeasureSpec.AT_MOST:
                heightSize = Math.min(preferredHeight, heightSize);
                break;
            case MeasureSpec.EXACTLY:
                break;
            default:
                break;
        }
        setMeasuredDimension(widthSize, heightSize);

        // The picker square has the shorter measured side. Spare width is split evenly left and
        // right, but all spare height goes above, so the square sits at the bottom. For example
        // 1080 x 1140 gives bounds (0, 60, 1080, 1140).
        int minSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
        int tPadding = Math.max(0, getMeasuredWidth() - minSize);
        int rPadding = Math.max(0, getMeasuredHeight() - minSize);

        bounds.set(tPadding / 2, rPadding, (tPadding / 2) + minSize, rPadding + minSize);

        // Insetting the wheel by 1.1 times the handle's half width keeps the handle inside bounds
        // even at the rim.
        float padding = 1.1f * spectrumSize;

        wheelBounds.set(bounds);
        wheelBounds.inset(padding, padding);

        handleBounds.set(wheelBounds.centerX() - spectrumSize, wheelBounds.centerY() - spectrumSize,
                wheelBounds.centerX() + spectrumSize, wheelBounds.centerY() + spectrumSize);
        // Needed here because wheelBounds has just changed size, so the stored value must be
        // placed again.
        updateHandlePosition();

        RectF r = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // The toggle is a 64 dp circle 4 dp below the top-left corner. The swatch is an 80 dp
        // square at the top-right of the whole view, not of the picker square.
        padding = (swatchSize - swatchRadius) / 2;
        modeBounds.set(r.left, r.top + padding, r.left + 2*swatchRadius,
                r.top + padding + 2*swatchRadius);
        swatchBounds.set(r.right - 2*swatchSize, r.top, r.right, r.top + 2*swatchSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || handleBounds == null) {
            return super.onTouchEvent(event);
        }

        float x = event.getX();
        float y = event.getY();

        // The touch is turned into polar form around the wheel center, with the distance clamped
        // to the radius, so a drag outside the wheel moves the handle along the rim. For example
        // radius 400 and a touch 500 px right of center give r = 400 and theta = 0.
        float handleRadius = Math.min(wheelBounds.width(), wheelBounds.height()) / 2;
        double dy = y - wheelBounds.centerY();
        double dx = x - wheelBounds.centerX();
        double r = Math.min(handleRadius, Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2)));
        double theta = Math.atan2(dy, dx);

        float relativeX = wheelBounds.centerX() + (float)(r * Math.cos(theta));
        float relativeY = wheelBounds.centerY() + (float)(r * Math.sin(theta));

        switch(event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A drag must start on the handle itself, and a press on the toggle counts only
                // when unlocked. Asking the parent not to intercept keeps scrolling containers
                // from taking over the gesture.
                if(handleBounds.contains(x, y))
                {
                    wheelTouched = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    invalidate();
                    return true;
                } else if (spectrumLock == SpectrumLock.None && modeBounds != null && modeBounds.contains(x, y)) {
                    modeTouched = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    invalidate();
                    return true;
                }
                break;
            // Cancel is handled like release. Releasing the handle sends the Set event for the
            // current mode. Releasing a toggle press sends ChooserMode but does not switch the
            // mode here, and falls through to the superclass result.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if(wheelTouched)
                {
                    wheelTouched = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    postInvalidate();
                    if(spectrumMode == ColorSpectrum.SpectrumMode.Rainbow)
                        notifyListener(ChangeEvent.HSValueSet);
                    else
                        notifyListener(ChangeEvent.MiredValueSet);
                    return true;
                }
                else if (modeTouched) {
                    modeTouched = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    postInvalidate();
                    notifyListener(ChangeEvent.ChooserMode);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(wheelTouched) {
                    moveHandleTo(relativeX, relativeY);
                    // percent is the clamped distance over the radius, from 0 to 1. atan2 gives
                    // -pi..pi, and adding 2pi then taking modulo 2pi moves it to 0..2pi. For
                    // example a drag straight up has theta -pi/2, which becomes 3pi/2, or hue 270.
                    double percent =  r / handleRadius;
                    double radians =  ( 2 * Math.PI + theta ) %  (2 * Math.PI) ;
                    if(spectrumMode == ColorSpectrum.SpectrumMode.Rainbow) {
                        saturation = (float) percent;
                        hue = (float) (180/Math.PI * radians);
                    }
                    else {
                        // Only the vertical offset counts: percent times the sine is the signed
                        // vertical distance over the radius, mapped from -1..1 to 0..1. The top
                        // rim gives 0, the center 0.5 and the bottom rim 1.
                        float v = (float) (percent * Math.sin(radians) * 0.5 + 0.5);
                        miredFraction = v;
                        mired = computeMired(miredFraction);
                    }
                    invalidate();
                    if(spectrumMode == ColorSpectrum.SpectrumMode.Rainbow)
                        notifyListener(ChangeEvent.HSValueChange);
                    else
                        notifyListener(ChangeEvent.MiredValueChange);
                    return true;
                }
                break;
            default:
                // Other actions, such as extra fingers going down or up, end a handle drag without
                // sending a Set event.
                wheelTouched = false;
                invalidate();
                break;
        }

        return super.onTouchEvent(event);
    }

    public void setMiredRange(int newMired, int firstMired, int lastMired) {
        // The range ends may come in either order, and newMired is clamped into them. For example
        // newMired 400 with ends 153 and 370 gives mired 370 and miredFraction 1 - 217/217 = 0. No
        // listener event is sent.
        this.maxMired = Math.max(firstMired, lastMired);
        this.minMired = Math.min(firstMired, lastMired);
        //sync on set
        this.mired = Math.max(minMired, Math.min(newMired, maxMired));
        //map out the translation from the non uniformly translated Mireds to user friendly percentage values
        this.miredFraction = 1.0f - ((float) mired - (float) minMired ) / ((float) maxMired - (float) minMired);
        updateHandlePosition();
        postInvalidate();
    }

    public void setHueSaturation(float h, float s) {
        // Stored without range checks and with no listener event. updateHandlePosition reads them
        // only in Rainbow mode.
        this.hue = h;
        this.saturation = s;
        updateHandlePosition();
        postInvalidate();
    }

    public void setOnChangesListener(OnChangesListener listener) {
        this.listener = listener;
    }

    public void setSpectrumLockMode(SpectrumLock spectrumLock)
    {
        // A lock also switches to its mode at once; None keeps the current mode.
        this.spectrumLock = spectrumLock;
        if (spectrumLock == SpectrumLock.LockOnRainbow)
        {
            setSpectrumMode(ColorSpectrum.SpectrumMode.Rainbow);
        }
        if (spectrumLock == SpectrumLock.LockOnWhites)
        {
            setSpectrumMode(ColorSpectrum.SpectrumMode.Whites);
        }
        postInvalidate();
    }

    public void setSpectrumMode(ColorSpectrum.SpectrumMode spectrumMode) {
        // Does not check spectrumLock and sends no listener event; it only repositions the handle
        // and schedules a redraw.
        this.spectrumMode = spectrumMode;
        updateHandlePosition();
        postInvalidate();
    }
}
