/*
 * Shows the hub gateway for the selected home (serial number and firmware version), opens the
 * privacy policy and terms, and lets the user remove the home or, for owners only, reset the
 * gateway. onCreate starts an asynchronous gateway load whose result lands in the shared `gateway`
 * field, which removeClicked and resetClicked read later. When reset is tapped before that load
 * has finished, resetClicked loads the gateway itself and calls itself again. Remove and a
 * finished reset both set RESULT_FIRST_USER and finish, so the caller can tell that the home is
 * gone; each user action also sends a "about-smarthub" analytics event through PicassoApp.
 */
package com.cybemex.smarthome.ui.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cybemex.smarthome.helpers.TermsDialog;
import com.cybemex.smarthome.model.gatewaymanagement.Gateway;
import com.cybemex.smarthome.model.homemanagement.HomeAccounts;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseActivity;
import com.cybemex.smarthome.ui.application.PicassoApp;

public class AboutActivity extends BaseActivity {
    /**
     * The view fields are filled by ButterKnife.bind in onCreate and stay null before that call.
     */
    @BindView(R.id.toolbar)
    protected Toolbar mToolbar;
    @BindView(R.id.about_model_num)
    protected TextView mModelNum;
    @BindView(R.id.about_model_num_layout)
    protected View mModelNumLayout;
    @BindView(R.id.about_fw_version_text)
    protected TextView mFwVersion;
    @BindView(R.id.about_fw_version_layout)
    protected View mFwVersionLayout;
    @BindView(R.id.about_reset_layout)
    protected View mResetLayout;
    @BindView(R.id.about_root)
    ViewGroup mRoot;
    /**
     * Null until a gateway load succeeds; removeClicked then falls back to the home name, and
     * resetClicked loads the gateway before showing its dialog.
     */
    Gateway gateway;
    private int homeId;
    /**
     * Taken from the "isOwner" intent extra (false when absent); it decides whether the reset row
     * is shown and which remove message is used.
     */
    private boolean isOwner;
    private HomeAccounts.HomeAccount homeAccount;

    @OnClick
    public void displayPrivacy() {
        // ACTION_VIEW passes the policy address to whatever app handles it; startActivity throws
        // ActivityNotFoundException if no installed app can.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.homeprovider.example/about/privacy/home-app-privacy-policy"));
        startActivity(intent);
        PicassoApp.getInstance().sendEvent("about-smarthub", "privacy");
    }

    @OnClick
    public void displayToS(View view) {
        // The clicked view and the activity root are both handed to the shared terms dialog
        // helper.
        TermsDialog.showTermsDialog(view, mRoot);
        PicassoApp.getInstance().sendEvent("about-smarthub", "tandc");
    }

    /**
     * Each call returns a new callback that fills the model and firmware rows when the gateway
     * arrives, or hides both rows when the load fails.
     */
    public ResultCallback<Gateway> gatewayCallback() {
        return new ResultCallback<Gateway>() {
            @Override
            protected void onSuccess(Gateway item) {
                gateway = item;
                mModelNum.setText(gateway.getSerial());
                mModelNumLayout.setVisibility(View.VISIBLE);
                // TextUtils.isEmpty is true for both null and "", so a gateway without a version
                // hides the firmware row instead of showing a blank value.
                if (TextUtils.isEmpty(gateway.getVersion())) {
                    mFwVersionLayout.setVisibility(View.GONE);
                } else {
                    mFwVersion.setText(gateway.getVersion());
                    mFwVersionLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onFailure(String message) {
                mModelNumLayout.setVisibility(View.GONE);
                mFwVersionLayout.setVisibility(View.GONE);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        setupToolbar(mToolbar, R.string.about_title, true);
        // getBoolean falls back to false when the key is missing.
        isOwner = getIntent().getExtras().getBoolean("isOwner", false);
        // The same homeId is used for the gateway load, the account lookup and a later deleteHome
        // in removeClicked.
        homeId = settings.getSelectedHome();
        // The load is asynchronous, so the user can tap remove or reset while `gateway` is still
        // null.
        settings.loadGateway(homeId, gatewayCallback());
        homeAccount = settings.getHomeAccount(homeId);
        mResetLayout.setVisibility(isOwner ? View.VISIBLE : View.GONE);
    }

    @OnClick
    protected void removeClicked() {
        // Example: if the gateway has not loaded yet, the dialog names the home from homeAccount;
        // once it has loaded, it names the gateway.
        String place = gateway == null ? homeAccount.getHome().getName() : gateway.getName();
        // `place` is the format argument of the chosen string, and owners get a different message
        // from other members.
        String message = getString(isOwner ? R.string.about_remove_dialog_message_home_owner : R.string.about_remove_dialog_message, place);

        new AlertDialog.Builder(this)
                .setTitle(R.string.about_remove_dialog_title)
                .setMessage(message)
                .setPositiveButton(R.string.about_remove_dialog_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The int homeId is widened to long for deleteHome; onStart shows
                        // progress, and each of the other three outcomes dismisses it.
                        settings.deleteHome((long) homeId, new ResultCallback<Void>() {
                            @Override
                            protected void onStart() {
                                showProgressMessage(R.string.about_remove_dialog_removing);
                                PicassoApp.getInstance().sendEvent("about-smarthub", "remove");
                            }

                            @Override
                            protected void onFailure(String message) {
                                dismissProgress();
                                Toast.makeText(AboutActivity.this, R.string.about_remove_dialog_failed, Toast.LENGTH_SHORT).show();

                            }

                            @Override
                            protected void onSuccess(Void item) {
                                dismissProgress();
                                Toast.makeText(AboutActivity.this, R.string.about_remove_dialog_done, Toast.LENGTH_SHORT).show();
                                // RESULT_FIRST_USER tells the calling screen the home was removed;
                                // the reset path sets the same code.
                                setResult(RESULT_FIRST_USER);
                                finish();
                            }

                            @Override
                            protected void handleFailure() {
                                dismissProgress();
                                showNoConnectionDialog(AboutActivity.this);
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.b_cancel, null)
                .show();
    }

    @OnClick
    protected void resetClicked() {
        // Without a gateway there is no id to reset, so the else branch loads one first.
        if (gateway != null) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.about_reset_dialog_title)
                    .setMessage(R.string.about_reset_dialog_message)
                    .setPositiveButton(R.string.about_reset_dialog_accept, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The reset goes by gateway id; only after it succeeds is the home
                            // deleted, using the gateway's own home id rather than the homeId
                            // field.
                            settings.resetGateway(gateway.getId(),
                                    new ResultCallback<Gateway>() {
                                        @Override
                                        protected void onStart() {
                                            showProgressMessage(R.string.about_reset_dialog_resetting);
                                            PicassoApp.getInstance().sendEvent("about-smarthub", "reset");
                                        }

                                        @Override
                                        protected void onSuccess(Gateway item) {
                                            settings.deleteHome((long) gateway.getHomeId(), new ResultCallback<Void>() {
                                                boolean retried = true;

                                                // The first failure retries the home removal once before reporting it.
                                                @Override
                                                protected void onFailure(String message) {
                                                    if (retried) {
                                                        retried = false;
                                                        // Passing `this` reuses the same callback, so the
                                                        // flag flipped above carries over and a second
                                                        // failure goes to showFailure.
                                                        settings.deleteHome((long) gateway.getHomeId(), this);
                                                    } else {
                                                        // showFailure belongs to the enclosing reset
                                                        // callback, so a failed home removal is reported as
                                                        // a reset failure and the progress started in
                                                        // onStart is dismissed.
                                                        showFailure();
                                                    }
                                                }

                                                @Override
                                                protected void onSuccess(Void item) {
                                                    dismissProgress();
                                                    Toast.makeText(AboutActivity.this, R.string.about_reset_dialog_done, Toast.LENGTH_SHORT).show();
                                                    setResult(RESULT_FIRST_USER);
                                                    finish();
                                                }
                                            });
                                        }

                                        @Override
                                        protected void onFailure(String message) {
                                            showFailure();
                                        }

                                        // Shared by the reset failure and the home-removal failure
                                        // so both dismiss progress and show the same message.
                                        final void showFailure() {
                                            dismissProgress();
                                            Toast.makeText(AboutActivity.this, R.string.about_reset_dialog_failed, Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        protected void handleFailure() {
                                            dismissProgress();
                                            showNoConnectionDialog(AboutActivity.this);
                                        }
                                    });
                        }
                    })
                    .setNegativeButton(R.string.b_cancel, null)
                    .show();
        } else {
            // On success the loaded gateway is stored and resetClicked runs again, this time
            // reaching the confirmation dialog; a failed load only shows a toast.
            settings.loadGateway(settings.getSelectedHome(),
                    new ResultCallback<Gateway>() {
                        @Override
                        protected void onSuccess(Gateway item) {
                            gateway = item;
                            resetClicked();
                        }

                        @Override
                        protected void onFailure(String message) {
                            Toast.makeText(AboutActivity.this, R.string.about_failed_gateway, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }
}
