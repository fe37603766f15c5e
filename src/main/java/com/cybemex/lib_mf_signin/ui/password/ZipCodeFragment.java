/*
 * Shows one billing zip code field whose labels, title, message and button captions come from the
 * sign-in response held in AppState, and lets the user go forward or back. onViewCreated reads
 * that shared response, binds the views and wires both buttons. The primary click checks that the
 * field is not empty, stores its value under "zipCode" in AppState's shared params, then passes
 * the primary ButtonInfo to NavigationController. onItemsLoaded shows returned field errors on the
 * same input, so it relies on onViewCreated having bound zipCodeInput first.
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
import com.cybemex.lib_mf_signin.model.ButtonInfo;
import com.cybemex.lib_mf_signin.model.FieldError;
import com.cybemex.lib_mf_signin.model.SignInResponse;
import com.cybemex.lib_mf_signin.util.AppState;
import com.cybemex.lib_mf_signin.ui.BaseFragment;

import java.util.HashMap;
import java.util.List;

public class ZipCodeFragment extends BaseFragment {

    private static final String TAG = ZipCodeFragment.class.getSimpleName();

    /**
     * Bound in onViewCreated only when a sign-in response exists.
     */
    EditText zipCodeInput;

    Button primaryButton;

    Button secondaryButton;


    /**
     * The AppState sign-in response read at view creation; it supplies the labels and the button
     * map.
     */
    SignInResponse screenData;

    private TextInputLayout billingZipCodeLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zipcode;
    }

    @Override
    public void onItemsLoaded(List<FieldError> errors) {

        // Every error lands on the single zip code field whatever its field name, and each
        // setError replaces the previous one, so with several errors only the last message stays
        // visible.
        for (FieldError error : errors) {
            zipCodeInput.setError(error.userMessage);
        }

    }

    @Override
    protected void onViewCreated(View v) {
        super.onViewCreated(v);
        screenData = AppState.getInstance().signInResponse;
        // Without a response there is nothing to label the screen with, so the views stay unbound
        // and no listeners are attached.
        if (screenData == null)
            return;

        zipCodeInput = (EditText) v.findViewById(R.id.input_zipcode);
        billingZipCodeLayout = (TextInputLayout) v.findViewById(R.id.textinput_billingzipcode);

        // Asks the keyboard for the phone keypad; setRawInputType changes only the input type
        // given to the keyboard.
        zipCodeInput.setRawInputType(InputType.TYPE_CLASS_PHONE);
        zipCodeInput.setHint(screenData.page.billingZipLabel);
        billingZipCodeLayout.setHint(screenData.page.billingZipLabel);
        primaryButton = (Button) v.findViewById(R.id.btn_right);
        secondaryButton = (Button)v.findViewById(R.id.btn_left);

        setTitleText(screenData.page.title);

        setMessage(screenData.page.message);

        final HashMap<String, ButtonInfo> buttons = screenData.page.buttonMap;

        // With no button map, neither button gets a caption or a listener and both keep their
        // layout defaults.
        if (buttons == null)
            return;

        // This local ButtonInfo shadows the Button field of the same name, which is why the view
        // is reached through this.primaryButton below.
        final ButtonInfo primaryButton = buttons.get("PrimaryButton");

        if (primaryButton != null) {
            this.primaryButton.setText(primaryButton.title);
        } else {
            // Hidden when the page has no "PrimaryButton" entry, though the listener below is
            // still attached to it.
            this.primaryButton.setVisibility(View.GONE);
        }

        this.primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                boolean valid = true;
                final String zipCode = zipCodeInput.getText().toString();
                // An empty field shows a local error and stops the click; nothing is written to
                // params.
                if (TextUtils.isEmpty(zipCode)) {
                    zipCodeInput.setError("Please Enter Zip code.");
                    valid = false;
                }
                if (valid) {
                    // Written into the shared params without clearing them first, so keys left by
                    // earlier screens stay next to "zipCode".
                    AppState.getInstance().params.put("zipCode", zipCodeInput != null ? zipCodeInput.getText().toString() : null);
                    NavigationController.getInstance().navigate(primaryButton, false);
                }
            }
        });

        final ButtonInfo secondaryBtnInfo =  buttons.get("SecondaryButton");

        if (secondaryBtnInfo != null) {
            this.secondaryButton.setText(secondaryBtnInfo.title);
        }else {
            this.secondaryButton.setVisibility(View.GONE);
        }

        this.secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The secondary action is a plain back press and does not use its ButtonInfo.
                getActivity().onBackPressed();
            }
        });

    }




}
