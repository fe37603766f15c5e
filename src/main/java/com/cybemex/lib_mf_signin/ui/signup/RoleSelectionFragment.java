/*
 * Lists sign-up roles from AppState.loginPageResponse: each entry of the page's links becomes an
 * inflated row in ll_role_container, with a title, a message and an owner or member icon. Tapping
 * a row clears AppState params and passes that row's ButtonInfo to SignUpController. The page's
 * primary button is shown only when present, and the secondary button goes back. Without a
 * loginPageResponse nothing is bound.
 */
package com.cybemex.lib_mf_signin.ui.signup;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybemex.lib_mf_signin.R;
import com.cybemex.lib_mf_signin.controller.SignUpController;
import com.cybemex.lib_mf_signin.util.AppState;
import com.cybemex.lib_mf_signin.model.ButtonInfo;
import com.cybemex.lib_mf_signin.model.pages.LoginPage;
import com.cybemex.lib_mf_signin.model.pages.LoginPageResponse;
import com.cybemex.lib_mf_signin.ui.BaseFragment;

public class RoleSelectionFragment extends BaseFragment {
    private static final String TAG = RoleSelectionFragment.class.getSimpleName();
    LoginPageResponse roleModel;
    LoginPage roleContent;
    Button rightButton;
    Button leftButton;

    @Override
    protected final void onViewCreated(View view) {
        super.onViewCreated(view);
        roleModel = AppState.getInstance().loginPageResponse;

        if (roleModel != null) {
            roleContent = roleModel.page;

            LinearLayout llSignUpRole = (LinearLayout) view.findViewById(R.id.ll_role_container);
            ImageView itemLogo;
            // Rows are added in the order of the links list, one per entry; an empty list leaves
            // the container with no rows.
            for (int i = 0; i < roleContent.links.size(); i++) {

                // Inflating with a null parent means the row root's own layout_ attributes are not
                // applied; addView then gives the row the container's default layout params.
                View roleItemView = LayoutInflater.from(getContext()).inflate(R.layout.signup_item_role, null);
                llSignUpRole.addView(roleItemView);
                // It is declared final inside the loop so each row's listener keeps its own link;
                // a tap on the second row sends links.get(1).
                final ButtonInfo buttonInfo = roleContent.links.get(i);
                roleItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing leaves the params map empty for the role action.
                        AppState.getInstance().params.clear();
                        SignUpController.getInstance().handleAction(buttonInfo, false);
                    }
                });

                TextView titleText = (TextView) roleItemView.findViewById(R.id.titleText);
                TextView messageText = (TextView) roleItemView.findViewById(R.id.messageText);
                itemLogo = (ImageView) roleItemView.findViewById(R.id.itemLogo);
                titleText.setText(buttonInfo.title);
                messageText.setText(buttonInfo.message);
                // equalsIgnoreCase returns false for a null imageName, so any value other than
                // "mf_owner" in any case, null included, falls back to the member icon.
                if ("mf_owner".equalsIgnoreCase(buttonInfo.imageName)) {
                    itemLogo.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_data_owner));
                } else {
                    itemLogo.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_data_member));
                }

            }
            rightButton = (Button) view.findViewById(R.id.btn_right);
            leftButton = (Button) view.findViewById(R.id.btn_left);
            //title and message
            setTitleText(roleContent.title);
            setMessage(roleContent.message);

            //button
            if(roleContent.buttonMap.get("PrimaryButton") != null) {
                rightButton.setText(roleContent.buttonMap.get("PrimaryButton").title);
            } else {
                rightButton.setVisibility(View.GONE);
            }
            leftButton.setText(roleContent.buttonMap.get("SecondaryButton").title);

            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }
    }

    @Override protected final int getLayoutId() {
        return R.layout.fragment_role;
    }
}
