package com.cybemex.smarthome.ui.setup.forgotpassword;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseActivity;

/**
 * Hosts the forgot-password steps, starting with the e-mail check. The last step sets the result
 * and finishes this activity.
 */
public class ForgotPasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        ButterKnife.bind(this);
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.forgot_password_container, new CheckEmailFragment())
                    .commit();
        }
    }

    @OnClick(R.id.forgot_password_arrow_back)
    void onBackArrowClicked() {
        onBackPressed();
    }
}
