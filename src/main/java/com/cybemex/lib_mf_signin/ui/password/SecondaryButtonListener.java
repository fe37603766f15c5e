/*
 * Click handler for the login screen's secondary button. It clears the fragment's message first
 * and then passes the stored button description, with true, to the sign-up controller instead of
 * the navigation controller used by the other link listeners.
 */
package com.cybemex.lib_mf_signin.ui.password;

import android.view.View;

import com.cybemex.lib_mf_signin.controller.SignUpController;
import com.cybemex.lib_mf_signin.model.ButtonInfo;

final class SecondaryButtonListener implements View.OnClickListener {

    final ButtonInfo buttonInfo;
    
    final LoginFragment loginFragment;

    SecondaryButtonListener(LoginFragment loginFragment, final ButtonInfo buttonInfo) {
        this.buttonInfo = buttonInfo;
        this.loginFragment = loginFragment;
    }

    /*
             * (non-Javadoc)
             * 
             * @see android.view.View.OnClickListener#onClick(android.view.View)
             */
    @Override
    public  void onClick(final View view) {
        
        loginFragment.setMessage(null);
        SignUpController.getInstance().handleAction(buttonInfo, true);
    }
}
