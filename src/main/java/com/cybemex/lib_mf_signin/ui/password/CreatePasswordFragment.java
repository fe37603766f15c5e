/*
 * Screen for choosing a new password, built from the page in AppState's signInResponse. The page
 * supplies the title, message, field hints and up to three actions keyed "SecondaryButton",
 * "PrimaryButton" and "pwdGuidelinesLink". The primary action checks the two fields, rewrites the
 * shared AppState params to hold only mdn and both passwords, then calls
 * NavigationController.navigate. The secondary action clears the back stack through HomeActivity,
 * and the guideline link navigates with true as its second argument.
 */
package com.cybemex.lib_mf_signin.ui.password;

import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cybemex.lib_mf_signin.R;
import com.cybemex.lib_mf_signin.controller.NavigationController;
import com.cybemex.lib_mf_signin.model.ButtonInfo;
import com.cybemex.lib_mf_signin.model.SignInResponse;
import com.cybemex.lib_mf_signin.ui.BaseFragment;
import com.cybemex.lib_mf_signin.ui.HomeActivity;
import com.cybemex.lib_mf_signin.util.AppState;

import java.util.HashMap;

public class CreatePasswordFragment extends BaseFragment {

    EditText newPasswordInput;
    EditText confirmPasswordInput;
    SignInResponse screen;
    private static final String TAG = CreatePasswordFragment.class.getSimpleName();
    private TextInputLayout newPasswordLayout;
    private TextInputLayout confirmPasswordLayout;

    @Override
    public final void onViewCreated(View v) {
        super.onViewCreated(v);
        screen = AppState.getInstance().signInResponse;
        // Without a sign-in response or page, nothing is bound and the layout stays as inflated.
        if(screen!=null&&screen.page!=null){
            setTitleText(screen.page.title);
            setMessage(screen.page.message);
            newPasswordInput = (EditText) v.findViewById(R.id.input_enter_psw);
            confirmPasswordInput = (EditText) v.findViewById(R.id.input_confirm_psw);
            newPasswordLayout = (TextInputLayout) v.findViewById(R.id.textinput_enterpwd);
            confirmPasswordLayout = (TextInputLayout) v.findViewById(R.id.textinput_confirmpwd);
            // Each hint goes on both the EditText and its TextInputLayout, using the same label.
            newPasswordInput.setHint(screen.page.newPwdLabel);
            confirmPasswordInput.setHint(screen.page.reenterPwdLabel);
            newPasswordLayout.setHint(screen.page.newPwdLabel);
            confirmPasswordLayout.setHint(screen.page.reenterPwdLabel);

            HashMap<String, ButtonInfo> buttonMap = screen.page.buttonMap;

            Button mBtnRight = (Button) v.findViewById(R.id.btn_right);
            Button mBtnLeft = (Button) v.findViewById(R.id.btn_left);
            // A button with no matching map entry is hidden instead of keeping its layout text.
            ButtonInfo cancelInfo = buttonMap.get("SecondaryButton");
            if(cancelInfo!=null) {
                mBtnLeft.setText(cancelInfo.title);
                mBtnLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Assumes the host is HomeActivity; clearBackStack keeps only the first
                        // back-stack entry.
                        HomeActivity activity = (HomeActivity) getActivity();
                        activity.clearBackStack();
                    }
                });
            }else{
                mBtnLeft.setVisibility(View.GONE);
            }

            final ButtonInfo confirmInfo = buttonMap.get("PrimaryButton");

            if(confirmInfo!=null) {
                mBtnRight.setText(confirmInfo.title);
                mBtnRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CreatePasswordFragment currentFragment =CreatePasswordFragment.this;
                        String newPassword = currentFragment.newPasswordInput.getText().toString();
                        String reNewPwd = currentFragment.confirmPasswordInput.getText().toString();
                        // Becomes 1 only when every check passes; any error leaves it 0 and
                        // nothing is sent.
                        int isAllFieldsChecked = 0;

                        if (TextUtils.isEmpty(newPassword)) {
                            currentFragment.newPasswordInput.setError("Please Enter new Password");

                        } else {
                            boolean hasNumber =false;
                            // Passwords shorter than 8 characters must contain at least one digit
                            if (newPassword.length() < 8) {
                                for(char c : newPassword.toCharArray()){
                                    if(Character.isDigit(c)){
                                        hasNumber=true;
                                        break;
                                    }
                                }
                            }
                            // Example: "abc" (3 characters, no digit) is rejected and "abc1"
                            // passes. "abcdefgh" passes because 8 or more characters skip the
                            // digit scan.
                            if(newPassword.length() < 8 && !hasNumber){
                                currentFragment.newPasswordInput.setError("Rules doesnt Match.");
                            } else {
                                // Only the first failing check shows an error: an empty confirm
                                // field first, then a mismatch.
                                if (TextUtils.isEmpty(reNewPwd)) {
                                    currentFragment.confirmPasswordInput.setError("Please Reenter new Password.");
                                } else if (!newPassword.equals(reNewPwd)) {
                                    currentFragment.confirmPasswordInput.setError("Required Same password.");
                                } else {
                                    if (!newPassword.equals(reNewPwd)) {

                                        currentFragment.confirmPasswordInput.setError("Required Same password.");


                                    } else {
                                        isAllFieldsChecked = 1;
                                    }
                                }
                            }

                        }

                        if (isAllFieldsChecked == 1) {
                            // Only "mdn" survives the clear; every other parameter from earlier
                            // screens is dropped before the two password entries are added.
                            // Example: {mdn, server, X} becomes {mdn, newPwd, reNewPwd}.
                            String mdn = AppState.getInstance().params.get("mdn");
                            AppState.getInstance().params.clear();
                            AppState.getInstance().params.put("mdn",mdn);
                            AppState.getInstance().params.put("newPwd", currentFragment.newPasswordInput.getText().toString());
                            AppState.getInstance().params.put("reNewPwd", currentFragment.confirmPasswordInput.getText().toString());
                            NavigationController.getInstance().navigate(confirmInfo,false);
                        }
                    }
                });
            }else{
                mBtnRight.setVisibility(View.GONE);
            }
            ButtonInfo pasGuidelinesInf = buttonMap.get("pwdGuidelinesLink");
            final ButtonInfo finalformInfo = pasGuidelinesInf;
            final TextView guidelineTxt = (TextView) v.findViewById(R.id.tv_create_password_seeguideline);
            // With no guideline entry, the link keeps its layout text and gets no click handler.
            if(finalformInfo!=null) {
                guidelineTxt.setText(pasGuidelinesInf.title);
                guidelineTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NavigationController.getInstance().navigate(finalformInfo, true);
                    }
                });
            }
        }

    }
    @Override
    public final int getLayoutId() {
        return R.layout.fragment_createpassword;
    }
}
