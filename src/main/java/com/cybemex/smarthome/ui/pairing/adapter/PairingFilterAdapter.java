/*
 * Shows the device types to choose from during pairing. Each row has a model icon on a background
 * tinted colorPrimary and the type's name. Tapping a row passes its DeviceType to
 * OnFilterSelectListener. setDeviceTypes and clearDeviceTypes replace the held list and redraw
 * every row.
 */
package com.cybemex.smarthome.ui.pairing.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.commoncontrols.BaseRecyclerAdapter;
import com.cybemex.smarthome.ui.pairing.model.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class PairingFilterAdapter extends BaseRecyclerAdapter<PairingFilterAdapter.ViewHolder> {
    private final List<DeviceType> deviceTypes = new ArrayList<>();
    private final OnFilterSelectListener listener;
    private final Context context;

    public PairingFilterAdapter(OnFilterSelectListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public PairingFilterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return deviceTypes.size();
    }

    public void bindItem(ViewHolder holder, int position) {
        holder.bind(deviceTypes.get(position), listener);
    }

    public void setDeviceTypes(List<DeviceType> deviceTypes) {
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list do not show until setDeviceTypes is called again.
        this.deviceTypes.clear();
        this.deviceTypes.addAll(deviceTypes);
        notifyDataSetChanged();
    }

    public PairingFilterAdapter.ViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pairing_filter_device, parent, false));
    }

    public void clearDeviceTypes() {
        deviceTypes.clear();
        notifyDataSetChanged();
    }

    public interface OnFilterSelectListener {
        void onFilterSelected(DeviceType type);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.pairing_gadget_iv)
        ImageView mGadgetIcon;

        @BindView(R.id.pairing_gadget_tv)
        TextView mGadgetName;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(final DeviceType type, final OnFilterSelectListener listener) {
            mGadgetIcon.setImageResource(DeviceType.getBackgroundDrawable(type.getModel()));
            // SRC_IN keeps the shape of the icon view's background and paints it entirely in
            // colorPrimary; the row layout must give that view a background, since getBackground
            // is used without a null check.
            mGadgetIcon.getBackground().setColorFilter(ContextCompat.getColor(context,
                    R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            mGadgetName.setText(type.getName());

            // A new click listener on every bind means a recycled row reports the type it now
            // shows.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onFilterSelected(type);
                }
            });
        }
    }
}
