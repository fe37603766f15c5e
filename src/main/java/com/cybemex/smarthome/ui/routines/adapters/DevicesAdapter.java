/*
 * Lists the gadgets offered for a routine, each row showing the gadget's icon on a white tinted
 * background and its name, and passes the tapped CommonGadget to the listener from
 * BaseRecyclerAdapter. onCreateViewHolder and onBindViewHolder delegate to inflateViewHolder and
 * bindDevice. The device list is held by reference, so outside changes need a matching notify
 * call.
 */
package com.cybemex.smarthome.ui.routines.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cybemex.smarthome.helpers.DrawableTinter;
import com.cybemex.smarthome.model.devices.Common.CommonGadget;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.commoncontrols.BaseRecyclerAdapter;

import java.util.LinkedList;

public class DevicesAdapter extends BaseRecyclerAdapter {

    private LinkedList<CommonGadget> devices;
    private Context context;

    public DevicesAdapter(Context context, LinkedList<CommonGadget> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDevice((ViewHolder) holder, position);
    }

    public void bindDevice(ViewHolder holder, int position) {
        CommonGadget device = devices.get(position);
        // The background is requested from DrawableTinter with the white colour resource on every
        // bind, so a recycled row gets the same background as a new one.
        Drawable drawable = DrawableTinter.getTintedBackground(false, R.color.white, context);
        // setBackground exists only from API 16, so older devices use setBackgroundDrawable, which
        // sets the same background.
        if (Build.VERSION.SDK_INT >= 16) {
            holder.imageView.setBackground(drawable);
        } else {
            holder.imageView.setBackgroundDrawable(drawable);
        }
        holder.imageView.setImageResource(device.getIconResource());
        holder.name.setText(device.getGadget().getName());
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.routine_device, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.routine_device_image) ImageView imageView;
        @BindView(R.id.routine_device_name) TextView name;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.routine_device_layout)
        protected void onClick() {
            // A holder being removed or waiting for layout reports NO_POSITION, and skipping those
            // clicks keeps devices.get from being called with -1.
            if (getAdapterPosition() != RecyclerView.NO_POSITION)
                listener.onItemClick(devices.get(getAdapterPosition()));
        }
    }

}
