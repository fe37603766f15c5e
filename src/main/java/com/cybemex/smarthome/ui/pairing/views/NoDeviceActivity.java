/*
 * Shows a help screen for when the user can't find their device during pairing. onCreate binds the
 * views, reads the connection type the starting intent passes under "type", adds one text row to
 * the device list, and picks the message for that type. It also logs an analytics event. The
 * feedback row is made visible only for ALL, and tapping it opens an e-mail chooser through
 * sendFeedback.
 */
package com.cybemex.smarthome.ui.pairing.views;

import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseActivity;
import com.cybemex.smarthome.ui.application.PicassoApp;
import com.cybemex.smarthome.ui.pairing.model.DeviceConnectionType;

public class NoDeviceActivity extends BaseActivity {

    private DeviceConnectionType connectionType;

    @BindView(R.id.pairing_dont_see_device_list)
    LinearLayout mDeviceListLayout;
    @BindView(R.id.pairing_feedback_layout)
    LinearLayout mFeedbackLayout;
    @BindView(R.id.pairing_dont_see_device_text)
    TextView mMessage;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_device);
        // Binding must come after setContentView, because ButterKnife looks the annotated views up
        // in the inflated layout.
        ButterKnife.bind(this);
        setupToolbar(mToolbar, R.string.pairing_compat_device_title, true);

        // The caller must put a DeviceConnectionType under "type"; the switch below throws
        // NullPointerException when the extra is absent.
        connectionType = (DeviceConnectionType) getIntent().getSerializableExtra("type");

        // Inflating with the list as parent but attachToRoot false gives the row the list's layout
        // params, while addView does the attaching.
        TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_simple_text_view, mDeviceListLayout, false);
        textView.setText(R.string.pairing_compatible_devices_list);
        mDeviceListLayout.addView(textView);

        // CLOUD and ALL share the cloud message, and only ALL also reveals the feedback layout, so
        // for LOCAL and CLOUD that layout keeps the visibility set in the layout file.
        switch (connectionType) {
            case LOCAL:
                mMessage.setText(R.string.pairing_dont_see_device_local_1);
                break;
            case CLOUD:
                mMessage.setText(R.string.pairing_dont_see_device_cloud_1);
                break;
            case ALL:
                mMessage.setText(R.string.pairing_dont_see_device_cloud_1);
                mFeedbackLayout.setVisibility(View.VISIBLE);
                break;
        }
        // Sent on every creation of the activity, so it is sent again whenever the activity is
        // created anew.
        PicassoApp.getInstance().sendEvent("add-device", "cant-find-device");
    }


    @OnClick(R.id.pairing_feedback_layout)
    public void sendFeedback() {
        // Opens an e-mail chooser prefilled with the feedback address, subject and body
        ShareCompat.IntentBuilder.from(this)
                .setType("message/rfc822")
                .addEmailTo(getString(R.string.feedback_email))
                .setSubject(getString(R.string.feedback_subject))
                .setText((CharSequence) getString(R.string.feedback_body))
                .setChooserTitle(R.string.feedback_action_chooser_title)
                .startChooser();
    }
}
