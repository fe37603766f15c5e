/*
 * Connects InstructionFragment's seven view fields to the views with matching ids in the inflated
 * layout. The next and more buttons both send their clicks to showNextPage with the clicked view,
 * so the fragment tells them apart by id. unbind clears the fields and both listeners again.
 */
package com.cybemex.smarthome.ui.pairing.views;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.commoncontrols.GreyProgressBar;

public class InstructionFragment_ViewBinding implements Unbinder {
  private InstructionFragment target;

  private View nextView;

  private View moreView;

  public InstructionFragment_ViewBinding(final InstructionFragment target, View source) {
    this.target = target;

    View view;
    target.mImage = Utils.findRequiredViewAsType(source, R.id.item_pairing_instruction_image, "field 'mImage'", ImageView.class);
    target.mBottomImage = Utils.findRequiredViewAsType(source, R.id.item_pairing_instruction_bottom_image, "field 'mBottomImage'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.item_pairing_instruction_title, "field 'mTitleTv'", TextView.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.item_pairing_instruction_content, "field 'mContentTv'", TextView.class);
    // Each button is first looked up as a plain View for its listener and then cast to Button for
    // its field. Either step fails while binding if the id is missing or the type differs.
    view = Utils.findRequiredView(source, R.id.item_pairing_instruction_next, "field 'mNextButton' and method 'showNextPage'");
    target.mNextButton = Utils.castView(view, R.id.item_pairing_instruction_next, "field 'mNextButton'", Button.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on, and showNextPage compares its id with the more button's
        // id.
        target.showNextPage(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_pairing_instruction_more, "field 'mMoreButton' and method 'showNextPage'");
    target.mMoreButton = Utils.castView(view, R.id.item_pairing_instruction_more, "field 'mMoreButton'", Button.class);
    moreView = view;
    // The more button gets its own listener but calls the same method, so only the view id
    // separates the two actions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showNextPage(v);
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.item_instruction_loading, "field 'mProgressBar'", GreyProgressBar.class);
  }

  @Override
  public void unbind() {
    InstructionFragment target = this.target;
    // A second call throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mBottomImage = null;
    target.mTitleTv = null;
    target.mContentTv = null;
    target.mNextButton = null;
    target.mMoreButton = null;
    target.mProgressBar = null;

    // Both listeners are removed before the references are dropped, so the buttons stop calling
    // the fragment after unbinding.
    nextView.setOnClickListener(null);
    nextView = null;
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
