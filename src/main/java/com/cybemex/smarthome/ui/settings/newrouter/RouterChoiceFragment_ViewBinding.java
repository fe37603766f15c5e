/*
 * Binds RouterChoiceFragment's views. It looks up the required add_router_choice_list RecyclerView
 * and routes clicks on add_router_next through ButterKnife's debouncing listener to
 * onNextButtonClicked. unbind nulls the fragment's list field and detaches the click listener; a
 * second call throws.
 */
package com.cybemex.smarthome.ui.settings.newrouter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class RouterChoiceFragment_ViewBinding implements Unbinder {
   private RouterChoiceFragment target;
   private View nextView;

   public RouterChoiceFragment_ViewBinding(final RouterChoiceFragment target, View source) {
      this.target = target;
      target.mRouterList = Utils.findRequiredViewAsType(source, R.id.add_router_choice_list, "field 'mRouterList'", RecyclerView.class);
      View view = Utils.findRequiredView(source, R.id.add_router_next, "method 'onNextButtonClicked'");
      // Kept only so unbind can remove the click listener from this view.
      this.nextView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onNextButtonClicked();
         }
      });
   }

   @Override
   public void unbind() {
      RouterChoiceFragment target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.mRouterList = null;
         this.nextView.setOnClickListener(null);
         this.nextView = null;
      }
   }
}
