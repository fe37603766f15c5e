/*
 * First forgot-password screen. It reads the dialog info at AppState
 * pageWithInfo.pageMap.forgotPwdConfirmNumber and uses it to set labels, title, message and two
 * buttons, then checks the typed number before moving on. A valid number replaces the contents of
 * the shared params map with just "mdn", which the secret-question screen later reads back.
 * Navigation then follows the dialog's primary button. The secondary button only goes back.
 */
package com.cybemex.lib_mf_signin.ui.password;

import android.support.design.widget.TextInputLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cybemex.lib_mf_signin.R;
import com.cybemex.lib_mf_signin.controller.NavigationController;
import com.cybemex.lib_mf_signin.model.DialogInfo;
import com.cybemex.lib_mf_signin.model.FieldError;
import com.cybemex.lib_mf_signin.model.ForgotPwdPage;
import com.cybemex.lib_mf_signin.ui.BaseFragment;
import com.cybemex.lib_mf_signin.util.AppState;

import java.util.List;

/**
 * Forgot password phone number screen.
 */
public class PhoneNumberFragment extends BaseFragment {

    private static final String logTag = PhoneNumberFragment.class.getSimpleName();
    ForgotPwdPage phoneNumberData;

    EditText phoneInput;
    Button nextButton;
    Button backButton;
    DialogInfo linkConfig;
    TextInputLayout phoneInputLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_phoneno;
    }

    @Override
    public void onItemsLoaded(List<FieldError> fieldErrors) {

        // Each error's message goes to the same phone field. setError replaces the previous
        // message, so the last error in the list is the one shown.
        for (FieldError fieldError : fieldErrors) {
            phoneInput.setError(fieldError.userMessage);
        }
    }

    // ForgotPassword data
    @Override
    protected void onViewCreated(View view) {

        super.onViewCreated(view);
        // This reads loginPage.pageMap, so loginPage must be non-null. If the page or its
        // dialog info is null, no view is bound and the buttons get no listeners.
        phoneNumberData = AppState.getInstance().pageWithInfo.pageMap;
        if (phoneNumberData != null) {

            linkConfig = phoneNumberData.forgotPwdConfirmNumber;
            if (linkConfig != null) {

                phoneInput = (EditText) view.findViewById(R.id.input_phonenumber);
                phoneInputLayout = (TextInputLayout) view.findViewById(R.id.hinttext);
                // The raw input type only selects the phone keyboard; the length check on click is
                // the only validation applied to the text.
                phoneInput.setRawInputType(InputType.TYPE_CLASS_PHONE);
                phoneInput.setHint(linkConfig.phoneNumLabel);
                phoneInputLayout.setHint(linkConfig.phoneNumLabel);
                nextButton = (Button) view.findViewById(R.id.btn_right);
                backButton = (Button) view.findViewById(R.id.btn_left);
                setTitleText(linkConfig.title);
                setMessage(linkConfig.message);
                // The button map must hold both primaryButton and secondaryButton. Only their
                // titles may be null, and a null title keeps the layout's own label.
                if (linkConfig.buttonMap.primaryButton.title != null) {
                    nextButton.setText(linkConfig.buttonMap.primaryButton.title);
                }
                if (linkConfig.buttonMap.secondaryButton.title != null) {
                    backButton.setText(linkConfig.buttonMap.secondaryButton.title);
                }

                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean status = true;
                        String mdn = phoneInput.getText().toString();
                        // Empty input gets one message, and any length other than exactly ten
                        // characters gets another. For example, "555123" is 6 characters, so it
                        // fails with the second message and nothing is navigated.
                        if (TextUtils.isEmpty(mdn)) {
                            status = false;
                            phoneInput.setError("Please Enter Mdn");
                        } else if (mdn.length() != 10) {
                            status = false;
                            phoneInput.setError("Please Enter valid Mdn");
                        }
                        if (status) {
                            // Clearing first drops values left by earlier screens, so afterwards
                            // params hold only this number.
                            AppState.getInstance().params.clear();
                            AppState.getInstance().params.put("mdn", phoneInput != null ? phoneInput.getText().toString() : null);
                            NavigationController.getInstance().navigate(linkConfig.buttonMap.primaryButton, false);
                        }
                    }
                });

                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getActivity().onBackPressed();
                    }
                });
            }
        }

    }

}
