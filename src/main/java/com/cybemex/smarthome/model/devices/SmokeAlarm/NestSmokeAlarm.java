/*
 * Maps a generic Gadget onto the smoke alarm model for a cloud-connected device. Battery health,
 * CO, smoke and manual test state are read from gadget properties by key and returned either as
 * the raw property or as its string value. Home/away and online state come from a shared helper.
 * setCOStatus and setSmokeStatus turn a wanted string value into a list of property updates, and
 * setHomeAwayState passes the request through to the helper.
 */
package com.cybemex.smarthome.model.devices.SmokeAlarm;

import com.cybemex.smarthome.model.devices.Common.CommonGadget;
import com.cybemex.smarthome.model.devices.Common.NestGadgets;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.model.devices.RadioProtocol;
import com.cybemex.smarthome.prod.release.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Package-private, so code in other packages gets one only through
 * SmokeAlarm.buildSmokeAlarmGadget.
 */
class NestSmokeAlarm extends SmokeAlarm {

    private static final String CO_STATE = "co_alarm_state";
    private static final String BATTERY_STATE = "battery_health";
    private static final String IS_MANUAL_TEST_ACTIVE = "is_manual_test_active";
    private static final String SMOKE_STATE = "smoke_alarm_state";
    private static final String VENDOR_NAME = "Nest";
    private static final String VENDOR_PACKAGE = "com.nest.android";

    NestSmokeAlarm(Gadget gadget) {
        super(gadget);
        // The cloud protocol is fixed here; it is not read from the gadget.
        mRadioProtocol=RadioProtocol.CLOUD;
    }

    @Override
    public String getBatteryStatus() {
        GadgetProperty prop = getBatteryStatusProperty();
        // Returns the raw string value, or null when the gadget has no battery_health property.
        return prop != null ? prop.getValue() : null;
    }

    @Override
    public GadgetProperty getBatteryStatusProperty() {
        return mGadget.getProperty(BATTERY_STATE);
    }

    @Override
    public String getCOStatus() {
        final GadgetProperty prop = getCOStatusProperty();
        return (prop != null) ? prop.getValue() : null;
    }

    @Override
    public GadgetProperty getCOStatusProperty() {
        return mGadget.getProperty(CO_STATE);
    }

    @Override
    public GadgetProperty getHomeAwayProperty() {
        return NestGadgets.getHomeAwayProperty(mGadget);
    }

    @Override
    public int getIconResource() {
        return R.drawable.ic_device_nest_protect;
    }

    @Override
    public GadgetProperty getIsOnlineProperty() {
        return NestGadgets.getConnectionProperty(mGadget);
    }

    @Override
    public Boolean getIsOnlineStatus() {
        return NestGadgets.getConnectionStatus(mGadget);
    }

    @Override
    public GadgetProperty getManualTestState() {
        return mGadget.getProperty(IS_MANUAL_TEST_ACTIVE);
    }

    @Override
    public String getSmokeStatus() {
        GadgetProperty prop = getSmokeStatusProperty();
        return prop != null ? prop.getValue() : null;
    }

    @Override
    public GadgetProperty getSmokeStatusProperty() {
        return mGadget.getProperty(SMOKE_STATE);
    }

    @Override
    public String getVendorName() {
        return VENDOR_NAME;
    }

    @Override
    public String getVendorPackage() {
        return VENDOR_PACKAGE;
    }

    @Override
    protected List<GadgetProperty> setCOStatus(String value) {
        GadgetProperty coProperty = getCOStatusProperty();
        List<GadgetProperty> gadgets = new ArrayList<>();
        // Gives an empty list when the gadget has no CO property; otherwise one clone holding the
        // given string.
        if (coProperty != null) {
            GadgetProperty gadget = coProperty.clone();
            gadget.setValue(value);
            gadgets.add(gadget);
        }
        return gadgets;
    }

    @Override
    public List<GadgetProperty> setHomeAwayState(CommonGadget.HomeAway homeAway) {
        // Delegates entirely; the returned list is whatever the helper builds for this gadget.
        return NestGadgets.setHomeAwayState(mGadget, homeAway);
    }

    @Override
    protected List<GadgetProperty> setSmokeStatus(String value) {
        GadgetProperty smokeProperty = getSmokeStatusProperty();
        List<GadgetProperty> gadgets = new ArrayList<>();
        // Same shape as setCOStatus: zero or one cloned smoke property carrying the given value.
        if (smokeProperty != null) {
            GadgetProperty gadget = smokeProperty.clone();
            gadget.setValue(value);
            gadgets.add(gadget);
        }
        return gadgets;
    }


}
