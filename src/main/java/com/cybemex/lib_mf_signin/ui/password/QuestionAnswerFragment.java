/*
 * Secret-question step: reads AppState's signInResponse2 to show the question, an answer field and
 * up to three actions from the page's button map. The primary button requires a non-empty answer.
 * It then rebuilds the shared params map so it holds only the "mdn" value stored by an earlier
 * step plus the answer, and navigates. The forgot-answer link navigates directly, and the
 * secondary button goes back. A missing primary or secondary entry hides its button.
 */
package com.cybemex.lib_mf_signin.ui.password;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cybemex.lib_mf_signin.R;
import com.cybemex.lib_mf_signin.controller.NavigationController;
import com.cybemex.lib_mf_signin.model.ButtonInfo;
import com.cybemex.lib_mf_signin.model.FieldError;
import com.cybemex.lib_mf_signin.model.SignInResponse;
import com.cybemex.lib_mf_signin.ui.BaseFragment;
import com.cybemex.lib_mf_signin.util.AppState;

import java.util.HashMap;
import java.util.List;

/**
 * Secret Question Screen.
 */
public class QuestionAnswerFragment extends BaseFragment {

    private static final String logTag = QuestionAnswerFragment.class.getSimpleName();

    SignInResponse questionInfo;
    EditText answerInput;
    TextView questionLabel;
    TextView forgotAnswerLabel;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_question_ans;
    }

    /**
     * Every field error is written to the single answer field, so with several errors only the
     * last message stays visible.
     */
    @Override
    public void onItemsLoaded(List<FieldError> fieldErrors) {
        for (FieldError fieldError : fieldErrors) {
            answerInput.setError(fieldError.userMessage);
        }
    }

    @Override
    protected final void onViewCreated(View view) {

        super.onViewCreated(view);
        // The response and its page must already be set, because every line below dereferences
        // them without checks.
        questionInfo = AppState.getInstance().signInResponse2;
        setTitleText(questionInfo.page.title);
        setMessage(questionInfo.page.message);
        answerInput = (EditText) view.findViewById(R.id.et_ques_ans);
        answerInput.setHint(questionInfo.page.answerLabel);
        questionLabel = (TextView) view.findViewById(R.id.question_label);
        questionLabel.setText(questionInfo.page.secretQuestion);
        forgotAnswerLabel = (TextView) view.findViewById(R.id.tv_forgot_answer_label);

        final HashMap<String, ButtonInfo> buttonMap = questionInfo.page.buttonMap;

        // When this entry is absent, the label keeps its layout text and gets no click handler;
        // unlike the two buttons, it is not hidden.
        final ButtonInfo forgotAnswer = buttonMap.get("forgotAnswerLink");
        if (forgotAnswer != null) {
            forgotAnswerLabel.setText(forgotAnswer.title);

            forgotAnswerLabel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NavigationController.getInstance().navigate(forgotAnswer, false);
                }

            });
        }

        Button rightButton = (Button) view.findViewById(R.id.btn_right);
        Button leftButton = (Button) view.findViewById(R.id.btn_left);

        final ButtonInfo secondaryButton = buttonMap.get("SecondaryButton");
        if (secondaryButton != null) {
            leftButton.setText(secondaryButton.title);
            leftButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only the title comes from the map entry; the click ignores the entry and
                    // just triggers the activity's back navigation.
                    getActivity().onBackPressed();
                }
            });
        } else {
            leftButton.setVisibility(View.GONE);
        }

        final ButtonInfo primaryButton = buttonMap.get("PrimaryButton");
        if (primaryButton != null) {
            rightButton.setText(primaryButton.title);
            rightButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean status = true;
                    if (TextUtils.isEmpty(answerInput.getText().toString())) {
                        status = false;
                        answerInput.setError("Please Enter Secrete Answer!");
                    }
                    if (status) {
                        // Read before clear() so the number survives the reset. For example,
                        // params {"mdn"→"x", "k"→"v"} become {"mdn"→"x", "answer"→typed text}.
                        String mdn = AppState.getInstance().params.get("mdn");
                        AppState.getInstance().params.clear();
                        AppState.getInstance().params.put("mdn", mdn);
                        AppState.getInstance().params.put("answer", answerInput.getText().toString());
                        NavigationController.getInstance().navigate(primaryButton, false);
                    }
                }

            });
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }
}
