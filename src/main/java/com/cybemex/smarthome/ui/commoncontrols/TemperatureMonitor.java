/*
 * Draws a circular thermostat dial and lets the user change its setpoints by touch. Setters push
 * in the current temperature, a single setpoint or a low/high pair with bounds, the home/away
 * state, the display mode and the HVAC state, and each setter schedules a redraw. onMeasure works
 * out all drawing geometry and places the thumbs. onDraw paints the guide lines, the HVAC
 * pictogram, the thumbs and the inner BadgeDrawable, which shows the temperature and setpoints and
 * also records the label rectangles that onTouchEvent hit-tests. Dragging the active thumb goes
 * through DialGeometry and applySetpoint, and finished gestures reach the registered
 * OnChangesListener as MonitorEvent values. The shared activeThumb field picks which bounds
 * DialGeometry uses and which thumb sits in thumbRects[0].
 */
package com.cybemex.smarthome.ui.commoncontrols;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.cybemex.smarthome.model.devices.Common.CommonGadget;
import com.cybemex.smarthome.model.devices.Common.Temperature;
import com.cybemex.smarthome.model.devices.Common.TemperatureValueWithBounds;
import com.cybemex.smarthome.model.devices.Thermostat.Thermostat;
import com.cybemex.smarthome.prod.release.R;

import java.util.HashMap;
import java.util.Locale;

public class TemperatureMonitor extends View {

    /**
     * Which setpoint is being edited. NONE means there is no setpoint. BOTH means one setpoint is
     * copied into both lowValue and highValue (see setTemperatureBounds). LOW and HIGH pick one
     * side of a dual setpoint.
     */
    enum ActiveThumb {
        NONE,
        BOTH,
        HIGH,
        LOW,
    }

    /**
     * Drives the badge colors, which thumbs are drawn, the bottom and side texts, and whether
     * touches are handled at all. Off and Eco ignore touches.
     */
    public enum DisplayMode {
        Off,
        HeatCool,
        Eco,
        HeatOnly,
        CoolOnly
    }

    private static final String TAG = ColorChooser.class.getName();

    // colors for the various states
    final int[] inactiveColors = {Color.parseColor("#A69f9f9f"), Color.parseColor("#A6aaaaaa")};

    /**
     * Badge colors used for Off and for any mode without its own pair in
     * BadgeDrawable.colorsByMode.
     */
    final int[] defaultColors = {Color.parseColor("#CCCCCC"), Color.parseColor("#CCCCCC")};

    /**
     * Each pair is {fill, rim} for createGradient: the first color fills the disc and the second
     * forms a thin outer band.
     */
    final int[] heatCoolColors = {Color.parseColor("#82ceac"), Color.parseColor("#8ed2b4")};
    final int[] ecoColors = {Color.parseColor("#ffffff"), Color.parseColor("#8ed2b4")};
    final int[] heatOnlyColors = {Color.parseColor("#fdd835"), Color.parseColor("#edda7e")};
    final int[] coolOnlyColors = {Color.parseColor("#ABE0F9"), Color.parseColor("#B3E6F9")};

    /**
     * Used for the gradient of the thumb in slot 0, which is always the active thumb. The slot-1
     * thumb uses the lower-alpha pair on the next line.
     */
    final int[] lowThumbColors = {Color.parseColor("#A69f9f9f"), Color.parseColor("#A6aaaaaa")};
    final int[] highThumbColors = {Color.parseColor("#339f9f9f"), Color.parseColor("#33aaaaaa")};

    final Paint paint;
    final BadgeDrawable badge;
    /**
     * Reused by onDraw for rounded-out bounds so that drawing allocates no new Rect.
     */
    final Rect tmpBounds = new Rect();

    //Temperatures
    final Temperature temperature;
    /**
     * Low and high setpoints, each carrying its own min/max. The constructor starts them at 16 °C
     * in [9, 32] and 24 °C in [18, 37].
     */
    final TemperatureValueWithBounds lowValue, highValue;

    /**
     * UNSET makes the badge fall back to the unit of the current temperature.
     */
    Temperature.TEMP_UNIT unit;


    // drawing geometry
    private class DialGeometry {

        public float startAngle; // [0,360]
        public float endAngle; // [0,360]
        public float sweep; // positive
        public float gap; // positive
        public boolean clockwise;

        /**
         * With the dial built in the constructor (180, 360, clockwise), sweep = 360 - 180 = 180
         * and gap = 360 - 180 = 180. Both conversion methods scale the 0..1 position by gap.
         */
        public DialGeometry(float start, float end, boolean clockwise) {
            this.startAngle = start;
            this.endAngle = end;
            this.clockwise = clockwise;
            this.sweep = this.clockwise ? (this.endAngle - this.startAngle) : (360f - this.endAngle);
            this.gap = (360f - this.sweep);
        }

        /**
         * Maps a temperature to an angle in the math convention used by placeThumb (0 = right,
         * counter-clockwise positive). It uses highValue's bounds when HIGH is active and
         * lowValue's bounds otherwise, so callers that need the other side go through angleFor.
         */
        float angleForTemperature(Temperature temperature) {
            TemperatureValueWithBounds tvb = null;
            if (activeThumb == ActiveThumb.HIGH) {
                tvb = highValue;
            } else {
                tvb = lowValue;
            }
            Temperature.TEMP_UNIT tempUnit = tvb.getValue().getUnit();
            final float max = tvb.getMaximum().getFloatValue(tempUnit);
            final float min = tvb.getMinimum().getFloatValue(tempUnit);
            final float range = max - min;
            // The temperature is rounded to a whole degree in the setpoint's unit and clipped into
            // [min, max] before mapping. Because of that, a value outside the bounds lands on an
            // end of the arc.
            final float temp = Math.round(temperature.getFloatValue(tempUnit));
            final float clipped = Math.max(min, Math.min(max, temp));
            final float v = (clipped - min) / range;
            // Example with the low defaults 9..32 °C and 16 °C: v = 7/23 ≈ 0.304, so angle = 180 +
            // 0.304 × 180 ≈ 234.8, which places the thumb below and left of the center.
            final float angle = ((this.clockwise ? 0 : gap - sweep) + startAngle + v * gap) % 360f;
            return angle;
        }

        /**
         * Inverse of angleForTemperature for touch input. The angle arrives from atan2 in screen
         * coordinates, and the result is a new Temperature in the unit of the active setpoint.
         */
        Temperature temperatureForAngle(float angle) {
            TemperatureValueWithBounds tvb = null;
            if (activeThumb == ActiveThumb.HIGH) {
                tvb = highValue;
            } else {
                tvb = lowValue;
            }
            Temperature.TEMP_UNIT tempUnit = tvb.getValue().getUnit();
            final float max = tvb.getMaximum().getFloatValue(tempUnit);
            final float min = tvb.getMinimum().getFloatValue(tempUnit);
            // Screen y grows downward, so atan2 gives downward angles as positive. Subtracting
            // from 360 flips them to the math convention: a touch straight below the center (90)
            // becomes 270, and a touch above-right (-45) becomes 45.
            angle = (360 - angle) % 360;
            // Touches in the upper half (outside 180..360) snap to the nearer end. Above the
            // threshold (360 + 90) % 360 = 90 they go to 180 (minimum), otherwise to 360
            // (maximum). For example, 135 snaps to 180 and 45 snaps to 360.
            if (clockwise) {
                if (angle > endAngle || angle < startAngle) {
                    if (angle > (endAngle + gap / 2) % 360) {
                        angle = startAngle;
                    } else {
                        angle = endAngle;
                    }
                }
            } else {
                // anticlockwise
                if ((angle < endAngle) && (angle > startAngle)) {
                    // Angles strictly between startAngle and endAngle lie in the gap of an
                    // anticlockwise dial. Those below the gap's midpoint go to startAngle and the
                    // rest to endAngle.
                    if (angle < (startAngle + gap / 2) % 360) {
                        angle = startAngle;
                    } else {
                        angle = endAngle;
                    }
                }
            }
            final float range = max - min;
            // Shifting by sweep maps the arc onto 0..gap. With the default dial, 180 → 0, 270 →
            // 90/180 = 0.5 and 360 → 1. For low bounds 9..32 °C, 270 gives 0.5 × 23 + 9 = 20.5 °C.
            final float v = ((angle + sweep) % 360f) / gap;
            float temp = ((this.clockwise ? v : 1f - v) * range + min);
            // The result is built in the setpoint's own unit, with no rounding here. applySetpoint
            // clamps it and angleForTemperature rounds it when placing the thumb.
            return tempUnit == Temperature.TEMP_UNIT.CELSIUS ? Temperature.fromCelsius(temp) : Temperature.fromFahrenheit(temp);
        }
    }

    /**
     * One dial shared by both thumbs. Only the bounds it reads change with activeThumb.
     */
    final DialGeometry dial;

    // needed by draw
    final RectF[] thumbRects;

    /**
     * All three are filled by onMeasure. ringRect is the dial ring, centerRect is the HVAC
     * pictogram circle and boundsRect is the square drawing area.
     */
    RectF centerRect, ringRect, boundsRect;

    /**
     * Built in onMeasure from thumbRects as they stand then. Index 0 uses lowThumbColors and index
     * 1 uses highThumbColors.
     */
    RadialGradient[] thumbGradients;

    // the event state
    boolean sideBadgePressed = false, mainThumbPressed = false;
    /**
     * Besides marking the edited setpoint, this selects the bounds used by dial and the clamp used
     * by applySetpoint.
     */
    ActiveThumb activeThumb = ActiveThumb.NONE;

    // home away mode
    CommonGadget.HomeAway homeAway = CommonGadget.HomeAway.UNKNOWN;

    // are we touching home away button ?
    boolean homeAwayPressed = false;

    // hvac state
    Thermostat.HVAC_STATE hvacState;

    // monitor display mode (on,heat,cool,etc..)
    DisplayMode displayMode;

    // utility ( converting dp to pxels for various font sizes )
    final float density;

    // change listener
    OnChangesListener changesListener = null;

    /**
     * Converts dp to pixels with the display density read in the constructor. For example, dp(11)
     * at density 2 gives 22 px.
     */
    float dp(float v) {
        return density * v;
    }


    /**
     * The first color fills 0–96 % of the radius, and the color switches within 96–97 % to the
     * second, which fills the rim to the edge. CLAMP keeps the edge color beyond the radius.
     */
    static RadialGradient createGradient(RectF bounds, int[] colors) {
        final int col[] = {colors[0], colors[0], colors[1], colors[1]};
        final float locations[] = {0f, 0.96f, 0.97f, 1f};
        return new RadialGradient(bounds.centerX(), bounds.centerY(), bounds.width() / 2, col, locations, Shader.TileMode.CLAMP);
    }

    /**
     * Sets the starting state: transparent background, mode Off, state COOLING, unit UNSET, 20 °C
     * current temperature and default setpoints. All geometry stays empty until onMeasure runs.
     */
    public TemperatureMonitor(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        Log.d(TAG, "Starting Temperature Monitor");

        setBackgroundColor(Color.TRANSPARENT);

        density = context.getResources().getDisplayMetrics().density;

        homeAway = CommonGadget.HomeAway.UNKNOWN;
        hvacState = Thermostat.HVAC_STATE.COOLING;
        displayMode = DisplayMode.Off;
        // The badge is an inner class that reads this view's fields (temperature, displayMode,
        // unit, activeThumb) during its draw.
        badge = new BadgeDrawable(Typeface.createFromAsset(context.getAssets(), "fonts/NHaasGroteskDSPro-25Th.ttf"));

        unit = Temperature.TEMP_UNIT.UNSET;

        temperature = Temperature.fromCelsius(20);
        lowValue = new TemperatureValueWithBounds(Temperature.fromCelsius(16), Temperature.fromCelsius(9), Temperature.fromCelsius(32));
        highValue = new TemperatureValueWithBounds(Temperature.fromCelsius(24), Temperature.fromCelsius(18), Temperature.fromCelsius(37));

        thumbRects = new RectF[]{new RectF(), new RectF()};
        // Lower half-ring running from 180 (left) through 270 (bottom) to 360 (right).
        dial = new DialGeometry(180f, 360f, true);
        centerRect = new RectF();
        ringRect = new RectF();
        boundsRect = new RectF();
        thumbGradients = new RadialGradient[2];

        paint = new Paint();

        paint.setDither(true);
    }

    /**
     * Moves r so its center sits on the ring at the given angle. Only the offset changes, and the
     * rect keeps its size from onMeasure.
     */
    void placeThumb(RectF r, float angle) {
        if (ringRect == null || r == null) return;
        angle %= 360f;
        // The thumb center lies 44 % of the thumb's size outside the ring edge on each axis, so
        // the thumb mostly overlaps the outer side of the ring.
        final double dist = ringRect.width() * 0.5 + r.width() * 0.44;
        final double dist2 = ringRect.height() * 0.5 + r.height() * 0.44;
        final float x = (float) (ringRect.centerX() + dist * Math.cos(Math.toRadians(angle)));
        // Canvas y points down, so subtracting the sine keeps angles of 180–360 in the lower half
        // of the view.
        final float y = (float) (ringRect.centerY() - dist2 * Math.sin(Math.toRadians(angle)));
        r.offsetTo(x - r.width() / 2f, y - r.height() / 2f);
    }


    /**
     * Temporarily swaps activeThumb so that dial uses the given thumb's bounds, then restores it.
     * This gives an angle for either setpoint without changing the editing state.
     */
    private float angleFor(ActiveThumb bounds, Temperature t) {
        final ActiveThumb saved = activeThumb;
        activeThumb = bounds;
        final float angle = dial.angleForTemperature(t);
        activeThumb = saved;
        return angle;
    }

    /**
     * Changes the passed Temperature in place, pulling it into [min, max] of lowValue. The method
     * below does the same with highValue's bounds.
     */
    void clampToLowBounds(Temperature temperature) {
        if (temperature.greaterThan(lowValue.getMaximum())) {
            temperature.setValue(lowValue.getMaximum());
        }
        if(temperature.lessThan(lowValue.getMinimum())){
            temperature.setValue(lowValue.getMinimum());
        }
    }

    void clampToHighBounds(Temperature temperature){

        if (temperature.greaterThan(highValue.getMaximum())) {
            temperature.setValue(highValue.getMaximum());
        }
        if(temperature.lessThan(highValue.getMinimum())){
            temperature.setValue(highValue.getMinimum());
        }
    }


    /**
     * Single-setpoint mode: both lowValue and highValue take the same value and bounds, and
     * activeThumb becomes BOTH. A null tvb switches to NONE and still updates the current
     * temperature.
     */
    public void setTemperatureBounds(Temperature temperature, TemperatureValueWithBounds tvb) {
        this.temperature.setValue(temperature);
        if (tvb != null) {
            activeThumb = ActiveThumb.BOTH;
            lowValue.setValueWithBounds(tvb);
            lowValue.normalizeValueInRange();
            highValue.setValueWithBounds(tvb);
            highValue.normalizeValueInRange();
            // With BOTH active, angleForTemperature reads lowValue's bounds, so both thumb rects
            // get the same angle.
            float angle = dial.angleForTemperature(lowValue.getValue());
            placeThumb(thumbRects[0], angle);
            placeThumb(thumbRects[1], angle);
        } else {
            activeThumb = ActiveThumb.NONE;
        }
        postInvalidate();
    }

    /**
     * Dual-setpoint mode: activeThumb is reset to LOW without swapping rects, so slot 0 takes the
     * low thumb and slot 1 the high thumb. If either argument is null the mode becomes NONE.
     */
    public void setTemperatureDualBounds(Temperature temperature, TemperatureValueWithBounds temperatureValueWithBoundsLow, TemperatureValueWithBounds temperatureValueWithBoundsHigh) {
        this.temperature.setValue(temperature);
        if (temperatureValueWithBoundsLow != null && temperatureValueWithBoundsHigh != null) {
            activeThumb = ActiveThumb.LOW;
            lowValue.setValueWithBounds(temperatureValueWithBoundsLow);
            lowValue.normalizeValueInRange();
            float angle = dial.angleForTemperature(lowValue.getValue());
            placeThumb(thumbRects[0], angle);
            highValue.setValueWithBounds(temperatureValueWithBoundsHigh);
            highValue.normalizeValueInRange();
            // activeThumb is LOW here, so the high angle must go through angleFor to use
            // highValue's bounds.
            float angle1 = angleFor(ActiveThumb.HIGH, highValue.getValue());
            placeThumb(thumbRects[1], angle1);

        } else {
            activeThumb = ActiveThumb.NONE;
        }
        postInvalidate();
    }

    public enum MonitorEvent {
        HeatCoolModeChanged,
        LowTemperatureSet,
        HighTemperatureSet,
        HomeAwayChanged
    }

    /* custom event dispatchers for notification */
    void fireEvent(MonitorEvent event) {
        // The listener is optional here: with none registered, events are dropped.
        if (changesListener != null) {
            changesListener.onEvent(event);
        }
    }


    void notifyHomeAwayChanged(){
        fireEvent(MonitorEvent.HomeAwayChanged);
    }

    /**
     * BOTH and NONE count as the low setpoint, so only an active HIGH thumb reports
     * HighTemperatureSet.
     */
    void notifyTemperatureSet(){
        if(activeThumb != ActiveThumb.HIGH) {
            fireEvent(MonitorEvent.LowTemperatureSet);
        }
        else {
            fireEvent(MonitorEvent.HighTemperatureSet);
        }

    }



    /**
     * Keeps the invariant that thumbRects[0] holds the active thumb. Any change to a value other
     * than BOTH swaps the two rects; for example, LOW → HIGH moves the high thumb's rect into slot
     * 0. Setting BOTH or the same value leaves them in place.
     */
    public void setActiveThumb(final ActiveThumb t) {
        if (t != ActiveThumb.BOTH && t != activeThumb) {
            RectF temp = thumbRects[0];
            thumbRects[0] = thumbRects[1];
            thumbRects[1] = temp;
        }
        activeThumb = t;
    }

    /**
     * One step is 1 degree in Celsius and 2 degrees in any other unit. This is used both for the
     * +/- buttons and as the minimum low/high spacing.
     */
    float getStep(Temperature temperature) {
        return temperature.isCelsius() ? 1.0f : 2.0f;
    }


    /**
     * Copies the active setpoint, subtracts one step and runs it through applySetpoint's clamping
     * before redrawing and reporting. increaseSetpoint below mirrors it with +step.
     */
    public void decreaseSetpoint() {
        Temperature step = new Temperature(getTemperatureSetpoint());
        step.sum(-getStep(step));
        applySetpoint(step);
        postInvalidate();
        notifyTemperatureSet();
    }

    public void increaseSetpoint() {
        Temperature step = new Temperature(getTemperatureSetpoint());
        step.sum(getStep(step));
        applySetpoint(step);
        postInvalidate();
        notifyTemperatureSet();
    }

    // temperature bound checking - adjustments - and setting

    void applySetpoint(Temperature temp) {
        // Central write path for setpoints from the buttons and from dragging. The requested
        // temperature is changed in place by clamping and spacing, and then stored into the
        // value(s) that the active thumb selects.
        Temperature.TEMP_UNIT tempUnit = temp.getUnit();
        float step = getStep(temp);
        float angle;
        // Clamping happens first, and setpointF is read afterwards so that the spacing checks see
        // the clamped value.
        if(activeThumb == ActiveThumb.HIGH) {
            clampToHighBounds(temp);
        } else {
            clampToLowBounds(temp);
        }
        final float setpointF = temp.getFloatValue(tempUnit);
        // Keeps the low setpoint at least one step below the high one. For example, in Celsius
        // with high at 24 and a request of 23.5, 24 - 23.5 = 0.5 < 1, so low becomes 23.
        if (activeThumb == ActiveThumb.LOW) {
            if (highValue.getValue().getFloatValue(tempUnit) - setpointF < step) {
                temp.setValue(highValue.getValue().getFloatValue(tempUnit) - step, tempUnit);
            }
            angle = dial.angleForTemperature(temp);
            lowValue.getValue().setValue(temp);

        }else if(activeThumb == ActiveThumb.HIGH){
            // The mirror rule for the high thumb: it stays at least one step above the low
            // setpoint.
            if (setpointF - lowValue.getValue().getFloatValue(tempUnit) < step) {
                temp.setValue(lowValue.getValue().getFloatValue(tempUnit) + step, tempUnit);
            }
            angle = dial.angleForTemperature(temp);
            highValue.getValue().setValue(temp);

        } else {
            // BOTH or NONE: the single value is written into both setpoints, with no spacing rule.
            angle = dial.angleForTemperature(temp);
            lowValue.getValue().setValue(temp);
            highValue.getValue().setValue(temp);

        }
        // Both values are normalized after any write, including the one that was not edited.
        lowValue.normalizeValueInRange();
        highValue.normalizeValueInRange();
        // Only slot 0 moves, because it always holds the active thumb (see setActiveThumb).
        placeThumb(thumbRects[0], angle);
    }

    /**
     * A null or UNKNOWN state clears the label, which makes the badge skip its home/away pill and
     * clear labelRect. HOME and AWAY take their text from string resources.
     */
    public void setHomeAway(CommonGadget.HomeAway home) {
        homeAway = home;
        if(homeAway == null){
            badge.label = null;
        }else {
            switch (homeAway) {
                case HOME:
                    badge.label = getContext().getString(R.string.gadget_s_home);
                    break;
                case AWAY:
                    badge.label = getContext().getString(R.string.gadget_s_away);
                    break;
                case UNKNOWN:
                default:
                    badge.label = null;
                    break;
            }
        }
        postInvalidate();
    }

    public void setMonitorDisplayMode(DisplayMode mode) {
        this.displayMode = mode;
        postInvalidate();
    }

    public void setMonitorHVACState(Thermostat.HVAC_STATE state) {
        this.hvacState = state;
        postInvalidate();
    }

    public void setMonitorUnit(Temperature.TEMP_UNIT unit) {
        this.unit = unit;
        postInvalidate();
    }


    public CommonGadget.HomeAway getHomeAway() {
        return homeAway;
    }

    /**
     * Returns a copy, so changing it does not move a thumb. BOTH reads lowValue, matching how
     * setTemperatureBounds fills both values the same way. NONE yields null.
     */
    public Temperature getTemperatureSetpoint(){
        Temperature t = null;
        switch (activeThumb){
            case LOW:
                t = new Temperature(lowValue.getValue());
                break;
            case HIGH:
                t = new Temperature(highValue.getValue());
                break;
            case BOTH:
                t = new Temperature(lowValue.getValue());
                break;
            default:
                break;

        }

        return t;
    }

    /**
     * Paint order matters: guide lines first, then the pictogram circle, then the thumbs, with the
     * badge painted last on top of the ring area.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // guide lines
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);

        paint.setColor(Color.DKGRAY);
        // Horizontal guide lines at the ring's center height stop short of the ring. The left line
        // ends at 80 % of ringRect.left, and the right line starts 20 % of that margin past
        // ringRect.right, so the gaps match when the ring is centered.
        canvas.drawLine(0, ringRect.centerY(), ringRect.left * 0.8f, ringRect.centerY(), paint);
        canvas.drawLine(ringRect.right + ringRect.left * 0.2f, ringRect.centerY(), getWidth(), ringRect.centerY(), paint);

        // The pictogram circle appears only when a mode other than Off is set and the HVAC state
        // is not STANDBY. The heat picture is used for HEATING and the cool picture for every
        // other state.
        if (displayMode != DisplayMode.Off && hvacState != Thermostat.HVAC_STATE.STANDBY) {
            // draw background circle
            final float r = centerRect.width() / 2f;
            final RadialGradient gradient = createGradient(centerRect, inactiveColors);
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(gradient);
            canvas.drawCircle(centerRect.centerX(), centerRect.centerY(), r, paint);

            Drawable drawable = hvacState == Thermostat.HVAC_STATE.HEATING ? VectorDrawableCompat.create(getResources(), R.drawable.picto_heat, getContext().getTheme()) : VectorDrawableCompat.create(getResources(), R.drawable.picto_cool, getContext().getTheme());
            // A new drawable from the constant state, then mutate(), lets the white tint apply to
            // this copy alone instead of to the shared resource state.
            drawable = drawable.getConstantState().newDrawable();
            drawable.mutate();

            centerRect.roundOut(tmpBounds);
            // Insetting by width/4.1 on each side leaves the icon about 51 % of the circle's
            // width.
            int batt = (int) (centerRect.width() / 4.1f);
            tmpBounds.inset(batt, batt);
            drawable.setBounds(tmpBounds);
            DrawableCompat.setTint(drawable, Color.WHITE);
            drawable.draw(canvas);
        }

        // No thumbs are drawn in Off or Eco, matching onTouchEvent, which ignores touches in those
        // modes. Slot 0 (the active thumb) is drawn in every other mode, and slot 1 only in
        // HeatCool.
        if (displayMode != DisplayMode.Off && displayMode != DisplayMode.Eco) {

            paint.setStyle(Paint.Style.FILL);
            paint.setShader(thumbGradients[0]);
            canvas.drawCircle(thumbRects[0].centerX(), thumbRects[0].centerY(), thumbRects[0].width() / 2f, paint);
            if (displayMode == DisplayMode.HeatCool) {
                paint.setShader(thumbGradients[1]);
                canvas.drawCircle(thumbRects[1].centerX(), thumbRects[1].centerY(), thumbRects[1].width() / 2f, paint);
            }

        }

        // draw indicator text
        ringRect.roundOut(tmpBounds);
        // The badge fills the ring's inner area. Its draw also rebuilds the label rectangles that
        // touch handling hit-tests.
        badge.setBounds(tmpBounds);
        badge.draw(canvas);
    }


    /**
     * Besides sizing the view, this computes every rectangle used by onDraw and onTouchEvent, so
     * the view is not drawable or touchable in a useful way before the first measure.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int wMode = MeasureSpec.getMode(widthMeasureSpec);
        final int wDimen = MeasureSpec.getSize(widthMeasureSpec);
        final int hMode = MeasureSpec.getMode(heightMeasureSpec);
        final int hDimen = MeasureSpec.getSize(heightMeasureSpec);
        // In landscape the preferred size comes from the height spec, and in portrait from the
        // width spec. EXACTLY and AT_MOST specs then limit it below.
        final boolean landscape = getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
        final int maxWidth = landscape ? hDimen : wDimen;
        final int maxHeight = landscape ? hDimen : wDimen;
        int finalWidth;
        int finalHeight;

        switch (wMode) {
            case MeasureSpec.EXACTLY:
                finalWidth = wDimen;
                break;
            case MeasureSpec.AT_MOST:
                finalWidth = Math.min(maxWidth, wDimen);
                break;
            default:
                finalWidth = maxWidth;
                break;
        }
        switch (hMode) {
            case MeasureSpec.EXACTLY:
                finalHeight = hDimen;
                break;
            case MeasureSpec.AT_MOST:
                finalHeight = Math.min(maxHeight, hDimen);
                break;
            default:
                finalHeight = maxHeight;
                break;
        }

        // The dial is a square of the shorter side inside the measured area.
        setMeasuredDimension(finalWidth, finalHeight);

        final int minEdge = Math.min(finalWidth, finalHeight);

        final int finalEdge = minEdge;

        // Spare width is split evenly to center the square horizontally. Spare height all goes
        // above it (top = deltaY), so the square sits at the bottom.
        final int deltaX = Math.max(0, finalWidth - finalEdge);
        final int deltaY = Math.max(0, finalHeight - finalEdge);

        final int left = deltaX / 2;
        final int top = deltaY;
        final int right = left + finalEdge;
        final int bottom = top + finalEdge;

        boundsRect.set(left, top, right, bottom);

        // The ring is inset 12 % of the edge on each side. For a 500 px square it spans 380 px.
        final float ringThickness = boundsRect.width() * 0.12f;

        ringRect.set(boundsRect);
        ringRect.inset(ringThickness, ringThickness);
        // An inset of 43.7 % on each side leaves a thumb 12.6 % of the edge wide, for example 63
        // px for a 500 px square. Both slots start with the same size and are then placed on the
        // ring.
        final float ninth = boundsRect.width() * 0.437f;

        thumbRects[0].set(boundsRect);
        thumbRects[0].inset(ninth, ninth);
        thumbRects[1].set(thumbRects[0]);

        // Each angle uses its own value's bounds; with HIGH active the rects are swapped.
        final boolean highFirst = activeThumb == ActiveThumb.HIGH;
        placeThumb(thumbRects[highFirst ? 1 : 0], angleFor(ActiveThumb.LOW, lowValue.getValue()));
        placeThumb(thumbRects[highFirst ? 0 : 1], angleFor(ActiveThumb.HIGH, highValue.getValue()));


        // create gradients
        thumbGradients[0] = createGradient(thumbRects[0], lowThumbColors);
        thumbGradients[1] = createGradient(thumbRects[1], highThumbColors);

        // The pictogram circle is 30 % of the edge wide, for example 150 px for 500. The two
        // offsets move it to the top, with its right edge at x = boundsRect.width(), so for 500 px
        // it spans x 350..500 and y 0..150.
        final float centerOffset = boundsRect.width() * 0.35f;
        centerRect.set(boundsRect);
        centerRect.inset(centerOffset, centerOffset);
        centerRect.offset(-centerRect.left, -centerRect.top);
        centerRect.offset(boundsRect.width() - centerRect.width(), 0);

    }

    /**
     * Handles three gestures: dragging the active thumb, tapping a side value to switch between
     * the low and high thumb, and tapping the home/away pill. Each press is remembered in a flag
     * on DOWN and acted on at MOVE or UP.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Disabled views and the Off or Eco modes end any drag and leave the event to the default
        // handling.
        if (!isEnabled() || displayMode == DisplayMode.Off || displayMode == DisplayMode.Eco) {
            changesListener.onDragEnd();
            return super.onTouchEvent(event);
        }

        final int action = event.getAction() & MotionEvent.ACTION_MASK;

        final float x = event.getX();
        final float y = event.getY();
        final float dx = x - ringRect.centerX();
        final float dy = y - ringRect.centerY();
        // This angle is measured from the ring center in screen coordinates (y down) and converted
        // to dial angles by temperatureForAngle.
        final double angle = Math.atan2(dy, dx);

        switch (action) {

            case MotionEvent.ACTION_DOWN:

                // Only slot 0, the active thumb, can be grabbed. The slot-1 thumb shown in
                // HeatCool must first be made active through the side labels.
                if (thumbRects != null && thumbRects[0].contains(x, y)) {
                    mainThumbPressed = true;
                    // request a drag -
                    getParent().requestDisallowInterceptTouchEvent(true);
                    invalidate();
                    changesListener.onDragStart();
                    return true;
                } else if (displayMode == DisplayMode.HeatCool && (badge.heatLabelRect.contains(x, y) | badge.coolLabelRect.contains(x, y))) {
                    sideBadgePressed = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    invalidate();
                    changesListener.onDragStart();
                    return true;
                } else if (badge.hasLabel && badge.labelRect.contains(x, y)) {
                    homeAwayPressed = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    invalidate();
                    changesListener.onDragStart();
                    return true;
                }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Every UP or CANCEL ends the drag for the listener, whichever press was active.
                changesListener.onDragEnd();
                if (mainThumbPressed) {
                    mainThumbPressed = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    postInvalidate();
                    // The setpoint was already applied while moving. Only the release reports it,
                    // as Low or High depending on the active thumb.
                    notifyTemperatureSet();
                    return true;
                } else if (sideBadgePressed) {
                    sideBadgePressed = false;
                    getParent().requestDisallowInterceptTouchEvent(false);

                    // Toggles between the two thumbs. BOTH or NONE also goes to LOW.
                    // setActiveThumb swaps the rects so the newly active thumb becomes the one
                    // that can be dragged.
                    if (activeThumb == ActiveThumb.LOW) {
                        setActiveThumb(ActiveThumb.HIGH);
                    } else {
                        setActiveThumb(ActiveThumb.LOW);
                    }
                    postInvalidate();
                    return true;
                }else if(homeAwayPressed){
                    homeAwayPressed = false;

                    postInvalidate();

                    // AWAY becomes HOME, and any other state, including UNKNOWN or null, becomes
                    // AWAY. The listener then receives HomeAwayChanged.
                    this.setHomeAway(homeAway == CommonGadget.HomeAway.AWAY ? CommonGadget.HomeAway.HOME : CommonGadget.HomeAway.AWAY);
                    notifyHomeAwayChanged();
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // onDragStart is sent again on every move while the thumb is held, not only on
                // DOWN.
                if (mainThumbPressed) {
                    changesListener.onDragStart();
                    // Each move maps the finger's angle to a temperature in the active bounds and
                    // applies it at once, so the thumb follows the finger with clamping and
                    // spacing applied.
                    final Temperature temp = dial.temperatureForAngle((float) Math.toDegrees(angle));
                    applySetpoint(temp);
                    invalidate();
                    return true;
                }
                break;
            default:
                // clear these our - we missed a touch
                changesListener.onDragEnd();
                // Other actions (such as pointer changes) drop an ongoing thumb drag without
                // reporting a setpoint.
                mainThumbPressed = false;
                invalidate();
                break;

        }
        // Events that none of the branches consumed end the drag and fall through to View's
        // default handling.
        changesListener.onDragEnd();
        return super.onTouchEvent(event);
    }


    // badge - inner monitor drawable
    class BadgeDrawable extends Drawable {
        /**
         * One color pair per DisplayMode, filled in the constructor. Off and any unlisted mode get
         * defaultColors.
         */
        final HashMap<DisplayMode, int[]> colorsByMode;
        final Paint paint;
        /**
         * Touch targets for the left (low) and right (high) side values. They are rebuilt on each
         * draw in HeatCool or Eco.
         */
        RectF coolLabelRect, heatLabelRect;
        RectF area;
        RectF labelRect;
        int widthPx;
        int heightPx;
        float radius;
        /**
         * Recomputed on every draw from label. When false, labelRect is null and touch handling
         * skips the pill.
         */
        boolean hasLabel;
        String label;

        /**
         * The typeface is the asset font loaded by the outer constructor. Anti-aliasing and
         * dithering are set once here, while size, style and color change during each draw.
         */
        BadgeDrawable(Typeface typeFace) {
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setDither(true);
            paint.setTypeface(typeFace);

            colorsByMode = new HashMap<>(DisplayMode.values().length);
            for (final DisplayMode mode : DisplayMode.values()) {
                switch (mode) {
                    case HeatOnly:
                        colorsByMode.put(mode, heatOnlyColors);
                        break;
                    case CoolOnly:
                        colorsByMode.put(mode, coolOnlyColors);
                        break;
                    case HeatCool:
                        colorsByMode.put(mode, heatCoolColors);
                        break;
                    case Eco:
                        colorsByMode.put(mode, ecoColors);
                        break;
                    case Off:
                    default:
                        colorsByMode.put(mode, defaultColors);
                        break;
                }
            }
        }


        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }

        @Override
        public void draw(Canvas canvas) {
            // Paints, in order: the mode-colored disc, the optional home/away pill, the large
            // current temperature, the bottom text and, in HeatCool or Eco, the two side values.
            // Sizes scale with radius, half the shorter side of the bounds.
            area = new RectF(getBounds());

            radius = Math.min(area.width(), area.height()) / 2;
            widthPx = (int) area.width();
            heightPx = (int) area.height();
            Rect bounds = new Rect();
            // The monitor's unit wins when set, otherwise the current temperature's own unit is
            // used. The setpoints are read in this same unit further down.
            Temperature.TEMP_UNIT tempUnit = unit == Temperature.TEMP_UNIT.UNSET ? temperature.getUnit() : unit;

            hasLabel = !TextUtils.isEmpty(label);

            paint.setFakeBoldText(true);
            paint.setStyle(Paint.Style.FILL);
            final int[] colors = colorsByMode.get(displayMode);

            // In Eco the disc is mostly white, so text takes the second Eco color. All other modes
            // use white text.
            final int textColor = displayMode == DisplayMode.Eco ? colors[1] : Color.WHITE;

            // The shader must be cleared after the disc, or text and outlines drawn later would
            // also be painted with the gradient.
            final RadialGradient gradient = createGradient(area, colors);

            paint.setShader(gradient);
            canvas.drawCircle(area.centerX(), area.centerY(), radius, paint);
            paint.setShader(null);
            paint.setColor(textColor);

            if (hasLabel) {
                paint.setFakeBoldText(false);

                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(2));
                // The pill is 36 % of the badge wide and 12 % high, centered horizontally, with
                // its top at 12 % of the height from the badge top. Its corner radius is 11 dp and
                // its stroke 2 dp.
                float labelX = 0.36f * area.width();
                float labelY = 0.12f * area.height();

                labelRect = new RectF(0, 0, labelX, labelY);
                labelRect.offset(area.centerX() - labelX / 2f, area.top + labelY / 2f + area.height() * 0.06f);

                canvas.drawRoundRect(labelRect, dp(11), dp(11), paint);

                final float fontSize = radius / 6.22222f;


                paint.setTextSize((int) fontSize);
                paint.setTextAlign(Paint.Align.CENTER);

                paint.getTextBounds(label, 0, label.length(), bounds);
                final float fontX = labelRect.centerX();
                // (descent + ascent) / 2 is the offset from the baseline to the text's vertical
                // middle. Subtracting it from the pill's center puts the text vertically centered
                // in the pill.
                final float fontY = (paint.descent() + paint.ascent()) / 2.0f;
                final float fontPositionY = labelRect.bottom - fontY - labelRect.height() / 2.0f;
                canvas.drawText(label, fontX, fontPositionY, paint);

            } else {
                labelRect = null;
            }

            // text inside circle. Upper part

            paint.setFakeBoldText(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.LEFT);

            // The main number uses radius / 1.5 and the smaller middle part radius / 3. For a 190
            // px radius, that is about 126 px and 63 px.
            final float fontHeight = (radius / 1.5f);
            final float fontUnigHeight = (radius / 3f);

            paint.setTextSize((int) fontHeight);
            final String textTemp = temperature.getStringValue(tempUnit);

            // Centering is measured on the text as it will look. In Celsius the last two
            // characters are drawn smaller, so the measure uses the remaining text plus a degree
            // sign.
            if (tempUnit == Temperature.TEMP_UNIT.CELSIUS) {
                final String t = textTemp.substring(0, textTemp.length() - 2) + "°";
                paint.getTextBounds(t, 0, t.length(), bounds);
            } else {
                paint.getTextBounds(textTemp, 0, textTemp.length(), bounds);
            }
            // Moves the measured box to the disc center. Its left edge and its bottom less 5 dp
            // then serve as the drawing start and baseline.
            bounds.offsetTo((int) (area.centerX() - bounds.width() / 2f), (int) (area.centerY() - bounds.height() / 2f));

            float tempX = bounds.left;
            float tempY = bounds.bottom - dp(5);


            // Celsius text is drawn in three pieces on one baseline: the leading characters in the
            // large size, the last two characters in the small size, then a large degree sign,
            // each advancing x past the previous piece.
            if (tempUnit == Temperature.TEMP_UNIT.CELSIUS) {

                final String temp = textTemp.substring(0, textTemp.length() - 2);
                final String unit = textTemp.substring(textTemp.length() - 2);

                canvas.drawText(temp, tempX, tempY, paint);
                paint.getTextBounds(temp, 0, temp.length(), bounds);

                // Advances x by 105 % of the large part's right edge, leaving a small gap before
                // the smaller characters.
                tempX += bounds.right * 1.05f;

                paint.setTextSize((int) fontUnigHeight);
                canvas.drawText(unit, tempX, tempY, paint);

                paint.getTextBounds(unit, 0, unit.length(), bounds);
                tempX += bounds.width();

                paint.setTextSize((int) fontHeight);
                canvas.drawText("°", tempX, tempY, paint);

            } else {
                // Non-Celsius units draw the whole string with a degree sign in one size at the
                // measured box.
                canvas.drawText(textTemp + "°", bounds.left, bounds.bottom, paint);
            }


            // Setpoints are shown in the badge's unit and truncated to integers below. For
            // example, 21.7 shows as "21", not "22".
            final float lowValue = TemperatureMonitor.this.lowValue.getValue().getFloatValue(tempUnit);
            final float highValue = TemperatureMonitor.this.highValue.getValue().getFloatValue(tempUnit);

            String bottomText = "", sideTextLeft = "", sideTextRight = "";
            switch (displayMode) {
                case HeatOnly:
                    // HeatOnly shows only the low setpoint and CoolOnly only the high one.
                    // HeatCool and Eco show a "|" separator with low on the left and high on the
                    // right. Off shows nothing.
                    bottomText = String.format(Locale.getDefault(), "%d", (int) lowValue);
                    break;
                case CoolOnly:
                    bottomText = String.format(Locale.getDefault(), "%d", (int) highValue);
                    break;
                case HeatCool:
                    bottomText = "|";
                    sideTextLeft = String.format(Locale.getDefault(), "%d", (int) lowValue);
                    sideTextRight = String.format(Locale.getDefault(), "%d", (int) highValue);
                    break;
                case Eco:
                    bottomText = "|";
                    sideTextLeft = String.format(Locale.getDefault(), "%d", (int) lowValue);
                    sideTextRight = String.format(Locale.getDefault(), "%d", (int) highValue);
                    break;
                default:
                    break;
            }
            // The bottom text sits near the badge's lower edge, with its box placed 8 % of the
            // height above the bottom, in a size of radius / 3.34.
            final float ahtY = area.bottom - area.height() * 0.08f;
            final float ahtXheight = radius / 3.34f;

            paint.setTextSize((int) ahtXheight);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.getTextBounds(bottomText, 0, bottomText.length(), bounds);
            bounds.offset((int) area.centerX(), (int) ahtY);
            paint.setColor(textColor);
            canvas.drawText(bottomText, bounds.centerX() - bounds.width() / 2, bounds.centerY(), paint);

            // The side targets are squares of half-size 0.9 × the bottom text height, centered
            // about half a text height above it. Shifting them by ±1.2 × that half-size leaves a
            // gap of 0.6 × between them.
            final float thumbRadius = bounds.height() * 0.9f;
            RectF thumbsRect = new RectF(bounds.centerX() - thumbRadius, bounds.centerY() - thumbRadius - bounds.height() / 2f, bounds.centerX() + thumbRadius, bounds.centerY() + thumbRadius - bounds.height() / 2f);
            if (displayMode == DisplayMode.HeatCool || displayMode == DisplayMode.Eco) {
                final boolean eco = displayMode == DisplayMode.Eco;
                // The side rectangles are rebuilt here on each draw, so hit-testing in
                // onTouchEvent always matches the last painted layout.
                heatLabelRect = new RectF(thumbsRect);
                heatLabelRect.offset(-1.2f * thumbRadius, 0);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.getTextBounds(sideTextLeft, 0, sideTextLeft.length(), bounds);
                bounds.offset((int) heatLabelRect.centerX() - bounds.width() / 2, (int) heatLabelRect.centerY() + bounds.height());
                // In HeatCool the active side is drawn as a white disc with its number in the
                // mode's first color. Eco never highlights a side, because its thumbs cannot be
                // dragged.
                if (!eco && activeThumb == ActiveThumb.LOW) {
                    paint.setColor(Color.WHITE);
                    canvas.drawOval(heatLabelRect, paint);
                    paint.setColor(colors[0]);
                } else {
                    paint.setColor(textColor);
                }
                canvas.drawText(sideTextLeft, bounds.centerX(), bounds.centerY(), paint);

                coolLabelRect = new RectF(thumbsRect);
                coolLabelRect.offset(1.2f * thumbRadius, 0);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.getTextBounds(sideTextRight, 0, sideTextRight.length(), bounds);
                bounds.offset((int) coolLabelRect.centerX() - bounds.width() / 2, (int) coolLabelRect.centerY() + bounds.height());

                if (!eco && activeThumb == ActiveThumb.HIGH) {
                    paint.setColor(Color.WHITE);
                    canvas.drawOval(coolLabelRect, paint);
                    paint.setColor(colors[0]);
                } else {
                    paint.setColor(textColor);
                }
                canvas.drawText(sideTextRight, bounds.centerX(), bounds.centerY(), paint);
            }
        }
    }


    /**
     * onEvent reports completed changes. onDragStart and onDragEnd bracket gestures: onDragStart
     * also repeats on every thumb move, and onDragEnd also fires for ignored touches.
     */
    public interface OnChangesListener {
        void onEvent(final MonitorEvent event);
        void onDragStart();

        void onDragEnd();
        
    }

    /**
     * Only one listener is kept, so a new call replaces the previous one.
     */
    public void setOnChangesListener(OnChangesListener listener) {
        this.changesListener = listener;
    }
}
