/*
 * Runs the discovery step of pairing. setupContent picks one of three modes from its Bundle. With
 * a "connected_local_device" entry it only shows a success or failed panel. With "cloudAccountId"
 * it builds a DeviceDiscoveryTask and asks settings to start cloud discovery; once that succeeds
 * it starts the task, whose onDevicesFound callbacks fill the list. Otherwise it shows the
 * "device_list" passed in. setupContent must run after onCreateView, because it uses the bound
 * views and creates the adapter the callbacks need. Row taps and buttons pass gadgets or
 * navigation to host, and releaseResources cancels any running task.
 */
package com.cybemex.smarthome.ui.pairing.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.devices.RadioProtocol;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.pairing.adapter.DevicePairingAdapter;
import com.cybemex.smarthome.ui.pairing.tasks.DeviceDiscoveryTask;
import com.cybemex.smarthome.ui.pairing.base.BasePairingFragment;
import com.cybemex.smarthome.ui.pairing.model.DeviceConnectionType;
import com.cybemex.smarthome.ui.pairing.model.DeviceType;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class DiscoverFragment extends BasePairingFragment implements DevicePairingAdapter.OnGadgetClickListener,
        DeviceDiscoveryTask.DiscoveryListener {

    @BindView(R.id.pairing_connect_tip_tv)
    TextView mTipMessage;
    @BindView(R.id.pairing_connect_loading_bar)
    ProgressBar mLoadingProgressBar;
    @BindView(R.id.pairing_connect_title_tv)
    TextView mTitleTextView;
    @BindView(R.id.pairing_search_layout)
    View mSearchView;
    @BindView(R.id.pairing_failed_layout)
    View mFailedLayout;
    @BindView(R.id.pairing_success_layout)
    View mSuccessView;
    @BindView(R.id.pairing_gadget_list_rv)
    RecyclerView mGadgetList;
    @BindView(R.id.pairing_next_button)
    Button mNextButton;
    @BindView(R.id.pairing_discover_reset)
    Button mResetDeviceButton;
    @BindView(R.id.pairing_discover_reset_tv)
    TextView mResetTip;

    /**
     * Stays 0 unless setupContent reads a cloudAccountId entry. showFailedState, scanAgain and
     * showNoDeviceActivity all treat 0 as local mode.
     */
    private long cloudAccountId;
    /**
     * Set only on the discovery branches of setupContent, so it stays null in
     * connected-local-device mode; showResetActivity guards against that.
     */
    private DeviceType deviceType;
    /**
     * Gadgets picked by tapping list rows. Each tap appends rather than replaces, so a second tap
     * passes both gadgets to host.
     */
    private ArrayList<Gadget> gadgets;
    /**
     * Gadget handed in by connected-local-device mode and forwarded by nextLocal. Null there means
     * that mode failed.
     */
    private Gadget connectedGadget;
    private DevicePairingAdapter adapter;
    /**
     * Created only in cloud mode, which is why releaseResources checks for null.
     */
    private DeviceDiscoveryTask pairingSession;

    public static DiscoverFragment newInstance() {
        return new DiscoverFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_pairing_discover, container, false);
        // Binding here fills every view field and click handler before setupContent can touch
        // them.
        unbinder = ButterKnife.bind(this, result);
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one showResetActivity uses. A result code of 1 from that screen
        // leaves this step by pressing back.
        if (requestCode == 0 && resultCode == 1) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onCancelable(boolean cancelable) {
    }

    @Override
    public void onGadgetClick(Gadget gadget) {
        // Appends the tapped gadget and cancels any running discovery so no more batches arrive.
        // It then hands the whole accumulated list to host.
        gadgets.add(gadget);
        releaseResources();
        host.onGadgetsFound(gadgets);
    }

    @Override
    public void onDevicesFound(ArrayList<Gadget> devices, boolean done) {
        // Batches can arrive after the fragment is inactive or the activity is closing, so views
        // are touched only while both are live.
        if (isActive()) {
            if (getActivity().isFinishing()){
                return;
            }

            // A non-empty batch adds to the adapter and swaps the searching title for the results
            // title. An empty batch changes nothing until done.
            if (devices.size() > 0) {
                mTitleTextView.setText(getString(R.string.pairing_gadget_list_title_2));
                mTipMessage.setVisibility(View.GONE);
                adapter.addGadgets(devices);
            }
            // On the final batch the spinner hides, an empty batch shows the failed panel, and
            // host always receives the batch size.
            if (done) {
                mLoadingProgressBar.setVisibility(View.GONE);
                if (devices.size() == 0) {
                    showFailedState();
                }
                // pick the device automatically when exactly one matches the selected model
                int optionCount = 0;
                // Only this final batch is counted, not earlier batches already in the adapter.
                // optionIndex keeps the last match: with models [A, B, A] and A selected the count
                // is 2 and nothing is picked, while [A, B] auto-picks index 0.
                int optionIndex = 0;
                for (int i = 0; i < devices.size(); i++) {
                    if (devices.get(i).getModel().equals(deviceType.getModel())) {
                        optionCount++;
                        optionIndex = i;
                    }
                }
                if (optionCount == 1) {
                    ArrayList<Gadget> connectedGadgets = new ArrayList<>();
                    connectedGadgets.add(devices.get(optionIndex));
                    host.onGadgetsFound(connectedGadgets);
                }
                // Reported after any auto-pick, so host sees onGadgetsFound before onDeviceCount.
                host.onDeviceCount(devices.size());
            }
        }
    }

    @Override
    public void setupContent(Bundle data) {
        // A present key holding null still selects this mode, and it shows the failed panel.
        if (data.containsKey("connected_local_device")) {
            connectedGadget = data.getParcelable("connected_local_device");
            if (connectedGadget == null) {
                showFailedState();
            } else {
                showSuccessState();
            }
        } else {
            // deviceType.getModel() is called right away, so this branch needs a "device_type"
            // entry.
            deviceType = Parcels.unwrap(data.getParcelable("device_type"));
            // Starts empty on every discovery setup, dropping earlier row taps.
            gadgets = new ArrayList<>();
            // The adapter must exist before startCloudSearch, because showSearching clears it.
            setupGadgetList(deviceType.getModel());
            if (data.containsKey("cloudAccountId")) {
                cloudAccountId = data.getLong("cloudAccountId");
                // The task reports back through onDevicesFound. It is configured here but started
                // only after settings accepts the discovery request.
                pairingSession = new DeviceDiscoveryTask(settings, getActivity());
                pairingSession.setDeviceType(deviceType).setGatewayId(cloudAccountId).setListener(this);
                startCloudSearch();
            } else {
                List<Gadget> deviceList = data.getParcelableArrayList("device_list");
                // A null or empty list goes straight to the failed panel, and no search runs.
                if (deviceList != null && !deviceList.isEmpty()) {
                    mTitleTextView.setText(getString(R.string.pairing_gadget_list_title_2));
                    adapter.addGadgets(deviceList);
                } else {
                    showFailedState();
                }
            }
        }
    }

    /**
     * Clears the list and shows the searching panel, then asks settings to start cloud discovery.
     * Only the success callback starts pairingSession, so a retry from scanAgain repeats both
     * steps.
     */
    private void startCloudSearch() {
        showSearching(true);
        settings.startDiscovery(new ResultCallback<Void>() {
            @Override
            protected void onFailure(final String error) {

            }

            @Override
            protected void onSuccess(Void unused) {
                pairingSession.start();
            }

            @Override
            protected void handleFailure() {
                // Progress is hidden and the no-connection dialog shown only while the fragment is
                // still active.
                if (DiscoverFragment.this.isActive()) {
                    dismissProgress();
                    showNoConnectionDialog(context);
                }
            }
        }, RadioProtocol.CLOUD);
    }

    /**
     * Hidden panels use INVISIBLE, so they keep their layout space. The Next button shown here
     * leads to nextLocal.
     */
    private void showSuccessState() {
        if (isActive()) {
            mSuccessView.setVisibility(View.VISIBLE);
            mTitleTextView.setText(R.string.pairing_local_device_success);
            mSearchView.setVisibility(View.INVISIBLE);
            mNextButton.setVisibility(View.VISIBLE);
            mFailedLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The reset option appears only in local mode, where cloudAccountId is 0; it leads to
     * showResetActivity.
     */
    private void showFailedState() {
        if (isActive()) {
            mSearchView.setVisibility(View.GONE);
            mFailedLayout.setVisibility(View.VISIBLE);
            if (cloudAccountId == 0) {
                mResetDeviceButton.setVisibility(View.VISIBLE);
                mResetTip.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setupGadgetList(String model) {
        adapter = new DevicePairingAdapter(this, model, getContext());
        mGadgetList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mGadgetList.setAdapter(adapter);
    }

    /**
     * Its only caller passes true. False would hide the spinner and use the results title instead.
     */
    private void showSearching(boolean searching) {
        if (isActive()) {
            mSearchView.setVisibility(View.VISIBLE);
            mFailedLayout.setVisibility(View.INVISIBLE);

            // Drops results from an earlier search, so a rescan starts empty.
            adapter.clearGadgets();

            mLoadingProgressBar.setVisibility(searching ? View.VISIBLE : View.GONE);
            mResetTip.setVisibility(View.GONE);
            mResetDeviceButton.setVisibility(View.GONE);
            mTitleTextView.setText(getString(searching ? R.string.pairing_gadget_list_title : R.string.pairing_gadget_list_title_2));
            mTipMessage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void releaseResources() {
        if (pairingSession != null) {
            pairingSession.cancel();
        }
    }

    @OnClick(R.id.pairing_next_button)
    public void nextLocal() {
        host.onGadgetSelected(connectedGadget);
    }

    @OnClick(R.id.pairing_scan_again)
    public void scanAgain() {
        // Local mode leaves the step by pressing back, and cloud mode searches again in place.
        // host.onBack() runs in both cases.
        if (cloudAccountId == 0) {
            getActivity().onBackPressed();
        } else {
            startCloudSearch();
        }
        host.onBack();
    }

    @OnClick(R.id.pairing_dont_see_device_tv)
    public void showNoDeviceActivity() {
        Intent noDevice = new Intent(getActivity(), NoDeviceActivity.class);
        // A nonzero cloudAccountId selects CLOUD; 0 sends LOCAL.
        noDevice.putExtra("type", cloudAccountId != 0 ? DeviceConnectionType.CLOUD : DeviceConnectionType.LOCAL);
        startActivity(noDevice);
    }

    @OnClick(R.id.pairing_discover_reset)
    public void showResetActivity() {
        Intent resetDevice = new Intent(getActivity(), ResetActivity.class);
        // deviceType is null in connected-local-device mode, so the model extra is then left out.
        if (deviceType != null) {
            resetDevice.putExtra("model", deviceType.getModel());
        }
        // Request code 0 ties the reply to the check in onActivityResult.
        startActivityForResult(resetDevice, 0);
    }
}
