/*
 * Shows each smart-home gadget as a dashboard card and keeps those cards in step with live
 * property values and with hub commands. bindGadget resets a reused holder, builds a typed device
 * model from the gadget's category and fills the text, on/off switch, color dot or rotating cards
 * from it. It then registers one shared observer on every property it read, so any later change to
 * those properties redraws the list on the UI thread. syncGadgets merges a fresh gadget list into
 * the adapter's own copy. Each ViewHolder cycles its cards on a main-looper Handler while it is
 * attached. Its switch listener sends the new value through SmartHomeClient and puts the switch
 * back if the request fails.
 */
package com.cybemex.smarthome.ui.dashboard;

import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.network.SmartHomeClient;
import com.cybemex.smarthome.model.devices.Camera.Camera;
import com.cybemex.smarthome.model.devices.Common.ColorModel;
import com.cybemex.smarthome.model.devices.Common.ColorTemperature;
import com.cybemex.smarthome.model.devices.Common.CommonGadget;
import com.cybemex.smarthome.model.devices.Devices;
import com.cybemex.smarthome.model.devices.DoorSensor.DoorSensor;
import com.cybemex.smarthome.model.devices.FloodSensor.FloodSensor;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.model.devices.LightBulb.LightBulb;
import com.cybemex.smarthome.model.devices.Lock.Lock;
import com.cybemex.smarthome.model.devices.MotionSensor.MotionSensor;
import com.cybemex.smarthome.model.devices.SmokeAlarm.SmokeAlarm;
import com.cybemex.smarthome.model.devices.Thermostat.Thermostat;
import com.cybemex.smarthome.model.observable.Observable;
import com.cybemex.smarthome.model.observable.Observer;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseActivity;
import com.cybemex.smarthome.ui.application.PicassoApp;
import com.cybemex.smarthome.ui.commoncontrols.BaseRecyclerAdapter;
import com.cybemex.smarthome.ui.commoncontrols.ColorChooser;
import com.cybemex.smarthome.ui.commoncontrols.ColorIndicator;
import com.cybemex.smarthome.ui.dashboard.model.CardViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter whose positions index straight into its own gadgets list, with one row
 * layout for every category.
 */
public class DashboardDeviceAdapter extends BaseRecyclerAdapter {

    /**
     * The adapter's own copy; bindGadget, onClick and the sync helpers all read positions from
     * this list, not from the Devices object.
     */
    private final List<Gadget> gadgets;
    /**
     * Used for resources, UI-thread posting and dialogs; request callbacks check its destroyed
     * flag before touching views.
     */
    private final BaseActivity context;
    /**
     * Created on the main looper, so card rotations posted here always run on the UI thread.
     */
    private final Handler handler;
    /**
     * Shared client that carries switch changes to the hub and reports its connection state when a
     * request fails.
     */
    private final com.cybemex.smarthome.network.SmartHomeClient hubManager;
    /**
     * Created lazily by getObserver() and then reused, so every observed property points at the
     * same object.
     */
    private Observer observer;

    /**
     * A null device list would make the ArrayList copy constructor throw a NullPointerException.
     */
    DashboardDeviceAdapter(BaseActivity context, Devices devices) {
        //Create copy. Main list will be modified continuously. This would interfere with rotator.
        gadgets = new ArrayList<>(devices.getDeviceList());
        this.context = context;
        hubManager = com.cybemex.smarthome.network.SmartHomeClient.getInstance();
        handler = new Handler(context.getMainLooper());
    }

    /**
     * The notification uses the current size, which is exactly the index the new gadget takes;
     * with 3 gadgets the insertion is reported at 3 and the gadget lands at index 3.
     */
    private void addGadget(Gadget newGadget) {
        notifyItemInserted(getItemCount());
        gadgets.add(newGadget);
    }

    /**
     * Replaces the description with the offline text, greys and half-fades the title, description
     * and background, and hides state and image. It leaves the switch and color dot alone because
     * bindGadget has already hidden them before any category runs.
     */
    private void applyOfflineStyle(ViewHolder viewHolder) {
        final int grey = ContextCompat.getColor(context, R.color.grey_dark);
        viewHolder.mDescriptionTv.setText(R.string.gadget_s_offline);
        viewHolder.mTitle.setTextColor(grey);
        viewHolder.mDescriptionTv.setTextColor(grey);
        viewHolder.mDescriptionTv.setAlpha(0.5f);
        viewHolder.mTitle.setAlpha(0.5f);
        viewHolder.mBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_light));
        viewHolder.mBackground.setAlpha(0.5f);
        viewHolder.mState.setVisibility(View.GONE);
        viewHolder.mStatusImage.setVisibility(View.GONE);
    }

    /**
     * The online property is added even when it reads offline, so a device that comes back online
     * triggers a redraw.
     */
    private void addOnlineProperty(List<GadgetProperty> properties, CommonGadget gadget) {
        final GadgetProperty onlineProperty = gadget.getIsOnlineProperty();
        if (onlineProperty != null) {
            properties.add(onlineProperty);
        }
    }

    /**
     * Matches by id and puts the new object in the old one's slot, so the gadget keeps its
     * position. An id not found anywhere is appended at the end through addGadget.
     */
    private void updateGadget(Gadget gadget) {
        for (int i = 0; i < gadgets.size(); i++) {
            Gadget gadgetItem = gadgets.get(i);
            if (gadgetItem.getId() == gadget.getId()) {
                notifyItemChanged(i + 1);
                gadgets.remove(gadgetItem);
                gadgets.add(i, gadget);
                return;
            }
        }
        addGadget(gadget);
    }

    /**
     * Deletes list entries whose id equals the given gadget's id and reports each removal to the
     * RecyclerView.
     */
    private void removeGadget(Gadget gadget) {
        for (int i = 0; i < gadgets.size(); i++) {
            if (gadget.getId() == gadgets.get(i).getId()) {
                notifyItemRemoved(i + 1);
                gadgets.remove(i);
            }
        }
    }

    /**
     * Updates from observables that are not GadgetProperty instances are ignored. A property
     * change does not carry a position, so the whole list is refreshed.
     */
    private Observer getObserver() {
        if (observer == null) {
            observer = new Observer() {
                @Override
                public void update(Observable o) {
                    if (o instanceof GadgetProperty) {
                        // Just refresh view
                        refreshOnUiThread();
                    }
                }
            };
        }
        return observer;
    }

    /**
     * The observer runs on whatever thread changed the property; posting through the activity
     * moves notifyDataSetChanged onto the UI thread, where RecyclerView expects adapter
     * notifications.
     */
    private void refreshOnUiThread() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Leaves the list untouched and only reports a change at the first index with that id, which
     * forces that card to rebind. revertSwitch relies on this to redraw after a failed toggle.
     */
    private void removeGadgetById(int id) {
        for (int i = 0; i < gadgets.size(); i++) {
            Gadget myGadget = gadgets.get(i);
            if (myGadget.getId() == id) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return gadgets.size();
    }

    /**
     * viewType is ignored because every category shares the item_dashboard_device layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGadget((ViewHolder) holder, position);
    }

    /**
     * listener is the base adapter's field and is read by ViewHolder.onClick for each tap.
     */
    @Override
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    /**
     * Holders are recycled, so the method first stops any pending card rotation and drops the old
     * card list. It then resets every view to its default before the category code writes only
     * what applies to this gadget.
     */
    public void bindGadget(final ViewHolder viewHolder, int position) {
        handler.removeCallbacks(viewHolder.cardRotator);
        viewHolder.cards = null;

        // The RecyclerView position indexes the gadgets list directly.
        final Gadget gadget = gadgets.get(position);
        final int black = ContextCompat.getColor(context, R.color.black);
        viewHolder.mTitle.setTextColor(black);
        viewHolder.mTitle.setText(gadget.getName());
        viewHolder.mTitle.setAlpha(1f);
        viewHolder.mDescriptionTv.setTextColor(black);
        viewHolder.mDescriptionTv.setAlpha(1f);
        viewHolder.mDescriptionTv.setText(null);
        viewHolder.mDescriptionTv.setVisibility(View.VISIBLE);
        viewHolder.mBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        viewHolder.mBackground.setAlpha(1f);
        viewHolder.mState.setText(null);
        viewHolder.mState.setVisibility(View.VISIBLE);
        // setTextAppearance(int) exists only from API 23; older devices need the overload that
        // takes a Context.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            viewHolder.mState.setTextAppearance(context, R.style.text_xtall_thin);
        } else {
            viewHolder.mState.setTextAppearance(R.style.text_xtall_thin);
        }
        viewHolder.mSwitch.setVisibility(View.GONE);
        // The listener is cleared before the lamp branch calls setChecked, so restoring the saved
        // state during binding does not send a value to the hub.
        viewHolder.mSwitch.setOnCheckedChangeListener(null);
        viewHolder.mColorIndicatorLayout.setVisibility(View.GONE);
        viewHolder.mStatusImage.setImageDrawable(null);
        viewHolder.mStatusImage.setColorFilter(0);
        viewHolder.mStatusImage.setVisibility(View.GONE);
        viewHolder.mDescriptionTv.setVisibility(View.VISIBLE);
        viewHolder.mState.setVisibility(View.VISIBLE);

        // List of all properties of this device that we need to set an observer so that the dashboard itself knows
        // when to refresh itself based on a change of value of this property
        List<GadgetProperty> propertiesWithObservers = new ArrayList<>();

        // Switching on a String compares with equals(), and a null category would throw a
        // NullPointerException. A category that matches no case leaves the card in its reset state
        // with nothing observed.
        final String category = gadget.getCategory();
        // Bulb and dimmer categories fall through to the lamp case
        switch (category) {
            // Because the cases fall through, all three categories run the lamp code, with the
            // holder's category set to the gadget's own.
            case "Bulb":
            case "Light Dimmer Switch":
            case "Lamp":
                viewHolder.setCategory(category);
                // When the factory returns null, the card keeps only its name and reset state, and
                // no property is observed.
                LightBulb lightBulb = LightBulb.buildLightBulbGadget(gadget);
                if (lightBulb != null) {
                    // A null online status counts as offline, the same as false.
                    if (lightBulb.getIsOnlineStatus() != null && lightBulb.getIsOnlineStatus()) {
                        // Turned on/off
                        GadgetProperty isLighted = lightBulb.getIsLightedProperty();
                        if (isLighted != null) {
                            propertiesWithObservers.add(isLighted);
                            viewHolder.mSwitch.setVisibility(View.VISIBLE);
                            viewHolder.mSwitch.setChecked(isLighted.getBooleanValue());
                            // The listener gets isLighted.clone() together with the gadget's id
                            // and name; the revert code later sets values on that object.
                            viewHolder.mSwitch.setOnCheckedChangeListener(viewHolder.createCheckedListener(isLighted.clone(), gadget.getId(), gadget.getName()));
                            if (isLighted.getBooleanValue()) {
                                viewHolder.mDescriptionTv.setText(R.string.dashboard_light_on);
                                if (lightBulb.getColorMode() == LightBulb.COLOR_MODE.RainbowColor) {
                                    if (lightBulb.getBrightness() == null) {
                                        // With no brightness property, the color is turned into
                                        // HSV and brightness is forced to 1, so the dot shows the
                                        // hue at full intensity. Otherwise the stored color is
                                        // used as it is.
                                        ColorModel.HSV hsv = lightBulb.getColor().toHSV();
                                        hsv.setBrightness(1f);
                                        viewHolder.mColorIndicator.setFillPaintColor(hsv.toHex());
                                    } else {
                                        viewHolder.mColorIndicator.setFillPaintColor(lightBulb.getColor().toHex());
                                    }
                                    viewHolder.mColorIndicatorLayout.setVisibility(View.VISIBLE);
                                } else if (lightBulb.getColorMode() == LightBulb.COLOR_MODE.TemperatureColor) {
                                    Pair<ColorTemperature, ColorTemperature> colorTemperatureRange = lightBulb.getColorTemperatureRange();
                                    int min;
                                    int max;
                                    if (colorTemperatureRange != null) {
                                        // min and max are sorted with Math.min and Math.max, so
                                        // the range may come in either order.
                                        int a = colorTemperatureRange.first.getColorTemperatureInMIRED();
                                        int b = colorTemperatureRange.second.getColorTemperatureInMIRED();
                                        min = Math.min(a, b);
                                        max = Math.max(a, b);
                                    } else {
                                        // Default range when the bulb reports none
                                        min = 124;
                                        max = 285;
                                    }
                                    // This maps the current temperature onto 0..1 with the ends
                                    // reversed. With the default 124..285, a reading of 124 gives
                                    // 1 - 0/161 = 1, 285 gives 0, and 204 gives 1 - 80/161 ≈
                                    // 0.503. That fraction picks the dot's color from the
                                    // spectrum.
                                    float fractionalX = 1f - ((float) lightBulb.getColorTemperature().getColorTemperatureInMIRED() - min) / (float) (max - min);
                                    viewHolder.mColorIndicator.setFillPaintColor(ColorChooser.SpectrumDrawable.colorForFraction(fractionalX));
                                    viewHolder.mColorIndicatorLayout.setVisibility(View.VISIBLE);
                                } else {
                                    viewHolder.mColorIndicatorLayout.setVisibility(View.GONE);
                                }
                            } else {
                                viewHolder.mDescriptionTv.setText(R.string.dashboard_light_off);
                            }
                        }
                    } else {
                        applyOfflineStyle(viewHolder);
                    }
                    // Added in both the online and the offline branch, so changes in connectivity
                    // redraw the card either way.
                    addOnlineProperty(propertiesWithObservers, lightBulb);
                }
                break;
            case "Thermostat":
                Thermostat thermostat = Thermostat.buildThermostatGadget(gadget);
                if (thermostat != null) {
                    if (thermostat.getIsOnlineStatus() != null && thermostat.getIsOnlineStatus()) {
                        // Cards are built only when both the ambient temperature and the mode are
                        // known; otherwise description and state stay empty with nothing rotating.
                        if (thermostat.getAmbientTemp() != null && thermostat.getHvacMode() != null) {
                            propertiesWithObservers.add(thermostat.getAmbientTempProperty());
                            propertiesWithObservers.add(thermostat.getHvacModeProperty());
                            // The HVAC state property is optional and is observed only if the
                            // thermostat has one.
                            if (thermostat.getHvacStateProperty() != null) {
                                propertiesWithObservers.add(thermostat.getHvacStateProperty());
                            }
                            ArrayList<CardViewModel> thermostatCards = new ArrayList<>();
                            String temperature = thermostat.getAmbientTemp().getStringValue();
                            // Starts as sky and is replaced by the mode's color, so a HEATING or
                            // COOLING card uses the same tint as the mode card before it.
                            int temperatureColorRes = R.color.sky;
                            final Thermostat.HVAC_STATE hvacState = thermostat.getHvacState();
                            final Thermostat.Mode hvacMode = thermostat.getHvacMode();
                            // OFF in STANDBY shows the off text as both description and state. OFF
                            // in any other state passes a null description, which the rotator
                            // turns into a hidden description line.
                            if (hvacMode == Thermostat.Mode.OFF && hvacState == Thermostat.HVAC_STATE.STANDBY) {
                                // Just card telling us that thermostat is off, no temperature string
                                thermostatCards.add(new CardViewModel(context.getString(R.string.gadget_s_off),
                                        context.getString(R.string.gadget_s_off),
                                        R.style.text_xtall_thin,
                                        R.color.grey,
                                        0));
                            } else if (hvacMode == Thermostat.Mode.OFF) {
                                // Just showing that thermostat is off
                                thermostatCards.add(new CardViewModel(null,
                                        context.getString(R.string.gadget_s_off),
                                        R.style.text_xtall_thin,
                                        R.color.grey,
                                        0));
                            } else {
                                // Each listed mode adds one card with the mode label and the
                                // temperature; a mode not listed adds none.
                                switch (thermostat.getHvacMode()) {
                                    case ECO:
                                        thermostatCards.add(new CardViewModel(context.getString(R.string.card_thermostat_eco),
                                                temperature,
                                                R.style.text_xtall_thin,
                                                R.color.teal_verizon,
                                                0));
                                        temperatureColorRes = R.color.teal_verizon;
                                        break;
                                    case COOL:
                                        thermostatCards.add(new CardViewModel(context.getString(R.string.card_thermostat_cool),
                                                temperature,
                                                R.style.text_xtall_thin,
                                                R.color.sky,
                                                0));
                                        temperatureColorRes = R.color.sky;
                                        break;
                                    case HEAT:
                                        thermostatCards.add(new CardViewModel(context.getString(R.string.card_thermostat_heat),
                                                temperature,
                                                R.style.text_xtall_thin,
                                                R.color.heating_thermostat,
                                                0));
                                        temperatureColorRes = R.color.heating_thermostat;
                                        break;
                                    case AUTOMATIC:
                                        thermostatCards.add(new CardViewModel(context.getString(R.string.card_thermostat_heat_cool),
                                                temperature,
                                                R.style.text_xtall_thin,
                                                R.color.teal_verizon,
                                                0));
                                        temperatureColorRes = R.color.teal_verizon;
                                        break;
                                }
                                // HEATING or COOLING adds a second card, which turns on rotation.
                                // For example, HEAT with HEATING gives two cards in the heating
                                // color that swap every 6000 ms.
                                if (hvacState != null) switch (hvacState) {
                                    case HEATING:
                                        thermostatCards.add(new CardViewModel(context.getString(R.string.card_thermostat_heating),
                                                temperature,
                                                R.style.text_xtall_thin,
                                                temperatureColorRes,
                                                0));
                                        break;
                                    case COOLING:
                                        thermostatCards.add(new CardViewModel(context.getString(R.string.card_thermostat_cooling),
                                                temperature,
                                                R.style.text_xtall_thin,
                                                temperatureColorRes,
                                                0));
                                        break;
                                }
                            }
                            // setCards shows the first card at once instead of waiting for the
                            // rotation delay.
                            viewHolder.setCards(thermostatCards);
                        }
                    } else {
                        applyOfflineStyle(viewHolder);
                    }
                    addOnlineProperty(propertiesWithObservers, thermostat);
                }
                break;
            case "Camera":
                Camera camera = Camera.buildCameraGadget(gadget);
                if (camera != null) {
                    if (camera.getIsOnlineStatus() != null && camera.getIsOnlineStatus()) {
                        final GadgetProperty streaming = camera.getStreamingProperty();
                        if (streaming != null) {
                            propertiesWithObservers.add(streaming);
                            // Boolean.valueOf gives true only for "true" in any letter case; any
                            // other string, including null, shows the off text.
                            viewHolder.mState.setText(Boolean.valueOf(streaming.getValue()) ? R.string.gadget_s_on : R.string.gadget_s_off);
                            viewHolder.mState.setTextColor(ContextCompat.getColor(context, R.color.red_salmon));
                        }
                    } else {
                        applyOfflineStyle(viewHolder);
                    }
                    addOnlineProperty(propertiesWithObservers, camera);
                }
                break;
            case "Routing Binary Sensor":
                DoorSensor doorSensor = DoorSensor.buildDoorSensorGadget(gadget);
                if (doorSensor != null) {
                    if (doorSensor.getIsOnlineStatus() != null && doorSensor.getIsOnlineStatus()) {
                        final Boolean open = doorSensor.getOpenedStatus();
                        if (open != null) {
                            propertiesWithObservers.add(doorSensor.getOpenedStatusProperty());
                            // Only the description is set here. The state color changes, but its
                            // text stays empty from the reset.
                            viewHolder.mDescriptionTv.setText(open ? R.string.dashboard_door_sensor_on : R.string.dashboard_door_sensor_off);
                            viewHolder.mState.setTextColor(ContextCompat.getColor(context, R.color.teal_verizon));
                        }
                    } else {
                        applyOfflineStyle(viewHolder);
                    }
                    addOnlineProperty(propertiesWithObservers, doorSensor);
                }
                break;
            case "Secure Keypad Door Lock":
                Lock lock = Lock.buildLockGadget(gadget);
                if (lock != null) {
                    if (lock.getIsOnlineStatus() != null && lock.getIsOnlineStatus()) {
                        final Boolean isLocked = lock.getLockedStatus();
                        if (isLocked != null) {
                            propertiesWithObservers.add(lock.getLockProperty());
                            // The description shows locked or unlocked; the state text stays
                            // empty.
                            viewHolder.mDescriptionTv.setText(isLocked ? R.string.dashboard_door_lock_desc_close :
                                    R.string.dashboard_door_lock_desc_open);
                        }
                    } else {
                        applyOfflineStyle(viewHolder);
                    }
                    addOnlineProperty(propertiesWithObservers, lock);
                }
                break;
            case "Routing Alarm Sensor":
                FloodSensor floodSensor = FloodSensor.buildFloodSensorGadget(gadget);
                if (floodSensor != null) {
                    if (floodSensor.getIsOnlineStatus() != null && floodSensor.getIsOnlineStatus()) {
                        Boolean flooded = floodSensor.getFloodStatus();
                        if (flooded != null) {
                            propertiesWithObservers.add(floodSensor.getFloodStatusProperty());
                            // Flooded shows a description, and a dry sensor shows OK in the state
                            // field, so only one of the two carries text.
                            if (flooded) {
                                viewHolder.mDescriptionTv.setText(R.string.gadget_s_flooded);
                            } else {
                                viewHolder.mState.setText(R.string.ok);
                            }
                            viewHolder.mState.setTextColor(ContextCompat.getColor(context, R.color.teal_verizon));
                        }
                    } else {
                        applyOfflineStyle(viewHolder);
                    }
                    addOnlineProperty(propertiesWithObservers, floodSensor);
                }
                break;
            case "Smoke CO Alarm":
                SmokeAlarm smokeAlarm = SmokeAlarm.buildSmokeAlarmGadget(gadget);
                if (smokeAlarm != null) {
                    if (smokeAlarm.getIsOnlineStatus() != null && smokeAlarm.getIsOnlineStatus()) {
                        List<CardViewModel> smokeAlarmCards = new ArrayList<>();
                        String coAlarmStatus = smokeAlarm.getCOStatus();
                        String smokeAlarmStatus = smokeAlarm.getSmokeStatus();
                        // Both the CO and smoke statuses must be non-empty. Otherwise neither is
                        // observed or turned into a card, and only the battery check can still add
                        // one.
                        if (!TextUtils.isEmpty(coAlarmStatus) && !TextUtils.isEmpty(smokeAlarmStatus)) {
                            propertiesWithObservers.add(smokeAlarm.getCOStatusProperty());
                            propertiesWithObservers.add(smokeAlarm.getSmokeStatusProperty());
                            // Statuses are compared ignoring case. Both EMERGENCY, or both
                            // WARNING, collapse into one combined card. Any other mix adds a card
                            // per alarm: CO WARNING with smoke EMERGENCY gives a CO warning card
                            // and then a smoke emergency card.
                            if (coAlarmStatus.equalsIgnoreCase("EMERGENCY") &&
                                    smokeAlarmStatus.equalsIgnoreCase("EMERGENCY")) {
                                smokeAlarmCards.add(new CardViewModel(
                                        context.getString(R.string.card_co_and_smoke_emergency_description),
                                        context.getString(R.string.card_co_and_smoke_emergency_state),
                                        R.style.semi_bold,
                                        R.color.red_salmon,
                                        R.drawable.ic_smoke_alarm));
                            } else if (coAlarmStatus.equalsIgnoreCase("WARNING") &&
                                    smokeAlarmStatus.equalsIgnoreCase("WARNING")) {
                                // The two-argument CardViewModel carries only a description and an
                                // icon, so the rotator hides the state for this card.
                                smokeAlarmCards.add(new CardViewModel(
                                        context.getString(R.string.card_co_and_smoke_warning_description),
                                        R.drawable.ic_smoke_alarm));
                            } else {
                                if (coAlarmStatus.equalsIgnoreCase("EMERGENCY")) {
                                    smokeAlarmCards.add(new CardViewModel(
                                            context.getString(R.string.card_co_emergency_description),
                                            context.getString(R.string.card_co_emergency_state),
                                            R.style.text_body,
                                            R.color.red_salmon,
                                            R.drawable.ic_smoke_alarm));
                                } else if (coAlarmStatus.equalsIgnoreCase("WARNING")) {
                                    smokeAlarmCards.add(new CardViewModel(
                                            context.getString(R.string.card_co_warning_description),
                                            R.drawable.ic_smoke_alarm));
                                }
                                if (smokeAlarmStatus.equalsIgnoreCase("EMERGENCY")) {
                                    smokeAlarmCards.add(new CardViewModel(
                                            context.getString(R.string.card_smoke_emergency_description),
                                            context.getString(R.string.card_smoke_emergency_state),
                                            R.style.text_body,
                                            R.color.red_salmon,
                                            R.drawable.ic_smoke_alarm));
                                } else if (smokeAlarmStatus.equalsIgnoreCase("WARNING")) {
                                    smokeAlarmCards.add(new CardViewModel(
                                            context.getString(R.string.card_smoke_warning_description),
                                            R.drawable.ic_smoke_alarm));
                                }
                            }
                        }
                        // The battery check runs whatever the alarm statuses are. A REPLACE status
                        // adds a card, which can take the list past one card and start rotation.
                        String batteryAlarmStatus = smokeAlarm.getBatteryStatus();
                        if (!TextUtils.isEmpty(batteryAlarmStatus)) {
                            propertiesWithObservers.add(smokeAlarm.getBatteryStatusProperty());
                            if (batteryAlarmStatus.equalsIgnoreCase("REPLACE")) {
                                smokeAlarmCards.add(new CardViewModel(
                                        context.getString(R.string.card_battery_warning),
                                        R.drawable.ic_battery_alarm));
                            }
                        }
                        // Show a message in case no alarm is active.
                        if (smokeAlarmCards.size() == 0) {
                            // The fallback card has no description and no icon, so only the OK
                            // state is visible.
                            smokeAlarmCards.add(new CardViewModel(null,
                                    context.getString(R.string.ok),
                                    R.style.text_xtall_thin,
                                    R.color.sky,
                                    0));
                        }
                        viewHolder.setCards(smokeAlarmCards);
                    } else {
                        applyOfflineStyle(viewHolder);
                    }
                    addOnlineProperty(propertiesWithObservers, smokeAlarm);
                }
                break;
            case "Home Security Sensor":
                MotionSensor motionSensor = MotionSensor.buildMotionSensorGadget(gadget);
                if (motionSensor != null) {
                    if (motionSensor.getIsOnlineStatus() != null && motionSensor.getIsOnlineStatus()) {
                        // Motion
                        Boolean motionDetected = motionSensor.getMotionStatus();
                        if (motionDetected != null) {
                            propertiesWithObservers.add(motionSensor.getMotionStatusProperty());
                            // Same split as the flood sensor: detected motion goes into the
                            // description, and no motion shows OK in the state field.
                            if (motionDetected) {
                                viewHolder.mDescriptionTv.setText(R.string.dashboard_motion_sensor_desc_detected);
                            } else {
                                viewHolder.mState.setText(R.string.ok);
                            }
                            viewHolder.mState.setTextColor(ContextCompat.getColor(context, R.color.teal_verizon));
                        }
                    } else {
                        applyOfflineStyle(viewHolder);
                    }
                    addOnlineProperty(propertiesWithObservers, motionSensor);
                }
                break;
        }

        // Each property read during this bind gets the shared observer, which is what lets a later
        // value change redraw the card. Nothing here removes earlier registrations.
        for (GadgetProperty property : propertiesWithObservers) {
            property.addObserver(getObserver());
        }

    }

    /**
     * A null list is ignored. Pass one updates or appends each incoming gadget by id, and pass two
     * removes entries whose id is not in the incoming list. Current ids [1,2,3] with incoming
     * [2,4] become [1,2,3,4] after pass one and [2,4] after pass two.
     */
    void syncGadgets(ArrayList<Gadget> gadgets) {
        if (gadgets != null) {
            // add / update if not present
            ArrayList<Gadget> gadgetsCopy = new ArrayList<>(gadgets);
            for (Gadget gadget : gadgetsCopy) {
                updateGadget(gadget);
            }
            notifyDataSetChanged();

            //remove items that are not in the new list
            ArrayList<Gadget> gadgetsCopy2 = new ArrayList<>(this.gadgets);
            for (Gadget gadget : gadgetsCopy2) {
                boolean foundInList = false;
                for (Gadget temp : gadgets) {
                    if (temp.getId() == gadget.getId()) {
                        foundInList = true;
                        break;
                    }
                }
                if (!foundInList) {
                    removeGadget(gadget);
                }
            }
        }
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dashboard_device, parent, false));
    }

    /**
     * An inner class, so each holder can reach the adapter's handler, gadgets, listener, context
     * and hub client.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.dashboard_device_name_tv)
        TextView mTitle;
        @BindView(R.id.dashboard_device_description_tv)
        TextView mDescriptionTv;
        @BindView(R.id.dashboard_device_status_tv)
        TextView mState;
        @BindView(R.id.item_gadget_cardview)
        View mContainer;
        @BindView(R.id.item_gadget_background)
        View mBackground;
        @BindView(R.id.dashboard_device_switch)
        SwitchCompat mSwitch;
        @BindView(R.id.dashboard_device_image)
        ImageView mStatusImage;
        @BindView(R.id.color_indicator)
        ColorIndicator mColorIndicator;
        @BindView(R.id.color_indicator_layout)
        View mColorIndicatorLayout;
        @BindColor(R.color.sky)
        int sky;
        @BindColor(R.color.red_salmon)
        int orange;

        /**
         * Rotation state. cardIndex is not reset when the cards change; run() wraps it back to 0
         * once it reaches the list size.
         */
        private List<CardViewModel> cards;
        private int cardIndex;

        /**
         * Set only by the lamp branch and read only when the switch sends its analytics event.
         */
        private String category;

        public ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind must run before mSwitch is touched, because it fills the view
            // fields.
            ButterKnife.bind(this, itemView);
            // Hide the on/off text on the switch
            mSwitch.setShowText(false);
            // Rotation runs only while the row is on screen. Attaching restarts it after 6000 ms
            // when there is more than one card, and detaching cancels anything pending.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    handler.removeCallbacks(cardRotator);
                    if (cards != null && cards.size() > 1) {
                        handler.postDelayed(cardRotator, 6000);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    handler.removeCallbacks(cardRotator);
                }
            });
        }

        void setCategory(String category) {
            this.category = category;
        }

        // Shows the current card and, if there are several, schedules the next one
        private Runnable cardRotator = new Runnable() {
            @Override
            public void run() {
                // A null or empty card list shows nothing and schedules nothing.
                if (cards != null && cards.size() > 0) {
                    if (cardIndex >= cards.size()) {
                        cardIndex = 0;
                    }
                    // A null description hides the description line instead of leaving stale text
                    // in it.
                    String description = cards.get(cardIndex).getDescriptionRes();
                    if (description != null) {
                        mDescriptionTv.setText(description);
                    }
                    mDescriptionTv.setVisibility((description != null) ? View.VISIBLE : View.GONE);
                    String state = cards.get(cardIndex).getStateRes();
                    int stateStyle = cards.get(cardIndex).getStateStyleRes();
                    int stateTint = cards.get(cardIndex).getStateColorRes();
                    // State text, style and tint are applied only when all three are present.
                    // Visibility depends only on the text, so a card with text but a zero style or
                    // tint shows whatever state text was set before.
                    if (state != null && stateStyle != 0 && stateTint != 0) {
                        mState.setText(state);
                        // The Context overload is used here on every API level.
                        mState.setTextAppearance(mState.getContext(), stateStyle);
                        mState.setTextColor(ContextCompat.getColor(mState.getContext(), stateTint));
                    }
                    mState.setVisibility((state != null) ? View.VISIBLE : View.GONE);
                    int statusImage = cards.get(cardIndex).getImageRes();
                    if (statusImage != 0) {
                        mStatusImage.setImageResource(statusImage);
                    }
                    mStatusImage.setVisibility((statusImage == 0) ? View.GONE : View.VISIBLE);
                    // The index moves forward after each display; with two cards the sequence is
                    // 0, 1, then a wrap back to 0.
                    cardIndex++;
                    // A single card is shown once and never rescheduled. Two or more cards are
                    // shown in turn, 6000 ms each, while the card is attached to a window.
                    if (cards.size() > 1 && ViewCompat.isAttachedToWindow(itemView)) {
                        handler.postDelayed(cardRotator, 6000);
                    }
                }
            }
        };

        /**
         * Replaces the list, cancels any pending run and shows the current card straight away.
         * That run schedules the next card only when there are two or more cards and the row is
         * attached.
         */
        void setCards(List<CardViewModel> cards) {
            this.cards = cards;
            if (handler != null && cardRotator != null) {
                handler.removeCallbacks(cardRotator);
                cardRotator.run();
            }
        }

        @OnClick(R.id.item_gadget_cardview)
        public void onClick() {
            // getAdapterPosition() returns NO_POSITION while the row is being removed or laid out,
            // so such taps are dropped. The listener receives the gadget id, not the position.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onItemClick(gadgets.get(getAdapterPosition()).getId());
            }
        }

        /**
         * Each toggle sends the checked state to the hub as the string "true" or "false" for the
         * property's capability. The callback locks the switch while the request runs and puts it
         * back on any failure path.
         */
        private CompoundButton.OnCheckedChangeListener createCheckedListener(final GadgetProperty property,
                                                                             final int gadgetId,
                                                                             final String gadgetName) {
            return new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                    hubManager.setGadgetValue(gadgetId, property.getCapabilityId(), property.getId(),
                            Boolean.valueOf(isChecked).toString(), new ResultCallback<GadgetProperty>() {

                                @Override
                                protected void onSuccess(GadgetProperty data) {
                                    // The activity may have been destroyed in the meantime
                                    if (context != null && !context.destroyed) {
                                        Toast.makeText(mSwitch.getContext(),
                                                mSwitch.getContext().getString(R.string.gadget_control_setting_updated, gadgetName),
                                                Toast.LENGTH_LONG).show();
                                        mSwitch.setEnabled(true);
                                    }
                                }

                                @Override
                                protected void onErrorCode(int errorCode) {
                                    // Code 429 shows the too-many-attempts message and reverts;
                                    // every other code is handed to notifyFailure().
                                    if (errorCode == 429) {
                                        showErrorAndRevert(context.getString(R.string.error_something_went_wrong_too_many_attempts));
                                    } else {
                                        notifyFailure();
                                    }
                                }

                                @Override
                                protected void onFailure(String errorMessage) {
                                    final int errorMessageRes;
                                    // a different message is shown when the hub is offline
                                    if (hubManager.getConnectionState(hubManager.getSelectedHome()) == SmartHomeClient.ConnectionState.CONNECTED_OFFLINE) {
                                        errorMessageRes = R.string.gadget_error_updating_offline_device;
                                    } else {
                                        errorMessageRes = R.string.gadget_error_updating_device;
                                    }

                                    if (context != null && !context.destroyed) {
                                        new AlertDialog.Builder(context)
                                                .setCancelable(true)
                                                .setTitle(R.string.error_something_went_wrong)
                                                .setMessage(context.getString(errorMessageRes, gadgetName))
                                                .setPositiveButton(R.string.ok, null)
                                                .show();

                                        // The dialog is followed by a toast with the raw error
                                        // message, then the switch is reverted.
                                        showErrorAndRevert(errorMessage);
                                    }
                                }

                                @Override
                                protected void onStart() {
                                    // Disabled until a reply re-enables it, so a second toggle
                                    // cannot start another request.
                                    mSwitch.setEnabled(false);
                                    if (category != null) {
                                        // The analytics label is chosen by category: "Lamp" gets
                                        // one label and every other category gets the other.
                                        if (category.equals("Lamp")) {
                                            PicassoApp.getInstance().sendEventWithLabel("dashboard", "aeon-lamp", (isChecked) ? "on" : "off");
                                        } else {
                                            PicassoApp.getInstance().sendEventWithLabel("dashboard", "philips", (isChecked) ? "on" : "off");
                                        }
                                    }
                                }

                                @Override
                                protected void handleFailure() {
                                    if (context != null && !context.destroyed) {
                                        showNoConnectionDialog(context);
                                        revertSwitch();
                                    }
                                }

                                private void showErrorAndRevert(String errorMessage) {
                                    Toast.makeText(mSwitch.getContext(), errorMessage, Toast.LENGTH_LONG).show();
                                    revertSwitch();
                                }

                                // Removes the listener first, because setChecked on a
                                // CompoundButton fires it and would send the reverted value to the
                                // hub. The property and switch then go back to the opposite of
                                // isChecked, so a failed turn-on ends unchecked with the value
                                // false. A new listener is attached, and removeGadgetById forces
                                // the card to rebind.
                                private void revertSwitch() {
                                    // revert switch
                                    mSwitch.setOnCheckedChangeListener(null);
                                    property.setValue(!isChecked);
                                    mSwitch.setChecked(!isChecked);
                                    mSwitch.setEnabled(true);
                                    mSwitch.setOnCheckedChangeListener(createCheckedListener(property.clone(), gadgetId, gadgetName));
                                    removeGadgetById(gadgetId);
                                }
                            });

                }
            };
        }
    }
}
