/*
 * Shows the devices a router reports in three lists: connected Wi-Fi, disconnected Wi-Fi and
 * everything else. onCreate binds views, tints the two section icons, clears the event hub's
 * settings cache and attaches one SimpleAdapter per RecyclerView. onResume then asks the event hub
 * for settings, and the callback built from this activity hands them to onSettingsLoaded. That
 * method sorts devices into DeviceItem lists, hides empty sections and gives each list to its
 * adapter. Tapping a clickable row opens DeviceInfoActivity for that device's MAC address.
 */
package com.cybemex.smarthome.ui.dashboard.routermanagement.devices;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.cybemex.smarthome.network.SmartHomeClient;
import com.cybemex.smarthome.model.routermanagement.RouterSettings;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseActivity;
import com.cybemex.smarthome.ui.dashboard.routermanagement.RouterSettingsCallbacks;

import java.util.ArrayList;

public class DevicesSettingsActivity extends BaseActivity implements RouterSettingsCallbacks.SettingsLoadedListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindViews({R.id.router_devices_wifi_title_image, R.id.router_devices_others_title_image})
    ImageView mTitleImages[];

    @BindView(R.id.router_devices_wifi_layout)
    View mWifiDevicesLayout;

    @BindView(R.id.router_devices_wifi_disconnected_layout)
    View mWifiDisconnectedListLayout;

    @BindView(R.id.router_devices_wifi_connected_layout)
    View mWifiConnectedListLayout;

    @BindView(R.id.router_devices_others_layout)
    View mOtherDevicesLayout;

    @BindView(R.id.router_devices_wifi_connected_list)
    RecyclerView mConnectedList;

    @BindView(R.id.router_devices_wifi_disconnected_list)
    RecyclerView mDisconnectedList;

    @BindView(R.id.router_devices_others_list)
    RecyclerView mOthersList;

    /**
     * Rebuilds all three lists from scratch on every load, so repeated loads replace rows rather
     * than append them; each adapter keeps the list object passed to it.
     */
    @Override
    public void onSettingsLoaded(final RouterSettings settings) {
        final ArrayList<DeviceItem> connectedItems = new ArrayList<>();
        final ArrayList<DeviceItem> disconnectedItems = new ArrayList<>();
        final ArrayList<DeviceItem> otherDeviceItems = new ArrayList<>();

        // Add smart devices to the list of other devices.
        for (RouterSettings.SmartDevice smartDevice : settings.data.smartDevices) {
            // Smart devices are never blocked or clickable, which keeps them out of the click path
            // that reads item.device.
            otherDeviceItems.add(new DeviceItem(smartDevice, false, false));
        }

        for (RouterSettings.Device device : settings.data.devices) {
            // A device is blocked when its MAC equals, by exact string comparison, any key of the
            // blocked Wi-Fi map; the map's values are not read.
            boolean blocked = false;
            for (String deviceMac : settings.data.blockedWifiMacAddresses.keySet()) {
                if (device.macAddress.value.equals(deviceMac)) {
                    blocked = true;
                    break;
                }
            }
            // Only an interface type of exactly "wireless" lands in the Wi-Fi lists and becomes
            // clickable; any other value goes to the others list, whose rows show no arrow and no
            // status text.
            if (device.interfaceType.value.equals("wireless")) {
                if (device.isConnected()) {
                    connectedItems.add(new DeviceItem(device, blocked, true));
                } else {
                    disconnectedItems.add(new DeviceItem(device, blocked, true));
                }
            } else {
                otherDeviceItems.add(new DeviceItem(device, blocked, false));
            }
        }
        // Show or hide lists.
        mWifiConnectedListLayout.setVisibility(connectedItems.isEmpty() ? View.GONE : View.VISIBLE);
        mWifiDisconnectedListLayout.setVisibility(disconnectedItems.isEmpty() ? View.GONE : View.VISIBLE);
        mOtherDevicesLayout.setVisibility(otherDeviceItems.isEmpty() ? View.GONE : View.VISIBLE);

        // Hide the Wi-Fi block altogether if there are no wireless devices.
        mWifiDevicesLayout.setVisibility(connectedItems.isEmpty() && disconnectedItems.isEmpty() ? View.GONE : View.VISIBLE);

        // Update the adapters with the new items.
        mConnectedAdapter.setItems(connectedItems);
        mDisconnectedAdapter.setItems(disconnectedItems);
        mOthersAdapter.setItems(otherDeviceItems);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_router_devices);
        ButterKnife.bind(this);

        // Runs once per creation, before the first settings request made in onResume.
        setupToolbar(mToolbar, R.string.router_devices_title, true);

        SmartHomeClient.getInstance().getEventHub().clearSettingsCache();

        // Tint image titles.
        Drawable d = mTitleImages[0].getBackground();
        DrawableCompat.setTint(d, ActivityCompat.getColor(this, R.color.sky));

        d = mTitleImages[1].getBackground();
        DrawableCompat.setTint(d, ActivityCompat.getColor(this, R.color.grey));


        //This adapter will be used to display connected wireless devices
        // Set up the adapters for the list views.
        mConnectedAdapter = new SimpleAdapter();

        // Set up the recycler view with the adapter and vertical layout behavior.
        mConnectedList.setAdapter(mConnectedAdapter);
        mConnectedList.setLayoutManager(new LinearLayoutManager(this));

        // Set up the adapter for the disconnected wireless devices
        mDisconnectedAdapter = new SimpleAdapter();

        // Set up the recycler view with the adapter and vertical layout behavior.
        mDisconnectedList.setAdapter(mDisconnectedAdapter);
        mDisconnectedList.setLayoutManager(new LinearLayoutManager(this));


        //This adapter will be used to display the other devices
        mOthersAdapter = new SimpleAdapter();

        // Set up the recycler view with the adapter and vertical layout behavior.
        mOthersList.setAdapter(mOthersAdapter);
        mOthersList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Settings are requested on every resume, so coming back from DeviceInfoActivity reloads
        // the lists.
        SmartHomeClient.getInstance().getEventHub().getSettings(false, RouterSettingsCallbacks.createSettingsCallback(this,this));
    }

    /**
     * One row: exactly one of device or smartDevice is set, depending on the constructor used;
     * blocked picks the status text and clickable decides whether the row opens device details.
     */
    private static class DeviceItem {
        RouterSettings.SmartDevice smartDevice;
        RouterSettings.Device device;
        boolean blocked;
        boolean clickable;

        DeviceItem(RouterSettings.Device device, boolean blocked, boolean clickable) {
            this.device = device;
            this.blocked = blocked;
            this.clickable = clickable;
        }

        DeviceItem(RouterSettings.SmartDevice smartDevice, boolean blocked, boolean clickable) {
            this.smartDevice = smartDevice;
            this.blocked = blocked;
            this.clickable = clickable;
        }
    }

    /**
     * Shows DeviceItem rows; as an inner class its click listeners can start activities from the
     * enclosing activity.
     */
    protected class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.ViewHolder> {
        private ArrayList<DeviceItem> items = new ArrayList<>();

        /**
         * Its views are filled by ButterKnife through the generated ViewHolder binding class.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.item_text)
            TextView deviceName;

            @BindView(R.id.item_text_state)
            TextView deviceState;

            @BindView(R.id.item_clickable_layout)
            View clickLayout;

            @BindView(R.id.item_arrow)
            View arrowImage;

            public ViewHolder(View contentView) {
                super(contentView);
                ButterKnife.bind(this, contentView);
            }
        }

        /**
         * Reads item.device unconditionally, so it is attached only to clickable rows, which
         * onSettingsLoaded creates only from wireless Device entries. The name extra falls back to
         * the MAC when the host name is empty, matching the label shown in the list.
         */
        private View.OnClickListener createClickListener(final DeviceItem item) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(DevicesSettingsActivity.this,  DeviceInfoActivity.class);
                    intent.putExtra("mac", item.device.macAddress.value);
                    intent.putExtra("name", TextUtils.isEmpty(item.device.hostName.value) ?
                            item.device.macAddress.value : item.device.hostName.value);
                    DevicesSettingsActivity.this.startActivity(intent);
                }
            };
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public SimpleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(final SimpleAdapter.ViewHolder holder, int position) {
            bindItem(holder, position);
        }

        /**
         * Holders are recycled, so both branches set the listener and both visibilities; without
         * the else branch a row could keep a previous row's listener and arrow. The arrow uses
         * INVISIBLE so it still reserves its space, while the status text uses GONE.
         */
        public void bindItem(final ViewHolder holder, int position) {
            final DeviceItem item = items.get(position);

            // Update click listener.
            if (item.clickable) {
                holder.clickLayout.setOnClickListener(createClickListener(item));
                holder.arrowImage.setVisibility(View.VISIBLE);
                holder.deviceState.setVisibility(View.VISIBLE);
            } else {
                holder.clickLayout.setOnClickListener(null);
                holder.arrowImage.setVisibility(View.INVISIBLE);
                holder.deviceState.setVisibility(View.GONE);
            }

            // Update text info.
            if (item.device != null) {
                holder.deviceName.setText(TextUtils.isEmpty(item.device.hostName.value) ?
                         item.device.macAddress.value : item.device.hostName.value);
            } else {
                holder.deviceName.setText(TextUtils.isEmpty(item.smartDevice.name.value) ?
                        item.smartDevice.uuid.value : item.smartDevice.name.value);
            }
            // Set on every row; non-clickable rows keep it hidden.
            holder.deviceState.setText(item.blocked ? R.string.router_devices_status_blocked : R.string.router_devices_status_unrestricted);
        }

        /**
         * Keeps the given list itself rather than a copy, and redraws every row.
         */
        void setItems(ArrayList<DeviceItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        /**
         * Inflates with attachToRoot false because RecyclerView adds the row view itself; viewType
         * is ignored since all rows share one layout.
         */
        public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_router_device, parent, false));

        }
    }

    /**
     * Created in onCreate and reused across every settings load.
     */
    private DevicesSettingsActivity.SimpleAdapter mConnectedAdapter;
    private DevicesSettingsActivity.SimpleAdapter mDisconnectedAdapter;
    private DevicesSettingsActivity.SimpleAdapter mOthersAdapter;
}
