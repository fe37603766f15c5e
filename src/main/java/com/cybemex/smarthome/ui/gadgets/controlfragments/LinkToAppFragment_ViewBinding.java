/*
 * Binds the link text view of the link-to-app fragment by id and clears it on unbind; a second
 * unbind throws because the target is already null.
 */
package com.cybemex.smarthome.ui.gadgets.controlfragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class LinkToAppFragment_ViewBinding implements Unbinder {
  private LinkToAppFragment target;

  public LinkToAppFragment_ViewBinding(LinkToAppFragment target, View source) {
    this.target = target;

    target.mLinkTextView = Utils.findRequiredViewAsType(source, R.id.gadget_link_to_app_tv, "field 'mLinkTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    LinkToAppFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLinkTextView = null;
  }
}
