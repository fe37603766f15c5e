/*
 * Collects a zip code and a second secret field, which is sent either as a billing system password
 * or as the last four SSN digits depending on the page's label text, and submits both through
 * SignUpController. onViewCreated reads loginPageResponse2 from AppState, sets the title, message
 * and hints, decides usesBillingPassword and wires the buttons. The primary click validates both
 * fields, rebuilds AppState's shared params and calls handleAction. onItemsLoaded sends each
 * returned error to the input whose field name matches, so it needs onViewCreated to have run
 * first.
 */
package com.cybemex.lib_mf_signin.ui.signup;

import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cybemex.lib_mf_signin.R;
import com.cybemex.lib_mf_signin.controller.SignUpController;
import com.cybemex.lib_mf_signin.model.ButtonInfo;
import com.cybemex.lib_mf_signin.model.FieldError;
import com.cybemex.lib_mf_signin.model.pages.LoginPageResponse;
import com.cybemex.lib_mf_signin.util.AppState;
import com.cybemex.lib_mf_signin.ui.BaseFragment;
import com.cybemex.lib_mf_signin.ui.HomeActivity;

import java.util.HashMap;
import java.util.List;

public class ConfirmIdentityFragment extends BaseFragment{

    private static final String TAG = ConfirmIdentityFragment.class.getSimpleName();


    EditText zipCodeInput;

    EditText passwordInput;

    LoginPageResponse screenData;

    private TextInputLayout confirmIdzipCodeLayout;
    private TextInputLayout confirmIdpasswordLayout;

    /**
     * Set once from the password label in onViewCreated and chooses the params key for the second
     * field; it defaults to false, so any other label sends "last4Ssn".
     */
    boolean usesBillingPassword = false;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_confirm_identity;
    }

    @Override
    public void onItemsLoaded(List<FieldError> errors) {

        for(FieldError error : errors){
            // Field names are matched ignoring case and unmatched errors are dropped; only
            // "last4Ssn" is routed to passwordInput, even when that field is labelled as the
            // billing password.
            if("zipCode".equalsIgnoreCase(error.fieldName)){
                zipCodeInput.setError(error.userMessage);
            }

            if("last4Ssn".equalsIgnoreCase(error.fieldName)){
                passwordInput.setError(error.userMessage);
            }
        }
    }

    @Override
    protected void onViewCreated(View v) {
        super.onViewCreated(v);

        // Not null-checked: loginPageResponse2 and its page must already be set when this screen
        // is shown.
        screenData = AppState.getInstance().loginPageResponse2;

        setTitleText(screenData.page.title);
        setMessage(screenData.page.message);

        zipCodeInput = (EditText) v.findViewById(R.id.input_confirm_id_zipcode);
        passwordInput = (EditText) v.findViewById(R.id.input_confirm_id_billingpsw);

        confirmIdzipCodeLayout = (TextInputLayout) v.findViewById(R.id.textinput_confirm_id_zipcode);
        confirmIdpasswordLayout = (TextInputLayout) v.findViewById(R.id.textinput_confirm_id_billingpsw);

        zipCodeInput.setHint(screenData.page.zipCode);
        passwordInput.setHint(screenData.page.pwdLabel);
        confirmIdzipCodeLayout.setHint(screenData.page.zipCode);
        confirmIdpasswordLayout.setHint(screenData.page.pwdLabel);

        // Case-insensitive exact match: "billing system password" selects the billing key, while a
        // label such as "Billing password" falls back to "last4Ssn".
        if("Billing system password".equalsIgnoreCase(screenData.page.pwdLabel)) {
            usesBillingPassword = true;
        }

        final HashMap<String, ButtonInfo> buttons = screenData.page.buttonMap;

        final Button primaryBtn = (Button) v.findViewById(R.id.btn_right);
        final Button secondaryBtn = (Button) v.findViewById(R.id.btn_left);

        final ButtonInfo secondaryBtnInfo =  buttons.get("SecondaryButton");

        if (secondaryBtnInfo != null) {
            secondaryBtn.setText(secondaryBtnInfo.title);

            // Cancelling clears the whole back stack through HomeActivity, so the host must be a
            // HomeActivity or the cast throws ClassCastException.
            secondaryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeActivity) getActivity()).clearBackStack();
                }
            });
        }else {
            secondaryBtn.setVisibility(View.GONE);
        }

        final ButtonInfo primaryButton = buttons.get("PrimaryButton");

        if (primaryButton != null) {
            primaryBtn.setText(primaryButton.title);

            primaryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean valid = true;
                    final String zipCode = zipCodeInput.getText().toString();
                    final String billingPassword = passwordInput.getText().toString();

                    // Checks stop at the first empty field: with both fields empty only the zip
                    // code shows an error, and the password is checked only once the zip code is
                    // filled.
                    if (TextUtils.isEmpty(zipCode)) {
                        zipCodeInput.setError("Please Enter valid zipcode");
                        valid = false;
                    } else if (TextUtils.isEmpty(billingPassword)) {
                        passwordInput.setError("Please enter billing password.");
                        valid = false;
                    }

                    if (valid) {
                        // Cleared first so only this screen's two keys reach the controller, e.g.
                        // {"zipCode": "12345", "last4Ssn": "6789"}.
                        AppState.getInstance().params.clear();

                        if(usesBillingPassword) {
                            AppState.getInstance().params.put("billingSystemPassword", passwordInput.getText().toString());
                        }else{
                            AppState.getInstance().params.put("last4Ssn", passwordInput.getText().toString());
                        }

                        AppState.getInstance().params.put("zipCode", zipCodeInput.getText().toString());

                        // Passes the captured "PrimaryButton" ButtonInfo to SignUpController with
                        // false as the second argument.
                        SignUpController.getInstance().handleAction(primaryButton, false);
                    }
                }
            });
        }else {
            primaryBtn.setVisibility(View.GONE);
        }
    }
}
