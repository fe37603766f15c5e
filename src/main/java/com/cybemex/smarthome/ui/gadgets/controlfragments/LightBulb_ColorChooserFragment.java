/*
 * Lets the user set a light bulb's color, color temperature, brightness and color loop. Each
 * gesture becomes a list of gadget property changes that is sent to the device. bindGadget builds
 * the bulb model once, registers for its change notices and sets up each control from what the
 * bulb supports; later calls reuse the model and the fragment's stored values. Listeners append to
 * the shared changes list and call finishActivity, which sends the batch with updateCallback and
 * marks the screen busy. loadGadgetIfReady then enables, dims or hides controls from the busy
 * flag, the chooser mode and the color loop switch.
 */
package com.cybemex.smarthome.ui.gadgets.controlfragments;

import timber.log.Timber;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybemex.smarthome.model.devices.Common.ColorModel;
import com.cybemex.smarthome.model.devices.Common.ColorTemperature;
import com.cybemex.smarthome.model.devices.Common.CommonGadget;
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.model.devices.LightBulb.LightBulb;
import com.cybemex.smarthome.model.devices.LightBulb.PhilipsHueBulb;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.commoncontrols.ColorChooser;
import com.cybemex.smarthome.ui.commoncontrols.ColorSpectrum;
import com.cybemex.smarthome.ui.gadgets.ActionCallback;
import com.cybemex.smarthome.ui.gadgets.BaseGadgetFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class LightBulb_ColorChooserFragment extends BaseGadgetFragment {

    /**
     * Log tag used by finishActivity when a gesture arrives before bindGadget has created the
     * changes list.
     */
    static final String TAG = LightBulb_ColorChooserFragment.class.getSimpleName();
    /* onCreateView Bindings and Properties */
    @BindView(R.id.layout4brightness) ViewGroup _layout4brightness;
        @BindView(R.id.layout4colors) ViewGroup _layout4colors;
        @BindView(R.id.switchLabel) TextView _switchLabel;
    @BindView(R.id.color_chooser) ColorChooser _color_chooser;
        @BindView(R.id.brightnessLow) ImageView _brightnessLow;
        @BindView(R.id.brightnessHight) ImageView _brightnessHigh;
        @BindView(R.id.seekBar_brightness) SeekBar _seekBar_brightness;
    @BindView(R.id.percent) TextView _seekBar_brightness_percent;
    @BindView(R.id.layout4colorloop) ViewGroup _layout4colorLoop;
        @BindView(R.id.switch_colorLoop) SwitchCompat _switch_colorLoop;

    /**
     * Lower and higher mired bounds of the bulb's temperature range, sorted in bindGadget so
     * minMired is never above maxMired, whatever order the bulb reports them in.
     */
    int minMired;
    int maxMired;
    /**
     * Pending property changes. Each bindGadget call creates a fresh list, and the field is null
     * before the first call; listeners append to it and finishActivity sends and clears it.
     */
    PropertyChangeList changes;
    /**
     * Last hue and saturation chosen on screen or, on first bind, read from the bulb; resent when
     * the user switches the chooser back to the color spectrum.
     */
    float hue;
    float saturation;
    /**
     * Brightness as a fraction from 0 to 1, shown on the seek bar as a percent: 0.42 becomes
     * progress 42.
     */
    float brightness;
    /**
     * Last color temperature in mired, read from the bulb only on first bind and afterwards kept
     * from the user's choices, so a later bind does not overwrite it.
     */
    int mired;

    /* Handling user interaction with ActionCallback */
    private ActionCallback gadgetInterface;

    /* Hyper-Local properties */
    LightBulb bulb;

    /**
     * The bulb may report changes off the UI thread, so the re-fetch is posted to it. The re-fetch
     * is skipped when getActivity() returns null.
     */
    final CommonGadget.MonitorChanges changeMonitor = new CommonGadget.MonitorChanges() {
        @Override
        public void onChange() {
            Activity activity = getActivity();
            if(activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fetchGadget();
                    }
                });
            }
        }
    };

    /**
     * True while a request is pending, after a non-429 error code, or while the bulb is off or
     * unreachable; loadGadgetIfReady reads it to disable the controls.
     */
    boolean busy = false;
    /**
     * Receives the result of each batch sent by finishActivity, tells the user and refreshes the
     * screen.
     */
    final ResultCallback<GadgetProperty> updateCallback = new ResultCallback<GadgetProperty>() {
        @Override
        protected void onErrorCode(int errorCode) {
            // A 429 reply means too many requests, so a toast is shown and the gadget is fetched
            // again; any other code sets busy and only refreshes, which leaves the controls
            // disabled.
            if(isActive()) {
                if (errorCode == 429) {
                    Toast.makeText(context, getString(R.string.error_something_went_wrong_too_many_attempts), Toast.LENGTH_LONG).show();
                    fetchGadget();
                } else {
                    setBusy(true);
                    loadGadgetIfReady();
                }
            }
        }

        @Override
        protected void onSuccess(GadgetProperty response) {
            // The toast and the screen refresh are both guarded by isAdded().
            if (isAdded()) {
                Toast.makeText(context, getString(R.string.gadget_control_setting_updated, gadget.getName()), Toast.LENGTH_LONG).show();
                // Clearing busy re-enables the controls that finishActivity disabled before
                // sending.
                setBusy(false);
                loadGadgetIfReady();
            }
        }

        @Override
        protected void onFailure(String error) {
            Timber.d("requestFailure: "+error);
            if(isAdded()) {
                // Both failure paths show a dialog and then fetch the gadget again rather than
                // keeping the values the user just chose.
                new AlertDialog.Builder(getContext())
                        .setCancelable(true)
                        .setTitle(R.string.error_something_went_wrong)
                        .setMessage(getContext().getString(R.string.gadget_error_updating_device, gadget.getName()))
                        .setPositiveButton(R.string.ok, null)
                        .show();
                fetchGadget();
            }
        }

        @Override
        protected void handleFailure() {
            if(isAdded()) {
                showNoConnectionDialog(context);
                fetchGadget();
            }
        }
    };

    /**
     * Only attached when the bulb reports a color effect. The cast assumes such a bulb is a
     * PhilipsHueBulb. bindGadget detaches this listener while it syncs the switch with setChecked.
     */
    final CompoundButton.OnCheckedChangeListener colorLoopListener = new CompoundButton.OnCheckedChangeListener() {
        // isChecked already holds the new state, so the first refresh disables the color chooser
        // as the loop turns on; the effect change is then queued and sent at once.
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            //update button availability
            loadGadgetIfReady();

            // track changes.
            changes.addAll( ((PhilipsHueBulb)bulb).setColorEffect(isChecked ? LightBulb.DYNAMIC_COLOR_EFFECT.ColorLoop : LightBulb.DYNAMIC_COLOR_EFFECT.None));

            // send tracked changes
            finishActivity();
        }
    };

    /**
     * Turns color chooser events into property changes, each sent immediately through
     * finishActivity.
     */
    final ColorChooser.OnChangesListener colorChooserListener = new ColorChooser.OnChangesListener() {

        // Prefers separate hue and saturation properties; otherwise sends a combined color whose
        // brightness is the current seek bar fraction. A bulb with neither, or no bulb, yields an
        // empty list.
        List<GadgetProperty> hueSaturationChanges(float hue, float saturation) {
            List<GadgetProperty> changes = new ArrayList<>();
            if(bulb != null) {
                if (bulb.getHue() != null && bulb.getSaturation() != null) {
                    changes.addAll(bulb.setHue(hue));
                    changes.addAll(bulb.setSaturation(saturation));
                } else if(bulb.getColor() != null){
                    ColorModel.HSV hsv= ColorModel.HSV.instanciateFromHSV(hue, saturation, createGadgetCallback());
                    changes.addAll(bulb.setColor(hsv));
                }
            }
            return changes;
        }
        // Converts the mired value to a color temperature and asks the bulb for the matching
        // change.
        List<GadgetProperty> miredChanges(int mired) {
            return bulb.setColorTemperature(ColorTemperature.instantiateFromMIRED(mired));
        }

        @Override
        public void onChanged(ColorChooser colorChooser, ColorChooser.ChangeEvent event) {
            FragmentActivity activity = getActivity();
            switch(event) {
                case ChooserMode: {
                    // toggleSpectrumMode returns the mode after the switch, and the stored values
                    // for that mode are resent so the bulb follows it: switching to Whites sends
                    // the last mired value, switching to Rainbow the last hue and saturation.
                    ColorSpectrum.SpectrumMode mode = colorChooser.toggleSpectrumMode();
                    //user is switching between chooser modes.

                    if(mode == ColorSpectrum.SpectrumMode.Rainbow) {
                        changes.addAll(hueSaturationChanges(hue, saturation));
                    } else {
                        changes.addAll(miredChanges(mired));
                    }
                    finishActivity();
                    break;
                }

                case HSValueSet: {
                    float[] color = colorChooser.getHueSaturation();
                    // These locals shadow the fields; the fields are written after queuing so a
                    // later mode switch or bind reuses this color.
                    float hue = color[0];
                    float saturation = color[1];
                    // Built at full brightness only to describe the chosen color in the toast; it
                    // is not sent.
                    ColorModel model = ColorModel.instanciateFromHSV(hue, saturation, 1.0f);
                    Toast.makeText(activity, "Color is set to " + model.toString(), Toast.LENGTH_SHORT).show();
                    changes.addAll(hueSaturationChanges(hue, saturation));

                    //update internals
                    LightBulb_ColorChooserFragment.this.hue = hue;
                    LightBulb_ColorChooserFragment.this.saturation = saturation;

                    //update gadget
                    finishActivity();
                    break;
                }

                case MiredValueSet: {
                    // Same flow as the hue case but for temperature: the toast converts mired to
                    // kelvin and the field keeps the value for later mode switches.
                    int mired = colorChooser.getMired();
                    Toast.makeText(activity, "Color is set to " + ColorTemperature.fromMiredToKelvin(mired) + " Kelvin.", Toast.LENGTH_SHORT).show();
                    changes.addAll(miredChanges(mired));

                    //update internals
                    LightBulb_ColorChooserFragment.this.mired = mired;

                    //update gadget
                    finishActivity();
                    break;
                }
            }
        }
    };
    /**
     * Updates the percent label while the thumb moves and sends a change only when the touch ends,
     * so one drag makes one request.
     */
    final SeekBar.OnSeekBarChangeListener brightnessListener = new SeekBar.OnSeekBarChangeListener() {
        // Last fraction seen by onProgressChanged; onStopTrackingTouch reads this instead of the
        // seek bar.
        float fraction = 0;
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // With max 100, progress 37 gives fraction 0.37 and the label 37%. The setProgress
            // call in bindGadget also lands here, updating the label without sending anything.
            fraction = ((float) progress) / ((float) seekBar.getMax());
            _seekBar_brightness_percent.setText(String.format(Locale.getDefault(), "%d%%", (int)(100*fraction)));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            final float fraction = this.fraction;
            final int value = (int)(100*fraction);
            Toast.makeText(getActivity(), "Brightness set to " + value + "%.", Toast.LENGTH_SHORT).show();
            brightness = fraction;
            // A bulb without a brightness property gets brightness through its color: the current
            // color is converted to HSV, its brightness replaced and the whole color sent.
            // bindGadget attaches this listener only when one of the two exists.
            if(bulb.getBrightness() != null) {
                changes.addAll(bulb.setBrightness(fraction));
            } else {
                ColorModel.HSV hsv = bulb.getColor().toHSV();
                hsv.setBrightness(fraction);
                changes.addAll(bulb.setColor(hsv));
            }

            finishActivity();
        }
    };

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        // Views are bound before the gadget is fetched.
        View v = layoutInflater.inflate(R.layout.fragment_lightbulb_color_chooser, parent, false);
        unbinder = ButterKnife.bind(this, v);
        fetchGadget();
        return v;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was created with arguments; without them getArguments() returns
        // null and this line throws.
        gadgetInterface = getArguments().getParcelable("interface");
    }

    void setBusy(boolean busy) {
        this.busy = busy;
    }
    /**
     * Returns the seek bar position as a fraction of its maximum, for example 60 of 100 gives 0.6;
     * used as the brightness of combined color changes.
     */
    float createGadgetCallback() {
        int progress = this._seekBar_brightness.getProgress();
        return ((float) progress) / (float) _seekBar_brightness.getMax();
    }
    /**
     * Sends the queued changes, if any, marking the screen busy until updateCallback answers. The
     * list is cleared right after sending so the same changes are not sent twice. With nothing
     * queued, only the refresh runs.
     */
    void finishActivity() {

        // changes stays null until the first bindGadget, so a gesture before then is dropped with
        // a warning.
        if (changes == null) {
            Log.v(TAG, "ERROR, the changes list is empty! - Nothing is done!");
            Toast.makeText(getActivity(), "ERROR, the changes list is empty!\nNothing is done!\nDisplay may be inaccurate!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (changes.size() > 0) {
            setBusy(true);
            settings.setGadgetValues(gadgetId, changes, updateCallback, false);
            changes.clear();
        }

        loadGadgetIfReady();
    }

    @Override
    protected void bindGadget() {
        // A fresh list drops any changes not yet sent.
        changes = new PropertyChangeList();
        // The bulb model and its change listener are created only once; a later call reuses them,
        // so the listener is not registered twice.
        boolean firstInit = bulb == null ? true : false;
        if (firstInit) {
            bulb = LightBulb.buildLightBulbGadget(gadget); // create device
            bulb.setOnChangeListener(changeMonitor); // listen for changes
        }

        // colorTemperature
        Pair<ColorTemperature, ColorTemperature> range = bulb.getColorTemperatureRange();
        // Bounds are sorted rather than taken in order: 500 and 153 give minMired 153 and maxMired
        // 500. Without a range, fixed fallback bounds are used.
        if (range != null) {
            int firstMired = range.first.getColorTemperatureInMIRED();
            int secondMired = range.second.getColorTemperatureInMIRED();
            minMired = Math.min(firstMired, secondMired);
            maxMired = Math.max(firstMired, secondMired);
        } else {
            maxMired = 285;
            minMired = 124;
        }

        int greyTint = ResourcesCompat.getColor(getResources(), R.color.grey_dark, null);
        // Brightness Resources Setup
        DrawableCompat.setTint(DrawableCompat.wrap(_brightnessLow.getDrawable()).mutate(), greyTint);
        DrawableCompat.setTint(DrawableCompat.wrap(_brightnessHigh.getDrawable()).mutate(), greyTint);

        // Brightness SeekBar
        if (bulb.getBrightness() == null && bulb.getColor() == null) {
            _seekBar_brightness.setIndeterminate(true);
        } else {
            _seekBar_brightness.setMax(100);
            _seekBar_brightness.setOnSeekBarChangeListener(brightnessListener);
        }

        // Color Chooser
        if (bulb.getColor() == null && (bulb.getHue() == null || bulb.getSaturation() == null)) {
            _color_chooser.setSpectrumLockMode(ColorChooser.SpectrumLock.LockOnWhites);
        } else {
            if (bulb.getColorMode() == LightBulb.COLOR_MODE.TemperatureColor) {
                _color_chooser.setSpectrumMode(ColorSpectrum.SpectrumMode.Whites);
            }
        }
        _color_chooser.setOnChangesListener(colorChooserListener);


        // colorloop
        if (bulb.getColorEffect() != null) {
            _layout4colorLoop.setVisibility(View.VISIBLE);
            _switch_colorLoop.setOnCheckedChangeListener(colorLoopListener);
        } else {
            _layout4colorLoop.setVisibility(View.GONE);
        }

        boolean isReachable = bulb.isUsable();
        boolean isOn = bulb.getOnOff(false);
        boolean screenEnabled = isOn && isReachable;

        // An off or unreachable bulb makes the screen busy, which disables the controls in
        // loadGadgetIfReady.
        setBusy(!screenEnabled);
        // Brightness, hue and saturation come from the bulb only on first bind; on later calls the
        // values the user last set are kept.
        if (firstInit) {
            if (bulb.getBrightness() != null) {
                brightness = bulb.getBrightness();
            } else if(bulb.getColor() != null) {
                this.brightness = bulb.getColor().toHSV().getBrightness();
            }
        }
        // Fires onProgressChanged when the listener is attached, updating the percent label
        // without sending a change.
        _seekBar_brightness.setProgress((int) (brightness * 100));

        if (firstInit) {
            if (bulb.getHue() != null && bulb.getSaturation() != null) {
                hue = bulb.getHue();
                saturation = bulb.getSaturation();
            } else if(bulb.getColor() != null){
                ColorModel.HSV hsv = bulb.getColor().toHSV();
                hue = hsv.getHue();
                saturation = hsv.getSaturation();
            }
        }

        _color_chooser.setHueSaturation(hue, saturation);

        ColorTemperature temperature = bulb.getColorTemperature();
        if (temperature != null) {
            if (firstInit) { mired = temperature.getColorTemperatureInMIRED(); }
            // Argument order is current mired, then the higher bound, then the lower one. The call
            // is skipped when the bulb reports no temperature.
            _color_chooser.setMiredRange(mired, maxMired, minMired);
        }

        if (_layout4colorLoop.getVisibility() == View.VISIBLE) {
            _layout4colorLoop.setEnabled(isOn);
            if(isOn) {
                // The listener is detached while the switch is synced to the bulb; otherwise
                // setChecked would send the same effect back to the device.
                _switch_colorLoop.setOnCheckedChangeListener(null);
                if (bulb.getColorEffect() == LightBulb.DYNAMIC_COLOR_EFFECT.ColorLoop) {
                    _switch_colorLoop.setChecked(true);
                } else {
                    _switch_colorLoop.setChecked(false);
                }
                _switch_colorLoop.setOnCheckedChangeListener(colorLoopListener);
            }
        }
        loadGadgetIfReady();
    }

    /**
     * Applies the chooser mode, the busy flag and the color loop state to the controls; it runs
     * after each bind, send and result.
     */
    void loadGadgetIfReady() {
        // Change appearance based on Color Chooser settings
        final boolean isWhite = _color_chooser.getSpectrumMode() == ColorSpectrum.SpectrumMode.Rainbow ? true : false;
        _switchLabel.setVisibility(_color_chooser.getSpectrumLockMode() == ColorChooser.SpectrumLock.None ? View.VISIBLE : View.INVISIBLE);
        _switchLabel.setText(isWhite ? R.string.gadget_control_color_switchToWhites : R.string.gadget_control_color_switchToColors);

        // show or hide brightness controls
        if (!isWhite && bulb.getBrightness() == null) {
            _layout4brightness.setVisibility(View.GONE);
        } else {
            _layout4brightness.setVisibility(View.VISIBLE);
        }

        // interactive elements need to be disabled while busy
        final boolean isColorLoopOn = _layout4colorLoop.getVisibility() == View.VISIBLE && _switch_colorLoop.isChecked() ? true : false;
        boolean isInteractiveBrightness = busy == true ? false : true;
        boolean isInteractiveChooser = busy == false && isColorLoopOn == false ? true : false;

        // disable elements
        _layout4brightness.setEnabled(isInteractiveBrightness);
        _layout4brightness.setAlpha((float) (isInteractiveBrightness == true ? 1 : 0.5));
        _seekBar_brightness.setEnabled(isInteractiveBrightness);
        _layout4colors.setEnabled(isInteractiveChooser);
        _layout4colors.setAlpha((float) (isInteractiveChooser == true ? 1 : 0.5));
        _color_chooser.setEnabled(isInteractiveChooser);
        _color_chooser.setAlpha((float) (isInteractiveChooser == true ? 1 : 0.5));
        _switch_colorLoop.setEnabled(busy == true ? false : true);
    }

    @Override
    public void onDestroy() {
        // Removes the change listener registered in bindGadget; bulb is null if the gadget was
        // never bound.
        if(bulb != null) {
            bulb.removeOnChangeListener(changeMonitor);
        }
        super.onDestroy();
    }

    /**
     * A change list whose addAll ignores null, so bulb setters may return null without a check at
     * each call site.
     */
    public class PropertyChangeList extends NullSafeList<GadgetProperty> {};
    public class NullSafeList<E> extends ArrayList<E> {
        @Override
        public boolean addAll(Collection<? extends E> collection) {
            // A null collection adds nothing and returns false.
            return collection != null && super.addAll(collection);
        }
    };
}
