/*
 * Runs the last guest-creation step: it shows security-question rows, registers the invited user,
 * then submits the answers and opens MainActivity. The question groups are fetched once and cached
 * in questionLists; newInstance starts a silent fetch, and onViewCreated either hands a cached
 * result to the adapter or fetches again with progress shown. The adapter callback keeps
 * selectedAnswers and the create button in step with the rows. Pressing create registers the User
 * given through setUser, and only on success are the answers sent, so setUser must be called
 * before the click.
 */
package com.cybemex.smarthome.ui.setup.guestcreation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cybemex.smarthome.model.usermanagement.ConnectionProfile;
import com.cybemex.smarthome.model.usermanagement.User;
import com.cybemex.smarthome.model.usermanagement.password.SecurityQuestion;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.network.SmartHomeClient;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.MainActivity;
import com.cybemex.smarthome.ui.application.BaseFragment;

import java.util.List;

public class SecurityInfoFragment extends BaseFragment {

    @BindView(R.id.setup_security_questions)
    RecyclerView mQuestionsView;

    @BindView(R.id.setup_create)
    Button mCreateButton;

    private QuestionsAdapter adapter;

    private UserSelectionListener listener;

    /**
     * Null until setUser is called; registration sends whatever is held here.
     */
    private User user;

    /**
     * A null value means no fetch has succeeded yet; onViewCreated uses it to decide whether to
     * fetch again.
     */
    private List<List<SecurityQuestion>> questionLists;

    /**
     * Null until the adapter first reports, which happens on an answer edit. The list holds the
     * adapter's live SecurityQuestion objects.
     */
    private List<SecurityQuestion> selectedAnswers;

    // Starts fetching the questions silently so they may be ready when the view appears
    public static SecurityInfoFragment newInstance() {
        SecurityInfoFragment fragment = new SecurityInfoFragment();
        // Silent mode skips the progress message and the error dialogs, since the fragment has no
        // view yet.
        fragment.loadQuestions(true);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup_create_security, container, false);
        unbinder = ButterKnife.bind(this, view);

        // context is the field from BaseFragment, available here because onAttach has already run.
        mQuestionsView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new QuestionsAdapter(context, new QuestionsAdapter.QuestionsAdapterListener() {
            @Override
            public void onQuestionsChanged(boolean isFormComplete, List<SecurityQuestion> questions) {
                // The button is enabled only when QuestionsAdapter reports every row answered.
                mCreateButton.setEnabled(isFormComplete);
                selectedAnswers = questions;
            }
        });
        mQuestionsView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener is the hosting CreateGuestFragment, which implements UserSelectionListener.
        Fragment parent = getParentFragment();
        if (parent instanceof UserSelectionListener) {
            listener = (UserSelectionListener) parent;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If the silent fetch from newInstance is still in flight, questionLists is still null, so
        // a second, visible fetch starts; whichever finishes later replaces the lists in the
        // adapter.
        if(questionLists == null){
            loadQuestions(false);
        } else {
            adapter.setQuestions(questionLists);
        }
    }

    public void setUser(User user) {
        this.user = user;
    }

    @OnClick(R.id.setup_create)
    protected void onCreateButtonClicked() {
        // The progress message shown in onStart stays up through a successful registration, until
        // submitSecurityQuestions dismisses it.
        settings.registerInvitedUser(user, new ResultCallback<ConnectionProfile>() {
            @Override
            protected void onStart() {
                showProgressMessage(R.string.setup_create_progress);
            }

            @Override
            protected void onSuccess(ConnectionProfile result) {
                if (isActive()) {
                    submitSecurityQuestions();
                }
            }

            @Override
            protected void onFailure(String result) {
                if (isActive()) {
                    dismissProgress();
                    // The failure text chooses the dialog: a message containing "Invitation", such
                    // as "Invitation expired", shows the code-error dialog whose OK asks the
                    // listener to close. Any other text shows a generic error that only dismisses.
                    if(result.contains("Invitation")){
                        new AlertDialog.Builder(context)
                                .setCancelable(false)
                                .setTitle(R.string.setup_create_guest_code_error_title)
                                .setMessage(R.string.setup_create_guest_code_error_message)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if(listener != null){
                                            listener.onCloseRequested();
                                        }
                                    }
                                })
                                .show();
                    } else {
                        new AlertDialog.Builder(context)
                                .setCancelable(false)
                                .setTitle(R.string.error_something_went_wrong)
                                .setMessage(R.string.setup_create_guest_error)
                                .setPositiveButton(R.string.ok, null)
                                .show();
                    }
                }
            }

            @Override
            protected void handleFailure() {
                if (isActive()) {
                    dismissProgress();
                    showNoConnectionDialog(context);
                }
            }
        });
    }

    /**
     * silent controls only the progress message and the error dialogs; results are stored either
     * way.
     */
    private void loadQuestions(final boolean silent) {
        SmartHomeClient.getInstance().loadSecurityQuestions(new ResultCallback<List<List<SecurityQuestion>>>() {
            @Override
            protected void onStart() {
                if(!silent){
                    showProgressMessage(R.string.setup_create_security_questions_progress);
                }
            }

            @Override
            protected void onSuccess(List<List<SecurityQuestion>> result) {
                // Called even for a silent fetch and without an isActive check.
                dismissProgress();
                questionLists = result;
                // When the view does not exist yet, the result waits in questionLists until
                // onViewCreated passes it on.
                if(adapter != null) {
                    adapter.setQuestions(questionLists);
                }
            }

            @Override
            protected void onFailure(String result) {
                dismissProgress();
                // A silent failure leaves questionLists null, so onViewCreated later retries with
                // progress shown.
                if(!silent && isActive()) {
                    new AlertDialog.Builder(context)
                            .setCancelable(false)
                            .setTitle(R.string.setup_create_security_questions_failed_title)
                            .setMessage(R.string.setup_create_security_questions_get_failed_message)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Retrying non-silently means each further failure shows this
                                    // dialog again, until a fetch succeeds.
                                    loadQuestions(false);
                                }
                            })
                            .show();
                }
            }

            @Override
            protected void handleFailure() {
                if (isActive()) {
                    dismissProgress();
                    if(!silent) {
                        showNoConnectionDialog(context);
                    }
                }
            }
        });
    }

    private void submitSecurityQuestions() {
        // Sends the entries last reported by the adapter, with any spinner keys chosen since then
        // already applied to the same objects.
        settings.submitSecurityAnswers(selectedAnswers, new ResultCallback<List<List<SecurityQuestion>>>() {
            @Override
            protected void onSuccess(List<List<SecurityQuestion>> result) {
                if (isActive()) {
                    dismissProgress();

                    // Finishing the setup activity before starting MainActivity takes it off the
                    // back stack, so Back does not return to the guest form.
                    getActivity().finish();

                    startActivity(new Intent(getActivity(), MainActivity.class));
                }
            }

            @Override
            protected void onFailure(String result) {
                if (isActive()) {
                    dismissProgress();
                    // Registration has already succeeded at this point, so only the question
                    // submission is reported as failed.
                    new AlertDialog.Builder(context)
                            .setCancelable(false)
                            .setTitle(R.string.error_something_went_wrong)
                            .setMessage(R.string.setup_error_creating_security_questions)
                            .setPositiveButton(R.string.ok, null)
                            .show();
                }
            }

            @Override
            protected void handleFailure() {
                if (isActive()) {
                    dismissProgress();
                    showNoConnectionDialog(context);
                }
            }
        });
    }

}
