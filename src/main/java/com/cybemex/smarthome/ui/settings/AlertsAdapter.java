/*
 * Builds the two-level alerts settings list: one group per device that supports alerts, and one
 * on/off switch per alert that device can raise. setData walks the device list, and
 * addGadgetAlerts turns each gadget into a group of AlertItem entries, each holding the
 * AlertTrigger list it stands for. getChildView sets each switch from the current
 * AlertSubscriptions, matching on the device and capability of the item's first trigger. A click
 * on a switch logs an analytics event and passes the item's full trigger list to the
 * AlertChangeListener.
 */
package com.cybemex.smarthome.ui.settings;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cybemex.smarthome.model.devices.AlertSubscriptions;
import com.cybemex.smarthome.model.devices.AlertTrigger;
import com.cybemex.smarthome.model.devices.Devices;
import com.cybemex.smarthome.model.devices.DoorSensor.DoorSensor;
import com.cybemex.smarthome.model.devices.FloodSensor.FloodSensor;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.model.devices.Lock.Lock;
import com.cybemex.smarthome.model.devices.SmokeAlarm.SmokeAlarm;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.PicassoApp;

import timber.log.Timber;

import java.util.ArrayList;

/**
 * Adapter for the alerts settings list
 */
class AlertsAdapter extends BaseExpandableListAdapter
{
    /**
     * Receives the new switch state together with a fresh AlertSubscriptions wrapping every
     * trigger of the toggled item, not only the first.
     */
    interface AlertChangeListener
    {
        void onAlertChanged(boolean on, AlertSubscriptions subscriptions);
    }
    /**
     * If this is null, toggle clicks do nothing: no analytics event is sent and no callback is
     * made.
     */
    private AlertChangeListener listener = null;

    private final LayoutInflater inflater;
    private final Context context;
    /**
     * Group positions are indexes into this list, and its order follows the device list passed to
     * setData. Gadgets without alerts have no entry, so a position does not match the device's
     * index.
     */
    private final ArrayList<Pair<AlertGroup, ArrayList<AlertItem>>> groups = new ArrayList<>();

    private Devices devices = null;
    /**
     * Read by getChildView on every bind to decide whether a switch shows as checked.
     */
    private AlertSubscriptions subscriptions = null;

    /**
     * The item is read from the switch's tag, which getChildView sets on each bind. The checked
     * state is read inside the click handler, so it is the state after the click. The label is the
     * item's category.
     */
    private View.OnClickListener createToggleListener(final String label) {
        return v -> {
            AlertItem alert = (AlertItem) v.getTag();
            if (alert != null && listener != null) {
                boolean on = ((CompoundButton) v).isChecked();

                String value = on ? "on" : "off";
                PicassoApp.getInstance().sendEventWithLabel("alerts", value, label);

                listener.onAlertChanged(on, new AlertSubscriptions(alert.triggers));
            }
        };
    }

    /**
     * The kind checks run in order and the first match wins, so a gadget that matches more than
     * one kind only gets alerts from the earliest branch. If no branch matches, or the smoke
     * branch throws, alerts stays null and no group is added.
     */
    private void addGadgetAlerts(Gadget gadget) {
        final int devId = gadget.getId();
        ArrayList<AlertItem> alerts = null;
        AlertGroup alertGroup = new AlertGroup(gadget.getName());
        final String category = gadget.getCategory();

        if (gadget.isKindOfLight()) {
            final GadgetProperty onOffProperty = gadget.getProperty("on");
            // A missing "on" property gives capability id -1, and the triggers are still built
            // with that id.
            final int capabilityId = (onOffProperty != null? onOffProperty.getCapabilityId() : -1);
            alerts = new ArrayList<AlertItem>() {{
                // One trigger for each value lets a single switch cover both the change to on and
                // the change to off.
                add(new AlertItem("Has turned on or off", category, new ArrayList<AlertTrigger>() {{
                    add(new AlertTrigger(devId, capabilityId, AlertTrigger.RelationalOperator.Equal, "true"));
                    add(new AlertTrigger(devId, capabilityId, AlertTrigger.RelationalOperator.Equal, "false"));
                }}));
            }};
        } else if (gadget.isKindOfCamera()) {
            // Cameras use these fixed capability ids instead of looking them up from gadget
            // properties.
            final int propertyMotion = 10308;
            final int propertySound = 10307;
            alerts = new ArrayList<AlertItem>() {{
                add(new AlertItem("Detects motion", category, new ArrayList<AlertTrigger>() {{
                    add(new AlertTrigger(devId, propertyMotion, AlertTrigger.RelationalOperator.Equal, "true"));
                }}));
                add(new AlertItem("Detects sound", category, new ArrayList<AlertTrigger>() {{
                    add(new AlertTrigger(devId, propertySound, AlertTrigger.RelationalOperator.Equal, "true"));
                }}));
            }};
        } else if (gadget.isKindOfSmokeSensor()) {
            // If the smoke alarm can't be built or any property getter throws, the exception is
            // only logged. The gadget then gets no group at all.
            try {
                final SmokeAlarm sensor = SmokeAlarm.buildSmokeAlarmGadget(gadget);
                final int co_capabilityId = sensor.getCOStatusProperty().getCapabilityId();
                final int smoke_capabilityId = sensor.getSmokeStatusProperty().getCapabilityId();
                final int batteryCapabilityId = sensor.getBatteryStatusProperty().getCapabilityId();
                alerts = new ArrayList<AlertItem>() {{
                    add(new AlertItem(context.getString(R.string.alerts_co_high), category, new ArrayList<AlertTrigger>() {{
                        // Subscribing to both EMERGENCY and OK lets one switch report both the
                        // alarm and its return to normal. The same applies to smoke, and to
                        // battery with REPLACE and OK.
                        add(new AlertTrigger(devId, co_capabilityId, AlertTrigger.RelationalOperator.Equal, "EMERGENCY"));
                        add(new AlertTrigger(devId, co_capabilityId, AlertTrigger.RelationalOperator.Equal, "OK"));
                    }}));
                    add(new AlertItem(context.getString(R.string.alerts_smoke_high), category, new ArrayList<AlertTrigger>() {{
                        add(new AlertTrigger(devId, smoke_capabilityId, AlertTrigger.RelationalOperator.Equal, "EMERGENCY"));
                        add(new AlertTrigger(devId, smoke_capabilityId, AlertTrigger.RelationalOperator.Equal, "OK"));
                    }}));
                    add(new AlertItem(context.getString(R.string.alerts_battery_low), category, new ArrayList<AlertTrigger>() {{
                        add(new AlertTrigger(devId, batteryCapabilityId, AlertTrigger.RelationalOperator.Equal, "REPLACE"));
                        add(new AlertTrigger(devId, batteryCapabilityId, AlertTrigger.RelationalOperator.Equal, "OK"));
                    }}));
                }};
            } catch (Exception ex) {
                Timber.e("Unable to get properties for %s", gadget.getName());
            }
        } else if (gadget.isKindOfMotionSensor()) {
            // The same local is reused for the battery lookup, and each missing property falls
            // back to -1.
            GadgetProperty property = gadget.getProperty("state");
            final int motion_capabilityId = (property == null ? -1 : property.getCapabilityId());
            property = gadget.getProperty("battery");
            final int battery_capabilityId = (property == null ? -1 : property.getCapabilityId());
            alerts = new ArrayList<AlertItem>() {{
                add(new AlertItem("Detects motion", category, new ArrayList<AlertTrigger>() {{
                    add(new AlertTrigger(devId, motion_capabilityId, AlertTrigger.RelationalOperator.Equal, "true"));
                }}));
                add(new AlertItem(context.getString(R.string.alerts_battery_low), category, new ArrayList<AlertTrigger>() {{
                    // The battery threshold is passed as the string "10" with LessOrEqual, rather
                    // than as an equality match on a status string.
                    add(new AlertTrigger(devId, battery_capabilityId, AlertTrigger.RelationalOperator.LessOrEqual, "10"));
                }}));
            }};
        } else if (gadget.isKindOfWaterSensor()) {
            // The flood sensor wrapper is used only for the battery capability. The water state
            // comes straight from the gadget's "state" property.
            FloodSensor sensor = FloodSensor.buildFloodSensorGadget(gadget);
            GadgetProperty floodProperty = gadget.getProperty("state");

            final int capabilityId = (floodProperty == null? -1 : floodProperty.getCapabilityId());
            final int batteryCapabilityId = sensor.getBatteryLevel().getCapabilityId();
            alerts = new ArrayList<AlertItem>() {{
                add(new AlertItem("Detects water", category, new ArrayList<AlertTrigger>() {{
                    add(new AlertTrigger(devId, capabilityId, AlertTrigger.RelationalOperator.Equal, "true"));
                }}));
                add(new AlertItem(context.getString(R.string.alerts_battery_low), category, new ArrayList<AlertTrigger>() {{
                    add(new AlertTrigger(devId, batteryCapabilityId, AlertTrigger.RelationalOperator.LessOrEqual, "10"));
                }}));
            }};
        } else if (gadget.isKindOfThermostat()) {
            // This list is filled step by step because only some thermostats get the extra
            // heating/cooling item.
            alerts = new ArrayList<>();

            GadgetProperty modeProperty = null;
            // The vendor test ignores case. A "nest" thermostat takes its mode from "hvac_mode"
            // and adds a first item that fires when "hvac_state" is not OFF. Every other
            // thermostat uses "mode" and gets only the mode-switch item.
            if ("nest".equalsIgnoreCase(gadget.getVendor())) {
                modeProperty = gadget.getProperty("hvac_mode");
                GadgetProperty actualModeProperty = gadget.getProperty("hvac_state");
                final int actualModeId = actualModeProperty == null ? -1 : actualModeProperty.getCapabilityId();
                final ArrayList<AlertTrigger> triggers = new ArrayList<AlertTrigger>() {{
                    add(new AlertTrigger(devId, actualModeId, AlertTrigger.RelationalOperator.NotEqual, "OFF"));
                }};

                alerts.add(new AlertItem(context.getString(R.string.history_heating_cooling_starts), category, triggers));
            } else {
                modeProperty = gadget.getProperty("mode");
            }
            // If the mode property is missing, its capability id is -1.
            final int modeCapabilityId = modeProperty != null ? modeProperty.getCapabilityId() : -1;
            alerts.add(new AlertItem(context.getString(R.string.history_thermostat_mode_switch), category,
                    new ArrayList<AlertTrigger>() {{
                        add(new AlertTrigger(devId, modeCapabilityId, AlertTrigger.RelationalOperator.NotEqual, "OFF"));
                    }}));
        } else if (gadget.isKindOfDoorSensor()) {
            // Capability ids come from the typed door sensor wrapper, not from property-name
            // lookups on the gadget.
            DoorSensor sensor = DoorSensor.buildDoorSensorGadget(gadget);
            final int statusCapabilityId = sensor.getOpenedStatusProperty().getCapabilityId();
            final int batteryCapabilityId = sensor.getBatteryLevel().getCapabilityId();
            alerts = new ArrayList<AlertItem>() {{
                add(new AlertItem(context.getString(R.string.alerts_opened_closed), category, new ArrayList<AlertTrigger>() {{
                    add(new AlertTrigger(devId, statusCapabilityId, AlertTrigger.RelationalOperator.Equal, "true"));
                    add(new AlertTrigger(devId, statusCapabilityId, AlertTrigger.RelationalOperator.Equal, "false"));
                }}));
                add(new AlertItem(context.getString(R.string.alerts_battery_low), category, new ArrayList<AlertTrigger>() {{
                    add(new AlertTrigger(devId, batteryCapabilityId, AlertTrigger.RelationalOperator.LessOrEqual, "10"));
                }}));
            }};
        } else if (gadget.isKindOfDoorLock()) {
            // Locks reuse the opened/closed label and the true/false trigger pair, built on the
            // lock property's capability.
            Lock sensor = Lock.buildLockGadget(gadget);
            final int statusCapabilityId = sensor.getLockProperty().getCapabilityId();
            final int batteryCapabilityId = sensor.getBatteryLevel().getCapabilityId();
            alerts = new ArrayList<AlertItem>() {{
                add(new AlertItem(context.getString(R.string.alerts_opened_closed), category, new ArrayList<AlertTrigger>() {{
                    add(new AlertTrigger(devId, statusCapabilityId, AlertTrigger.RelationalOperator.Equal, "true"));
                    add(new AlertTrigger(devId, statusCapabilityId, AlertTrigger.RelationalOperator.Equal, "false"));
                }}));
                add(new AlertItem(context.getString(R.string.alerts_battery_low), category, new ArrayList<AlertTrigger>() {{
                    add(new AlertTrigger(devId, batteryCapabilityId, AlertTrigger.RelationalOperator.LessOrEqual, "10"));
                }}));
            }};
        }

        // Each added group is titled with the gadget's name.
        if (alerts != null) {
            groups.add(new Pair<>(alertGroup, alerts));
        }
    }

    AlertSubscriptions getSubscriptions() {
        return subscriptions;
    }

    /**
     * Rebuilds every group from scratch on each call. Null devices leave the list empty, but the
     * subscriptions are stored either way.
     */
    void setData(Devices devices, AlertSubscriptions subscriptions) {
        groups.clear();

        this.devices = devices;
        this.subscriptions = subscriptions;

        if (this.devices != null) {
            for (Gadget gadget : this.devices.getDeviceList()) {
                addGadgetAlerts(gadget);
            }
        }

        // The invalidate and change notifications both go out after the groups are rebuilt, so the
        // list redraws from the new group set.
        notifyDataSetInvalidated();
        notifyDataSetChanged();
    }

    /**
     * Positions index straight into the lists with no bounds check, so callers must pass in-range
     * positions.
     */
    @Override public Object getChild(int groupPosition, int childPosition) {
        ArrayList<AlertItem> items = groups.get(groupPosition).second;
		return items.get(childPosition);
	}

	/**
	 * Ids are just positions, which fits hasStableIds returning false.
	 */
	@Override public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Uses the view-holder pattern: the holder is stored as the row's tag when the row is first
	 * inflated, then reused when the row is recycled.
	 */
	@Override public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild,
			View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
		if (convertView == null) {
            childViewHolder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.fragment_settings_alerts_edit_notifs, parent, false);
			convertView.setTag(childViewHolder);
            childViewHolder.label = (TextView)convertView.findViewById(R.id.switch_onOff_label);
            childViewHolder.toggle = (SwitchCompat)convertView.findViewById(R.id.switch_onOff_actuator);
		} else {
			childViewHolder = (ChildViewHolder)convertView.getTag();
		}
        AlertItem alert = (AlertItem)getChild(groupPosition, childPosition);

        // A new click listener is made on every bind because the analytics label depends on the
        // item's category.
        childViewHolder.toggle.setOnClickListener(createToggleListener(alert.category));

        // The switch shows as on when a subscription matches the first trigger. For example, a
        // light item with triggers (device 5, capability 12, "true") and (5, 12, "false") is
        // looked up as (5, 12).
        AlertTrigger trigger = subscriptions.get(alert.getDeviceId(), alert.getCapabilityId());

        String title = alert.title;
        // The item title is wrapped in bold markup and parsed as HTML before display.
        SpannableString spannableString = new SpannableString(Html.fromHtml(String.format("<b>%s</b>", title)));

        childViewHolder.label.setText(spannableString);
        childViewHolder.toggle.setChecked(trigger != null);
        // The tag is set after setChecked. setChecked does not fire OnClickListener, so binding a
        // row never sends an analytics event or a change callback.
        childViewHolder.toggle.setTag(alert);

        return convertView;
	}
	
	/**
	 * The child count is the size of this gadget's alert list: for example 3 for a smoke alarm, or
	 * 1 or 2 for a thermostat.
	 */
	@Override public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).second.size();
	}

	@Override public Object getGroup(int groupPosition) {
		return groups.get(groupPosition).first;
	}

	@Override public int getGroupCount() {
		return groups.size();
	}

	@Override public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
		if(convertView == null) {
			groupViewHolder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.fragment_settings_alerts_edit_group, parent, false);
			convertView.setTag(groupViewHolder);
			groupViewHolder.label = (TextView)convertView.findViewById(R.id.tvGroupLabel);
		} else {
			groupViewHolder = (GroupViewHolder)convertView.getTag();
		}
        AlertGroup group = (AlertGroup)getGroup(groupPosition);
        // The gadget name is HTML-encoded before it goes into the bold markup, so characters such
        // as < or & in a name are shown as written.
        String title = TextUtils.htmlEncode(group.title);
        SpannableString spannableString = new SpannableString(Html.fromHtml(String.format("<b>%s</b>", title)));

        groupViewHolder.label.setText(spannableString);
		return convertView;
	}

	@Override public boolean hasStableIds() {
		return false;
	}

	@Override public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

    /**
     * The context is kept as well as the inflater because addGadgetAlerts reads string resources
     * through it.
     */
    AlertsAdapter(Context context, AlertChangeListener listener)
    {
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

	/**
	 * Cached in the row's tag so recycled rows skip findViewById.
	 */
	private static class ChildViewHolder
    {
        TextView	label;
        SwitchCompat toggle;
    }
	
	private static class GroupViewHolder
    {
        TextView	label;
	}

    /**
     * The title is shown next to the switch, the category is the analytics label, and the triggers
     * are what a toggle subscribes to. Only the first trigger decides the switch's checked state.
     */
    private static class AlertItem
    {
        AlertItem(String title, String category, ArrayList<AlertTrigger> triggers)
        {
            this.title = title;
            this.category = category;
            this.triggers = triggers;
        }

        public int getDeviceId() {
            // A null or empty trigger list gives -1 for both the device id and the capability id.
            return (triggers != null && triggers.size() > 0 ? triggers.get(0).getDeviceId() : -1);
        }

        public int getCapabilityId() {
            return (triggers != null && triggers.size() > 0 ? triggers.get(0).getCapabilityId() : -1);
        }

        private final String title;
        private final String category;
        private final ArrayList<AlertTrigger> triggers;

        @Override
        public String toString()
        {
            // Formats as the quoted title followed by the trigger list, for example 'Detects
            // motion':[...].
            return String.format("'%s':%s", title, triggers);
        }
    }
    /**
     * Holds only the display title, taken from the gadget's name.
     */
    private static class AlertGroup
    {
        AlertGroup(String name) { this.title = name; }

        private final String title;
    }
}
