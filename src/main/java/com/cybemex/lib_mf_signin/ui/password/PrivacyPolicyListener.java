/*
 * Click handler for the login screen's privacy-policy link. Each click hands the button
 * description it was built with to the navigation controller and passes false as the second
 * argument, while the forgot-password listener passes true.
 */
package com.cybemex.lib_mf_signin.ui.password;

import android.view.View;

import com.cybemex.lib_mf_signin.controller.NavigationController;
import com.cybemex.lib_mf_signin.model.ButtonInfo;

final class PrivacyPolicyListener implements View.OnClickListener {

    final ButtonInfo buttonInfo;
     
    final LoginFragment loginFragment;

    PrivacyPolicyListener(LoginFragment loginFragment, final ButtonInfo buttonInfo) {
        this.buttonInfo = buttonInfo;
        this.loginFragment = loginFragment;
    }

    /*
             * (non-Javadoc)
             * 
             * @see android.view.View.OnClickListener#onClick(android.view.View)
             */
    @Override
    public void onClick(final View view) {
        NavigationController.getInstance().navigate(buttonInfo, false);
    }
}
