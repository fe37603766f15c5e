/*
 * Builds a screen from AppState's signInResponse3: title, message, an image fetched by URL through
 * the shared image loader, and up to two buttons from the page's button map. The secondary button
 * navigates to its configured target. The primary button asks the hosting HomeActivity to clear
 * its back stack instead of navigating. A button whose map entry is missing is hidden.
 */
package com.cybemex.lib_mf_signin.ui.password;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.cybemex.lib_mf_signin.R;
import com.cybemex.lib_mf_signin.controller.NavigationController;
import com.cybemex.lib_mf_signin.model.ButtonInfo;
import com.cybemex.lib_mf_signin.model.SignInResponse;
import com.cybemex.lib_mf_signin.ui.BaseFragment;
import com.cybemex.lib_mf_signin.ui.HomeActivity;
import com.cybemex.lib_mf_signin.util.AppState;
import com.cybemex.lib_mf_signin.util.ImageLoader;

import java.util.HashMap;

/**
 * Temporary password Screen.
 */
public class TempPasswordFragment extends BaseFragment {

    private static final String logTag = TempPasswordFragment.class.getSimpleName();

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_temp_password;
    }

    SignInResponse tempPasswordData;

    @Override
    protected final void onViewCreated(View view) {
        super.onViewCreated(view);
        // signInResponse3 and its page must already be set, because the following lines
        // dereference page without checks.
        tempPasswordData = AppState.getInstance().signInResponse3;
        setTitleText(tempPasswordData.page.title);
        setMessage(tempPasswordData.page.message);
        final HashMap<String, ButtonInfo> buttonMap = tempPasswordData.page.buttonMap;

        final ImageView tempPswImg = (ImageView) view.findViewById(R.id.image_temp_psw);
        // Placeholder logo while loading, transparent on error
        ImageLoader.getInstance(getActivity()).imageCache.get(tempPasswordData.page.imageUrl,
                        com.android.volley.toolbox.ImageLoader.getImageListener(tempPswImg, R.drawable.splash_screen_logo, android.R.color.transparent));

        // The layout's right button carries the primary action and the left button the secondary
        // one.
        Button rightButton = (Button) view.findViewById(R.id.btn_right);
        Button leftButton = (Button) view.findViewById(R.id.btn_left);

        final ButtonInfo secondaryButton = buttonMap.get("SecondaryButton");
        if (secondaryButton != null) {
            leftButton.setText(secondaryButton.title);
            leftButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NavigationController.getInstance().navigate(secondaryButton, false);
                }
            });
        } else {
            leftButton.setVisibility(View.GONE);
        }

        // Looked up by the exact key "PrimaryButton"; keys are case-sensitive, so any other
        // spelling hides the button.
        final ButtonInfo primaryButton = buttonMap.get("PrimaryButton");
        if (primaryButton != null) {
            rightButton.setText(primaryButton.title);
            // The cast requires the host activity to be a HomeActivity; any other host throws
            // ClassCastException when the button is clicked.
            rightButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((HomeActivity) getActivity()).clearBackStack();
                }

            });
        } else {
            rightButton.setVisibility(View.GONE);
        }

    }

}
