/*
 * Fills the device adapter's white and black colour ints and its round background drawable from
 * app resources. The View-based constructor only takes the Context from that view and delegates to
 * the Context one. unbind has nothing to release because no views are held.
 */
package com.cybemex.smarthome.ui.dashboard.routermanagement.parental;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.Unbinder;

import com.cybemex.smarthome.prod.release.R;

public class DevicesFragment$SimpleAdapter_ViewBinding implements Unbinder {
  @Deprecated
  public DevicesFragment$SimpleAdapter_ViewBinding(DevicesFragment.SimpleAdapter target, View source) {
    this(target, source.getContext());
  }

  public DevicesFragment$SimpleAdapter_ViewBinding(DevicesFragment.SimpleAdapter target, Context context) {
    target.whiteColor = ContextCompat.getColor(context, R.color.white);
    target.blackColor = ContextCompat.getColor(context, R.color.black);
    target.roundBackground = ContextCompat.getDrawable(context, R.drawable.round_background);
  }

  @Override
  public void unbind() {
  }
}
