/*
 * Connects one Wi-Fi list row to its ViewHolder. The constructor finds the platform text1 view,
 * stores it as the holder's CheckedTextView, and sends clicks through a debouncing listener to the
 * holder's onClick. unbind detaches the listener and clears the field, and it may run only once.
 */
package com.cybemex.smarthome.ui.settings.newrouter;

import android.view.View;
import android.widget.CheckedTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ConnectToRouterFragment$WifiAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ConnectToRouterFragment.WifiAdapter.ViewHolder target;

  private View textView;

  public ConnectToRouterFragment$WifiAdapter$ViewHolder_ViewBinding(final ConnectToRouterFragment.WifiAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, android.R.id.text1, "field 'mText' and method 'onClick'");
    target.mText = Utils.castView(view, android.R.id.text1, "field 'mText'", CheckedTextView.class);
    // The raw view is kept so that unbind can still remove the click listener after the holder's
    // field has been nulled.
    textView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    ConnectToRouterFragment.WifiAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;

    textView.setOnClickListener(null);
    textView = null;
  }
}
