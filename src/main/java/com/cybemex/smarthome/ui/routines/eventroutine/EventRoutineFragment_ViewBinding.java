/*
 * Binds the event fragment's seven trigger views. The superclass binds its own fields first, then
 * this class looks up each view by id. unbind clears these fields before handing over to the
 * superclass.
 */
package com.cybemex.smarthome.ui.routines.eventroutine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.routines.baseclasses.RoutineFragment_ViewBinding;

public class EventRoutineFragment_ViewBinding extends RoutineFragment_ViewBinding {
	private EventRoutineFragment target;

	public EventRoutineFragment_ViewBinding(EventRoutineFragment target, View source) {
		super(target, source);
		this.target = target;

		// findRequiredView throws if the id is missing from the layout; the quoted field name is
		// used in that error message.
		target.mAddEventLayout = Utils.findRequiredView(source, R.id.routine_trigger_event_layout, "field 'mAddEventLayout'");
		target.mSelectEventLayout = Utils.findRequiredView(source, R.id.routine_trigger_event_select, "field 'mSelectEventLayout'");
		target.mEditEventLayout = Utils.findRequiredView(source, R.id.routine_trigger_event_edit, "field 'mEditEventLayout'");
		// The AsType variant also checks that the found view is of the given class, so a
		// mismatched layout fails here instead of at use.
		target.mDeviceName = Utils.findRequiredViewAsType(source, R.id.routine_trigger_event_device_name, "field 'mDeviceName'", TextView.class);
		target.mActionName = Utils.findRequiredViewAsType(source, R.id.routine_trigger_event_action_name, "field 'mActionName'", TextView.class);
		target.mDeviceImage = Utils.findRequiredViewAsType(source, R.id.routine_trigger_event_image, "field 'mDeviceImage'", ImageView.class);
		target.mTriggerHeader = Utils.findRequiredViewAsType(source, R.id.routine_trigger_header, "field 'mTriggerHeader'", TextView.class);
	}

	@Override
	public void unbind() {
		EventRoutineFragment target = this.target;
		// A second unbind throws, because target is nulled on the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mAddEventLayout = null;
		target.mSelectEventLayout = null;
		target.mEditEventLayout = null;
		target.mDeviceName = null;
		target.mActionName = null;
		target.mDeviceImage = null;
		target.mTriggerHeader = null;

		// Subclass fields are cleared first and the base class fields last, the reverse of the
		// order in which they were bound.
		super.unbind();
	}
}
