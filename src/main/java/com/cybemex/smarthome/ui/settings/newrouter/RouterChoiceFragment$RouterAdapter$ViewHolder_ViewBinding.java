/*
 * Wires a router-list row to its ViewHolder. It finds the row's android.R.id.text1 view, stores it
 * as the holder's CheckedTextView, and routes its clicks through ButterKnife's debouncing listener
 * to the holder's onClick. unbind reverses this and may run only once.
 */
package com.cybemex.smarthome.ui.settings.newrouter;

import android.view.View;
import android.widget.CheckedTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RouterChoiceFragment$RouterAdapter$ViewHolder_ViewBinding implements Unbinder {
   private RouterChoiceFragment.RouterAdapter.ViewHolder target;
   private View textView;

   public RouterChoiceFragment$RouterAdapter$ViewHolder_ViewBinding(final RouterChoiceFragment.RouterAdapter.ViewHolder target, View source) {
      this.target = target;
      // findRequiredView throws, naming this field and method, if the row layout lacks text1; one
      // view serves as both the field and the click source.
      View view = Utils.findRequiredView(source, android.R.id.text1, "field 'mText' and method 'onClick'");
      target.mText = Utils.castView(view, android.R.id.text1, "field 'mText'", CheckedTextView.class);
      this.textView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onClick();
         }
      });
   }

   @Override
   public void unbind() {
      RouterChoiceFragment.RouterAdapter.ViewHolder target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Clearing target first makes a second unbind throw instead of touching views that are
         // already cleared.
         this.target = null;
         target.mText = null;
         this.textView.setOnClickListener(null);
         this.textView = null;
      }
   }
}
