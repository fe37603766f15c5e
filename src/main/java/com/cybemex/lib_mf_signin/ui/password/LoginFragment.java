/*
 * Builds the sign-in screen from AppState's pageWithInfo and receives a request's progress, error
 * and finish callbacks through SplashListener. onViewCreated binds views only when that page data
 * exists, and it chooses fields by page type. A secure-pin page hides the password,
 * forgot-password, remember-me and privacy views and needs only a user name, while other pages
 * need both fields. A validate-code page prefills the name and may lock it. Text watchers keep the
 * continue button enabled only while the required fields are filled, and the link listeners in
 * this package read this fragment's fields directly on click.
 */
package com.cybemex.lib_mf_signin.ui.password;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cybemex.lib_mf_signin.R;
import com.cybemex.lib_mf_signin.controller.NavigationController;
import com.cybemex.lib_mf_signin.controller.ServiceStopHelper;
import com.cybemex.lib_mf_signin.model.ButtonInfo;
import com.cybemex.lib_mf_signin.model.DialogInfo;
import com.cybemex.lib_mf_signin.model.FieldError;
import com.cybemex.lib_mf_signin.model.PageWithInfoResponse;
import com.cybemex.lib_mf_signin.request.SystemParamsRequest;
import com.cybemex.lib_mf_signin.ui.BaseFragment;
import com.cybemex.lib_mf_signin.ui.HomeActivity;
import com.cybemex.lib_mf_signin.ui.component.RoundRectButton;
import com.cybemex.lib_mf_signin.ui.materialdesign.MVMMaterialProgressBar;
import com.cybemex.lib_mf_signin.util.AppState;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Login View for all login Related Services
 * SystemParams
 * SecurePinSignin
 */
public final class LoginFragment extends BaseFragment implements SplashListener{

    /**
     * PrimaryButtonListener reads these inputs, rememberMeCheckBox, loginData and loginHelper
     * directly when the continue button is clicked.
     */
    EditText emailInput, passwordInput;
    RoundRectButton continueButton;
    SystemParamsRequest loginHelper;
    /**
     * Compared case-insensitively with page.pageType here and in PrimaryButtonListener to select
     * the name-only flow.
     */
    static String securePinSignInType = "securePinSignIn";
    CheckBox rememberMeCheckBox;
    private TextView forgotPasswordLabel, signUpLabel, privacyPolicyLabel;
    /**
     * Snapshot of AppState pageWithInfo taken in onViewCreated; when it is null, none of the view
     * fields are bound.
     */
    PageWithInfoResponse loginData;
    DialogInfo resetInfo;
    HashMap<String, ButtonInfo> buttonLinks = null;
    public MVMMaterialProgressBar progressBar = null;
    private static String validateCodeType = "validateVerificationCode";

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_login;
    }
    
    @Override
    public final void onPreparePage(){
        super.onPreparePage();
    }

    /**
     * SplashListener implementation
     */

    @Override
    public final void navigateNext() {
        // This SplashListener callback ends the hosting activity through ServiceStopHelper instead
        // of navigating inside this fragment.
        ServiceStopHelper.getInstance();
        ServiceStopHelper.finishActivity(getActivity());
    }

    @Override
    public final void onItemsLoaded(List<FieldError> fieldErrors) {

        // Errors are matched by field name, ignoring case. "userName" goes to the name input and
        // "password" goes to the password input if one is bound. Other names are skipped, and a
        // null list does nothing.
        if (fieldErrors != null) {
            Iterator<FieldError> iterator = fieldErrors.iterator();
            while (iterator.hasNext()) {
                FieldError fieldError = iterator.next();
                if (fieldError.fieldName.equalsIgnoreCase("userName")) {
                    emailInput.setError(fieldError.message);
                }
                if (fieldError.fieldName.equalsIgnoreCase("password")) {
                    if (passwordInput != null) {
                        passwordInput.setError(fieldError.message);
                    }
                }
            }
        }
    }

    /**
     * onFlowStarted and onFlowStopped show and dismiss progress through the shared
     * NavigationController, not through this fragment's own progressBar.
     */
    @Override
    public final void onFlowStarted() {
        NavigationController.getInstance().showProgress();
    }

    @Override
    public final void onFlowStopped() {
        NavigationController.getInstance().dismissProgress();
    }

    @Override
    protected final void onViewCreated(View view) {

        super.onViewCreated(view);
        // All setup below depends on this page; if AppState holds none, no view is bound and no
        // listener is set.
        loginData=AppState.getInstance().pageWithInfo;

        if (loginData != null) {
            emailInput = (EditText) view.findViewById(R.id.input_email);
            passwordInput = (EditText) view.findViewById(R.id.input_password);
            rememberMeCheckBox = (CheckBox) view.findViewById(R.id.check_mark_remember_me);
            forgotPasswordLabel = (TextView) view.findViewById(R.id.tv_forgot_password_label);
            privacyPolicyLabel = (TextView) view.findViewById(R.id.tvPrivacyPolicy);
            continueButton = (RoundRectButton) view.findViewById(R.id.btn_continue);
            signUpLabel = (TextView) view.findViewById(R.id.btn_signup);
            // The request gets this fragment as its listener, so its SplashListener callbacks
            // arrive in the methods above; the activity is assigned straight to its field.
            loginHelper = new SystemParamsRequest(this);
            loginHelper.activity=getActivity();
            getActivity();
            // Saved number kept by HomeActivity, which PrimaryButtonListener writes when
            // remember-me is checked; it is used here to prefill the name field.
            String mdn = HomeActivity.getMdn(getActivity());
            buttonLinks = loginData.page.buttonMap;
            if(loginData.responseInfo!=null){
                // Only the response code "20011" puts the response's user message on this page; no
                // other code is displayed here.
                if("20011".equals(loginData.responseInfo.code)){
                    setMessage(loginData.responseInfo.userMessage);
                }   
            }
          
            //login data setup.
            emailInput.setHint(loginData.page.idLabel);
            if (loginData.page.pwdLabel != null) {
                passwordInput.setHint(loginData.page.pwdLabel);
            }
            if (!TextUtils.isEmpty(mdn)) {
                emailInput.setText(mdn);
            }
            // The comparison ignores case, so a pageType of "SECUREPINSIGNIN" also matches
            // "securePinSignIn". On that page, a prefilled name changes the button's state before
            // any typing.
            if (loginData.page.pageType.equalsIgnoreCase(securePinSignInType)) {
                passwordInput.setVisibility(View.GONE);
                forgotPasswordLabel.setVisibility(View.GONE);
                rememberMeCheckBox.setVisibility(View.GONE);
                privacyPolicyLabel.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(emailInput.getText())) {
                    continueButton.setButtonState(2);
                }
            } else {
                passwordInput.setVisibility(View.VISIBLE);
                forgotPasswordLabel.setVisibility(View.VISIBLE);
                rememberMeCheckBox.setVisibility(View.VISIBLE);
                privacyPolicyLabel.setVisibility(View.VISIBLE);
            }
            // A validate-code page replaces any saved number with page.mdn, applies
            // page.idLabelEditable to the name field and greys its text. This check is independent
            // of the secure-pin branch above.
            if(loginData.page.pageType.equalsIgnoreCase(validateCodeType)){
                emailInput.setText(loginData.page.mdn);
                emailInput.setEnabled(loginData.page.idLabelEditable);
                emailInput.setTextColor(getResources().getColor(R.color.grey2));
            }

            // This step runs after the page-type branches. A non-empty rememberMeText with a
            // non-null saved number shows the checkbox, except on a secure-pin page. It keeps
            // a verification code set above.
            if (TextUtils.isEmpty(loginData.page.rememberMsg)) {
                rememberMeCheckBox.setVisibility(View.GONE);
            } else {
                if (mdn != null) {
                    if (!loginData.page.pageType.equalsIgnoreCase(validateCodeType)) {
                        emailInput.setText(mdn);
                    }
                    rememberMeCheckBox.setText(loginData.page.rememberMsg);
                    rememberMeCheckBox.setChecked(true);
                    if (!loginData.page.pageType.equalsIgnoreCase(securePinSignInType)) {
                        rememberMeCheckBox.setVisibility(View.VISIBLE);
                    }
                }
            }

            // On secure-pin pages only the name must be non-empty; on other pages both fields must
            // be. Enabled and activated always change together. Example: name "a" with an empty
            // password leaves the button disabled on a normal page but enables it on a secure-pin
            // page.
            emailInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!loginData.page.pageType.equalsIgnoreCase(securePinSignInType)) {
                        if (emailInput.getText().toString().length() > 0 && passwordInput.getText().toString().length() > 0){
                            continueButton.setEnabled(true);
                            continueButton.setActivated(true);
                        }else{
                            continueButton.setEnabled(false);
                            continueButton.setActivated(false);
                        }
                    } else {
                        if (emailInput.getText().toString().length() > 0){
                            continueButton.setEnabled(true);
                            continueButton.setActivated(true);
                        }else{
                            continueButton.setEnabled(false);
                            continueButton.setActivated(false);
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Password edits recompute both the enabled and activated states, so typing the
            // name first and then the password enables the button.
            passwordInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (emailInput.getText().toString().length() > 0 && passwordInput.getText().toString().length() > 0) {
                        continueButton.setEnabled(true);
                        continueButton.setActivated(true);
                    } else {
                        continueButton.setEnabled(false);
                        continueButton.setActivated(false);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
             setTitleText(loginData.page.title);

             progressBar = new MVMMaterialProgressBar(getActivity());
             // The forgot-password link is shown only when the page map carries
             // forgotPwdConfirmNumber dialog info and the button map has a "forgotPwdLink" entry;
             // otherwise the label is hidden.
             if(loginData.pageMap!=null){
                 resetInfo = loginData.pageMap.forgotPwdConfirmNumber;  
             }
              
             if(resetInfo!=null){
                 // An exception here is caught and ignored, so the label keeps whatever text and
                 // visibility it had reached.
                 try {
                     final ButtonInfo reset=buttonLinks.get("forgotPwdLink");
                     if(reset!=null){
                         forgotPasswordLabel.setText(reset.title);
                         forgotPasswordLabel.setOnClickListener(new ForgotPasswordListener(this, reset));
                     }else{
                         forgotPasswordLabel.setVisibility(View.GONE);  
                     }
                 } catch (Exception e) {
                 }
             }else{
                 forgotPasswordLabel.setVisibility(View.GONE);
             }
              
              // A missing "PrivacyPolicyLink" entry leaves the label as laid out, and it stays
              // visible on pages that are not secure-pin. Only an exception thrown in this block
              // hides it.
              try {
                  final ButtonInfo privacyPolicy =buttonLinks.get("PrivacyPolicyLink");
                  if(privacyPolicy!=null){
                      privacyPolicyLabel.setText(privacyPolicy.title);
                      privacyPolicyLabel.setOnClickListener(new PrivacyPolicyListener(this, privacyPolicy));
                  }   
              } catch (Exception e) {
                  privacyPolicyLabel.setVisibility(View.GONE);
              }
              

              // Map keys are case-sensitive: "SecondaryButton" and "PrimaryButton" here, but
              // "forgotPwdLink" and "PrivacyPolicyLink" above. A missing sign-up entry hides its
              // label.
              final ButtonInfo sign = buttonLinks.get("SecondaryButton");
              if (sign != null) {
                  signUpLabel.setText(sign.title);
                  signUpLabel.setOnClickListener(new SecondaryButtonListener(this, sign));
              } else {
                  signUpLabel.setVisibility(View.GONE);
              }

              final ButtonInfo conti = buttonLinks.get("PrimaryButton");

              // Sets the starting state to match the watchers before any typing. The button is
              // enabled only on a secure-pin page whose name field was prefilled, because no
              // password is prefilled here. Only enabled is set, not activated.
              if (loginData.page.pageType.equalsIgnoreCase(securePinSignInType) && (emailInput.getText() != null && emailInput.getText().toString().length() > 0)) {
                  continueButton.setEnabled(true);
              } else {
                  continueButton.setEnabled(false);
              }

              // Without a "PrimaryButton" entry the continue button is hidden, so sign-in cannot
              // start from this screen.
              if (conti != null) {
                  continueButton.setText(conti.title);
                  continueButton.setOnClickListener(new PrimaryButtonListener(this, conti));
              } else {
                  continueButton.setVisibility(View.GONE);
              }
        }
    }

}
