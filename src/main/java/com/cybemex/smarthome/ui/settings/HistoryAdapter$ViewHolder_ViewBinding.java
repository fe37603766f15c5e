/*
 * Fills the three text views of a HistoryAdapter.ViewHolder by id from its row view and clears
 * them again in unbind. Each lookup is required, so a row layout missing one of the ids fails at
 * bind time.
 */
package com.cybemex.smarthome.ui.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class HistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HistoryAdapter.ViewHolder target;

  public HistoryAdapter$ViewHolder_ViewBinding(HistoryAdapter.ViewHolder target, View source) {
    this.target = target;

    target.event = Utils.findRequiredViewAsType(source, R.id.device_history_header, "field 'event'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.device_history_date, "field 'date'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.device_history_time, "field 'time'", TextView.class);
  }

  @Override
  public void unbind() {
    HistoryAdapter.ViewHolder target = this.target;
    // Unbinding is allowed only once, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.event = null;
    target.date = null;
    target.time = null;
  }
}
