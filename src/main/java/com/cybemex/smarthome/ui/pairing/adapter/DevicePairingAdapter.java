/*
 * Lists gadgets found during pairing as rows with an icon, name, description and checkbox, and
 * passes a tapped row's gadget to OnGadgetClickListener. addGadgets replaces the whole list and
 * drops repeated serials, notifying one insertion per gadget it keeps. When a row is bound, a
 * gadget whose model equals highlightModel gets a red tinted background with a white icon. Every
 * other row gets back the background its holder had when created. The context is used only for
 * these tint colors.
 */
package com.cybemex.smarthome.ui.pairing.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybemex.smarthome.helpers.DrawableTinter;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.pairing.model.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class DevicePairingAdapter extends RecyclerView.Adapter<DevicePairingAdapter.ViewHolder> {
    private final List<Gadget> gadgets = new ArrayList<>();
    private OnGadgetClickListener listener;
    /**
     * Compared with each gadget's model in bind, and a match is highlighted; a null value matches
     * no gadget because equals on a model string returns false for null.
     */
    private String highlightModel;
    private Context context;

    public DevicePairingAdapter(OnGadgetClickListener listener, String highlightModel, Context context) {
        this.listener = listener;
        this.highlightModel = highlightModel;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return gadgets.size();
    }

    public void addGadgets(List<Gadget> newGadgets) {
        // Clearing first means the serial check below compares only against gadgets added earlier
        // in this same call: for incoming serials A, B, A the list ends as A, B and two insertions
        // are notified.
        clearGadgets();
        for (int i = 0; i < newGadgets.size(); i++) {
            boolean isExist = false;
            for (Gadget g : gadgets) {
                if (g.getSerial().equals(newGadgets.get(i).getSerial())) {
                    isExist = true;
                }
            }
            if (!isExist) {
                // Appending at the current size keeps the incoming order, and the notified index
                // is the new last position.
                gadgets.add(gadgets.size(), newGadgets.get(i));
                notifyItemInserted(gadgets.size() - 1);
            }
        }
    }

    public void bindItem(ViewHolder holder, int position) {
        holder.bind(gadgets.get(position), listener);
    }

    public ViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pairing_device, parent, false));
    }

    public void clearGadgets() {
        gadgets.clear();
        notifyDataSetChanged();
    }

    public interface OnGadgetClickListener {
        void onGadgetClick(Gadget gadget);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.pairing_layout_iv)
        ImageView mImageView;
        @BindView(R.id.pairing_layout_name_tv)
        TextView mNameTv;
        @BindView(R.id.pairing_layout_checkbox)
        CheckBox mSelectedCb;
        @BindView(R.id.pairing_layout_description_tv)
        TextView mDescriptionTv;
        /**
         * Background from the inflated layout, kept so that a recycled row that was highlighted
         * can be restored in bind.
         */
        private final Drawable mDefaultBackground;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            mDefaultBackground = mImageView.getBackground();
        }

        public void bind(final Gadget gadget, final OnGadgetClickListener listener) {
            mImageView.setImageResource(DeviceType.getBackgroundDrawable(gadget.getModel()));
            if (gadget.getModel().equals(highlightModel)) {
                // setBackground exists only from API 16; older versions fall back to
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= 16) {
                    mImageView.setBackground(DrawableTinter.getTintedBackground(false, R.color.red_light, context));
                } else {
                    mImageView.setBackgroundDrawable(DrawableTinter.getTintedBackground(false, R.color.red_light, context));
                }
                mImageView.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN);
            } else {
                // Both branches set the background and the color filter, so a recycled holder
                // never keeps the previous row's highlight.
                if (Build.VERSION.SDK_INT >= 16) {
                    mImageView.setBackground(mDefaultBackground);
                } else {
                    mImageView.setBackgroundDrawable(mDefaultBackground);
                }
                mImageView.clearColorFilter();
            }
            mNameTv.setText(gadget.getName());
            // Rows whose cloud account id is 0 show an empty description.
            mDescriptionTv.setText(gadget.getCloudAccountId() != 0L ? gadget.getDescription() : "");
            // A fresh listener on every bind captures this row's gadget, replacing the one left
            // from the holder's previous item.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onGadgetClick(gadget);
                }
            });
        }
    }
}
