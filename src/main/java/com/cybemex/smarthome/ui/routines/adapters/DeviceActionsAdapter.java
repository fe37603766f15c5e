/*
 * Lists the device actions chosen for a routine, showing the gadget icon in white on a background
 * tinted with the action's colour, a label built from the gadget name, and the action's own
 * description. The adapter owns its LinkedList and fills it through setItems. Tapping a row
 * reports the ActionSelection through onItemClick and tapping its cross through onItemLongClick,
 * and in both cases the item is then removed from the list.
 */
package com.cybemex.smarthome.ui.routines.adapters;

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
import butterknife.OnClick;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.commoncontrols.BaseRecyclerAdapter;
import com.cybemex.smarthome.ui.routines.baseclasses.BaseRoutineActivity;

import java.util.ArrayList;
import java.util.LinkedList;

public class DeviceActionsAdapter extends BaseRecyclerAdapter {

    private LinkedList<BaseRoutineActivity.ActionSelection> items;
    private Context context;

    public DeviceActionsAdapter(Context context) {
        this.context = context;
        items = new LinkedList<>();
    }

    /**
     * The old size is passed as the insertion index, which is where the appended item lands; with
     * 3 items it reports position 3.
     */
    private void addItem(BaseRoutineActivity.ActionSelection item) {
        notifyItemInserted(items.size());
        items.add(item);
    }

    /**
     * Later rows shift down by one; for example, removing position 1 from two items leaves one,
     * and row 0 is then rebound so bindDeviceAction hides its cross.
     */
    private void removeItem(int position) {
        notifyItemRemoved(position);
        items.remove(position);
        // with a single item left its delete cross has to be hidden
        if (items.size() == 1) {
            notifyItemChanged(0);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDeviceAction((ViewHolder) holder, position);
    }

    public void bindDeviceAction(ViewHolder holder, int position) {
        BaseRoutineActivity.ActionSelection action = items.get(position);
        holder.deviceImage.setImageResource(action.gadget.getIconResource());
        holder.deviceImage.setColorFilter(ContextCompat.getColor(context, R.color.white),
                PorterDuff.Mode.SRC_IN);
        holder.deviceName.setText(context.getString(
                R.string.routines_device_action,
                action.gadget.getGadget().getName()));
        // SRC_IN keeps each drawable's shape but replaces its colours, so the icon turns solid
        // white and the background shape takes the action's colour resource.
        holder.deviceImage.getBackground().setColorFilter(
                ContextCompat.getColor(context, action.color),
                PorterDuff.Mode.SRC_IN);
        holder.actionName.setText(action.describe(context));
        // The cross is hidden only when exactly one item remains, so the last action cannot be
        // removed with it.
        holder.deleteCross.setVisibility(items.size() == 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Each entry is appended through addItem, so the list keeps the argument's order.
     */
    public void setItems(ArrayList<BaseRoutineActivity.ActionSelection> items) {
        notifyDataSetChanged();
        this.items.clear();
        for (BaseRoutineActivity.ActionSelection action : items) {
            addItem(action);
        }
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.routine_device_action, parent, false));
    }

    public BaseRoutineActivity.ActionSelection getItem(int position) {
        return items.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.routine_device_action_device_image) ImageView deviceImage;
        @BindView(R.id.routine_device_action_device_name) TextView deviceName;
        @BindView(R.id.routine_device_action_action_name) TextView actionName;
        @BindView(R.id.routine_device_action_remove) View deleteCross;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.routine_device_layout)
        protected void onClick() {
            int position = getAdapterPosition();
            // The listener gets the selection before removeItem runs, while it is still at this
            // position in the list.
            listener.onItemClick(items.get(position));
            removeItem(position);
        }

        @OnClick(R.id.routine_device_action_remove)
        protected void onRemoveClick() {
            int position = getAdapterPosition();
            // A removal is reported through onItemLongClick rather than onItemClick, so the
            // listener can tell it apart from a row tap.
            listener.onItemLongClick(items.get(position));
            removeItem(position);
        }
    }
}
