/*
 * Binds SelectEventFragment's three views directly as an Unbinder, with no base binding involved.
 * The constructor looks each view up, and unbind nulls them once.
 */
package com.cybemex.smarthome.ui.routines.eventroutine;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class SelectEventFragment_ViewBinding implements Unbinder {
	private SelectEventFragment target;

	public SelectEventFragment_ViewBinding(SelectEventFragment target, View source) {
		this.target = target;

		// Each lookup throws if the id is missing or the view has a different type, naming the
		// field in the message.
		target.mDeviceImage = Utils.findRequiredViewAsType(source, R.id.routines_event_device_image, "field 'mDeviceImage'", ImageView.class);
		target.mDeviceName = Utils.findRequiredViewAsType(source, R.id.routines_event_device_name, "field 'mDeviceName'", TextView.class);
		target.mListView = Utils.findRequiredViewAsType(source, R.id.routines_event_list, "field 'mListView'", RecyclerView.class);
	}

	@Override
	public void unbind() {
		SelectEventFragment target = this.target;
		// Calling unbind twice throws, because target is cleared on the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mDeviceImage = null;
		target.mDeviceName = null;
		target.mListView = null;
	}
}
