/*
 * Second step of password recovery: shows the security questions passed in for an email, lets the
 * user pick one and type an answer, and sends both to settings.verifyPasswordRecovery. onCreate
 * reads the arguments before onCreateView builds the spinner from the same list, so that order
 * must hold. The spinner selection writes the chosen key into selectedQuestion, and the Next click
 * adds the trimmed answer as its value. A returned Passcode replaces this fragment with
 * UpdatePasswordFragment on the back stack.
 */
package com.cybemex.smarthome.ui.setup.forgotpassword;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;
import butterknife.OnTextChanged;

import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.model.usermanagement.password.Passcode;
import com.cybemex.smarthome.model.usermanagement.password.SecurityQuestion;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseFragment;
import com.cybemex.smarthome.ui.setup.guestcreation.SecurityQuestionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Presents user with a spinner of security questions based on the entered
 * email. Allows the user to select a question and provide an answer to be
 * validated.
 */
public class CheckAnswerFragment extends BaseFragment {

    /**
     * Bundle keys shared by newInstance and onCreate; changing one without the other makes
     * onCreate read null.
     */
    private static final String EMAIL_ARG = "email";
    private static final String QUESTIONS_ARG = "questions";


    /**
     * The bound view fields are filled when onCreateView binds the layout and nulled again on
     * unbind, so they are usable only between those points.
     */
    @BindView(R.id.forgot_pw_answer_next)
    Button mNextButton;
    @BindView(R.id.item_questions_answer)
    TextInputEditText mAnswerInput;
    @BindView(R.id.item_questions_answer_wrapper)
    TextInputLayout mAnswerWrapper;
    @BindView(R.id.item_questions_header)
    TextView mQuestionHeader;
    @BindView(R.id.item_questions_spinner)
    Spinner mQuestionSpinner;


    private String email;
    private List<SecurityQuestion> questions;
    /**
     * Request payload: key comes from the spinner and value from the answer field. It is recreated
     * every time onCreateView runs, so after a view rebuild it has no key until the spinner
     * reports a selection again.
     */
    private SecurityQuestion selectedQuestion;


    /**
     * The list must be an ArrayList because the Bundle stores it through putParcelableArrayList.
     */
    public static CheckAnswerFragment newInstance(String email,
                                                  ArrayList<SecurityQuestion> questions) {

        CheckAnswerFragment fragment = new CheckAnswerFragment();

        Bundle args = new Bundle();
        args.putString(EMAIL_ARG, email);
        args.putParcelableArrayList(QUESTIONS_ARG, questions);
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_pw_answer, container, false);
        // The result is stored in the inherited unbinder field so the bindings can be cleared
        // later. Binding must come before the header and spinner below are touched, since those
        // fields are null until then.
        unbinder = ButterKnife.bind(this, view);

        // Set the question header
        mQuestionHeader.setText(R.string.forgot_pw_answer_question_header);

        // Create blank question object for answer updates
        selectedQuestion = new SecurityQuestion();

        // Initialize spinner
        mQuestionSpinner.setAdapter(new SecurityQuestionAdapter(context,
                android.R.layout.simple_expandable_list_item_1, questions));

        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Grab arguments
        email = getArguments().getString(EMAIL_ARG);
        // The spinner adapter and onItemSelected both index into this list, so a spinner position
        // maps straight to a question.
        questions = getArguments().getParcelableArrayList(QUESTIONS_ARG);
    }


    /**
     * Runs after every edit; an answer of only spaces counts as blank, e.g. "  " trims to "" and
     * disables Next.
     */
    @OnTextChanged(value = R.id.item_questions_answer, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    protected void onAnswerUpdated(Editable editable) {
        // Disable the next button if the answer is blank
        mNextButton.setEnabled(!editable.toString().trim().isEmpty());
    }


    /**
     * Only the key is copied; value stays unset until onNextClicked fills it. position indexes
     * questions directly, which works because the adapter was built from that same list.
     */
    @OnItemSelected(R.id.item_questions_spinner)
    protected void onItemSelected(int position) {
        // Keep track of selected question
        selectedQuestion.key = questions.get(position).key;
    }


    /**
     * Sets the trimmed answer as selectedQuestion.value and clears any earlier error before the
     * request, so a stale failure message is not left showing while checking.
     */
    @OnClick(R.id.forgot_pw_answer_next)
    protected void onNextClicked() {
        // Get trimmed, user-set answer
        final String answer = mAnswerInput.getText().toString().trim();

        // Ready question for query
        selectedQuestion.value = answer;

        // Clear answer field's error
        mAnswerWrapper.setError(null);

        // Get settings manager and make request
        settings.verifyPasswordRecovery(email, selectedQuestion, new ResultCallback<Passcode>() {

            @Override
            protected void onStart() {
                // Display progress
                showProgressMessage(R.string.forgot_pw_answer_checking);
            }

            @Override
            protected void onSuccess(Passcode passcode) {
                // The callback can arrive after the user has left, so every view and activity
                // access is guarded by isActive().
                if (isActive()) {
                    // Remove progress
                    dismissProgress();

                    // Advance to password reset
                    getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.forgot_password_container,
                                UpdatePasswordFragment.newInstance(passcode, email))
                        .addToBackStack((String) null)
                        .commit();
                }
            }

            // The server's message is ignored; a fixed string is shown under the answer field
            // instead.
            @Override
            protected void onFailure(String message) {
                if (isActive()) {
                    // Remove progress
                    dismissProgress();

                    // Display failure message as field error
                    mAnswerWrapper.setError(CheckAnswerFragment.this.getString(R.string.forgot_pw_answer_failed));
                }
            }

            // Kept apart from onFailure: shows a no-connection dialog rather than a field error.
            @Override
            protected void handleFailure() {
                if (isActive()) {
                    // Remove progress
                    dismissProgress();

                    // Show no connection dialog
                    showNoConnectionDialog(context);
                }
            }
        });
    }

}
