/*
 * Drives the first guest-creation step: a name, email and password form whose next button tracks
 * whether every field has text. Each of the five text inputs reports edits through onFormChanged,
 * which re-checks only that no trimmed field is empty. A click runs hasInputErrors, which applies
 * the stricter Validator checks in a fixed order. Only when all of them pass is a User built from
 * the trimmed inputs and handed to the listener that onAttach picked up. The mobile-number block
 * is bound only so onCreateView can hide it.
 */
package com.cybemex.smarthome.ui.setup.guestcreation;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.cybemex.smarthome.helpers.Validator;
import com.cybemex.smarthome.model.usermanagement.User;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseFragment;

/**
 * Collects a guest's name, email and password, and hands the built User to the hosting fragment
 * when that fragment implements UserSelectionListener.
 */
public class GuestInfoFragment extends BaseFragment {
    /**
     * Has no callback; this wrapper is bound only so onCreateView can hide it.
     */
    @BindView(R.id.form_user_acc_mdn_layout)
    TextInputLayout mMdnWrapper;

    @BindView(R.id.form_user_acc_f_name_input)
    EditText mFnameInput;

    @BindView(R.id.form_user_acc_l_name_input)
    EditText mLnameInput;

    @BindView(R.id.form_user_acc_email_input)
    EditText mEmailInput;

    @BindView(R.id.form_user_acc_pw_input)
    EditText mPwInput;

    @BindView(R.id.form_user_acc_pw_confirm_input)
    EditText mPwConfirmInput;

    @BindView(R.id.setup_create_next)
    Button mCreateButton;

    /**
     * Stays null when there is no parent fragment or the parent does not implement
     * UserSelectionListener; a valid click then builds a User and drops it.
     */
    private UserSelectionListener listener;

    @OnTextChanged(R.id.form_user_acc_f_name_input)
    protected void onFNameTextChanged() {
        onFormChanged();
    }

    @OnTextChanged(R.id.form_user_acc_l_name_input)
    protected void onLNameTextChanged() {
        onFormChanged();
    }

    @OnTextChanged(R.id.form_user_acc_email_input)
    protected void onEmailTextChanged() {
        onFormChanged();
    }

    @OnTextChanged(R.id.form_user_acc_pw_input)
    protected void onPasswordTextChanged() {
        onFormChanged();
    }

    @OnTextChanged(R.id.form_user_acc_pw_confirm_input)
    protected void onPasswordConfirmationTextChanged() {
        onFormChanged();
    }

    /**
     * All five text-change handlers share this one path, so a change to the enabling rule applies
     * to every field.
     */
    private void onFormChanged() {
        updateCreateButton();
    }

    private void updateCreateButton() {
        // Runs on every edit, so the button reflects emptiness only; format, strength and match
        // are left to the click.
        mCreateButton.setEnabled(isFormComplete());
    }

    private boolean isFormComplete() {
        // Whitespace counts as empty: a first name of "   " trims to "" and keeps the button
        // disabled even if the other four fields are filled.
        return !(TextUtils.isEmpty(mFnameInput.getText().toString().trim()) ||
                TextUtils.isEmpty(mLnameInput.getText().toString().trim()) ||
                TextUtils.isEmpty(mEmailInput.getText().toString().trim()) ||
                TextUtils.isEmpty(mPwInput.getText().toString().trim()) ||
                TextUtils.isEmpty(mPwConfirmInput.getText().toString().trim()));
    }

    @OnClick(R.id.setup_create_next)
    protected void onNextButtonClicked() {
        // A false result means every check passed. Otherwise a toast has already been shown and
        // nothing is built.
        if (!hasInputErrors()) {
            // Each value is trimmed again here, so the User gets the same password string that
            // isStrongPassword and fieldsMatch accepted.
            User user = new User.Builder()
                    .setFirstName(mFnameInput.getText().toString().trim())
                    .setLastName(mLnameInput.getText().toString().trim())
                    .setEmail(mEmailInput.getText().toString().trim())
                    .setPassword(mPwInput.getText().toString().trim())
                    .build();
            if (listener != null) {
                listener.onUserSelected(user);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_setup_create_info, container, false);
        // Binding must come before the hide below, since it fills mMdnWrapper and every other view
        // field. The result is kept in the unbinder field that BaseFragment declares.
        unbinder = ButterKnife.bind(this, view);

        // Hide the mobile number field
        mMdnWrapper.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener is the hosting CreateGuestFragment, which implements UserSelectionListener.
        Fragment parent = getParentFragment();
        // instanceof is false for a null parent, so a fragment hosted directly by an activity
        // keeps a null listener.
        if (parent instanceof UserSelectionListener) {
            listener = (UserSelectionListener) parent;
        }
    }

    // Shows a toast for the first invalid field; returns true if any field is invalid
    private boolean hasInputErrors() {
        // Starts as true so each failing branch only needs to show its toast; only the final else
        // clears it.
        boolean isInError = true;
        // The checks run in this order: first name, last name, email format, password strength,
        // then confirmation match. Only the first failure is reported, so a user with both a bad
        // email and a weak password sees just the email message.
        if (TextUtils.isEmpty(mFnameInput.getText().toString().trim())) {
            Toast.makeText(getActivity(), R.string.user_acc_f_name_error, Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(mLnameInput.getText().toString().trim())) {
            Toast.makeText(getActivity(), R.string.user_acc_l_name_error, Toast.LENGTH_LONG).show();
        } else if (!Validator.isValidEmail(mEmailInput.getText().toString())) {
            Toast.makeText(getActivity(), R.string.user_acc_email_error, Toast.LENGTH_LONG).show();
        } else if (!Validator.isStrongPassword(mPwInput.getText().toString().trim())) {
            Toast.makeText(getActivity(), R.string.user_acc_password_error, Toast.LENGTH_LONG).show();
        } else if (!Validator.fieldsMatch(mPwConfirmInput.getText().toString().trim(), mPwInput.getText().toString().trim())) {
            Toast.makeText(getActivity(), R.string.user_acc_password_confirmation_error, Toast.LENGTH_LONG).show();
        } else {
            isInError = false;
        }
        return isInError;
    }
}
