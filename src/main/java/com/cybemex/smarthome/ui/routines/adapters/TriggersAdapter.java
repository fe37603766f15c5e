/*
 * Shows a list of Trigger choices as rows that reuse the routine_action layout, each displaying
 * the trigger's mChoiceStringId, and passes the tapped Trigger to the listener inherited from
 * BaseRecyclerAdapter. onCreateViewHolder and onBindViewHolder delegate to inflateViewHolder and
 * bindTrigger. The constructor's list is used by reference, so outside changes must be followed by
 * a notify call for the rows to match.
 */
package com.cybemex.smarthome.ui.routines.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cybemex.smarthome.model.schedules.Trigger;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.commoncontrols.BaseRecyclerAdapter;

import java.util.ArrayList;

public class TriggersAdapter extends BaseRecyclerAdapter {
    private ArrayList<Trigger> triggers;

    public TriggersAdapter(ArrayList<Trigger> triggers) {
        this.triggers = triggers;
    }

    @Override
    public int getItemCount() {
        return triggers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTrigger((ViewHolder) holder, position);
    }

    public void bindTrigger(ViewHolder holder, int position) {
        Trigger trigger = triggers.get(position);
        holder.name.setText(trigger.mChoiceStringId);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.routine_action, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.routine_action_name) TextView name;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.routine_action_layout)
        protected void onClick() {
            // A holder that has been removed or waits for layout reports NO_POSITION (-1);
            // skipping those clicks keeps triggers.get from being called with -1.
            if (getAdapterPosition() != RecyclerView.NO_POSITION)
                listener.onItemClick(triggers.get(getAdapterPosition()));
        }
    }
}
