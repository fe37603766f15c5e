/*
 * Shows a single in-app notification with a title, message and answer buttons, and reports the
 * answer to its host. onCreate picks the listener, preferring the parent fragment and falling back
 * to the activity, and reads the notification from the "notification" argument. onCreateView fills
 * the views from it and reveals buttons by notification type. Both buttons call onClick, which
 * passes the notification and whether the positive button was tapped.
 */
package com.cybemex.smarthome.ui.dashboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cybemex.smarthome.model.notification.InAppNotification;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseFragment;

public class NotificationFragment extends BaseFragment {

    public interface FragmentResponseListener {
        void onResponse(InAppNotification inAppNotification, boolean positive);
    }

    private FragmentResponseListener listener;

    private InAppNotification notification;

    @BindView(R.id.fragment_notification_body)
    TextView mMessageTextView;

    @BindView(R.id.fragment_notification_negative)
    Button mNegativeAnswerLayout;

    @BindView(R.id.fragment_notification_positive)
    Button mPositiveAnswerLayout;

    @BindView(R.id.fragment_notification_title)
    TextView mTitleTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Relies on onCreate having loaded the notification, so a missing "notification" argument
        // fails here.
        mMessageTextView.setText(this.notification.getContent());
        String title = this.notification.getTitle();
        if (title != null) {
            mTitleTextView.setText(title);
        }
        // INVITATION shows both buttons, and ADD_DEVICE shows only the positive one with its own
        // label. Other types leave the buttons as the layout defines them.
        if (this.notification.getNotificationType() == InAppNotification.NotificationType.INVITATION) {
            mPositiveAnswerLayout.setVisibility(View.VISIBLE);
            mNegativeAnswerLayout.setVisibility(View.VISIBLE);
        } else if (this.notification.getNotificationType() == InAppNotification.NotificationType.ADD_DEVICE) {
            mPositiveAnswerLayout.setVisibility(View.VISIBLE);
            mPositiveAnswerLayout.setText(R.string.notification_add_devices);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // A null parent casts to null without error, so a top-level fragment ends up using the
        // activity. A non-null parent that lacks the interface throws here.
        attachListener(getParentFragment());
        if (this.listener == null) {
            // Throws ClassCastException when the activity does not implement
            // FragmentResponseListener.
            this.listener = (FragmentResponseListener) getActivity();
        }
        this.notification = (InAppNotification) getArguments().getSerializable("notification");
        super.onCreate(bundle);
    }

    private void attachListener(Fragment activity) {
        try {
            this.listener = (FragmentResponseListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnPlayerSelectionSetListener");
        }
    }

    @OnClick
    public void onClick(View view) {
        this.listener.onResponse(this.notification, view.getId() == R.id.fragment_notification_positive);
    }
}
