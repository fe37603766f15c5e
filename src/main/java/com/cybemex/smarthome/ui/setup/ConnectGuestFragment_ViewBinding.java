/*
 * Binds ConnectGuestFragment's views. Clicks on the continue button go through ButterKnife's
 * debouncing listener to guestCreateClicked, and each text change in the code input is forwarded
 * to enableContinueButton. unbind clears the fragment's two fields, removes the click listener and
 * the text watcher, and throws if called a second time.
 */
package com.cybemex.smarthome.ui.setup;

import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.cybemex.smarthome.prod.release.R;

public class ConnectGuestFragment_ViewBinding implements Unbinder {
   private ConnectGuestFragment target;
   private View continueView;
   /**
    * Kept so unbind can remove this same watcher instance from the input.
    */
   private TextWatcher codeInputTextWatcher;
   private View codeInputView;

   public ConnectGuestFragment_ViewBinding(final ConnectGuestFragment target, View source) {
      this.target = target;
      View view = butterknife.internal.Utils.findRequiredView(source, R.id.setup_connect_guest_continue, "field 'mContinueButton' and method 'guestCreateClicked'");
      target.mContinueButton = butterknife.internal.Utils.castView(view, R.id.setup_connect_guest_continue, "field 'mContinueButton'", Button.class);
      this.continueView = view;
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.guestCreateClicked();
         }
      });
      View codeView = butterknife.internal.Utils.findRequiredView(source, R.id.setup_connect_guest_code_text_input, "field 'mCodeInput' and method 'enableContinueButton'");
      target.mCodeInput = butterknife.internal.Utils.castView(codeView, R.id.setup_connect_guest_code_text_input, "field 'mCodeInput'", TextInputEditText.class);
      this.codeInputView = codeView;
      // Only onTextChanged does any work: it passes the input's full current text, which
      // enableContinueButton trims and measures.
      this.codeInputTextWatcher = new TextWatcher() {
         @Override
         public void afterTextChanged(Editable editable) {
         }

         @Override
         public void beforeTextChanged(CharSequence text, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(CharSequence text, int start, int before, int count) {
            target.enableContinueButton(text);
         }
      };
      ((TextView)codeView).addTextChangedListener(this.codeInputTextWatcher);
   }

   @Override
   public void unbind() {
      ConnectGuestFragment target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Nulling target first sends any later unbind to the exception branch.
         this.target = null;
         target.mContinueButton = null;
         target.mCodeInput = null;
         this.continueView.setOnClickListener(null);
         this.continueView = null;
         ((TextView)this.codeInputView).removeTextChangedListener(this.codeInputTextWatcher);
         // The watcher has just been removed from the view, so dropping the reference here leaves
         // nothing attached.
         this.codeInputTextWatcher = null;
         this.codeInputView = null;
      }
   }
}
