/*
 * Binds FragmentHeader's views and handlers for ButterKnife. The constructor finds each required
 * view by id, assigns it to the target's fields, and routes the name box's editor actions and the
 * label's clicks to the target's methods. unbind() clears those fields, detaches both listeners
 * and drops the target. It may run only once per binding.
 */
package com.cybemex.smarthome.ui.gadgets.controlfragments;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class FragmentHeader_ViewBinding implements Unbinder {
    private FragmentHeader target;

    /**
     * Kept so unbind can detach the listeners set on these two views.
     */
    private View nameEditView;
    private View nameTextView;

    public FragmentHeader_ViewBinding(final FragmentHeader target, View source) {
        this.target = target;

        target.mIconIv = Utils.findRequiredViewAsType(source, R.id.control_device_name_iv, "field 'mIconIv'", ImageView.class);
        // Throws if the id is missing. The description string names the field and method in that
        // error.
        View view = Utils.findRequiredView(source, R.id.control_device_name_et, "field 'mNameEt' and method 'onNameInputEditorAction'");
        target.mNameEt = Utils.castView(view, R.id.control_device_name_et, "field 'mNameEt'", EditText.class);
        nameEditView = view;
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Returns the target's result, so only an action the target handles, Done, is
                // consumed.
                return target.onNameInputEditorAction(actionId);
            }
        });
        view = Utils.findRequiredView(source, R.id.gadget_control_name_tv, "field 'mNameTv' and method 'onGadgetNameClick'");
        target.mNameTv = Utils.castView(view, R.id.gadget_control_name_tv, "field 'mNameTv'", TextView.class);
        nameTextView = view;
        // The debouncing listener filters rapid repeated clicks, so one tap does not open the
        // editor twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onGadgetNameClick();
            }
        });

        target.mSnapshotIv = Utils.findRequiredViewAsType(source, R.id.control_snapshot_iv, "field 'mSnapshotIv'", ImageView.class);
        target.mSnapshotError = Utils.findRequiredViewAsType(source, R.id.control_snapshot_status, "field 'mSnapshotError'", TextView.class);
        target.mSnapshotLayout = Utils.findRequiredViewAsType(source, R.id.control_snapshot_layout, "field 'mSnapshotLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        FragmentHeader target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mIconIv = null;
        target.mNameEt = null;
        target.mNameTv = null;
        target.mSnapshotIv = null;
        target.mSnapshotError = null;
        target.mSnapshotLayout = null;

        ((TextView) nameEditView).setOnEditorActionListener(null);
        nameEditView = null;

        nameTextView.setOnClickListener(null);
        nameTextView = null;
    }
}
