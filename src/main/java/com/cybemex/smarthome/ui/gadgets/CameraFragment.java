/*
 * Builds the camera control screen for one gadget. newInstance stores the gadget id, onCreate
 * prepares an analytics listener, and onCreateView inflates and binds the layout before fetching
 * the gadget. bindGadget wraps the gadget in a Camera and adds the header, home/away, stream
 * switch and vendor app link fragments only when the camera supplies the matching data. It also
 * fills the live feed, last event and microphone rows. Through OnToggleListener, onStateChanged
 * hides the stream and microphone rows when the state is on.
 */
package com.cybemex.smarthome.ui.gadgets;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybemex.smarthome.model.devices.Camera.Camera;
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.PicassoApp;
import com.cybemex.smarthome.ui.gadgets.controlfragments.FragmentHeader;
import com.cybemex.smarthome.ui.gadgets.controlfragments.HomeAwayStatusFragment;
import com.cybemex.smarthome.ui.gadgets.controlfragments.LinkToAppFragment;
import com.cybemex.smarthome.ui.gadgets.controlfragments.OnToggleListener;
import com.cybemex.smarthome.ui.gadgets.controlfragments.SwitchFragment;

/**
 * Fragment used to control a camera
 */
public class CameraFragment extends BaseGadgetFragment implements OnToggleListener {
    /**
     * Rows filled by bindGadget; the stream and microphone rows are also shown or hidden by
     * onStateChanged.
     */
    @BindView(R.id.camera_control_stream) View mStreamLayout;
    @BindView(R.id.camera_control_mic_layout) View mMicrophoneLayout;
    @BindView(R.id.camera_control_live_feed) View mLiveFeedLayout;
    @BindView(R.id.camera_control_last_event) View mLastRecordedEvent;
    /**
     * Set by bindGadget; the add helpers read it, so they must run after that point.
     */
    private Camera camera;
    /**
     * Shared by the home/away, stream switch and app link fragments, so their actions are reported
     * the same way.
     */
    private ActionCallback analyticsListener;

    /**
     * Adds header if snapshots are available
     */
    private void addSnapshotHeader(FragmentTransaction transaction) {
        GadgetProperty property = camera.getSnapshotProperty();
        // A null property and a property with an empty value both skip the header, so a camera
        // without a snapshot gets no header fragment.
        if (property != null && !TextUtils.isEmpty(property.getValue())) {
            transaction.add(R.id.camera_control_header, FragmentHeader.newInstance(gadget.getId(), gadget.getName(), camera.getIconResource(), camera.getIconColor(), property.getValue()));
        }
    }

    /**
     * Adds home / away status
     */
    private void addHomeAwayStatus(FragmentTransaction transaction) {
        GadgetProperty property = camera.getHomeAwayProperty();
        // Same null-or-empty rule as the header: without a home/away value no status fragment is
        // added.
        if (property != null && !TextUtils.isEmpty(property.getValue())) {
            transaction.add(R.id.camera_control_nest_home_status, HomeAwayStatusFragment
                    .newInstance(gadget.getId(), property.getId(), analyticsListener));
        }
    }

    /**
     * Adds switch to turn stream on / off
     */
    private void addStreamSwitch(FragmentTransaction transaction) {
        GadgetProperty property = camera.getStreamingProperty();
        if (property != null && !TextUtils.isEmpty(property.getValue())) {
            transaction.add(R.id.camera_control_stream, SwitchFragment.newInstance(gadget.getName(), gadget.getId(), property.getId(), R.string.gadget_control_camera_on, R.string.gadget_control_camera_off, syncStarted, analyticsListener));
        }
    }

    /**
     * Adds button to connect to vendor app
     */
    private void addAppLink(FragmentTransaction transaction) {
        // Both vendor name and package must be non-null; an empty string still passes here, unlike
        // the property checks above.
        if (camera.getVendorPackage() != null && camera.getVendorName() != null) {
            transaction.add(R.id.camera_control_app_link, LinkToAppFragment.newInstance(camera.getVendorName(), camera.getVendorPackage(), analyticsListener));
        }
    }

    /**
     * Creates new instance of camera fragment
     */
    public static CameraFragment newInstance(int gadgetId) {
        // The id goes into the arguments bundle under "gadget_id" rather than a field, so it is
        // kept when the system recreates the fragment.
        CameraFragment f = new CameraFragment();
        Bundle args = new Bundle();
        args.putInt("gadget_id", gadgetId);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_control_camera, container, false);
        unbinder = ButterKnife.bind(this, v);
        // Binding runs first, so the bound views are non-null for any later call that fills them.
        fetchGadget();
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, which Android calls before onCreateView; it reports an action only
        // when the gadget model equals "Nest Camera" ignoring case, so "NEST CAMERA" matches and
        // any other model sends nothing.
        analyticsListener = new ActionCallback() {
            @Override
            public void onAction(String attribute) {
                if (gadget.getModel().equalsIgnoreCase("Nest Camera")) {
                    PicassoApp.getInstance().sendEventWithLabel("device-control",
                            "nest-camera", attribute);
                }
            }
        };
    }

    @Override
    protected void bindGadget() {
        // Camera is rebuilt from the current gadget on every bind, so the helpers below read its
        // current properties.
        camera = Camera.buildCameraGadget(gadget);
        // All helper calls share this one transaction, and commit() is called on it only after the last
        // helper, so every helper must run before that call.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        addSnapshotHeader(transaction);
        addHomeAwayStatus(transaction);
        addStreamSwitch(transaction);
        // Web stream property
        if (camera.getWebStreamProperty() != null) {
            // The web stream value is passed through as is; a null or empty one opens nothing.
            setImageStatus(mLiveFeedLayout,
                    R.string.control_camera_live_stream,
                    R.drawable.ic_chevron_right_black_24dp,
                    camera.getWebStreamProperty().getValue(),
                    new ActionCallback() {
                        @Override
                        public void onAction(String attribute) {
                            // Same model check as analyticsListener, but with the fixed label
                            // "streaming-link" instead of the passed attribute.
                            if (gadget.getModel().equalsIgnoreCase("Nest Camera")) {
                                PicassoApp.getInstance().sendEventWithLabel("device-control",
                                        "nest-camera", "streaming-link");
                            }
                        }
                    });
        }

        // Last recorded event
        if (camera.getLastRecordedEvent() != null) {
            // This row shows the last recorded event's value.
            setImageStatus(mLastRecordedEvent,
                    R.string.control_camera_live_last_recorded,
                    R.drawable.ic_chevron_right_black_24dp,
                    camera.getLastRecordedEvent().getValue(),
                    null);
        }

        // Microphone status property
        setBooleanStatus(mMicrophoneLayout, camera.getMicrophoneStatusProperty(), R.string.gadget_control_status_mic, R.string.gadget_s_on, R.string.gadget_s_off);
        addAppLink(transaction);
        transaction.commit();
    }

    /**
     * The state is inverted: true hides both the stream and microphone rows with GONE, and false
     * shows them.
     */
    @Override
    public void onStateChanged(boolean state) {
        // Hide view or not
        mStreamLayout.setVisibility(!state ? View.VISIBLE : View.GONE);
        mMicrophoneLayout.setVisibility(!state ? View.VISIBLE : View.GONE);
    }
}
