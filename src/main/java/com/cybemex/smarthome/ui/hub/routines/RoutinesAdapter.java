/*
 * Shows routines in one list split into an active section and an inactive section, each under a
 * header row. The active header sits at position 0 and enabled routines follow it. The inactive
 * header sits at inactiveHeaderPos, followed by disabled routines. setRoutines merges fresh data
 * through updateRoutine, insertRoutine and removeRoutine, which change the list and
 * inactiveHeaderPos together and send fine-grained notify calls. bindRoutine reads the same
 * indices to draw either a header or a row, and rows of routines without triggers get an execute
 * button that runs the routine through SmartHomeClient.
 */
package com.cybemex.smarthome.ui.hub.routines;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybemex.smarthome.model.schedules.Routine;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.network.SmartHomeClient;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.PicassoApp;
import com.cybemex.smarthome.ui.commoncontrols.BaseRecyclerAdapter;

import java.util.ArrayList;

class RoutinesAdapter extends BaseRecyclerAdapter {

    /**
     * Always 0, so the enabled routine at list index i sits at adapter position i + 1.
     */
    private final int activeHeaderPos;
    private Context context;
    /**
     * Equals the number of enabled routines plus 1. For example, two enabled routines put it at 3,
     * and a disabled routine at list index 2 then shows at position 4.
     */
    private int inactiveHeaderPos;
    /**
     * Enabled routines come first, then disabled ones, matching the two sections; insertRoutine
     * and removeRoutine keep that split.
     */
    private ArrayList<Routine> routines;
    private SmartHomeClient routineService;
    private boolean clickable;

    RoutinesAdapter(Context context) {
        this.context = context;
        this.routineService = SmartHomeClient.getInstance();
        routines = new ArrayList<>();

        activeHeaderPos = 0;
        // An empty adapter still reports two items, the headers, and bindRoutine hides both while
        // their sections are empty.
        inactiveHeaderPos = activeHeaderPos + 1;
    }

    /**
     * Replaces a loaded routine in place, moves it to the other section when its enabled state changed,
     * or inserts it when it is not loaded yet.
     * @param routine The routine from the latest data.
     */
    private void updateRoutine(Routine routine) {
        Routine oldVersionOfRoutine = null;

        // search for same routine in the currently loaded list.
        for (int i = 0; i < routines.size(); i++) {
            Routine r = routines.get(i);
            // Routines are matched by mId, and only the first match is handled.
            if (routine.mId == r.mId) {
                oldVersionOfRoutine = r;
                // enabled state unchanged: update it in place.
                if (routine.mIsEnabled == oldVersionOfRoutine.mIsEnabled) {
                    // Converts the list index to an adapter position: one header precedes enabled
                    // routines and two precede disabled ones.
                    int pos = i + (oldVersionOfRoutine.mIsEnabled ? 1 : 2);
                    notifyItemChanged(pos);

                    // replace old routine with the same Routine from API response data.
                    // make sure its at the same position.
                    routines.remove(oldVersionOfRoutine);
                    routines.add(i, routine);
                    return;
                } else {
                    removeRoutine(oldVersionOfRoutine.mId); // will be added again below, but at the right spot (maybe other list)
                    break;
                }
            }
        }

        // routine is new or changed its section: insert it.
        insertRoutine(routine);
    }

    /**
     * Add a new routine to the list of routines in this adapter.
     * Note: this is not meant to be used for Routines that are removed.
     * @param routine The routine to insert.
     */
    private void insertRoutine(Routine routine) {
        // Example for an enabled routine: with no routines, inactiveHeaderPos is 1, so the routine
        // goes to list index 0 (position 1) and the header moves to 2. When the active header was
        // hidden it is redrawn so it reappears.
        if (routine.mIsEnabled) {
            // goes into the active section
            if (hasNoActiveRoutines()) {
                notifyItemChanged(activeHeaderPos);
            }

            notifyItemInserted(inactiveHeaderPos);

            // insert just before inactive header
            routines.add(inactiveHeaderPos-1, routine);

            // increment where the inactive header is located.
            inactiveHeaderPos++;
        } else {
            // goes into the inactive section
            if (hasNoInactiveRoutines()) {
                notifyItemChanged(inactiveHeaderPos);
            }
            // Before the add, getItemCount() already equals the position the new last row will
            // take, e.g. 4 when two routines are loaded.
            notifyItemInserted(getItemCount());

            // insert at end
            routines.add(routine);
        }
    }

    /**
     * Holders are recycled, so applyEnabledStyle undoes each property set here; disabled rows
     * attach the row listener to background rather than container.
     */
    private void applyDisabledStyle(ViewHolderRoutine v) {
        int textColor = ContextCompat.getColor(context, R.color.grey_dark);
        int color = ContextCompat.getColor(context, R.color.grey_light);

        v.title.setTextColor(textColor);
        v.executeButton.setVisibility(View.GONE);
        v.header.setAlpha(0.5f);
        v.title.setAlpha(0.5f);

        v.background.setBackgroundColor(color);
        v.background.setAlpha(0.5f);
        v.background.setOnClickListener(clickable ? v.rowClickListener : null);
    }

    private void applyEnabledStyle(ViewHolderRoutine v) {
        int textColor = ContextCompat.getColor(context, R.color.black);

        v.title.setTextColor(textColor);
        v.executeButton.setVisibility(View.VISIBLE);
        v.header.setAlpha(1f);
        v.title.setAlpha(1f);

        // Reset background colors.
        v.background.setOnClickListener(null);
        v.background.setAlpha(1f);
        v.background.setClickable(false);
        // Clearing the background drawable removes the grey colour that a disabled bind left
        // behind.
        ViewCompat.setBackground(v.background, (Drawable) null);

        v.container.setOnClickListener(clickable ? v.rowClickListener : null);
    }

    @Override
    public int getItemCount() {
        // Two more than the routine count, for the two header rows whether they are visible or
        // not.
        return routines.size() + 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRoutineViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ViewHolderRoutine viewHolderRoutine = (ViewHolderRoutine) holder;
        bindRoutine(viewHolderRoutine, position);
    }

    /**
     * True when the inactive header directly follows the active one, so no enabled routine lies
     * between them.
     */
    private boolean hasNoActiveRoutines() {
        return activeHeaderPos + 1 == inactiveHeaderPos;
    }

    /**
     * True when the inactive header is the last row, so no disabled routine follows it.
     */
    private boolean hasNoInactiveRoutines() {
        return getItemCount() - 1 == inactiveHeaderPos;
    }

    /**
     * Inverts the position layout: past the inactive header two header rows precede the row,
     * before it only one. Example: with inactiveHeaderPos 3, position 4 maps to index 2 and
     * position 2 to index 1. Header positions have no index, and bindRoutine checks
     * isHeaderPosition first.
     */
    private int routineIndex(int position) {
        return (position > inactiveHeaderPos) ? (position - 2) : (position - 1);
    }

    private boolean isHeaderPosition(int position) {
        return position == activeHeaderPos || position == inactiveHeaderPos;
    }

    @Override
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    public void bindRoutine(ViewHolderRoutine viewHolder, int position) {
        // Headers and routines share one layout, so a header row hides the routine card and a
        // routine row hides the header text.
        if (!isHeaderPosition(position)) {
            final int index = routineIndex(position);
            final Routine item = routines.get(index);
            viewHolder.header.setVisibility(View.GONE);
            viewHolder.container.setVisibility(View.VISIBLE);
            viewHolder.container.setClickable(item.mIsEnabled);
            viewHolder.container.setEnabled(item.mIsEnabled);
            viewHolder.title.setText(item.mName);

            if (item.mIsEnabled) {
                applyEnabledStyle(viewHolder);
            } else {
                applyDisabledStyle(viewHolder);
            }

            viewHolder.executeButton.setEnabled(item.mIsEnabled);

            // A routine with no triggers is run on demand, so only it gets the execute button. The
            // listener captures item, so the call uses the routine bound here even if the list
            // changes later.
            if (item.mTriggers == null || item.mTriggers.isEmpty()) {
                viewHolder.executeButton.setVisibility(View.VISIBLE);
                viewHolder.executeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // executeScenario gets the routine's id and actions. onStart logs the
                        // event and toasts that it is running, onFailure toasts the returned
                        // message, and handleFailure shows the no-connection dialog.
                        routineService.executeScenario(item.mId, item.mActions, new ResultCallback<Void>() {
                            @Override
                            protected void onStart() {
                                PicassoApp.getInstance().sendEvent("routines", "ondemand-executed");

                                String execute = context.getString(R.string.hub_schedules_executing, item.mName);
                                Toast.makeText(context, execute, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            protected void onFailure(String message) {
                                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            protected void onSuccess(Void aVoid) {
                                String success = context.getString(R.string.hub_schedules_executed, item.mName);
                                Toast.makeText(context, success, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            protected void handleFailure() {
                                showNoConnectionDialog(context);
                            }
                        });
                    }
                });
            } else {
                viewHolder.executeButton.setVisibility(View.GONE);
            }
        } else {
            viewHolder.header.setVisibility(View.VISIBLE);
            viewHolder.header.setAlpha(1f);
            viewHolder.container.setVisibility(View.GONE);

            int smallMargin = (int)context.getResources().getDimension(R.dimen.small_view_margin);
            int mediumMargin = (int)context.getResources().getDimension(R.dimen.medium_view_margin);
            int largeMargin = (int)context.getResources().getDimension(R.dimen.default_view_margin);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (position == activeHeaderPos) {
                viewHolder.header.setVisibility(hasNoActiveRoutines() ? View.GONE : View.VISIBLE);
                viewHolder.header.setText(R.string.hub_schedules_active);
                params.setMargins(smallMargin, largeMargin, smallMargin, largeMargin);
            } else {
                viewHolder.header.setVisibility(hasNoInactiveRoutines() ? View.GONE : View.VISIBLE);
                viewHolder.header.setText(R.string.hub_schedules_inactive);
                // The inactive header gets the large top margin when it is the first visible
                // header, and a medium gap below the active section otherwise.
                params.setMargins(smallMargin, hasNoActiveRoutines() ? largeMargin : mediumMargin, smallMargin, largeMargin);
            }
            viewHolder.header.setLayoutParams(params);
        }
    }

    /**
     * Each incoming routine is merged by updateRoutine first; then loaded routines whose mId is
     * absent from the new list are removed. Iterating a copy of routines lets removeRoutine change
     * the list during the loop without a ConcurrentModificationException. getItemCount() counts
     * the two header rows, so it is the routine count plus 2.
     */
    synchronized void setRoutines(ArrayList<Routine> newRoutines) {
        if (newRoutines != null) {
            for (Routine routine : new ArrayList<>(newRoutines)) {
                updateRoutine(routine);
            }

            if (newRoutines.size() < getItemCount()) {
                // removed routines in the list, check if in list, otherwise remove it here
                for (Routine routine : new ArrayList<>(routines)) {
                    boolean routineIsInNewList = false;

                    for (Routine r : newRoutines) {
                        if (r.mId == routine.mId) {
                            routineIsInNewList = true;
                            break;
                        }
                    }

                    if (!routineIsInNewList) {
                        // the routine is not in the new list, so we must remove it now
                        removeRoutine(routine.mId);
                    }

                    if (newRoutines.size() == getItemCount()) {
                        break;
                    }
                }
            }
        }
    }

    void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public ViewHolderRoutine createRoutineViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolderRoutine(inflater.inflate(R.layout.item_routine, parent, false));
    }

    /**
     * Remove the routine with given id from the list (if in the list).
     * @param id The id of routine to remove.
     */
    synchronized void removeRoutine(int id) {
        // Linear scan by mId; an id that is not in the list leaves everything unchanged.
        for (int routinePosition = 0; routinePosition < routines.size(); routinePosition++) {
            if (id != routines.get(routinePosition).mId) {
                continue;
            }

            boolean routineIsEnabled = routines.get(routinePosition).mIsEnabled;
            // Example: with routines [A enabled, B disabled] and the inactive header at 2,
            // removing A moves the header to 1 and redraws positions 2 and 1. It then removes
            // position 1 and list index 0, and finally redraws the active header, whose section is
            // now empty.
            if (routineIsEnabled) {
                // the inactive header will shift, so two notify calls here to redraw:
                inactiveHeaderPos--;
                notifyItemChanged(inactiveHeaderPos + 1);
                notifyItemChanged(inactiveHeaderPos);
            }

            // correct routine position for header position(s)
            routinePosition += (routineIsEnabled ? 1 : 2);

            notifyItemRemoved(routinePosition);
            // routinePosition is an int, so this is List.remove(int) by index, turning the adapter
            // position back into the list index.
            routines.remove(routinePosition - (routineIsEnabled ? 1 : 2));

            // A header is redrawn once its section has become empty, so bindRoutine can hide it.
            if (routineIsEnabled && hasNoActiveRoutines()) {
                notifyItemChanged(activeHeaderPos);
            } else if (hasNoInactiveRoutines()) {
                notifyItemChanged(inactiveHeaderPos);
            }

            return;
        }
    }

    class ViewHolderRoutine extends RecyclerView.ViewHolder {

        @BindView(R.id.item_schedule_background)
        View background;
        @BindView(R.id.item_schedule_cardview)
        View container;
        @BindView(R.id.item_schedule_execute)
        ImageView executeButton;
        @BindView(R.id.item_schedule_header)
        TextView header;
        @BindView(R.id.item_schedule_name)
        TextView title;

        /**
         * One listener per holder, attached to background or container by the style methods.
         */
        View.OnClickListener rowClickListener;

        ViewHolderRoutine(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            this.rowClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because rows shift as routines move.
                    // NO_POSITION guards a holder whose row is being removed or not yet laid out,
                    // and routineIndex turns the position back into a list index.
                    int position = ViewHolderRoutine.this.getAdapterPosition();
                    if (listener != null && clickable && position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(routines.get(routineIndex(position)));
                    }
                }
            };
        }

    }
}
