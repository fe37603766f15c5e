/*
 * Binds ConnectFragment's views and its finish-button click by resource ID, and undoes that
 * binding. The constructor looks up four required views, casts each to its field type, and routes
 * finish-button clicks through a DebouncingOnClickListener to onSaveChangesClick. unbind clears
 * those fields and the click listener, and it can succeed only once.
 */
package com.cybemex.smarthome.ui.pairing.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.commoncontrols.SquareToggleButton;

public class ConnectFragment_ViewBinding implements Unbinder {
    private ConnectFragment target;

    private View finishButton;

    public ConnectFragment_ViewBinding(final ConnectFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the view is missing or has another type, and its
        // message names the field.
        target.mUserListRv = Utils.findRequiredViewAsType(source, R.id.permission_user_list, "field 'mUserListRv'", RecyclerView.class);
        target.mCheckEveryoneCb = Utils.findRequiredViewAsType(source, R.id.pairing_permission_everyone_cb, "field 'mCheckEveryoneCb'", SquareToggleButton.class);
        target.mCheckEveryoneLayout = Utils.findRequiredViewAsType(source, R.id.pairing_permission_everyone_layout, "field 'mCheckEveryoneLayout'", LinearLayout.class);
        target.mNoUserTv = Utils.findRequiredViewAsType(source, R.id.pairing_no_users_tv, "field 'mNoUserTv'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.pairing_finish_button, "method 'onSaveChangesClick'");
        finishButton = view;
        // The debouncing listener ignores rapid repeat clicks, so a double tap normally calls
        // onSaveChangesClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSaveChangesClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        ConnectFragment target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mUserListRv = null;
        target.mCheckEveryoneCb = null;
        target.mCheckEveryoneLayout = null;
        target.mNoUserTv = null;

        // Removing the listener stops a later click from reaching the released fragment.
        finishButton.setOnClickListener(null);
        finishButton = null;
    }
}
