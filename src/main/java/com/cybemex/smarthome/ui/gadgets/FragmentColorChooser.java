/*
 * Shows a dialog where the user picks a color or a white temperature for one light, then sends the
 * choice to the server. onCreateView binds the views and fetches the gadget. The fetch callback
 * builds a LightBulb once and seeds the ColorChooser from it. chooserListener then turns each
 * widget event into a fresh property list in changes. The done button posts that list through
 * updateCallback, which dismisses the dialog on success or refetches on error, and it also reports
 * the pick to an optional ColorSelectionListener.
 */
package com.cybemex.smarthome.ui.gadgets;

import timber.log.Timber;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialogFragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.network.SmartHomeClient;
import com.cybemex.smarthome.model.devices.Common.ColorModel;
import com.cybemex.smarthome.model.devices.Common.ColorTemperature;
import com.cybemex.smarthome.model.devices.Common.CommonGadget;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.model.devices.GadgetPropertyList;
import com.cybemex.smarthome.model.devices.LightBulb.LightBulb;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.PicassoApp;
import com.cybemex.smarthome.ui.commoncontrols.ColorChooser;
import com.cybemex.smarthome.ui.commoncontrols.ColorSpectrum;

import java.util.ArrayList;
import java.util.List;

public class FragmentColorChooser extends AppCompatDialogFragment {
	public interface ColorSelectionListener {
		// Receives the color or temperature chosen when the done button is pressed
		void onColorSelected(ColorSpectrum.SpectrumMode mode,
							 ColorModel color, ColorTemperature temperature);
	}

	/**
	 * Argument keys: newInstance writes them and onCreate reads them back, so both sides must use
	 * the same constants.
	 */
	private static final String ARG_DEVICE_ID = "gadget_id";
	private static final String ARG_CONTROL_FRAGMENT = "interface";

	private Context context;
	private SmartHomeClient gadgetManager;
	private ColorSelectionListener colorListener;
	private ActionCallback controlListener;

	@BindView(R.id.color_chooser)
	ColorChooser mColorChooser;
	@BindView(R.id.done)
	Button mDoneButton;
	@BindView(R.id.switchLabel)
	TextView mSwitchLabel;

	private int deviceId;
	private Gadget gadget;
	/**
	 * Built only on the first successful fetch; later refreshes keep this instance and the cached
	 * values below.
	 */
	private LightBulb bulb;
	/**
	 * Last known hue, brightness and saturation, seeded from the bulb on first setup; hue and
	 * saturation then follow HSValueSet events and feed both the rainbow toggle and the done
	 * listener.
	 */
	private float hue;
	private float brightness;
	private float saturation;
	/**
	 * Last known color temperature in mireds, seeded from the bulb and then updated by
	 * MiredValueSet events.
	 */
	private int mired;
	/**
	 * Pending properties for the next submit; null until the first setup, and each chooser event
	 * replaces its contents.
	 */
	private GadgetPropertyList changes;
	/**
	 * When true the chooser is greyed out; setUpdating changes only this flag, and the widget
	 * follows it the next time updateColorChooserUi runs.
	 */
	private boolean updating = false;
	private boolean userChanged;
	/**
	 * whiteMode and rainbowMode are set only by the ChooserMode toggle; submitChanges uses them to
	 * report which mode was chosen.
	 */
	private boolean whiteMode;
	private boolean rainbowMode;

	/**
	 * Create an instance of this fragment
	 *
	 * @param gadgetId the Id of the gadget / device to display the color chooser for
	 * @return the fragment instance itself
	 */
	public static FragmentColorChooser newInstance(int gadgetId, ActionCallback controlListener) {
		// The id and the callback travel in the arguments bundle so they are restored if the
		// system recreates the fragment, which is why the callback must be Parcelable.
		FragmentColorChooser fragment = new FragmentColorChooser();

		Bundle context = new Bundle();
		context.putInt(ARG_DEVICE_ID, gadgetId);
		context.putParcelable(ARG_CONTROL_FRAGMENT, controlListener);
		fragment.setArguments(context);

		return fragment;
	}

	/**
	 * Requests the current gadget state from the server
	 */
	private void refreshGadget() {
		// Each fetch gets a new callback with its own progress dialog, and a successful result
		// reruns setupColorChooser.
		gadgetManager.fetchGadget(deviceId, false, false, createGadgetCallback());
	}


	@OnClick(R.id.exit)
	protected void onExit() {
		// Closing dismisses the dialog without submitting, so any pending changes are dropped.
		dismissProgress();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.activity_light_popup_color_chooser, container, false);
		ButterKnife.bind(this, layout);

		// The fetch starts only after ButterKnife.bind, because setupColorChooser writes to the
		// bound views.
		refreshGadget();

		return layout;
	}

	private ResultCallback<Gadget> createGadgetCallback() {
		return new ResultCallback<Gadget>() {
			// One dialog per callback; showProgressDialog creates it on first use and reuses it
			// afterwards.
			private ProgressDialog progressDialog;

			@Override
			protected void onStart() {
				showProgressDialog(getString(R.string.syncing));
			}

			@Override
			protected void onSuccess(Gadget result) {
				hideProgressDialog();

				// A null gadget is handled like a failure and closes the host activity, not just
				// this dialog.
				if (result != null) {
					gadget = result;
					setupIfGadgetPresent();
				} else {
					finishActivity();
				}
			}

			@Override
			protected void onFailure(String message) {
				hideProgressDialog();

				finishActivity();

				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}

			private void finishActivity() {
				if (isAdded() && getActivity() != null) {
					getActivity().finish();
				}
			}

			private void setupIfGadgetPresent() {
				if (gadget != null) {
					setupColorChooser();
				}
			}

			void hideProgressDialog() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			void showProgressDialog(String message) {
				if (progressDialog != null) {
					progressDialog.setTitle(null);
					progressDialog.setMessage(message);

					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
				} else {
					// The dialog is indeterminate and not cancelable, so the user waits until the
					// fetch finishes.
					progressDialog = ProgressDialog.show(getActivity(), null, message, true, false);
				}
			}
		};
	}

	@Override
	public void onCreate(Bundle savedInstances) {
		super.onCreate(savedInstances);

		// The window context is kept for the toasts that the network callbacks show.
		context = getActivity().getWindow().getContext();
		gadgetManager = SmartHomeClient.getInstance();

		Bundle intent = getArguments();
		// 0 is the fallback when the argument is missing; it is only logged, and the fetch still
		// runs with it.
		deviceId = intent.getInt(ARG_DEVICE_ID, 0);
		controlListener = intent.getParcelable(ARG_CONTROL_FRAGMENT);

		if (deviceId == 0) {
			Timber.e("Device Id has not been set!");
		}
	}

	/* See FragmentColorChooser.ColorSelectionListener */
	public void setColorListener(FragmentColorChooser.ColorSelectionListener listener) {
		colorListener = listener;
	}

	private void setupColorChooser() {
		// Fallback mired bounds, used when the bulb reports no temperature range.
		int defaultColorTemperatureFarthest = 285;
		int defaultColorTemperatureClosest = 124;

		changes = new GadgetPropertyList();

		// True only on the first setup. Later refreshes keep the bulb and the cached values, so
		// server data does not overwrite a pick already made here.
		boolean needToInitializeBulbValues = (bulb == null);
		if (needToInitializeBulbValues) bulb = LightBulb.buildLightBulbGadget(gadget);

		int colorTemperatureClosest, colorTemperatureFarthest;
		Pair<ColorTemperature, ColorTemperature> colorRange = bulb.getColorTemperatureRange();
		if (colorRange != null) {
			int colorA = colorRange.first.getColorTemperatureInMIRED();
			int colorB = colorRange.second.getColorTemperatureInMIRED();

			// The range pair may come in either order, and max and min sort it: for example, (153,
			// 370) gives farthest 370 and closest 153.
			colorTemperatureFarthest = Math.max(colorA, colorB);
			colorTemperatureClosest = Math.min(colorA, colorB);
		}

		else {
			colorTemperatureFarthest = defaultColorTemperatureFarthest;
			colorTemperatureClosest = defaultColorTemperatureClosest;
		}

		// A bulb with no color and without both hue and saturation can show only whites, so the
		// spectrum is locked there.
		if (bulb.getColor() == null && (bulb.getHue() == null || bulb.getSaturation() == null)) {
			mColorChooser.setSpectrumLockMode(ColorChooser.SpectrumLock.LockOnWhites);
		}

		else {
			LightBulb.COLOR_MODE colorMode = bulb.getColorMode();
			if (colorMode == LightBulb.COLOR_MODE.TemperatureColor)
				mColorChooser.setSpectrumMode(ColorSpectrum.SpectrumMode.Whites);
		}
		mColorChooser.setOnChangesListener(chooserListener);

		// To ensure that the popup can never be set until the
		// gadget is on (powered, reachable)

		boolean usable = bulb.isUsable();
		// This runs on every refresh, so the chooser unlocks once a later fetch sees the bulb on
		// and usable.
		setUpdating(!bulb.getOnOff(false) || !usable);
		if (needToInitializeBulbValues) {
			// Prefers the bulb's own brightness and falls back to the brightness part of its
			// color; if neither exists, the field keeps its previous value.
			if (bulb.getBrightness() != null) {
				brightness = bulb.getBrightness();
			}

			else if (bulb.getColor() != null) {
				ColorModel.HSV hsv = bulb.getColor().toHSV();
				brightness = hsv.getBrightness();
			}
		}

		if (needToInitializeBulbValues) {
			// Prefers to use hue and saturation values over the color value
			if (bulb.getHue() != null && bulb.getSaturation() != null) {
				hue = bulb.getHue();
				saturation = bulb.getSaturation();
			}

			else if (bulb.getColor() != null) {
				ColorModel.HSV hsv = bulb.getColor().toHSV();
				hue = hsv.getHue();
				saturation = hsv.getSaturation();
			}
		}

		// Pushed to the widget on every setup, using the cached values when the bulb was already
		// built.
		mColorChooser.setHueSaturation(hue, saturation);
		ColorTemperature miredValue = bulb.getColorTemperature();

		// Without a current temperature, the mired range is never set on the widget.
		if (miredValue != null) {
			if (needToInitializeBulbValues) {
				mired = miredValue.getColorTemperatureInMIRED();
			}
			mColorChooser.setMiredRange(mired, colorTemperatureFarthest, colorTemperatureClosest);
		}

		updateColorChooserUi();
	}

	private void updateColorChooserUi() {
		mDoneButton.setEnabled(false);	  // The done button stays disabled until the next change event
		// This local reads the widget's mode and is separate from the rainbowMode field.
		boolean rainbowMode = mColorChooser.getSpectrumMode() == ColorSpectrum.SpectrumMode.Rainbow;

		// The hint for switching between whites and colors is only displayed while
		// the spectrum mode is not locked.
		mSwitchLabel.setVisibility(
			mColorChooser.getSpectrumLockMode() != ColorChooser.SpectrumLock.None
				? View.INVISIBLE
				: View.VISIBLE);
		mSwitchLabel.setText(
			rainbowMode
				? R.string.gadget_control_color_switchToWhites
				: R.string.gadget_control_color_switchToColors);

		// The color chooser is disabled while updating to forbid any user interaction.
		boolean enabled = true;
		if (updating) {
			enabled = false;
		}
		mColorChooser.setEnabled(enabled);
		mColorChooser.setAlpha(enabled ? 1.0f : 0.5f);
	}

	private void setUpdating(boolean state) {
		updating = state;
	}

	private void dismissProgress() {
		dismiss();
	}

	/**
	 * Sends the pending changes, or closes the dialog when there is nothing to send or setup never
	 * ran.
	 */
	private void submitChanges() {
		// changes is null only when done is pressed before a successful fetch has run
		// setupColorChooser.
		if (changes == null) {
			Timber.e("ERROR, the changes list is empty! - Nothing is done!");
			Toast.makeText(
				getActivity(),
				"ERROR, the changes list is empty!\nNothing is done!\nDisplay may be inaccurate!",
				Toast.LENGTH_SHORT).show();
			dismissProgress();
		}

		else if (changes.size() > 0) {
			// Action events go to the callback from the arguments before the request is sent;
			// userChanged stays true once any value event has occurred.
			if (userChanged) controlListener.onAction("color-update");
			if (rainbowMode) controlListener.onAction("mode-color");
			else if (whiteMode) controlListener.onAction("mode-white");
			setUpdating(true);
			// The list is cleared right after the call, so a second done with no new event sees
			// size 0 and just dismisses.
			gadgetManager.setGadgetValues(deviceId, changes, updateCallback, false);
			changes.clear();
		}

		else dismissProgress();
	}

	/**
	 * Refreshes the gadget when a change is reported
	 */
	private final CommonGadget.MonitorChanges changeMonitor = new CommonGadget.MonitorChanges() {
		@Override
		public void onChange() {
			Activity activity = getActivity();
			if (activity != null) {
				// The refresh touches views, so it is posted to the UI thread. It is skipped when
				// getActivity() returns null.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshGadget();
					}
				});
			}
		}
	};

	private final ColorChooser.OnChangesListener chooserListener = new ColorChooser.OnChangesListener() {
		// Builds hue and saturation properties when the bulb has both, and otherwise one color
		// property that combines them with the cached brightness. It returns an empty list when
		// the bulb is null or has neither.
		List<GadgetProperty> buildHueSaturationChanges(float hue, float saturation) {
			List<GadgetProperty> items = new ArrayList<>();

			if (bulb != null) {
				if (bulb.getHue() != null && bulb.getSaturation() != null) {
					List<GadgetProperty> hueChanges = bulb.setHue(hue);
					if (hueChanges != null) items.addAll(hueChanges);

					List<GadgetProperty> saturationChanges = bulb.setSaturation(saturation);
					if (saturationChanges != null) items.addAll(saturationChanges);
				}

				else if (bulb.getColor() != null) {
					ColorModel.HSV hsv = ColorModel.HSV.instanciateFromHSV(hue, saturation, brightness);
					items.addAll(bulb.setColor(hsv));
				}
			}

			return items;
		}

		List<GadgetProperty> buildMiredChanges(int mired) {
			// Wraps the mired value in a ColorTemperature and lets the bulb build the property
			// list.
			return bulb.setColorTemperature(ColorTemperature.instantiateFromMIRED(mired));
		}

		@Override
		public void onChanged(ColorChooser widget, ColorChooser.ChangeEvent event) {
			// Any event enables done; updateColorChooserUi disables it again after each setup.
			mDoneButton.setEnabled(true);
			switch (event) {
			case ChooserMode: {
				// Each event replaces the pending list, so only the latest choice is submitted:
				// for example, moving the hue and then switching to whites sends only the
				// temperature.
				changes.clear();
				// Toggling resubmits the cached values for the new mode, so switching modes alone
				// produces a change to send.
				if (widget.toggleSpectrumMode() == ColorSpectrum.SpectrumMode.Rainbow) {
					rainbowMode = true;
					whiteMode = false;
					changes.addAll(buildHueSaturationChanges(hue, saturation));
				}
				else {
					rainbowMode = false;
					whiteMode = true;
					changes.addAll(buildMiredChanges(mired));
				}
				break;
			}
			case HSValueSet: {
				userChanged = true;
				changes.clear();
				float[] hueSaturation = widget.getHueSaturation();
				changes.addAll(buildHueSaturationChanges(hueSaturation[0], hueSaturation[1]));
				// Cached after the properties are built, so a later toggle back to colors reuses
				// this pick.
				hue = hueSaturation[0];
				saturation = hueSaturation[1];
				break;
			}
			case MiredValueSet: {
				userChanged = true;
				changes.clear();
				int newMired = widget.getMired();
				changes.addAll(buildMiredChanges(newMired));
				mired = newMired;
				break;
			}
			default:
				break;
			}
		}
	};

	private final ResultCallback<GadgetProperty> updateCallback = new ResultCallback<GadgetProperty>() {
		@Override
		protected void onSuccess(final GadgetProperty result) {
			// Each path checks isAdded() first, because getString and the dialogs need an attached
			// fragment.
			if (isAdded()) {
				setUpdating(false);
				Toast.makeText(
					context,
					getString(R.string.gadget_control_setting_updated, gadget.getName()),
					Toast.LENGTH_LONG).show();
				FragmentColorChooser.this.dismiss();
			}
		}

		@Override
		protected void onErrorCode(int actual) {
			if (isAdded()) {
				// 429 is the HTTP too-many-requests code. It only adds a toast; both branches then
				// clear updating and refetch.
				if (actual == 429) {
					Toast.makeText(context,
						getString(R.string.error_something_went_wrong_too_many_attempts),
						Toast.LENGTH_LONG).show();
					resetAndRefresh();
				}

				else {
					resetAndRefresh();
				}
			}
		}

		@Override
		protected void onFailure(String message) {
			// Logged before the isAdded check, so the failure is recorded even after the dialog is
			// gone.
			Timber.d("Color chooser properties update failed: " +  message);
			if (isAdded()) {
				new android.support.v7.app.AlertDialog.Builder(getContext()).setCancelable(true)
				.setTitle(R.string.error_something_went_wrong)
				.setMessage(getContext().getString(R.string.gadget_error_updating_device,
				gadget.getName())).setPositiveButton(R.string.ok, null).show();
				resetAndRefresh();
			}
		}

		@Override
		protected void handleFailure() {
			if (isAdded()) {
				setUpdating(false);
				// Shows the no-connection dialog and then refetches the gadget right away.
				showNoConnectionDialog(context);
				refreshGadget();
			}
		}

		/**
		 * Resets the updating flag and refreshes the gadget data.
		 */
		private void resetAndRefresh() {
			setUpdating(false);
			refreshGadget();
		}
	};

	/** Dismisses the dialog */
	@Override
	public void onPause() {
		// Leaving the screen dismisses the chooser, so it never survives a pause or a stop.
		dismissProgress();
		super.onPause();
	}

	/** Dismisses the dialog */
	@Override
	public void onStop() {
		dismissProgress();
		super.onStop();
	}

	/** In case there was already a gadget to monitor for changes, the listener
	 *  needs to be undone
	 */
	@Override
	public void onDestroy() {
		// bulb exists only after a successful fetch, hence the null check.
		if (bulb != null) {
			bulb.removeOnChangeListener(changeMonitor);
		}

		super.onDestroy();
	}

	@OnClick(R.id.done)
	protected void onDone() {
		// Disabled before submitting, so repeated taps do not resend the same list.
		mDoneButton.setEnabled(false);
		submitChanges();
		// submitChanges may already have dismissed the dialog; the listener is still told the
		// choice afterwards.
		ColorSpectrum.SpectrumMode spectrumMode = mColorChooser.getSpectrumMode();
		// Logging in PicassoApp is switched on exactly when a selection listener is set.
		PicassoApp.setLogEnabled(colorListener != null);
		if (colorListener != null) {
			if (spectrumMode == ColorSpectrum.SpectrumMode.Whites) {
				// Whites report the widget's current mired value; colors report the cached hue and
				// saturation with the cached brightness.
				int mired = mColorChooser.getMired();
				ColorTemperature temperature = ColorTemperature.instantiateFromMIRED(mired);
				colorListener.onColorSelected(spectrumMode, null, temperature);
			}

			else {
				ColorModel.HSV hsv = ColorModel.HSV.instanciateFromHSV(hue, saturation, brightness);
				colorListener.onColorSelected(spectrumMode, hsv, null);
			}
		}
	}
}
