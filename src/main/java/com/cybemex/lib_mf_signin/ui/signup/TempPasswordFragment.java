/*
 * Shows the temporary-password page held in AppState.loginPageResponse4: the title, the message, a
 * remote image and a single next button. Depending on two page types, the next button either
 * passes the page's PrimaryButton entry to SignUpController or clears the HomeActivity back stack.
 */
package com.cybemex.lib_mf_signin.ui.signup;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.cybemex.lib_mf_signin.R;
import com.cybemex.lib_mf_signin.controller.SignUpController;
import com.cybemex.lib_mf_signin.util.AppState;
import com.cybemex.lib_mf_signin.util.ImageLoader;
import com.cybemex.lib_mf_signin.model.ButtonInfo;
import com.cybemex.lib_mf_signin.model.pages.LoginPageResponse;
import com.cybemex.lib_mf_signin.ui.BaseFragment;
import com.cybemex.lib_mf_signin.ui.HomeActivity;

import java.util.HashMap;

public class TempPasswordFragment extends BaseFragment {

    private static final String TAG = TempPasswordFragment.class.getSimpleName();
    LoginPageResponse pageModel;

    @Override
    protected final void onViewCreated(View view) {
        super.onViewCreated(view);
        pageModel = AppState.getInstance().loginPageResponse4;
        setTitleText(pageModel.page.title);

        setMessage(pageModel.page.message);
        HashMap<String, ButtonInfo> buttons = pageModel.page.buttonMap;

        final ImageView currentImageView = (ImageView) view.findViewById(R.id.image_temp_psw);
        // The image goes through the shared ImageLoader's Volley cache: splash_screen_logo shows
        // while loading, and a transparent color shows on error.
        ImageLoader.getInstance(getActivity()).imageCache.get(pageModel.page.imageUrl,
                com.android.volley.toolbox.ImageLoader.getImageListener(currentImageView, R.drawable.splash_screen_logo, android.R.color.transparent));

        Button nextButton = (Button) view.findViewById(R.id.btn_right);
        Button backButton = (Button) view.findViewById(R.id.btn_left);
        ButtonInfo buttonInfo2 = buttons.get("SecondaryButton");
        // Only the next button is offered; the back button is hidden.
        backButton.setVisibility(View.GONE);
        final ButtonInfo buttonInfo = buttons.get("PrimaryButton");
        if(nextButton != null) {
            nextButton.setText(buttonInfo.title);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flow continues only when this page's pageType is "sendTempPassword" and
                    // the button's pageType is "validateVerificationCode", both compared ignoring
                    // case. Any other pairing clears the back stack instead, and that cast needs
                    // the host activity to be a HomeActivity.
                    if (pageModel != null && pageModel.page != null && "validateVerificationCode"
                            .equalsIgnoreCase(buttonInfo.pageType) && "sendTempPassword".equalsIgnoreCase(pageModel.page.pageType)) {
                        SignUpController.getInstance().handleAction(buttonInfo, false);
                    } else {
                        //clear back stack
                        ((HomeActivity)getActivity()).clearBackStack();
                    }
                }
            });
        } else {
            nextButton.setVisibility(View.GONE);
        }

    }

    @Override protected final int getLayoutId() {
        return R.layout.fragment_temp_password;
    }
}
