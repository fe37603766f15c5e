/*
 * Shows the gateways from settings.getGateways(true) as a single-choice list, and on the next
 * button hands the checked gateway to the host's NewRouterListener. onCreateView inflates the
 * layout, binds the views through ButterKnife, then fills the RecyclerView with a RouterAdapter.
 * The adapter owns the selection as a position index. Row clicks move that index and redraw the
 * old and new rows, and getSelectedGateway reads it back.
 */
package com.cybemex.smarthome.ui.settings.newrouter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cybemex.smarthome.model.gatewaymanagement.Gateway;
import com.cybemex.smarthome.prod.release.R;

import java.util.List;

public class RouterChoiceFragment extends NewRouterFragment {
    @BindView(R.id.add_router_choice_list)
    RecyclerView mRouterList;
    private RouterAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_add_router_select_router, container, false);
        unbinder = ButterKnife.bind(this, layout);

        mRouterList.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter reads this list on every bind, so its order fixes which gateway each value
        // of selectedPosition refers to.
        adapter = new RouterAdapter(settings.getGateways(true));
        mRouterList.setAdapter(adapter);

        return layout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement NewRouterListener; the
        // next-button handler relies on listener being set here.
        listener = (NewRouterListener) context;
    }

    @OnClick
    protected void onNextButtonClicked() {
        // Wired to add_router_next by RouterChoiceFragment_ViewBinding.
        listener.onGatewaySelected(adapter.getSelectedGateway());
    }

    protected class RouterAdapter extends RecyclerView.Adapter<RouterAdapter.ViewHolder> {
        /**
         * Starts at 0, so the first gateway is checked before any click; getSelectedGateway
         * therefore expects a non-empty list.
         */
        private int selectedPosition = 0;

        private List<Gateway> gateways;

        RouterAdapter(List<Gateway> gateways) {
            this.gateways = gateways;
        }

        @Override
        public int getItemCount() {
            return gateways.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindGateway(holder, position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newViewHolder(parent, viewType);
        }

        public void bindGateway(ViewHolder holder, int position) {
            Gateway gateway = gateways.get(position);

            // Builds the row label from the add_router_restore_item string, with the gateway's
            // name and serial as its two format arguments.
            holder.mText.setText(getString(R.string.add_router_restore_item, gateway.getName(), gateway.getSerial()));
            // The check mark comes only from selectedPosition, so a recycled row never keeps a
            // check from the gateway it showed before.
            holder.mText.setChecked(position == selectedPosition);
        }

        public ViewHolder newViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.select_dialog_singlechoice, parent, false));
        }

        Gateway getSelectedGateway() {
            return gateways.get(selectedPosition);
        }

        protected class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(android.R.id.text1)
            CheckedTextView mText;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            @OnClick
            protected void onClick() {
                final int position = getAdapterPosition();
                // Example: three rows with row 0 selected; clicking row 2 sets selectedPosition to
                // 2 and redraws row 0 unchecked and row 2 checked. Clicking the row that is
                // already selected does nothing.
                if (position != selectedPosition) {
                    // The old position must be saved before selectedPosition changes, or the
                    // previously checked row would not be redrawn.
                    final int previous = selectedPosition;

                    selectedPosition = position;
                    RouterAdapter.this.notifyItemChanged(previous);
                    RouterAdapter.this.notifyItemChanged(selectedPosition);
                }
            }
        }
    }
}
