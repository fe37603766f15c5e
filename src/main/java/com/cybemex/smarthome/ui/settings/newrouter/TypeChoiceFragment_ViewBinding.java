/*
 * Binds TypeChoiceFragment's two options and its next button. For each one it finds the required
 * view, stores the option views in the fragment's fields, and attaches a debouncing click listener
 * that calls the matching handler. Each view is also kept in a field of its own so unbind can
 * detach its listener. unbind clears the fragment's fields and all three listeners, and throws if
 * called again.
 */
package com.cybemex.smarthome.ui.settings.newrouter;

import android.view.View;
import android.widget.CheckedTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class TypeChoiceFragment_ViewBinding implements Unbinder {
   private TypeChoiceFragment target;
   private View newChoiceView;
   private View replaceChoiceView;
   private View nextView;

   public TypeChoiceFragment_ViewBinding(final TypeChoiceFragment target, View source) {
      this.target = target;
      // findRequiredView throws if the layout lacks this id, and the description string names the
      // field and method in that exception's message.
      View view = Utils.findRequiredView(source, R.id.add_router_choice_new, "field 'mSelectNew' and method 'onChoiceNewCheckedChanged'");
      target.mSelectNew = Utils.castView(view, R.id.add_router_choice_new, "field 'mSelectNew'", CheckedTextView.class);
      this.newChoiceView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onChoiceNewCheckedChanged();
         }
      });
      view = Utils.findRequiredView(source, R.id.add_router_choice_replace, "field 'mSelectReplace' and method 'onChoiceReplaceCheckedChanged'");
      target.mSelectReplace = Utils.castView(view, R.id.add_router_choice_replace, "field 'mSelectReplace'", CheckedTextView.class);
      this.replaceChoiceView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onChoiceReplaceCheckedChanged();
         }
      });
      // The next button has no field in the fragment, so only its click handler is wired.
      View next = Utils.findRequiredView(source, R.id.add_router_next, "method 'onNextButtonClicked'");
      this.nextView = next;
      next.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onNextButtonClicked();
         }
      });
   }

   @Override
   public void unbind() {
      TypeChoiceFragment target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Clearing target first is what makes a repeated unbind take the exception branch above.
         this.target = null;
         target.mSelectNew = null;
         target.mSelectReplace = null;
         this.newChoiceView.setOnClickListener(null);
         this.newChoiceView = null;
         this.replaceChoiceView.setOnClickListener(null);
         this.replaceChoiceView = null;
         this.nextView.setOnClickListener(null);
         this.nextView = null;
      }
   }
}
