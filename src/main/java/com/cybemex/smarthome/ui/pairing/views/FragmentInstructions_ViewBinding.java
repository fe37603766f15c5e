/*
 * Connects FragmentInstructions's view fields to the views with matching ids in the inflated
 * layout and sends the exit button's clicks to ok(). unbind clears those fields, the click
 * listener and its own references again.
 */
package com.cybemex.smarthome.ui.pairing.views;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.hub.NonSwipeableViewPager;

public class FragmentInstructions_ViewBinding implements Unbinder {
  private FragmentInstructions target;

  private View exitView;

  public FragmentInstructions_ViewBinding(final FragmentInstructions target, View source) {
    this.target = target;

    View view;
    // Every lookup is required: a missing id or a view of the wrong type fails while binding, so
    // the layout ids and the field types must stay in step.
    target.mLocalLayout = Utils.findRequiredViewAsType(source, R.id.pairing_local_layout, "field 'mLocalLayout'", RelativeLayout.class);
    target.mCloudLayout = Utils.findRequiredViewAsType(source, R.id.pairing_cloud_layout, "field 'mCloudLayout'", RelativeLayout.class);
    target.mErrorLayout = Utils.findRequiredView(source, R.id.pairing_network_error, "field 'mErrorLayout'");
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.pairing_web_view, "field 'mWebView'", WebView.class);
    target.mInstructionViewPager = Utils.findRequiredViewAsType(source, R.id.pairing_instructions_view_pager, "field 'mInstructionViewPager'", NonSwipeableViewPager.class);
    view = Utils.findRequiredView(source, R.id.pairing_instruction_exit, "method 'ok'");
    exitView = view;
    // The debouncing listener ignores repeated clicks that arrive within the same moment, so a
    // quick double tap calls ok() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ok();
      }
    });
  }

  @Override
  public void unbind() {
    FragmentInstructions target = this.target;
    // A second call to unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLocalLayout = null;
    target.mCloudLayout = null;
    target.mErrorLayout = null;
    target.mWebView = null;
    target.mInstructionViewPager = null;

    // The listener is removed before the reference is dropped, so the view no longer holds the
    // fragment.
    exitView.setOnClickListener(null);
    exitView = null;
  }
}
