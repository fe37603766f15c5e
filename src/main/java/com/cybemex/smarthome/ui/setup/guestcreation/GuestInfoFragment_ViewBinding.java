/*
 * Connects GuestInfoFragment to an inflated layout and later undoes the connection. The
 * constructor looks up each required view by id, casts it into the fragment's field, and attaches
 * a click listener or TextWatcher that calls the matching fragment method. Each view and watcher
 * is also kept in a private field so unbind can remove exactly the listeners that were added,
 * without searching the layout again. unbind clears the fragment's view fields, detaches every
 * listener, and may run only once per instance.
 */
package com.cybemex.smarthome.ui.setup.guestcreation;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class GuestInfoFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null here is how a second unbind is detected.
     */
    private GuestInfoFragment target;

    /**
     * These view fields duplicate the fragment's fields so unbind can detach listeners after it
     * has nulled the fragment's references.
     */
    private View createButtonView;
    private View fnameInputView;
    /**
     * Each watcher instance is kept because removeTextChangedListener needs the very object that
     * was added.
     */
    private TextWatcher fnameTextWatcher;
    private View lnameInputView;
    private TextWatcher lnameTextWatcher;
    private View emailInputView;
    private TextWatcher emailTextWatcher;
    private View pwInputView;
    private TextWatcher pwTextWatcher;
    private View pwConfirmInputView;
    private TextWatcher pwConfirmTextWatcher;

    public GuestInfoFragment_ViewBinding(final GuestInfoFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an exception if the id is absent from the layout; the
        // description string names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.setup_create_next, "field 'mCreateButton' and method 'onNextButtonClicked'");
        // castView fails if the view is not a Button, so a layout change that alters the widget
        // type shows up at bind time rather than later.
        target.mCreateButton = Utils.castView(view, R.id.setup_create_next, "field 'mCreateButton'", Button.class);
        createButtonView = view;
        // The debouncing listener filters repeated rapid clicks before calling doClick, which
        // keeps a quick double tap from running validation and the user hand-off twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNextButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.form_user_acc_f_name_input, "field 'mFnameInput' and method 'onFNameTextChanged'");
        target.mFnameInput = Utils.castView(view, R.id.form_user_acc_f_name_input, "field 'mFnameInput'", EditText.class);
        fnameInputView = view;
        // Only afterTextChanged forwards, because the fragment re-reads all fields itself and
        // needs no change details; the other two callbacks stay empty.
        fnameTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires on any text change to this field, including setText from code, so the
                // button state is re-evaluated every time.
                target.onFNameTextChanged();
            }
        };
        ((TextView) view).addTextChangedListener(fnameTextWatcher);
        view = Utils.findRequiredView(source, R.id.form_user_acc_l_name_input, "field 'mLnameInput' and method 'onLNameTextChanged'");
        target.mLnameInput = Utils.castView(view, R.id.form_user_acc_l_name_input, "field 'mLnameInput'", EditText.class);
        lnameInputView = view;
        lnameTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                target.onLNameTextChanged();
            }
        };
        ((TextView) view).addTextChangedListener(lnameTextWatcher);
        view = Utils.findRequiredView(source, R.id.form_user_acc_email_input, "field 'mEmailInput' and method 'onEmailTextChanged'");
        target.mEmailInput = Utils.castView(view, R.id.form_user_acc_email_input, "field 'mEmailInput'", EditText.class);
        emailInputView = view;
        emailTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                target.onEmailTextChanged();
            }
        };
        ((TextView) view).addTextChangedListener(emailTextWatcher);
        // Needs no listener, so a single typed lookup is enough and no view is kept for unbind.
        target.mMdnWrapper = Utils.findRequiredViewAsType(source, R.id.form_user_acc_mdn_layout, "field 'mMdnWrapper'", TextInputLayout.class);
        // The password and confirmation fields follow the same pattern as the name and email
        // fields above.
        view = Utils.findRequiredView(source, R.id.form_user_acc_pw_input, "field 'mPwInput' and method 'onPasswordTextChanged'");
        target.mPwInput = Utils.castView(view, R.id.form_user_acc_pw_input, "field 'mPwInput'", EditText.class);
        pwInputView = view;
        pwTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                target.onPasswordTextChanged();
            }
        };
        ((TextView) view).addTextChangedListener(pwTextWatcher);
        view = Utils.findRequiredView(source, R.id.form_user_acc_pw_confirm_input, "field 'mPwConfirmInput' and method 'onPasswordConfirmationTextChanged'");
        target.mPwConfirmInput = Utils.castView(view, R.id.form_user_acc_pw_confirm_input, "field 'mPwConfirmInput'", EditText.class);
        pwConfirmInputView = view;
        pwConfirmTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                target.onPasswordConfirmationTextChanged();
            }
        };
        ((TextView) view).addTextChangedListener(pwConfirmTextWatcher);
    }

    @Override
    public void unbind() {
        GuestInfoFragment target = this.target;
        // A second unbind throws instead of detaching listeners from views that were already
        // released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so even if a later step throws, the binding is already marked as cleared.
        this.target = null;

        // From here on the fragment's view fields are null, so fragment code that reads them, such
        // as updateCreateButton, must not run after unbind.
        target.mCreateButton = null;
        target.mFnameInput = null;
        target.mLnameInput = null;
        target.mEmailInput = null;
        target.mMdnWrapper = null;
        target.mPwInput = null;
        target.mPwConfirmInput = null;

        // Detaching listeners stops a view that outlives this binding from calling back into the
        // fragment.
        createButtonView.setOnClickListener(null);
        createButtonView = null;
        ((TextView) fnameInputView).removeTextChangedListener(fnameTextWatcher);
        fnameTextWatcher = null;
        fnameInputView = null;
        ((TextView) lnameInputView).removeTextChangedListener(lnameTextWatcher);
        lnameTextWatcher = null;
        lnameInputView = null;
        ((TextView) emailInputView).removeTextChangedListener(emailTextWatcher);
        emailTextWatcher = null;
        emailInputView = null;
        ((TextView) pwInputView).removeTextChangedListener(pwTextWatcher);
        pwTextWatcher = null;
        pwInputView = null;
        ((TextView) pwConfirmInputView).removeTextChangedListener(pwConfirmTextWatcher);
        pwConfirmTextWatcher = null;
        pwConfirmInputView = null;
    }
}
