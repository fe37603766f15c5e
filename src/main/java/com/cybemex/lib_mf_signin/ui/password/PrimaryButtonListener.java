/*
 * Handles the login screen's continue button by reading the fragment's fields directly. It checks
 * the inputs, stores or clears the remembered number, rebuilds the shared params map and starts
 * sign-in. A secure-pin page sends only the user name, through the sign-in page controller. Any
 * other page also adds the password and starts the fragment's SystemParamsRequest, using the
 * button's page type as the endpoint suffix.
 */
package com.cybemex.lib_mf_signin.ui.password;

import android.text.TextUtils;
import android.view.View;

import com.cybemex.lib_mf_signin.controller.SignInPageController;
import com.cybemex.lib_mf_signin.model.ButtonInfo;
import com.cybemex.lib_mf_signin.ui.HomeActivity;
import com.cybemex.lib_mf_signin.util.AppState;

import java.util.HashMap;

final class PrimaryButtonListener implements View.OnClickListener {

    final ButtonInfo buttonInfo;
    
    final LoginFragment loginFragment;

    PrimaryButtonListener(LoginFragment loginFragment, final ButtonInfo buttonInfo) {
       this.buttonInfo = buttonInfo;
       this.loginFragment = loginFragment;
    }

    @Override
    public final void onClick(final View view) {
        // Clears the previous page message before validation, so a failed attempt shows only field
        // errors.
        loginFragment.setMessage(null);
                
        boolean status = true;
            String emailId = loginFragment.emailInput.getText().toString();
            String password = loginFragment.passwordInput.getText().toString();
            // An empty user name stops the check here. The password is checked only when a name is
            // present and the page is not secure-pin, so each click shows at most one error.
            if (TextUtils.isEmpty(emailId)) {
                status = false;
                loginFragment.emailInput.setError("Please Enter Mdn");
            } else {
                if (!loginFragment.loginData.page.pageType.equalsIgnoreCase(LoginFragment.securePinSignInType) && TextUtils.isEmpty(password)) {
                    status = false;
                    loginFragment.passwordInput.setError("Please Enter Password");
                }
            }

            if (status) {
                if (loginFragment.rememberMeCheckBox.isChecked()) {
                    loginFragment.getActivity();
                    HomeActivity.setMdn(loginFragment.getActivity(), loginFragment.emailInput.getText().toString());
                } else {
                	loginFragment.getActivity();
					HomeActivity.setMdn(loginFragment.getActivity(), null);
                }
                AppState.getInstance().params.clear();
				// Entries of a serialized "map" in AppState.extras are copied in first, so the
				// fixed keys set below override any entry with the same name.
				HashMap<String, String> temp = (HashMap<String, String>) (AppState.extras != null ? 
						AppState.extras.getSerializable("map") : null);
				if (temp != null && !temp.isEmpty()) {
					AppState.getInstance().params.putAll(temp);
				}
                AppState.getInstance().params.put("RouterMdn", AppState.getInstance().sessionId);
                if (loginFragment.loginData.page.pageType.equalsIgnoreCase(LoginFragment.securePinSignInType)) {
                    
                    AppState.getInstance().params.put("userName", loginFragment.emailInput.getText().toString());
                    AppState.getInstance().serverName=loginFragment.emailInput.getText().toString();
                    SignInPageController.getInstance().handleAction(buttonInfo);
                   
                }else{
                    AppState.getInstance().params.put("userName", loginFragment.emailInput.getText().toString());
                    AppState.getInstance().params.put("password", loginFragment.passwordInput.getText().toString());
                    // With no helper, the non-pin path stores the credentials in params but starts
                    // no request.
                    if (loginFragment.loginHelper != null) {
                        loginFragment.loginHelper.endpointSuffix=buttonInfo.pageType;
                        loginFragment.loginHelper.start(loginFragment.getActivity().getApplicationContext());
                    }
                }
            }
    }
}
