/*
 * Supplies a view pager with pages of routine tips, showing only the tips that fit the user's
 * devices. The constructor fixes ten tips in display order. setGadgets then tests the gadget list
 * with the has... helpers and rebuilds the fragment list that getItem and getCount read. Each page
 * is a QuickTipFragment that rebuilds its tip from its arguments and shows the message. On a tap
 * it logs an analytics event and opens the routine editor for the tip's type. The fragment list
 * starts empty, so no page appears until setGadgets runs.
 */
package com.cybemex.smarthome.ui.hub.routines;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.devices.LightBulb.LightBulb;
import com.cybemex.smarthome.model.devices.Thermostat.Thermostat;
import com.cybemex.smarthome.model.schedules.GroupedAction;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseFragment;
import com.cybemex.smarthome.ui.application.PicassoApp;
import com.cybemex.smarthome.ui.routines.eventroutine.EventRoutineActivity;
import com.cybemex.smarthome.ui.routines.ondemandroutine.OnDemandRoutineActivity;
import com.cybemex.smarthome.ui.routines.timeroutine.TimeRoutineActivity;

import java.util.ArrayList;
import java.util.List;

class QuickTipAdapter extends FragmentStatePagerAdapter {

    /**
     * Pages currently shown, rebuilt wholesale by each setGadgets call; their order follows tips.
     */
    private final ArrayList<QuickTipFragment> fragments = new ArrayList<>();
    /**
     * All candidate tips, filled once in the constructor and not changed afterwards; their order
     * is the order in which matching pages appear.
     */
    private final ArrayList<QuickTip> tips = new ArrayList<>();
    /**
     * Last list passed to setGadgets; the has... helpers iterate it and are only called while it
     * is non-null.
     */
    private List<Gadget> gadgets;

    QuickTipAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);

        tips.add(new QuickTip(R.string.hub_schedules_empty_quick_tip_light_time, QuickTipType.LIGHTS_TIME));
        tips.add(new QuickTip(R.string.hub_schedules_empty_quick_tip_heat_time, QuickTipType.HEAT_TIME));
        tips.add(new QuickTip(R.string.hub_schedules_empty_quick_tip_lights_lock, QuickTipType.LIGHTS_LOCK));
        tips.add(new QuickTip(R.string.hub_schedules_empty_quick_tip_lock_button, QuickTipType.LOCK_BUTTON));
        tips.add(new QuickTip(R.string.hub_schedules_empty_quick_tip_lights_button, QuickTipType.LIGHTS_BUTTON));
        tips.add(new QuickTip(R.string.hub_schedules_empty_quick_tip_lights_unlock, QuickTipType.LIGHTS_UNLOCK));
        tips.add(new QuickTip(R.string.hub_schedules_empty_quick_tip_lock_time, QuickTipType.LOCK_TIME));
        tips.add(new QuickTip(R.string.hub_schedules_empty_quick_tip_lights_brightness_button, QuickTipType.LIGHTS_BRIGHTNESS_BUTTON));
        tips.add(new QuickTip(R.string.hub_schedules_empty_quick_tip_lights_brightness_time, QuickTipType.LIGHTS_BRIGHTNESS_TIME));
        tips.add(new QuickTip(R.string.hub_schedules_empty_quick_tip_lights_colors, QuickTipType.LIGHTS_COLORS_BUTTON));
    }

    /**
     * Maps a type name to a gadget predicate and returns true on the first gadget that passes. The
     * three light names all test isKindOfLight, so they are interchangeable, and a name with no
     * case matches nothing and yields false.
     */
    private boolean hasGadgetOfType(String gadgetType) {
        for (Gadget gadget : gadgets) {
            switch (gadgetType) {
                case "Bulb":
                    if (gadget.isKindOfLight()) {
                        return true;
                    }
                    break;
                case "Light Dimmer Switch":
                    if (gadget.isKindOfLight()) {
                        return true;
                    }
                    break;
                case "Lamp":
                    if (gadget.isKindOfLight()) {
                        return true;
                    }
                    break;
                case "Thermostat":
                    if (gadget.isKindOfThermostat()) {
                        return true;
                    }
                    break;
                case "Secure Keypad Door Lock":
                    if (gadget.isKindOfDoorLock()) {
                        return true;
                    }
                    break;
            }
        }

        return false;
    }

    private boolean hasGadgetsOfTypes(String gadgetType1, String gadgetType2) {
        boolean hasGadgetType1 = hasGadgetOfType(gadgetType1);
        // The second scan is skipped when the first already failed, so both types must be present;
        // for example a bulb with no door lock gives false after one scan.
        boolean hasGadgetType2 = hasGadgetType1 && hasGadgetOfType(gadgetType2);

        return hasGadgetType1 && hasGadgetType2;
    }

    /**
     * A light counts as dimmable when the LightBulb built from it reports a non-null brightness;
     * lights without brightness are skipped and the scan continues.
     */
    private boolean hasDimmableLight() {
        for (Gadget gadget : gadgets) {
            if (gadget.isKindOfLight()) {
                LightBulb light = LightBulb.buildLightBulbGadget(gadget);

                if (light.getBrightness() != null) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A thermostat only counts when it exposes at least one grouped action; a null or empty action
     * list is treated the same as no thermostat.
     */
    private boolean hasThermostatWithActions() {
        for (Gadget gadget : gadgets) {
            if (gadget.isKindOfThermostat()) {
                Thermostat thermostat = Thermostat.buildThermostatGadget(gadget);
                ArrayList<GroupedAction> actionProperties = thermostat.getActionProperties();

                if (actionProperties != null && !actionProperties.isEmpty()) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Returning POSITION_NONE tells the pager that every existing page is gone after
     * notifyDataSetChanged. The pager then destroys those pages and asks getItem again instead of
     * keeping fragments by position, which would show stale tips when the filtered list shrinks or
     * reorders.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Rebuilds the pages for a new gadget list, and a null list leaves no pages. Example: a single
     * light without brightness, with no thermostat or lock, yields three pages in this order:
     * LIGHTS_TIME, LIGHTS_BUTTON, LIGHTS_COLORS_BUTTON.
     */
    void setGadgets(List<Gadget> gadgets) {
        this.gadgets = gadgets;
        notifyDataSetChanged();

        fragments.clear();

        if (this.gadgets != null) {
            // Walking tips in their fixed order keeps page order stable across calls; each tip is
            // tested once, so no page is added twice.
            for (QuickTip quickTip : tips) {
                switch (quickTip.getType()) {
                    case LIGHTS_TIME:
                        if (hasGadgetOfType("Bulb")) {
                            fragments.add(QuickTipFragment.newInstance(quickTip));
                        }
                        break;
                    case HEAT_TIME:
                        if (hasThermostatWithActions()) {
                            fragments.add(QuickTipFragment.newInstance(quickTip));
                        }
                        break;
                    // Both lock event tips need a light and a door lock together.
                    case LIGHTS_LOCK:
                    case LIGHTS_UNLOCK:
                        if (hasGadgetsOfTypes("Bulb", "Secure Keypad Door Lock")) {
                            fragments.add(QuickTipFragment.newInstance(quickTip));
                        }
                        break;
                    case LIGHTS_BUTTON:
                        if (hasGadgetOfType("Bulb")) {
                            fragments.add(QuickTipFragment.newInstance(quickTip));
                        }
                        break;
                    case LIGHTS_COLORS_BUTTON:
                        if (hasGadgetOfType("Bulb")) {
                            fragments.add(QuickTipFragment.newInstance(quickTip));
                        }
                        break;
                    case LOCK_BUTTON:
                        if (hasGadgetOfType("Secure Keypad Door Lock")) {
                            fragments.add(QuickTipFragment.newInstance(quickTip));
                        }
                        break;
                    case LOCK_TIME:
                        if (hasGadgetOfType("Secure Keypad Door Lock")) {
                            fragments.add(QuickTipFragment.newInstance(quickTip));
                        }
                        break;
                    // Both brightness tips need a dimmable light, a stricter test than the plain
                    // light check used for LIGHTS_TIME.
                    case LIGHTS_BRIGHTNESS_BUTTON:
                    case LIGHTS_BRIGHTNESS_TIME:
                        if (hasDimmableLight()) {
                            fragments.add(QuickTipFragment.newInstance(quickTip));
                        }
                        break;
                }
            }
        }

        // This notify lets the pager pick up the rebuilt list, and getItemPosition makes it
        // discard the old pages.
        notifyDataSetChanged();
    }

    /**
     * A fragment that displays information about the given schedule preset type.
     */
    public static class QuickTipFragment extends BaseFragment {

        @BindView(R.id.layout_tip_action_tv)
        TextView mActionTextView;
        @BindView(R.id.layout_tip_content_tv)
        TextView mMessageTextView;
        @BindView(R.id.layout_tip_title)
        TextView mTitleTextView;
        @BindView(R.id.layout_tip_dismiss_iv)
        View mDismissView;

        private QuickTip tip;

        /**
         * Create a fragment that holds information about how to use the given schedule type.
         */
        public static QuickTipFragment newInstance(QuickTip tip) {
            // The tip travels in the fragment's arguments bundle as its message id and type. The
            // framework keeps the arguments when it recreates the fragment, so onCreateView can
            // rebuild the tip without a reference to this adapter.
            QuickTipFragment quickTipFragment = new QuickTipFragment();

            Bundle args = new Bundle();
            args.putInt("messageId", tip.getMessageId());
            args.putSerializable("type", tip.getType());

            quickTipFragment.setArguments(args);

            return quickTipFragment;
        }

        /**
         * Logs an analytics event under category "routines" and action "tip", with a label per
         * type; the two brightness types send nothing.
         */
        private void trackTipEvent(QuickTipType type) {
            switch (type) {
                case LIGHTS_TIME:
                    PicassoApp.getInstance().sendEventWithLabel("routines", "tip", "light-off-time");
                    break;
                case HEAT_TIME:
                    PicassoApp.getInstance().sendEventWithLabel("routines", "tip", "heat-up-time");
                    break;
                case LIGHTS_LOCK:
                    PicassoApp.getInstance().sendEventWithLabel("routines", "tip", "light-off-lock");
                    break;
                case LOCK_BUTTON:
                    PicassoApp.getInstance().sendEventWithLabel("routines", "tip", "lock-ondemand");
                    break;
                case LIGHTS_BUTTON:
                    PicassoApp.getInstance().sendEventWithLabel("routines", "tip", "lights-off-ondemand");
                    break;
                case LIGHTS_UNLOCK:
                    PicassoApp.getInstance().sendEventWithLabel("routines", "tip", "light-on-unlock");
                    break;
                case LOCK_TIME:
                    PicassoApp.getInstance().sendEventWithLabel("routines", "tip", "lock-time");
                    break;
                case LIGHTS_BRIGHTNESS_BUTTON:
                    break;
                case LIGHTS_BRIGHTNESS_TIME:
                    break;
                case LIGHTS_COLORS_BUTTON:
                    PicassoApp.getInstance().sendEventWithLabel("routines", "tip", "lights-colors-ondemand");
                    break;
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.layout_quick_tip, container, false);

            // Binding must come before the view fields are used below; the returned unbinder is
            // kept in the inherited field.
            unbinder = ButterKnife.bind(this, rootView);

            Bundle args = getArguments();

            // tip is recreated from the arguments on every view creation, so onClick always sees
            // the type this fragment was built with.
            tip = new QuickTip(args.getInt("messageId"), (QuickTipType) args.getSerializable("type"));

            // The layout's dismiss icon and title are hidden, leaving only the message and the
            // action text.
            mDismissView.setVisibility(View.GONE);
            mTitleTextView.setVisibility(View.GONE);
            mActionTextView.setText(R.string.hub_schedules_empty_quick_tip_show);
            mMessageTextView.setText(tip.getMessageId());

            return rootView;
        }

        /**
         * The event is logged before navigation. Time tips open the time routine editor, lock and
         * unlock tips open the event editor, and button tips open the on-demand editor. The enum
         * name goes along as "preset_type". Every current value has a case; a value without one
         * would leave intent null, and then nothing starts.
         */
        @OnClick(R.id.layout_tip_action_layout)
        public void onClick() {
            trackTipEvent(tip.getType());

            Intent intent = null;
            switch (tip.getType()) {
                case LIGHTS_TIME:
                case HEAT_TIME:
                case LOCK_TIME:
                case LIGHTS_BRIGHTNESS_TIME:
                    intent = new Intent(context, TimeRoutineActivity.class);
                    break;
                case LIGHTS_LOCK:
                case LIGHTS_UNLOCK:
                    intent = new Intent(context, EventRoutineActivity.class);
                    break;
                case LIGHTS_BUTTON:
                case LOCK_BUTTON:
                case LIGHTS_BRIGHTNESS_BUTTON:
                case LIGHTS_COLORS_BUTTON:
                    intent = new Intent(context, OnDemandRoutineActivity.class);
                    break;
            }

            if (intent != null) {
                intent.putExtra("preset_type", tip.getType().name());
                startActivity(intent);
            }
        }
    }
}
