/*
 * Shows a list of GroupedAction entries as single-line rows, each displaying the entry's
 * mChoiceStringId, and reports a tapped row's GroupedAction to the listener inherited from
 * BaseRecyclerAdapter. RecyclerView calls onCreateViewHolder and onBindViewHolder, which delegate
 * to the public inflateViewHolder and bindAction. The list passed to the constructor is used by
 * reference, so any outside change to it needs a matching notify call before the rows match again.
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

import com.cybemex.smarthome.model.schedules.GroupedAction;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.commoncontrols.BaseRecyclerAdapter;

import java.util.ArrayList;

public class ActionsAdapter extends BaseRecyclerAdapter {
    private ArrayList<GroupedAction> actions;

    public ActionsAdapter(ArrayList<GroupedAction> actions) {
        this.actions = actions;
    }

    @Override
    public int getItemCount() {
        return actions.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAction((ViewHolder) holder, position);
    }

    public void bindAction(ViewHolder holder, int position) {
        GroupedAction action = actions.get(position);
        holder.name.setText(action.mChoiceStringId);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.routine_action, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.routine_action_name) TextView name;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.routine_action_layout)
        protected void onClick() {
            // getAdapterPosition returns NO_POSITION while the holder is being removed or waits
            // for a layout pass; skipping those clicks stops actions.get from being called with
            // -1.
            if (getAdapterPosition() != RecyclerView.NO_POSITION)
                listener.onItemClick(actions.get(getAdapterPosition()));
        }
    }

}
