/*
 * Builds a newest-first list of readable device events from a History for a RecyclerView.
 * loadHistory resets the list, keeps only property changes newer than about thirty days, and for
 * each one fetches its gadget asynchronously. The fetch callback picks the matching device kind
 * and property, turns the recorded value into a localized message and hands it to insertEvent,
 * which places it by timestamp. onCreateViewHolder and onBindViewHolder delegate to
 * inflateViewHolder and bindEvent, which read the shared events list. A generation counter lets
 * callbacks from an earlier load see that they are stale and drop their result.
 */
package com.cybemex.smarthome.ui.settings;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybemex.smarthome.helpers.DateFormatter;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.network.SmartHomeClient;
import com.cybemex.smarthome.model.devices.Camera.Camera;
import com.cybemex.smarthome.model.devices.DoorSensor.DoorSensor;
import com.cybemex.smarthome.model.devices.FloodSensor.FloodSensor;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.model.devices.LightBulb.LightBulb;
import com.cybemex.smarthome.model.devices.Lock.Lock;
import com.cybemex.smarthome.model.devices.MotionSensor.MotionSensor;
import com.cybemex.smarthome.model.devices.SmokeAlarm.SmokeAlarm;
import com.cybemex.smarthome.model.devices.Thermostat.Thermostat;
import com.cybemex.smarthome.model.history.DevicePropertyHistory;
import com.cybemex.smarthome.model.history.History;
import com.cybemex.smarthome.prod.release.R;

import java.util.ArrayList;
import java.util.Calendar;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder>
{
    /**
     * Source of gadget details. Each history entry that passes the date cutoff triggers one
     * fetchGadget call on it.
     */
    private SmartHomeClient deviceService;
    /**
     * Rows shown by the adapter, kept in descending timestamp order by insertEvent. getItemCount
     * and bindEvent read it by position.
     */
    private ArrayList<HistoryEvent> events = new ArrayList<>();
    /**
     * Used to resolve the localized event message strings, each formatted with the gadget name.
     */
    private Context context;
    /**
     * Incremented on every loadHistory call. Each fetch callback captures the value that was
     * current when it was issued and discards its result if a later load has since changed it.
     */
    private int loadGeneration;

    public HistoryAdapter(Context c, SmartHomeClient deviceService)
    {
        this.deviceService = deviceService;
        context = c;
    }

    @Override
    public int getItemCount()
    {
        return events.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position)
    {
        bindEvent(viewHolder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        return inflateViewHolder(viewGroup, viewType);
    }

    /**
     * Replaces the current rows with events derived from history. Rows appear gradually, because
     * each one is added only when its gadget fetch succeeds. An entry adds nothing if its fetch
     * fails, its gadget is of no handled kind, or its value produces no message.
     */
    public void loadHistory(History history)
    {
        notifyDataSetChanged();
        events.clear();
        // Starting a new generation makes callbacks still pending from a previous call ignore
        // themselves, so a reload cannot mix rows from the old history into the cleared list.
        loadGeneration++;
        final int generation = loadGeneration;

        // limit the history to only the last 30 days
        Calendar cal = Calendar.getInstance();
        // The cutoff keeps the current time of day and moves only the date back thirty days. A
        // move that crosses into the previous year is handled separately.
        int today = cal.get(Calendar.DAY_OF_YEAR);

        // Example for the early-year branch: on day 10, yesterday is 20, and with a 365-day
        // previous year maxday is 365, so thirtiethday is 345 (11 December), thirty days before 10
        // January. On day 30, yesterday is 0 and the cutoff is the last day of the previous year.
        if (today <= 30)
        {
            // we need to go backwards into last year
            int year = cal.get(Calendar.YEAR);
            year--;
            int yesterday = 30 - today;
            // A separate calendar set to the previous year gives that year's actual length, 365 or
            // 366, so a leap year shifts the cutoff by one day as it should.
            Calendar lastyear = Calendar.getInstance();
            lastyear.set(Calendar.YEAR, year);
            int maxday = lastyear.getActualMaximum(Calendar.DAY_OF_YEAR);

            int thirtiethday = maxday - yesterday;

            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.DAY_OF_YEAR, thirtiethday);
        }
        else
        {
            // Go back 30 days
            int thirtiethday = cal.get(Calendar.DAY_OF_YEAR);
            // Example: on day 100 the cutoff becomes day 70 of the same year.
            thirtiethday -= 30;
            cal.set(Calendar.DAY_OF_YEAR, thirtiethday);
        }

        // Entries updated at or before this instant are skipped. Only strictly later ones are
        // fetched.
        long timeStamp = cal.getTimeInMillis();

        // Every entry is handled on its own, so several entries for the same device each fetch
        // that gadget again.
        for (final DevicePropertyHistory devicePropHistory : history.devicePropertyHistories)
        {
            if(timeStamp < devicePropHistory.lastUpdateTime)
            {
                // The callback runs later, so rows arrive in the order fetches complete rather
                // than in history order. insertEvent restores timestamp order.
                deviceService.fetchGadget(devicePropHistory.deviceId, false, true, new ResultCallback<Gadget>()
                {
                    @Override
                    protected void onSuccess(Gadget gadget)
                    {
                        // Stale callback from a superseded loadHistory call. Its event belongs to
                        // a list that has already been replaced.
                        if(generation != loadGeneration)
                        {
                            return;
                        }
                        // Only the first matching kind test counts, in the order water, motion,
                        // smoke, camera, light, thermostat, door sensor, lock. A gadget matching
                        // none adds nothing. Each branch wraps the gadget in its typed model and
                        // skips it if the builder returns null.
                        if(gadget.isKindOfWaterSensor())
                        {
                            FloodSensor floodSensor = FloodSensor.buildFloodSensorGadget(gadget);
                            if(floodSensor != null)
                            {
                                GadgetProperty prop = floodSensor.getFloodStatusProperty();
                                // The entry is a flood alert only if its capability is the flood
                                // status and its value is true. Boolean.valueOf is true only for
                                // the text true in any letter case, so a false or unrecognised
                                // value falls through to the battery check.
                                if(prop != null && prop.getCapabilityId() == devicePropHistory.capabilityId && Boolean.valueOf(devicePropHistory.valueSet))
                                {
                                    insertEvent(new HistoryEvent(context.getString(R.string.alerts_history_water_detected, gadget.getName()), devicePropHistory.lastUpdateTime));
                                }
                                else
                                {
                                    GadgetProperty batteryProp = floodSensor.getBatteryLevel();
                                    if(batteryProp != null && batteryProp.getCapabilityId() == devicePropHistory.capabilityId)
                                    {
                                        // Battery levels are parsed as integers and only values
                                        // under 10 are reported. For example, 9 gives a
                                        // low-battery event and 10 gives none. A healthy battery
                                        // never produces an event.
                                        int batteryLev = Integer.parseInt(devicePropHistory.valueSet);
                                        if(batteryLev < 10)
                                        {
                                            insertEvent(new HistoryEvent(context.getString(R.string.alerts_history_battery_low, gadget.getName()), devicePropHistory.lastUpdateTime));
                                        }
                                    }
                                }
                            }
                        }
                        else if(gadget.isKindOfMotionSensor())
                        {
                            MotionSensor motionSensor = MotionSensor.buildMotionSensorGadget(gadget);
                            if(motionSensor != null)
                            {
                                GadgetProperty prop = motionSensor.getMotionStatusProperty();
                                // Same pattern as the flood sensor: a true motion status becomes a
                                // motion event, and any other entry is tested as a battery level
                                // with the same under-10 rule.
                                if(prop != null && prop.getCapabilityId() == devicePropHistory.capabilityId && Boolean.valueOf(devicePropHistory.valueSet))
                                {
                                    insertEvent(new HistoryEvent(context.getString(R.string.alerts_history_motion_detected, gadget.getName()), devicePropHistory.lastUpdateTime));
                                }
                                else
                                {
                                    GadgetProperty batteryProp = motionSensor.getBatteryLevel();
                                    if(batteryProp != null && batteryProp.getCapabilityId() == devicePropHistory.capabilityId)
                                    {
                                        int batteryLev = Integer.parseInt(devicePropHistory.valueSet);
                                        if(batteryLev < 10)
                                        {
                                            insertEvent(new HistoryEvent(context.getString(R.string.alerts_history_battery_low, gadget.getName()), devicePropHistory.lastUpdateTime));
                                        }
                                    }
                                }
                            }
                        }
                        else if(gadget.isKindOfSmokeSensor())
                        {
                            SmokeAlarm smokeSensor = SmokeAlarm.buildSmokeAlarmGadget(gadget);
                            if(smokeSensor != null)
                            {
                                // Smoke alarms report three text statuses, tested in the order CO,
                                // smoke, battery. For each one, OK in any case gives the all-clear
                                // message and any other text gives the alert, so every recorded
                                // change of one of these capabilities yields an event.
                                GadgetProperty prop = smokeSensor.getCOStatusProperty();
                                if(prop != null && prop.getCapabilityId() == devicePropHistory.capabilityId)
                                {
                                    if(devicePropHistory.valueSet.equalsIgnoreCase("OK"))
                                    {
                                        insertEvent(new HistoryEvent(context.getString(R.string.alerts_history_co_ok, gadget.getName()), devicePropHistory.lastUpdateTime));
                                    }
                                    else
                                    {
                                        insertEvent(new HistoryEvent(context.getString(R.string.alerts_history_co_detected, gadget.getName()), devicePropHistory.lastUpdateTime));
                                    }
                                }
                                else
                                {
                                    prop = smokeSensor.getSmokeStatusProperty();
                                    if(prop != null && prop.getCapabilityId() == devicePropHistory.capabilityId)
                                    {
                                        if(devicePropHistory.valueSet.equalsIgnoreCase("OK"))
                                        {
                                            insertEvent(new HistoryEvent(context.getString(R.string.alerts_history_smoke_ok, gadget.getName()), devicePropHistory.lastUpdateTime));
                                        }
                                        else
                                        {
                                            insertEvent(new HistoryEvent(context.getString(R.string.alerts_history_smoke_detected, gadget.getName()), devicePropHistory.lastUpdateTime));
                                        }
                                    }
                                    else
                                    {
                                        // This battery status is text, so it is compared with OK
                                        // instead of being parsed as a number like the other
                                        // sensors' battery levels.
                                        prop = smokeSensor.getBatteryStatusProperty();
                                        if(prop != null && prop.getCapabilityId() == devicePropHistory.capabilityId)
                                        {
                                            if(devicePropHistory.valueSet.equalsIgnoreCase("OK"))
                                            {
                                                insertEvent(new HistoryEvent(context.getString(R.string.alerts_history_battery_ok, gadget.getName()), devicePropHistory.lastUpdateTime));
                                            }
                                            else
                                            {
                                                insertEvent(new HistoryEvent(context.getString(R.string.alerts_history_battery_low, gadget.getName()), devicePropHistory.lastUpdateTime));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        else if(gadget.isKindOfCamera())
                        {
                            Camera camera = Camera.buildCameraGadget(gadget);
                            if(camera != null)
                            {
                                GadgetProperty prop = camera.getLastEventHasMotionProperty();
                                // Camera motion and sound flags become events only when true. A
                                // false flag for either adds nothing.
                                if(prop != null && prop.getCapabilityId() == devicePropHistory.capabilityId && Boolean.valueOf(devicePropHistory.valueSet))
                                {
                                    insertEvent(new HistoryEvent(context.getString(R.string.alerts_history_motion_detected, gadget.getName()), devicePropHistory.lastUpdateTime));
                                }
                                else
                                {
                                    // Reached when the entry is not a true motion flag. A sound
                                    // event needs both the sound capability and a true value.
                                    GadgetProperty soundProp = camera.getLastEventHasSoundProperty();
                                    if(soundProp != null && soundProp.getCapabilityId() == devicePropHistory.capabilityId)
                                    {
                                        if(Boolean.valueOf(devicePropHistory.valueSet))
                                        {
                                            insertEvent(new HistoryEvent(context.getString(R.string.alerts_history_sound_detected, gadget.getName()), devicePropHistory.lastUpdateTime));
                                        }
                                    }
                                }
                            }
                        }
                        else if(gadget.isKindOfLight())
                        {
                            LightBulb lightBulb = LightBulb.buildLightBulbGadget(gadget);
                            if(lightBulb != null)
                            {
                                // Every change of the lit property produces an event: true gives
                                // on, and any other value gives off.
                                GadgetProperty prop = lightBulb.getIsLightedProperty();
                                if(prop != null && prop != null && prop.getCapabilityId() == devicePropHistory.capabilityId)
                                {
                                    if(Boolean.valueOf(devicePropHistory.valueSet))
                                    {
                                        insertEvent(new HistoryEvent(context.getString(R.string.alerts_history_on, gadget.getName()), devicePropHistory.lastUpdateTime));
                                    }
                                    else
                                    {
                                        insertEvent(new HistoryEvent(context.getString(R.string.alerts_history_off, gadget.getName()), devicePropHistory.lastUpdateTime));
                                    }
                                }
                            }
                        }
                        else if(gadget.isKindOfThermostat())
                        {
                            Thermostat thermostat = Thermostat.buildThermostatGadget(gadget);
                            if(thermostat != null)
                            {
                                GadgetProperty prop = thermostat.getHvacModeProperty();
                                if(prop != null && prop != null && prop.getCapabilityId() == devicePropHistory.capabilityId)
                                {
                                    // Only the HEAT and COOL modes produce messages. Any other
                                    // HVAC mode value for this capability is ignored.
                                    if(devicePropHistory.valueSet.equalsIgnoreCase("HEAT"))
                                    {
                                        insertEvent(new HistoryEvent(context.getString(R.string.alerts_history_thermo_heat, gadget.getName()), devicePropHistory.lastUpdateTime));
                                    }
                                    else if(devicePropHistory.valueSet.equalsIgnoreCase("COOL"))
                                    {
                                        insertEvent(new HistoryEvent(context.getString(R.string.alerts_history_thermo_cool, gadget.getName()), devicePropHistory.lastUpdateTime));
                                    }
                                }
                            }
                        }
                        else if(gadget.isKindOfDoorSensor())
                        {
                            DoorSensor doorSensor = DoorSensor.buildDoorSensorGadget(gadget);
                            if(doorSensor != null)
                            {
                                GadgetProperty prop = doorSensor.getOpenedStatusProperty();
                                // Opened status: true gives opened and any other value gives
                                // closed. Entries for other capabilities fall through to the
                                // numeric battery check with the under-10 rule.
                                if(prop != null && prop != null && prop.getCapabilityId() == devicePropHistory.capabilityId)
                                {
                                    if(Boolean.valueOf(devicePropHistory.valueSet))
                                    {
                                        insertEvent(new HistoryEvent(context.getString(R.string.alerts_history_door_opened, gadget.getName()), devicePropHistory.lastUpdateTime));
                                    }
                                    else
                                    {
                                        insertEvent(new HistoryEvent(context.getString(R.string.alerts_history_door_closed, gadget.getName()), devicePropHistory.lastUpdateTime));
                                    }
                                }
                                else
                                {
                                    GadgetProperty batteryProp = doorSensor.getBatteryLevel();
                                    if(batteryProp != null && batteryProp.getCapabilityId() == devicePropHistory.capabilityId)
                                    {
                                        int batteryLev = Integer.parseInt(devicePropHistory.valueSet);
                                        if(batteryLev < 10)
                                        {
                                            insertEvent(new HistoryEvent(context.getString(R.string.alerts_history_battery_low, gadget.getName()), devicePropHistory.lastUpdateTime));
                                        }
                                    }
                                }
                            }
                        }
                        else if(gadget.isKindOfDoorLock())
                        {
                            Lock doorLock = Lock.buildLockGadget(gadget);
                            if(doorLock != null)
                            {
                                GadgetProperty prop = doorLock.getLockProperty();
                                // Lock property: true is reported as locked and any other value as
                                // unlocked. Battery entries are handled as for the door sensor.
                                if(prop != null && prop != null && prop.getCapabilityId() == devicePropHistory.capabilityId)
                                {
                                    if(Boolean.valueOf(devicePropHistory.valueSet))
                                    {
                                        insertEvent(new HistoryEvent(context.getString(R.string.alerts_history_lock_locked, gadget.getName()), devicePropHistory.lastUpdateTime));
                                    }
                                    else
                                    {
                                        insertEvent(new HistoryEvent(context.getString(R.string.alerts_history_lock_unlocked, gadget.getName()), devicePropHistory.lastUpdateTime));
                                    }
                                }
                                else
                                {
                                    GadgetProperty batteryProp = doorLock.getBatteryLevel();
                                    if(batteryProp != null && batteryProp.getCapabilityId() == devicePropHistory.capabilityId)
                                    {
                                        int batteryLev = Integer.parseInt(devicePropHistory.valueSet);
                                        if(batteryLev < 10)
                                        {
                                            insertEvent(new HistoryEvent(context.getString(R.string.alerts_history_battery_low, gadget.getName()), devicePropHistory.lastUpdateTime));
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // A failed fetch is dropped silently, so its history entry never appears and
                    // no error is shown.
                    @Override
                    protected void onFailure(String error)
                    {

                    }
                });
            }
        }
    }

    // keeps the list sorted newest first
    private void insertEvent(HistoryEvent event)
    {
        int count = events.size();
        int pos = 0;
        // Linear scan from the newest row: the new event goes before the first row whose timestamp
        // is not greater. Example: inserting 40 into [50, 40, 30] stops at position 1, giving [50,
        // new 40, 40, 30], so among equal timestamps the most recently inserted comes first.
        while(pos < count && events.get(pos).timestamp > event.timestamp)
        {
            pos++;
        }
        // Reports the exact position so the RecyclerView can update one row rather than the whole
        // list.
        notifyItemInserted(pos);
        events.add(pos, event);
    }

    /**
     * Inflates item_device_history without attaching it to parent, because RecyclerView attaches
     * rows itself. viewType is ignored since all rows share one layout.
     */
    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_history, parent, false));
    }

    /**
     * Fills a row from events at pos. The same timestamp is rendered twice, through
     * DateFormatter.formatDate and formatTime, into separate views.
     */
    public void bindEvent(ViewHolder holder, int pos)
    {
        HistoryEvent ev = events.get(pos);
        holder.event.setText(ev.text);
        holder.date.setText(DateFormatter.formatDate(ev.timestamp));
        holder.time.setText(DateFormatter.formatTime(ev.timestamp));
    }

    /**
     * One display row: a message already localized with the gadget name, plus the history entry's
     * lastUpdateTime. The timestamp serves both as the sort key and as the source of the date and
     * time columns.
     */
    private static class HistoryEvent
    {
        String text;
        long timestamp;

        public HistoryEvent(String text, long timestamp)
        {
            this.text = text;
            this.timestamp = timestamp;
        }
    }

    /**
     * Holds the three text views of one row. As a non-static inner class, each holder keeps a
     * reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.device_history_header) TextView event;
        @BindView(R.id.device_history_date) TextView date;
        @BindView(R.id.device_history_time) TextView time;

        public ViewHolder(View itemView)
        {
            super(itemView);
            // ButterKnife fills event, date and time by view id through
            // HistoryAdapter$ViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }
}
