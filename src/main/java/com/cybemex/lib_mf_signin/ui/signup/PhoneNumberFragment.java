/*
 * Collects a phone number (MDN) for sign-up, using page text from AppState.loginResponse. The next
 * button checks the input locally, then stores it as "mdn" in the shared AppState params and
 * passes the page's PrimaryButton entry to SignUpController; the back button goes back through the
 * activity. Server field errors delivered later through onItemsLoaded are shown on the same input.
 */
package com.cybemex.lib_mf_signin.ui.signup;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cybemex.lib_mf_signin.R;
import com.cybemex.lib_mf_signin.controller.SignUpController;
import com.cybemex.lib_mf_signin.util.AppState;
import com.cybemex.lib_mf_signin.model.FieldError;
import com.cybemex.lib_mf_signin.model.Page;
import com.cybemex.lib_mf_signin.model.pages.LoginResponse;
import com.cybemex.lib_mf_signin.ui.BaseFragment;

import java.util.List;

public class PhoneNumberFragment extends BaseFragment {
    private static final String TAG = PhoneNumberFragment.class.getSimpleName();
    LoginResponse phoneModel;
    Page pageContent;
    EditText mdnInput;
    Button nextButton;
    Button backButton;

    @Override
    protected final void onViewCreated(View view) {
        super.onViewCreated(view);
        phoneModel = AppState.getInstance().loginResponse;

        // With no loginResponse nothing is bound, and the buttons get no listeners.
        if(phoneModel != null) {
            pageContent = phoneModel.page;
            mdnInput = (EditText) view.findViewById(R.id.input_phonenumber);
            mdnInput.setRawInputType(InputType.TYPE_CLASS_PHONE);

            mdnInput.setHint(pageContent.phoneNumLabel);
            nextButton = (Button) view.findViewById(R.id.btn_right);
            backButton = (Button) view.findViewById(R.id.btn_left);
            //title and message
            setTitleText(pageContent.title);
            setMessage(null);

            //button
            nextButton.setText(pageContent.buttonMap.get("PrimaryButton").title);
            backButton.setText(pageContent.buttonMap.get("SecondaryButton").title);

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean valid = true;
                    String nextMdn = mdnInput.getText().toString();
                    // the MDN has to be exactly 10 digits
                    if (TextUtils.isEmpty(nextMdn)) {
                        mdnInput.setError("Please Enter Mdn");
                        valid = false;
                    } else if (nextMdn.length() != 10 || !nextMdn.matches("[0-9]{10}")) {
                        mdnInput.setError("Please Enter valid Mdn");
                        valid = false;
                    }
                    if(valid) {
                        // The params are cleared first, so only the mdn entry is in the map when
                        // the action runs.
                        AppState.getInstance().params.clear();
                        AppState.getInstance().params.put("mdn", mdnInput != null ? mdnInput.getText().toString() : null);
                        SignUpController.getInstance().handleAction(pageContent.buttonMap.get("PrimaryButton"), false);
                    }
                }
            });

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }
    }

    @Override
    public final void onItemsLoaded(List<FieldError> errors){
        for (FieldError error : errors){
            // Each error overwrites the input's error, so with several errors only the last
            // message shows.
            mdnInput.setError(error.userMessage);
        }
    }

    @Override protected final int getLayoutId() {
        return R.layout.fragment_phoneno;
    }
}
