package com.cybemex.smarthome.model.devices.Camera;

import android.text.TextUtils;

import com.cybemex.smarthome.model.devices.Common.NestGadgets;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.model.devices.RadioProtocol;
import com.cybemex.smarthome.prod.release.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Package-private, so code outside this package gets instances through Camera.buildCameraGadget.
 */
class NestCamera extends Camera {
    private static final String VENDOR_NAME = "Nest";
    private static final String VENDOR_PACKAGE = "com.nest.android";

    /**
     * Properties to set from Action
     */
    private static final String IS_STREAMING = "is_streaming";
    /**
     * Properties to get Streamed URL
     */
    private static final String WEB_URL = "web_url";
    private static final String LAST_EVENT_WEB_URL = "last_event_web_url";
    private static final String LAST_EVENT_HAS_SOUND = "last_event_has_sound";
    private static final String LAST_EVENT_HAS_MOTION = "last_event_has_motion";
    private static final String IS_AUDIO_INPUT_ENABLED = "is_audio_input_enabled";
    private static final String LAST_EVENT_START_TIME = "last_event_start_time";
    /**
     * Properties to get snapshot (picture)
     */
    private static final String LAST_EVENT_ANIMATED_IMAGE_URL = "last_event_animated_image_url";
    private static final String LAST_EVENT_IMAGE_URL = "last_event_image_url";
    private static final String SNAPSHOT_URL = "snapshot_url";

    /**
     * The base constructors do not set mRadioProtocol, so it is assigned here after super runs.
     */
    NestCamera(Gadget gadget) {
        super(gadget);
        // radio protocol for nest camera is always CLOUD
        mRadioProtocol = RadioProtocol.CLOUD;
    }


    /*
     * Overriding common Camera behaviors
     */

    /**
     * Return name of vendor for HUB or Device
     *
     * @return - Vendor name string
     */
    @Override
    public String getVendorName() {
        return VENDOR_NAME;
    }

    /**
     * Return package of vendor for HUB or Device
     *
     * @return - Vendor package string
     */
    @Override
    public String getVendorPackage() {
        return VENDOR_PACKAGE;
    }

    /*
     * Overriding Objects' family behaviors
     */

    /**
     * Return resource id for icon of class
     *
     * @return - resource id
     */
    @Override
    public int getIconResource() {
        return R.drawable.ic_device_nest_camera;
    }

    @Override
    public GadgetProperty getStreamingProperty() {
        return mGadget.getProperty(IS_STREAMING);
    }

    /**
     * Reads through NestGadgets, not the "is_online" property that Camera.isOnline reads directly.
     */
    @Override
    public GadgetProperty getIsOnlineProperty() {
        return NestGadgets.getConnectionProperty(mGadget);
    }

    @Override
    public GadgetProperty getWebStreamProperty() {
        return mGadget.getProperty(WEB_URL);
    }

    @Override
    public GadgetProperty getLastRecordedEvent() {
        return mGadget.getProperty(LAST_EVENT_WEB_URL);
    }

    /**
     * Names are added in order of preference: animated event image, then still event image, then
     * the live snapshot. The first property with a non-empty value is returned. The result is null
     * when all are missing or empty.
     */
    @Override
    public GadgetProperty getSnapshotProperty() {
        // return first non-empty property
        ArrayList<String> properties = new ArrayList<>();
        properties.add(LAST_EVENT_ANIMATED_IMAGE_URL);
        properties.add(LAST_EVENT_IMAGE_URL);
        properties.add(SNAPSHOT_URL);
        for (GadgetProperty gadgetProperty : mGadget.getProperties(properties)) {
            if (!TextUtils.isEmpty(gadgetProperty.getValue()))
                return gadgetProperty;
        }
        return null;
    }

    @Override
    public GadgetProperty getMicrophoneStatusProperty() {
        return mGadget.getProperty(IS_AUDIO_INPUT_ENABLED);
    }

    @Override
    public GadgetProperty getLastEventTimeProperty() {
        return mGadget.getProperty(LAST_EVENT_START_TIME);
    }

    @Override
    public GadgetProperty getLastEventHasSoundProperty() {
        return mGadget.getProperty(LAST_EVENT_HAS_SOUND);
    }

    @Override
    public GadgetProperty getLastEventHasMotionProperty() {
        return mGadget.getProperty(LAST_EVENT_HAS_MOTION);
    }


    @Override
    public boolean isStreaming() {
        GadgetProperty isStreaming = mGadget.getProperty(IS_STREAMING);
        // A missing property counts as not streaming.
        return (isStreaming != null) && isStreaming.getBooleanValue();
    }

    @Override
    public List<GadgetProperty> setStreamingProperty(boolean isStreaming) {
        GadgetProperty property = getStreamingProperty();
        List<GadgetProperty> list = new ArrayList<>();
        // Without an "is_streaming" property the list is empty, never null, so a streaming action
        // built from it carries no properties.
        if (property != null) {
            // The value is set on a clone, not on the property object held by mGadget.
            property = property.clone();
            property.setValue(isStreaming);
            list.add(property);
        }
        return list;
    }

    /**
     * Return property for get Home/Away state
     *
     * @return - Home/Away property instance
     */
    @Override
    public GadgetProperty getHomeAwayProperty() {
        return NestGadgets.getHomeAwayProperty(mGadget);
    }

    /**
     * Return Home/Away state
     *
     * @return - current Home/Away state
     */
    @Override
    public HomeAway getHomeAwayState() {
        return NestGadgets.getHomeAwayState(mGadget);
    }

    /**
     * Return list of modified properties to change Home/Away state
     *
     * @param away - target Home/Away state
     * @return = list of changed properties
     */
    @Override
    public List<GadgetProperty> setHomeAwayState(HomeAway away) {
        return NestGadgets.setHomeAwayState(mGadget, away);
    }

    @Override
    public Boolean getIsOnlineStatus() {
        // Answered by NestGadgets instead of the static "connection" helper in CommonGadget.
        return NestGadgets.getConnectionStatus(mGadget);
    }
}
