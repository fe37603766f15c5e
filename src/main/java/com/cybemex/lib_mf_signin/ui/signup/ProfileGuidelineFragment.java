/*
 * Read-only screen listing user ID and greeting name guidelines, taken from the
 * "profileGuidelines" entry of loginPageResponse3's page map. Each guideline string is inflated
 * into its own row and appended, in list order, to the matching container. The one visible button
 * goes back.
 */
package com.cybemex.lib_mf_signin.ui.signup;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybemex.lib_mf_signin.R;
import com.cybemex.lib_mf_signin.model.ButtonInfo;
import com.cybemex.lib_mf_signin.model.pages.LoginContent;
import com.cybemex.lib_mf_signin.util.AppState;
import com.cybemex.lib_mf_signin.ui.BaseFragment;

import java.util.ArrayList;

public class ProfileGuidelineFragment extends BaseFragment {

    private static final String TAG = ProfileGuidelineFragment.class.getSimpleName();

    Button continueButton;

    LoginContent screenData;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile_guideline;
    }

    @Override
    protected void onViewCreated(View v) {
        super.onViewCreated(v);

        // loginPageResponse3 and its pageMap must be set; the only case handled is a missing
        // "profileGuidelines" entry, which leaves the layout as inflated.
        screenData = AppState.getInstance().loginPageResponse3.pageMap.get("profileGuidelines");


        if (screenData == null)
            return;


        TextView userIDHeading = (TextView) v.findViewById(R.id.userIDHeading);
        TextView greetingNameHeading = (TextView) v.findViewById(R.id.greetingHeading);

        userIDHeading.setText(screenData.userIdHeading);
        greetingNameHeading.setText(screenData.greetingHeading);

        LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.userIDGuideLinesContainer);


        ArrayList<String> guideLines = screenData.userIdGuidelines;
        // Rows are added in list order; an empty list leaves the container as the layout defines
        // it.
        for (int i = 0; i < guideLines.size(); i++) {

            // Inflated with no parent, so the layout_ attributes on the row's XML root are ignored
            // and addView gives the row the container's default params.
            View view =  LayoutInflater.from(getContext()).inflate(R.layout.fragment_profile_guideline_item, null);
            TextView textView = (TextView) view.findViewById(R.id.guidelineTextView);
            textView.setText(guideLines.get(i));

            linearLayout.addView(view);
        }

        // The same container variable and row layout are reused for the greeting name guidelines.
        linearLayout = (LinearLayout) v.findViewById(R.id.greetingGuideLinesContainer);
        guideLines = screenData.greetingGuidelines;
        for (int i = 0; i < guideLines.size(); i++) {

            View view =  LayoutInflater.from(getContext()).inflate(R.layout.fragment_profile_guideline_item, null);
            TextView textView = (TextView) view.findViewById(R.id.guidelineTextView);
            textView.setText(guideLines.get(i));

            linearLayout.addView(view);
        }

        // This page uses only a forward button, so the left one is hidden.
        v.findViewById(R.id.btn_left).setVisibility(View.GONE);

        this.continueButton = (Button) v.findViewById(R.id.btn_right);

        setTitleText(screenData.title);
        setMessage(null);

        // The "PrimaryButton" entry is required here because its title is read without a null
        // check.
        final ButtonInfo primaryButton = screenData.buttonMap.get("PrimaryButton");

        this.continueButton.setText(primaryButton.title);
        this.continueButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Continue only returns to the previous screen; nothing is submitted.
                        getActivity().onBackPressed();
                    }
                });
    }
}
