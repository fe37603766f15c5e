/*
 * Shows a light bulb's brightness slider and color button, and turns slider input into property
 * changes sent to the device. bindGadget reads the bulb into local brightness, hue, saturation and
 * mired fields on the first bind, then drives the views from those fields on every bind. When the
 * slider is released, changes are queued in pendingChanges and sent by sendPendingChanges.
 * requestCallback reports the outcome, then either re-fetches the gadget or re-applies the control
 * state. requestPending is the shared flag that createGadgetCallback reads to enable or grey out
 * the controls; the listeners are attached in bindGadget, so lightBulb and pendingChanges exist
 * before they can fire. Clicking the color button opens a chooser dialog whose selection updates
 * only the button.
 */
package com.cybemex.smarthome.ui.gadgets.controlfragments;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.model.devices.Common.ColorModel;
import com.cybemex.smarthome.model.devices.Common.ColorTemperature;
import com.cybemex.smarthome.model.devices.Common.CommonGadget;
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.model.devices.GadgetPropertyList;
import com.cybemex.smarthome.model.devices.LightBulb.LightBulb;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.commoncontrols.ColorButton;
import com.cybemex.smarthome.ui.commoncontrols.ColorSpectrum;
import com.cybemex.smarthome.ui.gadgets.ActionCallback;
import com.cybemex.smarthome.ui.gadgets.BaseGadgetFragment;
import com.cybemex.smarthome.ui.gadgets.FragmentColorChooser;

import timber.log.Timber;

import java.util.Locale;

public class LightBulb_ColorButtonFragment extends BaseGadgetFragment
{
	final static String TAG = LightBulb_ColorButtonFragment.class.getSimpleName();

	/**
	 * Packs the gadget id and the parcelable callback into the arguments bundle; onCreate reads
	 * the callback back under the same "interface" key, so the keys must match.
	 */
	public static LightBulb_ColorButtonFragment newInstance(final int gadgetId, final ActionCallback theInterface)
	{
		LightBulb_ColorButtonFragment fragment = new LightBulb_ColorButtonFragment();
		final Bundle args = new Bundle();
		args.putInt("gadget_id", gadgetId);
		args.putParcelable("interface", theInterface);
		fragment.setArguments(args);
		return fragment;
	}

	@BindView(R.id.layout4brightness)
	ViewGroup _layout4brightness;

	@BindView(R.id.layout4colors)
	ViewGroup _layout4colors;

	@BindView(R.id.brightnessLow)
	ImageView _brightnessLow;
	@BindView(R.id.brightnessHight)
	ImageView _brightnessHigh;
	@BindView(R.id.seekBar_brightness)
	SeekBar _seekBar_brightness;
	@BindView(R.id.percent)
	TextView _seekBar_brightness_percent;

	@BindView(R.id.color_button)
	ColorButton _color_button;

	/**
	 * Rebuilt empty on each bind; slider releases add properties to it and sendPendingChanges
	 * clears it after sending.
	 */
	GadgetPropertyList pendingChanges;

	/**
	 * Local copies of the bulb state, read from the bulb only on the first bind; later binds show
	 * these values rather than re-reading the bulb, and the slider also updates brightness.
	 */
	float brightness;
	float hue;
	float saturation;
	int colorTemperatureMired;

	/**
	 * Color temperature bounds in mired, ordered smallest first by bindGadget, or set to fixed
	 * fallbacks when the bulb reports no range.
	 */
	int minMired;
	int maxMired;

	LightBulb lightBulb;
	private ActionCallback gadgetInterface;

	/**
	 * Views are only touched on the UI thread. The refresh is skipped when getActivity() returns no
	 * activity.
	 */
	final CommonGadget.MonitorChanges monitorChanges = new CommonGadget.MonitorChanges()
	{
		@Override
		public void onChange()
		{
			final Activity activity = getActivity();
			if (activity != null)
			{
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						fetchGadget();
					}
				});
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_lightbulb_color_chooser, container, false);
		// Binding comes before fetchGadget so the view fields are set when it runs; the unbinder
		// is kept in the inherited field.
		unbinder = ButterKnife.bind(this, view);

		fetchGadget();

		return view;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The slider release and the chooser both use this callback.
		gadgetInterface = getArguments().getParcelable("interface");
	}

	FragmentColorChooser colorChooser = null;



	/**
	 * True while a request is in flight or while the bulb is off or unusable; createGadgetCallback
	 * disables the controls whenever it is set.
	 */
	boolean requestPending = false;
	void setRequestPending(final boolean requestPending)
	{
		this.requestPending = requestPending;
	}
	/**
	 * Each branch checks that the fragment is still active or added before it shows messages or
	 * re-fetches.
	 */
	final ResultCallback<GadgetProperty> requestCallback = new ResultCallback<GadgetProperty>()
	{
		@Override
		protected void onErrorCode(final int errorCode)
		{
			if (isActive())
			{
				// A 429 code shows a too-many-attempts message and re-fetches the gadget so the
				// views show the device state instead of the rejected values.
				if (errorCode == 429)
				{
					Toast.makeText(context, getString(R.string.error_something_went_wrong_too_many_attempts), Toast.LENGTH_LONG).show();
					fetchGadget();
				}
				else
				{
					// Any other error code leaves the flag set, so the controls stay disabled.
					setRequestPending(true);
					createGadgetCallback();
				}
			}
		}

		@Override
		protected void onSuccess(final GadgetProperty v)
		{
			if (isActive())
			{
				Toast.makeText(context, getString(R.string.gadget_control_setting_updated, lightBulb.getGadget().getName()), Toast.LENGTH_LONG).show();
				// Clearing the flag lets createGadgetCallback re-enable the controls.
				setRequestPending(false);
				createGadgetCallback();
			}
		}

		@Override
		protected void onFailure(final String reason)
		{
			if (isActive())
			{
				Timber.d("requestFailure: " + reason);
				new AlertDialog.Builder(getContext()).setCancelable(true)
					.setTitle(R.string.error_something_went_wrong)
					.setMessage(getContext().getString(R.string.gadget_error_updating_device, lightBulb.getGadget().getName()))
					.setPositiveButton(R.string.ok, null)
					.show();

				// After the dialog is shown, re-fetching restores the view from the device.
				fetchGadget();
			}
		}

		@Override
		protected void handleFailure()
		{
			// This branch checks isAdded() instead of isActive() before showing the no-connection
			// dialog and re-fetching.
			if (isAdded())
			{
				showNoConnectionDialog(context);
				fetchGadget();
			}
		}
	};

	/**
	 * Applies UI state only. It shows the brightness row when the button is in rainbow mode or the
	 * bulb has a brightness property. It enables the controls at full opacity, or disables them at
	 * half opacity while requestPending is set.
	 */
	void createGadgetCallback()
	{
		final boolean spectrumIsRainbow = (this._color_button.getSpectrumMode() == ColorSpectrum.SpectrumMode.Rainbow);
		final boolean hasControlByBrightness = spectrumIsRainbow || (lightBulb.getBrightness() != null);

		if (hasControlByBrightness) _layout4brightness.setVisibility(View.VISIBLE);
		else _layout4brightness.setVisibility(View.GONE);

		final boolean controlRangeEnable = !requestPending;
		final boolean colorsChooserEnable = !requestPending;

		this._layout4brightness.setEnabled(controlRangeEnable);
		this._layout4brightness.setAlpha(controlRangeEnable ? 1.0F : 0.50F);
		this._seekBar_brightness.setEnabled(controlRangeEnable);
		this._layout4colors.setEnabled(colorsChooserEnable);
		this._layout4colors.setAlpha(colorsChooserEnable ? 1.0F : 0.50F);
		this._color_button.setEnabled(colorsChooserEnable);
		this._color_button.setAlpha(colorsChooserEnable ? 1.0F : 0.50F);
	}

	void sendPendingChanges()
	{
		// A null list means bindGadget has not run yet; the user is told the display may be
		// inaccurate and nothing is sent.
		if (pendingChanges == null)
		{
			Log.v(TAG, "ERROR, the changes list is empty! - Nothing is done!");
			Toast.makeText(getActivity(), "ERROR, the changes list is empty!\nNothing is done!\nDisplay may be inaccurate!", Toast.LENGTH_SHORT).show();
		}
		else
		{
			// An empty list sends nothing but still refreshes the control state below.
			if (pendingChanges.size() > 0)
			{
				// Set before sending so the controls stay disabled until requestCallback reports
				// back.
				setRequestPending(true);
				settings.setGadgetValues(gadgetId, pendingChanges, requestCallback, false);
				pendingChanges.clear();
			}

			createGadgetCallback();
		}
	}

	@Override
	protected void bindGadget()
	{
		// Any changes queued before this bind are dropped here.
		pendingChanges = new GadgetPropertyList();
		// The LightBulb wrapper and its change listener are created only once; later binds reuse
		// them, so the listener is not registered twice.
		final boolean firstBind = (this.lightBulb == null);
		if (firstBind)
		{
			this.lightBulb = LightBulb.buildLightBulbGadget(gadget);
			this.lightBulb.setOnChangeListener(monitorChanges);
		}

		final Pair<ColorTemperature, ColorTemperature> colorTemperatureRange = this.lightBulb.getColorTemperatureRange();
		if (colorTemperatureRange != null)
		{
			// Endpoints may arrive in either order; for example 370 and 153 give minMired 153 and
			// maxMired 370.
			final int ct0 = colorTemperatureRange.first.getColorTemperatureInMIRED();
			final int ct1 = colorTemperatureRange.second.getColorTemperatureInMIRED();
			this.minMired = Math.min(ct0, ct1);
			this.maxMired = Math.max(ct0, ct1);
		} else
		{
			// Fallback bounds for a bulb that reports no temperature range.
			this.maxMired = 285;
			this.minMired = 124;
		}

		final int color = ResourcesCompat.getColor(getResources(), R.color.grey_dark, null);

		// Each drawable is mutated after wrapping so the tint does not carry over to other users
		// of the same drawable resource.
		DrawableCompat.setTint(DrawableCompat.wrap(this._brightnessLow.getDrawable()).mutate(), color);
		DrawableCompat.setTint(DrawableCompat.wrap(this._brightnessHigh.getDrawable()).mutate(), color);

		// With neither brightness nor color there is nothing to drive, so the slider is
		// indeterminate and gets no listener; this also means the listener's color branch only
		// runs for a bulb that had a color at bind time.
		if ((this.lightBulb.getBrightness() == null) && (this.lightBulb.getColor() == null))
			this._seekBar_brightness.setIndeterminate(true);
		else
		{
			this._seekBar_brightness.setMax(100);
			this._seekBar_brightness.setOnSeekBarChangeListener(brightnessChangeListener);
		}


		LightBulb.COLOR_MODE mode = this.lightBulb.getColorMode();
		// Without an explicit mode, a color value or a hue and saturation pair means rainbow;
		// otherwise whites are assumed.
		if (mode == LightBulb.COLOR_MODE.Unspecified)
		{
			final boolean is_rainbow = ((this.lightBulb.getColor() != null) || ((this.lightBulb.getHue() != null) && (this.lightBulb.getSaturation() != null)));
			mode = (is_rainbow ? LightBulb.COLOR_MODE.RainbowColor : LightBulb.COLOR_MODE.TemperatureColor);
		}

		if (mode == LightBulb.COLOR_MODE.RainbowColor)
			this._color_button.setSpectrumMode(ColorSpectrum.SpectrumMode.Rainbow);
		else
			this._color_button.setSpectrumMode(ColorSpectrum.SpectrumMode.Whites);

		this._color_button.setOnTouchListener(colorTouchListener);

		final boolean isUsable = this.lightBulb.isUsable();
		// A bulb that is off or not usable is treated like a pending request, which greys out the
		// controls.
		setRequestPending(!this.lightBulb.getOnOff(false) || !isUsable);

		//updating the brightness
		if (firstBind)
		{
			// Brightness comes from the brightness property, else from the HSV form of the color;
			// with neither, it keeps its current value.
			if (lightBulb.getBrightness() != null)
			{
				this.brightness = lightBulb.getBrightness();
			}
			else if (lightBulb.getColor() != null)
			{
				final ColorModel.HSV hsv = lightBulb.getColor().toHSV();
				this.brightness = hsv.getBrightness();
			}
		}
		// Brightness is a fraction from 0 to 1; 0.42 becomes progress 42 of the maximum of 100.
		this._seekBar_brightness.setProgress((int)(this.brightness * 100f));

		//updating the hue and saturation
		if (firstBind)
		{
			if (lightBulb.getHue() != null && lightBulb.getSaturation() != null)
			{
				this.hue = lightBulb.getHue();
				this.saturation = lightBulb.getSaturation();
			}
			else if (lightBulb.getColor() != null)
			{
				final ColorModel.HSV hsv = lightBulb.getColor().toHSV();
				this.hue = hsv.getHue();
				this.saturation = hsv.getSaturation();
			}
		}
		this._color_button.setHueSaturation(this.hue, this.saturation);

		//updating the color temperature
		final ColorTemperature colorTemperature = lightBulb.getColorTemperature();
		if (colorTemperature != null)
		{
			// The mired value is read only on the first bind, but the button range is set on every
			// bind where the bulb has a temperature.
			if (firstBind) this.colorTemperatureMired = colorTemperature.getColorTemperatureInMIRED();
			this._color_button.setMiredRange(this.colorTemperatureMired, this.maxMired, this.minMired);
		}

		this.createGadgetCallback();
	}

	/**
	 * Returns early while a chooser dialog is visible; otherwise a new chooser instance replaces
	 * any earlier one and is shown.
	 */
	protected void loadGadgetIfReady()
	{
		if (colorChooser != null)
		{
			if (colorChooser.isVisible()) return;
			if (colorChooser.isRemoving()) colorChooser = null;
		}
		colorChooser = FragmentColorChooser.newInstance(lightBulb.getGadget().getId(), gadgetInterface);
		colorChooser.setColorListener(new FragmentColorChooser.ColorSelectionListener()
		{
			@Override
			public void onColorSelected(final ColorSpectrum.SpectrumMode mode, final ColorModel color, final ColorTemperature temperature)
			{
				// The chosen value updates only the button and the control state; nothing is added
				// to pendingChanges here.
				_color_button.setSpectrumMode(mode);
				if (mode == ColorSpectrum.SpectrumMode.Whites)
				{
					_color_button.setMiredRange(temperature.getColorTemperatureInMIRED(), minMired, maxMired);

					Log.d(TAG, "User set color to " + temperature.getColorTemperatureInKelvin() + " Kelvin.");
				}
				else
				{
					_color_button.setHueSaturation(color.toHSV().getHue(), color.toHSV().getSaturation());

					Log.d(TAG, "User set color to #" + color.toRGB().toString());
				}

				createGadgetCallback();
			}
		});

		final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		colorChooser.show(fragmentManager, "ColorChooser");
	}

	/**
	 * Tracks the last progress fraction while dragging and commits it only when the touch stops.
	 */
	final SeekBar.OnSeekBarChangeListener brightnessChangeListener = new SeekBar.OnSeekBarChangeListener()
	{
		float progress = 0F;

		@Override
		public void onProgressChanged(SeekBar seekBar, int value, boolean changedByUser)
		{
			// Value 37 with a maximum of 100 gives 0.37, shown as 37%.
			progress = (value / (float)seekBar.getMax());

			_seekBar_brightness_percent.setText(String.format(Locale.getDefault(), "%d%%", (int)(progress * 100F)));
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			final int value = (int)(progress * 100);
			Toast.makeText(getActivity(), "Brightness set to " + value + "%.", Toast.LENGTH_SHORT).show();

			brightness = progress;

			// A bulb with a brightness property gets it set directly; otherwise the brightness is
			// written into the HSV value of its color.
			if (lightBulb.getBrightness() != null)
				pendingChanges.addAll(lightBulb.setBrightness(progress));
			else
			{
				final ColorModel.HSV hsv = lightBulb.getColor().toHSV();
				hsv.setBrightness(progress);
				pendingChanges.addAll(lightBulb.setColor(hsv));
			}

			// The host callback hears of the action before the changes are sent.
			gadgetInterface.onAction("brightness-update");

			sendPendingChanges();
		}
	};

	/**
	 * Turns a press and a release close together into a click that opens the chooser.
	 */
	View.OnTouchListener colorTouchListener = new View.OnTouchListener()
	{
		Rect hitArea = new Rect(0, 0, 0, 0);
		int downX;
		int downY;

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent)
		{
			switch (motionEvent.getAction())
			{
				case MotionEvent.ACTION_DOWN:
				{
					downX = Math.round(motionEvent.getX());
					downY = Math.round(motionEvent.getY());
					// A touch-down at (100, 200) gives the box 84..116 by 184..216; Rect.contains
					// excludes the right and bottom edges, so a release at x 116 is not a click.
					hitArea.set(downX - 16, downY - 16, downX + 16, downY + 16);
				}
				break;
				case MotionEvent.ACTION_UP:
				{
					//a release within 16px of the touch-down point counts as a click.
					int x = Math.round(motionEvent.getX());
					int y = Math.round(motionEvent.getY());
					if (hitArea.contains(x, y))
						loadGadgetIfReady();
				}
				break;
				default:
				{
				}
				break;
			}

			// Returning false leaves the event to the view's own handling.
			return false;
		}
	};

	@Override
	public void onDestroy()
	{
		// Unregistering stops bulb changes from calling back into a destroyed fragment.
		if (this.lightBulb != null) this.lightBulb.removeOnChangeListener(this.monitorChanges);

		super.onDestroy();
	}
}
