/*
 * Shows a help menu whose rows either open a support web page through an ACTION_VIEW intent or
 * start ResetZWaveActivity, logging an analytics event in the help category for each tap. onCreate
 * inflates the layout, binds the toolbar, sets its title, and shows the reset section only when
 * the launching intent carries isAdmin set to true.
 */
package com.cybemex.smarthome.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseActivity;
import com.cybemex.smarthome.ui.application.PicassoApp;

public class HelpActivity extends BaseActivity {

    /**
     * The event is logged before the viewer starts. The label, not the URL, identifies the topic
     * in analytics.
     */
    private void openUrl(String url, String eventLabel) {
        PicassoApp.getInstance().sendEvent("help", eventLabel);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @BindView(R.id.toolbar)
    protected Toolbar mToolbar;


    @OnClick protected void onAddingDevicesClicked() {
        openUrl("https://www.support.example/support/knowledge-base-212120/",
                "adding-devices");
    }

    @OnClick protected void onCompatibleDevicesClicked() {
        openUrl("https://www.support.example/support/hub-compatible-devices/",
                "compatible-devices");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help);
        // Binding has to follow setContentView, because the lookups search the layout that was
        // just set.
        ButterKnife.bind(this);
        setupToolbar(mToolbar, R.string.help_title, true);

        // getExtras is read without a null check, so this activity must be started with extras, as
        // FragmentSettings does. The false default covers only a missing isAdmin key.
        findViewById(R.id.help_reset_zwave_layout).setVisibility(
                getIntent().getExtras().getBoolean("isAdmin", false) ? View.VISIBLE : View.GONE);
    }

    @OnClick protected void onCreatingRoutinesClicked() {
        openUrl("https://www.support.example/support/knowledge-base-212115/#time",
                "creating-routines");
    }

    @OnClick protected void onManagingUsersClicked() {
        openUrl("https://www.support.example/support/knowledge-base-212117/",
                "managing-users");
    }

    @OnClick protected void onResetZWaveClicked() {
        // Unlike the other rows, this opens an in-app screen and logs its event after starting it.
        startActivity(new Intent(this, ResetZWaveActivity.class));
        PicassoApp.getInstance().sendEvent("help", "reset-zwave-device");
    }

    @OnClick protected void onRouterManagementClicked() {
        openUrl("https://www.support.example/support/knowledge-base-212121/",
                "router-mngt");
    }

    @OnClick protected void onTroubleshootingClicked() {
        openUrl("https://www.support.example/support/hub/troubleshooting/",
                 "general-ts");
    }
}
