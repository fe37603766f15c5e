/*
 * Binds RenameFragment's RecyclerView and sends clicks on the next button to next(). unbind
 * detaches the listener and clears the field.
 */
package com.cybemex.smarthome.ui.pairing.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class RenameFragment_ViewBinding implements Unbinder {

    private RenameFragment target;

    private View nextButton;

    public RenameFragment_ViewBinding(RenameFragment target, View view) {
        this.target = target;

        target.mDeviceListRv = Utils.findRequiredViewAsType(view, R.id.pairing_device_list, "field 'mDeviceListRv'", RecyclerView.class);

        // The button itself isn't stored on the fragment. Its click goes through a debounced
        // listener, so rapid taps run next only once.
        nextButton = Utils.findRequiredView(view, R.id.pairing_next_button, "method 'next'");
        nextButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.next();
            }
        });
    }

    @Override
    public void unbind() {
        RenameFragment target = this.target;
        // Calling unbind a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDeviceListRv = null;

        // The listener captured target, so clearing it drops the button's reference to the
        // fragment.
        nextButton.setOnClickListener(null);
        nextButton = null;
    }
}
