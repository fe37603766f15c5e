/*
 * Shows Wi-Fi scan results as a RecyclerView list of SSIDs. setItems replaces the backing list and
 * refreshes every row. Each row's holder reports clicks to the adapter's item listener with the
 * ScanResult at its current position. Long presses are consumed only when that listener enables
 * them. Row creation and binding go through createItemViewHolder and bindItem.
 */
package com.cybemex.smarthome.ui.setup;

import android.net.wifi.ScanResult;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.commoncontrols.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class WifiListAdapter extends BaseRecyclerAdapter {
    /**
     * setItems copies elements into this list, so later changes to the caller's list do not show
     * here.
     */
    private ArrayList<ScanResult> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((ViewHolder) viewHolder, i);
    }

    @Override
    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_wifi_cardview) View mContainer;
        @BindView(R.id.item_wifi_ssid) TextView mSSID;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.item_wifi_cardview)
        public void onClick() {
            // getAdapterPosition gives NO_POSITION for a row being removed or not yet laid out;
            // such clicks are dropped rather than indexing items with it.
            if(WifiListAdapter.this.listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                WifiListAdapter.this.listener.onItemClick(items.get(getAdapterPosition()));
            }
        }

        @OnLongClick(R.id.item_wifi_cardview)
        public boolean onLongClick() {
            // Without a listener the long press is reported as not handled.
            boolean handled = false;
            if(WifiListAdapter.this.listener != null) {
                handled = WifiListAdapter.this.listener.isLongClickEnabled();
            }
            return handled;
        }
    }

    public void bindItem(ViewHolder viewHolder, int position) {
        ScanResult result = items.get(position);
        // Clickable is set on every bind because recycled rows may come from any earlier state.
        viewHolder.mContainer.setClickable(true);
        viewHolder.mSSID.setText(result.SSID);
    }

    /**
     * synchronized serializes only calls to setItems; the read methods take no lock. A null list
     * throws from addAll after items has already been cleared.
     */
    public synchronized void setItems(List<ScanResult> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the RecyclerView adds the row itself, while the
        // parent still supplies layout params.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wifi, parent, false));
    }
}
