/*
 * Handles an incoming invite link by showing a progress dialog, reading the "id" query parameter
 * from the launching intent's data URI and, if it parses to a positive number and a profile
 * exists, asking settings to accept that invitation. On success the callback shows a toast,
 * dismisses the progress dialog and opens MainActivity. Every failure path, whether from a missing
 * intent, data, id or profile, a bad number or a failed request, dismisses the progress dialog and
 * shows a dialog whose OK button opens MainActivity.
 */
package com.cybemex.smarthome.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseActivity;

import timber.log.Timber;

public class DeepLinkActivity extends BaseActivity {

    private void showInviteAccepted(final AlertDialog progressDialog) {
        Toast.makeText(this, R.string.deep_link_invite_accepted, Toast.LENGTH_SHORT).show();
        dismissDialog(progressDialog);
        navigateToMain();
    }

    /**
     * The dialog is not cancelable, so the user can leave only through OK, which always moves on
     * to the main screen.
     */
    private void showInviteFailed(final AlertDialog progressDialog) {
        dismissDialog(progressDialog);
        new android.support.v7.app.AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(R.string.deep_link_invite_accept_failed)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        navigateToMain();
                    }
                })
                .show();
    }

    /**
     * Skips a null or already hidden dialog, so both outcome paths can call this without checking
     * first.
     */
    private void dismissDialog(final AlertDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void navigateToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and removes the
        // activities above it instead of stacking a new copy; finish then removes this activity as
        // well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Timber.i("Received deep link");

        // The dialog is shown before any checks, so every path below, including the immediate
        // failures, has a dialog to dismiss.
        final AlertDialog progressDialog = ProgressDialog.show(this, "",
                getString(R.string.deep_link_invite_accepting));
        Intent receivedIntent = this.getIntent();
        if (receivedIntent != null) {
            final Uri data = receivedIntent.getData();
            if (data != null) {
                final String id = data.getQueryParameter("id");
                if (!TextUtils.isEmpty(id) && settings.hasProfile()) {
                    Timber.i("Invite id : %s", id);

                    // The -1 stays when parsing fails (for example "abc" or a number too big for a
                    // long), so the inviteId > 0 test rejects it together with ids like "0" or
                    // "-5".
                    long inviteId = -1;
                    try {
                        inviteId = Long.parseLong(id);
                    } catch (Exception e) {
                        Timber.e("Invalid id!");
                    }
                    if (inviteId > 0) {

                        // The callback runs later, and it reaches the progress dialog through the
                        // captured final local.
                        settings.acceptInvitation(inviteId, new ResultCallback<Boolean>() {

                            @Override
                            protected void onSuccess(Boolean result) {
                                showInviteAccepted(progressDialog);
                            }

                            @Override
                            protected void onFailure(String error) {
                                showInviteFailed(progressDialog);
                            }
                        });
                    } else {
                        showInviteFailed(progressDialog);
                    }
                } else {
                    showInviteFailed(progressDialog);

                    // The else-if logs a missing profile only when the id is present, because an
                    // empty id is reported first.
                    if (TextUtils.isEmpty(id)) {
                        Timber.e("Deep link has empty or null id!");
                    } else if (!settings.hasProfile()) {
                        Timber.e("User wasn't logged, skipped accepting invitation");
                    }
                }
            } else {
                Timber.e("Deep link missing data!");
                showInviteFailed(progressDialog);
            }
        } else {
            Timber.e("Deep link missing intent!");
            showInviteFailed(progressDialog);
        }
    }
}
