/*
 * Shows the router's named devices as a list, where tapping a device's icon switches whether it is
 * blocked. onCreateView inflates and binds the layout once, installs SimpleAdapter and asks the
 * settings hub for router settings. onSettingsLoaded turns the loaded device and blocked lists
 * into DeviceEntry rows, each remembering the path of its blocking rule if there is one. A tap
 * sends either a delete of that path or an add of the device's MAC; on success it fetches settings
 * again, which reruns onSettingsLoaded and redraws the list with the new state.
 */
package com.cybemex.smarthome.ui.dashboard.routermanagement.parental;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cybemex.smarthome.helpers.DrawableTinter;
import com.cybemex.smarthome.model.routermanagement.RouterSettings;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseActivity;
import com.cybemex.smarthome.ui.application.BaseFragment;
import com.cybemex.smarthome.ui.application.PicassoApp;
import com.cybemex.smarthome.ui.dashboard.routermanagement.RouterSettingsCallbacks;

import java.util.ArrayList;

public class DevicesFragment extends BaseFragment implements RouterSettingsCallbacks.SettingsLoadedListener {

    @BindView(R.id.router_parental_filtered_list)
    RecyclerView mListView;

    private SimpleAdapter adapter;

    /**
     * Cached root view; while it is non-null, onCreateView returns it without inflating, binding
     * or requesting settings again.
     */
    private View rootView;

    public DevicesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_router_filtered_devices, container, false);
            unbinder = ButterKnife.bind(this, rootView);

            adapter = new SimpleAdapter();
            // Binding the adapter to the root view fills its colour and drawable fields, which
            // onBindViewHolder needs before the first row is drawn.
            ButterKnife.bind(adapter, rootView);
            mListView.setAdapter(adapter);
            mListView.setLayoutManager(new LinearLayoutManager(context));

            // The result comes back through onSettingsLoaded, which fills the adapter; until then
            // the list is empty.
            settings.getEventHub().getSettings(false, RouterSettingsCallbacks.createSettingsCallback((BaseActivity) getActivity(), this));
        }

        return rootView;
    }

    @Override
    public void onSettingsLoaded(RouterSettings settings) {
        // Devices with an empty host name are left out. For each remaining device, the first
        // blocked entry whose value text contains the device's MAC string supplies the path; no
        // match leaves path null, meaning not blocked. Matching is by substring, so one blocked
        // value holding several MACs matches each of those devices.
        ArrayList<DeviceEntry> items = new ArrayList<>();
        for (RouterSettings.Device device : settings.data.devices) {
            if (!TextUtils.isEmpty(device.hostName.value)) {
                String path = null;
                for (RouterSettings.BlockedValue blockedValue : settings.data.blockedDevices) {
                    if (blockedValue.value.value.contains(device.macAddress.value)) {
                        path = blockedValue.path;
                        break;
                    }
                }
                items.add(new DeviceEntry(device, path));
            }
        }
        // Replaces the whole list and redraws every row.
        adapter.setItems(items);
    }

    /**
     * One list row: the device plus the settings path of the rule that blocks it, or null when
     * none does.
     */
    private static class DeviceEntry {
        RouterSettings.Device device;
        String blockedPath;

        DeviceEntry(RouterSettings.Device device, String path) {
            this.device = device;
            blockedPath = path;
        }

        boolean isBlocked() {
            return blockedPath != null;
        }
    }

    protected class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.ViewHolder> {
        @BindColor(R.color.white)
        int whiteColor;
        @BindColor(R.color.black)
        int blackColor;
        @BindDrawable(R.drawable.round_background)
        Drawable roundBackground;

        /**
         * Starts empty so getItemCount is 0 before the first settings load.
         */
        private ArrayList<DeviceEntry> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            DeviceEntry item = items.get(position);

            // Falls back to the MAC address when there is no host name.
            if (!TextUtils.isEmpty(item.device.hostName.value)) {
                holder.deviceName.setText(item.device.hostName.value);
            } else {
                holder.deviceName.setText(item.device.macAddress.value);
            }

            if (item.device.interfaceType.value.equals("ethernet")) {
                holder.deviceIcon.setImageResource(R.drawable.ic_wifi);
            } else {
                holder.deviceIcon.setImageResource(R.drawable.ic_wifi);
            }

            // The tinted background is built for every row, but on API 16 and later it is used
            // only for blocked devices; unblocked ones get the shared round background.
            Drawable tintedRound = DrawableTinter.getTintedBackground(item.isBlocked(), R.color.sky, context);
            // mutate gives this drawable its own state, so later changes to it do not affect other
            // drawables loaded from the same resource.
            tintedRound.mutate();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.deviceIcon.setBackground(!item.isBlocked() ? roundBackground : tintedRound);
            } else {
                holder.deviceIcon.setBackgroundDrawable(tintedRound);
            }

            // Icon colour is white on the tinted background for blocked devices and black
            // otherwise.
            holder.deviceIcon.setColorFilter(item.isBlocked() ? whiteColor : blackColor);
        }

        void setItems(ArrayList<DeviceEntry> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_round_clickable, parent, false);
            return new ViewHolder(v);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.item_text)
            TextView deviceName;

            @BindView(R.id.item_image)
            ImageView deviceIcon;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            @OnClick(R.id.item_image)
            void onClicked() {
                // NO_POSITION means the row is being removed or the list is mid-update, so the tap
                // is ignored rather than indexing items.
                final int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The entry is captured at tap time, so the failure message matches the state the
                // user tried to change even if the list is replaced meanwhile.
                final DeviceEntry item = items.get(position);
                final ResultCallback callback = new ResultCallback() {
                    @Override
                    protected void onSuccess(Object data) {
                        // Reloads settings so onSettingsLoaded rebuilds the rows with the new
                        // blocked state; the first argument is true here, unlike the false used on
                        // the first load.
                        settings.getEventHub().getSettings(true, RouterSettingsCallbacks.createSettingsCallback((BaseActivity) getActivity(), DevicesFragment.this));
                    }

                    @Override
                    protected void onFailure(String error) {
                        Toast.makeText(context, item.isBlocked() ? R.string.router_parental_device_del_failed : R.string.router_parental_device_add_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void handleFailure() {
                        // This failure path shows the no-connection dialog instead of a toast.
                        showNoConnectionDialog(context);
                    }
                };
                // A blocked device is unblocked by deleting its rule path, and an unblocked one is
                // blocked by adding its MAC. Each action also logs an analytics event labelled
                // with the host name.
                if(item.isBlocked()) {
                    PicassoApp.getInstance().sendEventWithLabel("parental-control", "unblocked-device", item.device.hostName.value);
                    settings.getEventHub().deletePath(item.blockedPath, callback);
                } else {
                    PicassoApp.getInstance().sendEventWithLabel("parental-control", "blocked-device", item.device.hostName.value);
                    settings.getEventHub().addSkipSiteMac(item.device.macAddress.value, callback);
                }
            }
        }
    }
}
