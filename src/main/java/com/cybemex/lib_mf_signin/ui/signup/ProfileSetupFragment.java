/*
 * Collects a user ID, a greeting name, an email and acceptance of terms, and submits them through
 * SignUpController. onViewCreated reads loginPageResponse3 from AppState, fills hints from its
 * page, and wires up to four actions from the page's button map: a terms link, a guideline link, a
 * cancel that clears the back stack and a submit. Submit checks the fields in order, replaces
 * AppState's shared params with the three values, then calls handleAction with the primary
 * ButtonInfo. onItemsLoaded places each returned error on the input its field name matches.
 */
package com.cybemex.lib_mf_signin.ui.signup;

import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cybemex.lib_mf_signin.R;
import com.cybemex.lib_mf_signin.controller.SignUpController;
import com.cybemex.lib_mf_signin.model.ButtonInfo;
import com.cybemex.lib_mf_signin.model.FieldError;
import com.cybemex.lib_mf_signin.model.pages.LoginContent;
import com.cybemex.lib_mf_signin.model.pages.LoginPageResponse;
import com.cybemex.lib_mf_signin.util.AppState;
import com.cybemex.lib_mf_signin.ui.BaseFragment;
import com.cybemex.lib_mf_signin.ui.HomeActivity;

import java.util.HashMap;
import java.util.List;

public class ProfileSetupFragment extends BaseFragment{

    private static final String TAG = ProfileSetupFragment.class.getSimpleName();

    EditText userIdInput;

    EditText greetingNameInput;

    EditText emailInput;

    /**
     * Page map of LoginContent entries keyed by name, taken from the response in onViewCreated.
     */
    HashMap<String, LoginContent> buttons;

    LoginPageResponse screenData;

    private TextInputLayout createUserLayout;
    private TextInputLayout greetingNameLayout;
    private TextInputLayout emailLayout;


    @Override
    public void onItemsLoaded(List<FieldError> errors) {

        // Each error is matched case-insensitively against three field names and unmatched names
        // are ignored; a later error for the same field replaces the earlier message.
        for(FieldError error : errors){
            if("userId".equalsIgnoreCase(error.fieldName)){
                userIdInput.setError(error.userMessage);
            }

            if("greetingName".equalsIgnoreCase(error.fieldName)){
                greetingNameInput.setError(error.userMessage);
            }

            if("email".equalsIgnoreCase(error.fieldName)){
                emailInput.setError(error.userMessage);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile_setup;
    }

    @Override
    protected void onViewCreated(View v) {
        super.onViewCreated(v);
        // Not null-checked: loginPageResponse3 and its page must already be set when this screen
        // is shown.
        screenData = AppState.getInstance().loginPageResponse3;

        setTitleText(screenData.page.title);
        setMessage(screenData.page.message);

        buttons = screenData.pageMap;

        userIdInput = (EditText) v.findViewById(R.id.input_profile_setup_user_id);
        greetingNameInput = (EditText) v.findViewById(R.id.input_profile_setup_greetingname);
        emailInput = (EditText) v.findViewById(R.id.input_profile_setup_email);

        createUserLayout = (TextInputLayout) v.findViewById(R.id.createusertextinput);
        greetingNameLayout = (TextInputLayout) v.findViewById(R.id.greetinnametextinput);
        emailLayout = (TextInputLayout) v.findViewById(R.id.emailtextinput);

        userIdInput.setHint(screenData.page.userId);
        greetingNameInput.setHint(screenData.page.greetingName);
        // The email field is labelled with the page's idLabel text.
        emailInput.setHint(screenData.page.idLabel);

        createUserLayout.setHint(screenData.page.userId);
        greetingNameLayout.setHint(screenData.page.greetingName);
        emailLayout.setHint(screenData.page.idLabel);

        termsLink = (TextView) v.findViewById(R.id.tv_profile_setup_accept);
        guidelineLink = (TextView) v.findViewById(R.id.tv_profile_setup_guideline);
        termsCheckBox = (CheckBox) v.findViewById(R.id.check_mark_accept_terms);
        // Starts checked, so submit passes the terms check unless the user unticks the box.
        termsCheckBox.setChecked(true);

        final HashMap<String, ButtonInfo> pageButton = screenData.page.buttonMap;

        final ButtonInfo termsButton = pageButton.get("TermsAndConditions");

        // Without a "TermsAndConditions" entry, the checkbox and link are hidden while the box
        // stays checked, so the terms check on submit still passes.
        if(termsButton != null) {

            termsLink.setText(termsButton.title);

            termsCheckBox.setText(termsButton.titlePrefix);
            termsCheckBox.setVisibility(View.VISIBLE);
            termsLink.setVisibility(View.VISIBLE);

            termsLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both link actions pass true as the second argument to handleAction, while
                    // the submit passes false.
                    SignUpController.getInstance().handleAction(termsButton, true);

                }
            });
        }else{
            termsCheckBox.setVisibility(View.GONE);
            termsLink.setVisibility(View.GONE);
        }


        final ButtonInfo link1 = pageButton.get("Link1");

        if(link1 != null) {
            guidelineLink.setVisibility(View.VISIBLE);
            guidelineLink.setText(link1.title);

            guidelineLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SignUpController.getInstance().handleAction(link1, true);
                }
            });
        }else{
            guidelineLink.setVisibility(View.GONE);
        }


        final Button primaryBtn = (Button) v.findViewById(R.id.btn_right);
        final Button secondaryBtn = (Button) v.findViewById(R.id.btn_left);

        // The secondary entry works the same way as in ConfirmIdentityFragment: clicking it clears
        // the back stack through HomeActivity, so the host must be a HomeActivity.
        final ButtonInfo secondaryBtnInfo =  pageButton.get("SecondaryButton");

        if (secondaryBtnInfo != null) {
            secondaryBtn.setText(secondaryBtnInfo.title);

            secondaryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeActivity) getActivity()).clearBackStack();
                }
            });
        }else {
            secondaryBtn.setVisibility(View.GONE);
        }

        final ButtonInfo primaryButton = pageButton.get("PrimaryButton");

        if (primaryButton != null) {
            primaryBtn.setText(primaryButton.title);

            primaryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    boolean valid = true;
                    final String userName = userIdInput.getText().toString();
                    final String greetingName = greetingNameInput.getText().toString();
                    final String email = emailInput.getText().toString();

                    // The first failing check wins: with the greeting name and email both empty,
                    // only the greeting error shows, and the terms box is checked last.
                    if (TextUtils.isEmpty(userName)) {
                        userIdInput.setError("Please Enter user id");
                        valid = false;
                    } else if (TextUtils.isEmpty(greetingName)) {
                        greetingNameInput.setError("Please Enter Greeting name");
                        valid = false;
                    } else if (TextUtils.isEmpty(email)) {
                        emailInput.setError("Please Enter Email.");
                        valid = false;
                    } else if(!termsCheckBox.isChecked()) {
                        // A CheckBox is a TextView, so setError shows the error on the box itself.
                        termsCheckBox.setError("Accept Terms & Condition.");
                        valid = false;
                    }

                    if (valid) {
                        AppState.getInstance().params.clear();
                        AppState.getInstance().params.put("email", emailInput.getText().toString());
                        AppState.getInstance().params.put("userId", userIdInput.getText().toString());
                        AppState.getInstance().params.put("greetingName", greetingNameInput.getText().toString());

                        SignUpController.getInstance().handleAction(primaryButton, false);
                    }
                }
            });

        }else {
            primaryBtn.setVisibility(View.GONE);
        }
    }


    /**
     * Views
     */
    CheckBox termsCheckBox;

    TextView termsLink;

    TextView guidelineLink;

}
