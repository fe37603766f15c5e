/*
 * Connects DeviceInfoActivity to its layout: the constructor finds each view by id inside the
 * source view, stores it in the activity's bound field and attaches listeners that call the
 * activity's handlers. The name input forwards editor actions to onEnterPressed, the two time-set
 * views pass the clicked view to onSetTimeClicked, and the days-set and name-edit views call
 * onSetDaysClicked and onEditNameClick. Views given listeners are kept here so unbind can detach
 * them; unbind then nulls each field and can run only once.
 */
package com.cybemex.smarthome.ui.dashboard.routermanagement.devices;

import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.commoncontrols.DoubleSeekBar;

public class DeviceInfoActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields get filled; set to null by unbind, which is how a second unbind is
   * detected.
   */
  private DeviceInfoActivity target;

  /**
   * These five references exist only so unbind can remove the listeners placed on those views.
   */
  private View nameInputView;

  private View blockTimeFromSetView;

  private View blockTimeUntilSetView;

  private View blockTimeDaysSetView;

  private View nameEditView;

  public DeviceInfoActivity_ViewBinding(DeviceInfoActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with Butter Knife's error naming the field when the id is missing
    // or the view has the wrong type, so a layout change surfaces at bind time rather than as a
    // later null.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.router_device_info_image, "field 'mImage'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.router_device_info_name, "field 'mName'", TextView.class);
    target.mIp = Utils.findRequiredViewAsType(source, R.id.router_device_info_ip, "field 'mIp'", TextView.class);
    // Looked up untyped first because the same view also gets the editor listener; castView then
    // checks it really is an EditText.
    view = Utils.findRequiredView(source, R.id.router_device_info_name_input, "field 'mNameInput' and method 'onEnterPressed'");
    target.mNameInput = Utils.castView(view, R.id.router_device_info_name_input, "field 'mNameInput'", EditText.class);
    nameInputView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // castParam narrows the TextView to the EditText the handler expects; the key event is
        // dropped, so the handler sees only the action id, and its boolean says whether the action
        // was consumed.
        return target.onEnterPressed(Utils.castParam(p0, "onEditorAction", 0, "onEnterPressed", 0), p1);
      }
    });
    target.mFullBlockText = Utils.findRequiredViewAsType(source, R.id.router_device_info_block, "field 'mFullBlockText'", TextView.class);
    target.mBlockTimeText = Utils.findRequiredViewAsType(source, R.id.router_device_info_block_time, "field 'mBlockTimeText'", TextView.class);
    target.mBlockDataText = Utils.findRequiredViewAsType(source, R.id.router_device_info_block_data, "field 'mBlockDataText'", TextView.class);
    target.mFullBlockCB = Utils.findRequiredViewAsType(source, R.id.router_device_info_block_cb, "field 'mFullBlockCB'", CheckBox.class);
    target.mBlockTimeCB = Utils.findRequiredViewAsType(source, R.id.router_device_info_block_time_cb, "field 'mBlockTimeCB'", CheckBox.class);
    target.mBlockDataCB = Utils.findRequiredViewAsType(source, R.id.router_device_info_block_data_cb, "field 'mBlockDataCB'", CheckBox.class);
    target.mBlockTimeView = Utils.findRequiredView(source, R.id.router_device_info_block_time_layout, "field 'mBlockTimeView'");
    target.mBlockDataView = Utils.findRequiredView(source, R.id.router_device_info_block_data_layout, "field 'mBlockDataView'");
    target.mBlockTimeFromImage = Utils.findRequiredView(source, R.id.router_device_info_block_time_from_image, "field 'mBlockTimeFromImage'");
    target.mBlockTimeUntilImage = Utils.findRequiredView(source, R.id.router_device_info_block_time_until_image, "field 'mBlockTimeUntilImage'");
    target.mBlockTimeDaysImage = Utils.findRequiredView(source, R.id.router_device_info_block_time_days_image, "field 'mBlockTimeDaysImage'");
    target.mBlockTimeFromText = Utils.findRequiredViewAsType(source, R.id.router_device_info_block_time_from_text, "field 'mBlockTimeFromText'", TextView.class);
    target.mBlockTimeUntilText = Utils.findRequiredViewAsType(source, R.id.router_device_info_block_time_until_text, "field 'mBlockTimeUntilText'", TextView.class);
    target.mBlockTimeDaysText = Utils.findRequiredViewAsType(source, R.id.router_device_info_block_time_days_text, "field 'mBlockTimeDaysText'", TextView.class);
    target.mBlockDataSeekBar = Utils.findRequiredViewAsType(source, R.id.router_device_info_block_data_seekbar, "field 'mBlockDataSeekBar'", DoubleSeekBar.class);
    target.mBlockDataMax = Utils.findRequiredViewAsType(source, R.id.router_device_info_block_data_max, "field 'mBlockDataMax'", TextView.class);
    target.mBlockDataValue = Utils.findRequiredViewAsType(source, R.id.router_device_info_block_data_value, "field 'mBlockDataValue'", TextView.class);
    target.mBlockDataMin = Utils.findRequiredViewAsType(source, R.id.router_device_info_block_data_min, "field 'mBlockDataMin'", TextView.class);
    // Both time-set views share onSetTimeClicked and hand over the clicked view, so the activity
    // tells start from end by its id.
    view = Utils.findRequiredView(source, R.id.router_device_info_block_time_from_set, "method 'onSetTimeClicked'");
    blockTimeFromSetView = view;
    // Butter Knife's debouncing listener drops repeat taps until the earlier one has been
    // dispatched, so a quick double tap opens one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetTimeClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.router_device_info_block_time_until_set, "method 'onSetTimeClicked'");
    blockTimeUntilSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetTimeClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.router_device_info_block_time_days_set, "method 'onSetDaysClicked'");
    blockTimeDaysSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetDaysClicked();
      }
    });
    // Name-edit taps go to onEditNameClick, which toggles the name input open and committed.
    view = Utils.findRequiredView(source, R.id.router_device_info_name_edit, "method 'onEditNameClick'");
    nameEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditNameClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Throws IllegalStateException on a second call; clearing target first marks the binding as
    // used before the fields are nulled.
    DeviceInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every view field set by the constructor is nulled so the activity no longer holds the
    // layout's views.
    target.mToolbar = null;
    target.mImage = null;
    target.mName = null;
    target.mIp = null;
    target.mNameInput = null;
    target.mFullBlockText = null;
    target.mBlockTimeText = null;
    target.mBlockDataText = null;
    target.mFullBlockCB = null;
    target.mBlockTimeCB = null;
    target.mBlockDataCB = null;
    target.mBlockTimeView = null;
    target.mBlockDataView = null;
    target.mBlockTimeFromImage = null;
    target.mBlockTimeUntilImage = null;
    target.mBlockTimeDaysImage = null;
    target.mBlockTimeFromText = null;
    target.mBlockTimeUntilText = null;
    target.mBlockTimeDaysText = null;
    target.mBlockDataSeekBar = null;
    target.mBlockDataMax = null;
    target.mBlockDataValue = null;
    target.mBlockDataMin = null;

    ((TextView) nameInputView).setOnEditorActionListener(null);
    nameInputView = null;
    blockTimeFromSetView.setOnClickListener(null);
    blockTimeFromSetView = null;
    blockTimeUntilSetView.setOnClickListener(null);
    blockTimeUntilSetView = null;
    blockTimeDaysSetView.setOnClickListener(null);
    blockTimeDaysSetView = null;
    nameEditView.setOnClickListener(null);
    nameEditView = null;
  }
}
