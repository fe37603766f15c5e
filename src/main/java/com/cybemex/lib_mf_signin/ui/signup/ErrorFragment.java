/*
 * Shows an error page from AppState's loginResponse, with a title, a message and an Ok button that
 * goes back. For the "fraudAccountLevelZ" page type, the message is built from the "Link" button's
 * prefix, title and postfix, and only the title part is clickable. Tapping it reaches the
 * LinkClickListener callback, which sends that ButtonInfo to SignUpController. Any other page type
 * shows the page message as plain text.
 */
package com.cybemex.lib_mf_signin.ui.signup;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cybemex.lib_mf_signin.R;
import com.cybemex.lib_mf_signin.controller.SignUpController;
import com.cybemex.lib_mf_signin.model.ButtonInfo;
import com.cybemex.lib_mf_signin.model.pages.LoginResponse;
import com.cybemex.lib_mf_signin.util.AppState;
import com.cybemex.lib_mf_signin.ui.BaseFragment;

import java.util.HashMap;

public class ErrorFragment extends BaseFragment {
    private static final String TAG = ErrorFragment.class.getSimpleName();

    LoginResponse screenData;

    Button okButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_error;
    }


    @Override
    protected void onViewCreated(View v) {
        super.onViewCreated(v);

        this.screenData = AppState.getInstance().loginResponse;

        TextView mTextView = (TextView) v.findViewById(R.id.message);
        final HashMap<String, ButtonInfo> buttons = screenData.page.buttonMap;


        // The page type is compared ignoring case.
        if("fraudAccountLevelZ".equalsIgnoreCase(screenData.page.pageType)){

            ButtonInfo linkInfo = buttons.get("Link");
            // Empty defaults keep the text buildable without a "Link" entry: the text is then " ",
            // and the span runs from 1 to 1, covering nothing.
            String preFix="", title="", postFix="";

            if ( linkInfo != null && linkInfo instanceof ButtonInfo) {
                ButtonInfo buttonInfo = (ButtonInfo) linkInfo;
                preFix = buttonInfo.titlePrefix;
                title = buttonInfo.title;
                postFix = buttonInfo.titlePostfix;
            }

            final ButtonInfo linkButton = linkInfo;

            String[] txt = { preFix, title, postFix };
            String prefix = txt[0];
            String lTitle = txt[1];
            final String postfix = txt[2];

            final int color = ContextCompat.getColor(getContext(), R.color.link_text_color);
            final LinkClickListener listener = new LinkClickListener() {
                @Override
                public void invoke() {
                    SignUpController.getInstance().handleAction(linkButton, false);
                }
            };


            if (mTextView != null) {
                // Built as prefix, space and title, with a space and the postfix added only when
                // the postfix is non-empty; e.g. "Please call", "support" and "for help" give
                // "Please call support for help".
                String textTolink = prefix + " " + lTitle;

                if (!TextUtils.isEmpty(postfix)) {
                    textTolink = textTolink + " " + postfix;
                }

                SpannableString spannableString = new SpannableString(textTolink);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        // User clicked on link! Call event listener
                        listener.invoke();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Drawn in the link colour with no underline, replacing the default link
                        // look set by super.
                        ds.setUnderlineText(false);
                        ds.setColor(color);
                    }
                };

                String preFixClickable = prefix + " ";
                String postFixClickable = prefix + " " + lTitle;

                // The span covers exactly the title: with prefix "Please call" and title "support"
                // it starts at 12, the length of "Please call ", and ends at 19, the length of
                // "Please call support".
                int startIndexOfLink = preFixClickable.length();
                int endIndexOfLink = postFixClickable.length();

                spannableString.setSpan(clickableSpan, startIndexOfLink, endIndexOfLink, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTextView.setText(spannableString);
                // LinkMovementMethod routes taps on the text to the ClickableSpan, and the
                // transparent highlight hides the pressed-state background.
                mTextView.setMovementMethod(LinkMovementMethod.getInstance());
                mTextView.setHighlightColor(Color.TRANSPARENT);
            }
            mTextView.setVisibility( View.VISIBLE);

        }else {
            mTextView.setText(screenData.page.message);
        }


        // The title is set the same way for every page type.
        TextView tv = (TextView) v.findViewById(R.id.title);
        tv.setText(screenData.page.title);

        okButton = (Button) v.findViewById(R.id.btn_right);

        // The caption is fixed rather than taken from the button map, and the click only goes
        // back.
        okButton.setText("Ok");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Callback run when the clickable title part of the message is tapped.
     */
    public interface LinkClickListener {
        void invoke();
    }

}
