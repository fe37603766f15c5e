/*
 * Shows one editable name field per gadget and reports each edit to OnRenameListener as the gadget
 * plus its new name. The gadget list given to the constructor is kept as the same reference. Each
 * holder keeps one TextWatcher at a time, rebuilt on every bind for the gadget it now shows.
 */
package com.cybemex.smarthome.ui.pairing.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.pairing.model.DeviceType;

import java.util.List;

public class DeviceRenameAdapter extends RecyclerView.Adapter<DeviceRenameAdapter.ViewHolder> {
    private final List<Gadget> gadgets;
    private final DeviceType type;
    private final OnRenameListener listener;

    public DeviceRenameAdapter(List<Gadget> gadgets, DeviceType type, OnRenameListener listener) {
        this.gadgets = gadgets;
        this.type = type;
        this.listener = listener;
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

    public void bindItem(ViewHolder holder, int position) {
        holder.bind(gadgets.get(position));
    }

    public ViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_device_rename_layout, parent, false));
    }

    public interface OnRenameListener {
        void onRename(Gadget gadget, String name);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.invite_rename_et)
        EditText mRenameEditText;

        private TextWatcher mWatcher;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(final Gadget gadget) {
            // A recycled holder still carries the watcher of its previous gadget; removing it
            // stops edits in this field from being reported against that gadget.
            if (mWatcher != null) {
                mRenameEditText.removeTextChangedListener(mWatcher);
            }
            mWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Reads the field rather than the editable argument; both hold the text after
                    // the change.
                    listener.onRename(gadget, mRenameEditText.getText().toString());
                }
            };
            // The watcher is added before setText, so filling in the name already calls onRename
            // once with the gadget's current name.
            mRenameEditText.addTextChangedListener(mWatcher);
            mRenameEditText.setText(gadget.getName());
        }
    }
}
