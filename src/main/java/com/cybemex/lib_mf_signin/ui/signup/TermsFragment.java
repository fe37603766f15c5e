/*
 * Shows sign-up terms and conditions from the "signupTnCPageDoneButton" entry of
 * AppState.loginPageResponse3's page map, rendering its tncMsg as HTML in a WebView. Only the next
 * button is shown, and it goes back; if the entry is missing nothing is bound.
 */
package com.cybemex.lib_mf_signin.ui.signup;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.cybemex.lib_mf_signin.R;
import com.cybemex.lib_mf_signin.util.AppState;
import com.cybemex.lib_mf_signin.model.pages.LoginContent;
import com.cybemex.lib_mf_signin.ui.BaseFragment;

public class TermsFragment extends BaseFragment {
    private static final String TAG = TermsFragment.class.getSimpleName();
    WebView termsWebView;
    LoginContent termsContent;
    Button nextButton;
    Button backButton;

    @Override
    protected final void onViewCreated(View view) {
        super.onViewCreated(view);
        termsContent = AppState.getInstance().loginPageResponse3.pageMap.get("signupTnCPageDoneButton");

        if(termsContent != null) {
            termsWebView = (WebView) view.findViewById(R.id.tv_tern_n_cond);
            // A null base URL makes the WebView use about:blank as the base, so relative links in
            // the HTML do not resolve to a site.
            termsWebView.loadDataWithBaseURL(null, termsContent.tncMsg, "text/html", "UTF-8", null);
            nextButton = (Button) view.findViewById(R.id.btn_right);
            backButton = (Button) view.findViewById(R.id.btn_left);
            backButton.setVisibility(View.GONE);
            //title and message
            setTitleText(termsContent.title);
            setMessage(termsContent.message);

            //button
            nextButton.setText(termsContent.buttonMap.get("PrimaryButton").title);


            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }
    }

    @Override protected final int getLayoutId() {
        return R.layout.fragment_profile_termncondition;
    }
}
