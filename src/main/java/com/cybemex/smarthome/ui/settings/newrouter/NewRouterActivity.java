/*
 * Runs the add-router setup. On create it looks up the gateway of the selected home and, on
 * success, shows a type-choice screen; otherwise it scans Wi-Fi and shows the connect fragment,
 * which reports back through the NewRouterListener methods. After the phone joins the chosen
 * network, onFinishRequested fetches the gateway status. handleGatewayStatus then reports a
 * gateway that is already onboarded, replaces the gateway picked earlier, or creates a default
 * home and adds a new gateway to it. existingGateway, selectedGateway and gatewayStatus carry
 * state between these asynchronous steps, and gatewayStatus must be set before any register or add
 * call reads its serial.
 */
package com.cybemex.smarthome.ui.settings.newrouter;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybemex.smarthome.model.gatewaymanagement.Gateway;
import com.cybemex.smarthome.model.gatewaymanagement.GatewayStatus;
import com.cybemex.smarthome.model.homemanagement.Home;
import com.cybemex.smarthome.model.homemanagement.HomeAccounts;
import com.cybemex.smarthome.model.usermanagement.User;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.network.SmartHomeClient;
import com.cybemex.smarthome.network.WifiUtils;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseActivity;
import com.cybemex.smarthome.ui.application.PicassoApp;

import java.util.ArrayList;
import java.util.List;

public class NewRouterActivity extends BaseActivity implements NewRouterListener {

    @BindView(R.id.toolbar) protected Toolbar mToolbar;
    @BindView(R.id.add_router_container) protected FrameLayout mContainer;

    private FragmentManager fragmentManager;

    /**
     * Set only by the gateway lookup, and only when the current profile owns that gateway. REPLACE
     * and the already-onboarded message read it.
     */
    private Gateway existingGateway;
    private List<Gateway> gatewayList;

    public Gateway selectedGateway;
    /**
     * Holds the latest result of checkGatewayStatus. It is null until a result arrives and is
     * cleared again after an already-onboarded report.
     */
    private GatewayStatus gatewayStatus;

    /* **************************************************************************************** Activity
     * ****************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_router);

        ButterKnife.bind(this);
        setupToolbar(mToolbar, R.string.add_router_title, true);

        fragmentManager = getSupportFragmentManager();
        // Read once here. Its size decides whether REPLACE asks for confirmation and whether scan
        // results add or replace the fragment.
        gatewayList = settings.getGateways(true);
        int gateway = settings.getSelectedHome();
        // -1 means no home is selected, so the lookup is skipped and scanning starts directly.
        if (-1 != gateway) {
            settings.loadGateway(gateway, createGatewayLookupCallback());
        } else {
            scanWifi(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up pops the back stack only when there are entries; with an empty stack the case
                // falls through to default and the base class handles Up.
                if (fragmentManager.getBackStackEntryCount() != 0) {
                    super.onBackPressed();
                    handled = true;
                    break;
                }
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 110 is handled here; the flag passed to scanWifi is true when the
        // first permission was not granted.
        if (requestCode == 110) {
            // An interrupted request delivers no results and counts as not granted
            scanWifi(grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // For request code 120 the flag is true unless the started activity returned RESULT_OK;
        // other codes go to the base class.
        if (requestCode == 120) {
            scanWifi(resultCode != RESULT_OK);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /* **************************************************************************************** Interface
     * ****************************************************************************************/

    @Override
    public void onBackRequested() {
        // Going back from the empty-list dialog starts a new scan, which pushes a fresh connect
        // fragment.
        scanWifi(false);
    }

    @Override
    public void onGatewaySelected(Gateway gateway) {
        selectedGateway = gateway;

        // With no status yet, the gateway is only remembered and scanning starts. After the user
        // connects, handleGatewayStatus calls this method again with a status set, and that call
        // does the registration.
        if (gatewayStatus != null) {
            if (gatewayStatus.isOnboarded()) {
                showAlreadyOnboarded();
            } else {
                // The selected gateway's name is passed as the key argument of replaceGateway.
                registerGateway(selectedGateway.getId(), selectedGateway.getName(), gatewayStatus.getSerial());
            }
        } else {
            scanWifi(false);
        }
    }

    @Override
    public void onRouterTypeSelected(SetupAction action) {

        if (action.equals(SetupAction.REPLACE)) {
            // With more than one gateway, the user confirms replacing existingGateway in a dialog
            // that cannot be dismissed by tapping outside; Cancel does nothing.
            if (gatewayList.size() > 1) {
                new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setMessage(getString(R.string.add_router_select_dialog_message, existingGateway.getName()))
                        .setNegativeButton(R.string.b_cancel, null)
                        .setPositiveButton(R.string.add_router_select_dialog_replace, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onGatewaySelected(existingGateway);
                            }
                        })
                        .show();
            } else {
                onGatewaySelected(existingGateway);
            }
        } else if (action.equals(SetupAction.NEW)) {
            // NEW starts the setup immediately only if a status is already known; otherwise the
            // user first connects to the router.
            if (gatewayStatus != null) {
                startNewGatewaySetup();
            } else {
                scanWifi(false);
            }
        }
    }

    @Override
    public void onFinishRequested() {
        // Each call builds a new status callback, so every finish request gets its own single
        // retry.
        settings.checkGatewayStatus(this, createStatusCallback());
    }

    /* **************************************************************************************** Config
     * ****************************************************************************************/

    private void registerGateway(long gatewayId, String gatewayKey, String gatewaySerial) {

        // Progress appears in onStart. The success and failure dialogs are skipped once the
        // inherited destroyed flag is set.
        settings.replaceGateway(gatewayId, gatewayKey, gatewaySerial, new ResultCallback<Gateway>() {
            @Override
            protected void onStart() {
                showProgressMessage(R.string.add_router_connecting);
                PicassoApp.getInstance().sendEvent("setup", "replacement");
            }

            @Override
            protected void onSuccess(Gateway response) {
                if (!destroyed) {
                    showSuccess();
                }
            }

            @Override
            protected void onFailure(String errorMessage) {
                if (!destroyed) {
                    showFailure();
                }
            }

            @Override
            protected void handleFailure() {
                if (!destroyed) {
                    dismissProgress();
                    showNoConnectionDialog(NewRouterActivity.this);
                }
            }
        });
    }

    private void setupWithDefaultHome(final String name) {
        // The default home gets the same name the gateway will receive, and its success chains
        // straight into addGatewayToHome.
        settings.addHome(Home.getDefaultHome(name), new ResultCallback<Home>() {
            @Override
            protected void onSuccess(Home home) {
                addGatewayToHome(name, home);
            }

            @Override
            protected void onFailure(String errorMessage) {
                showFailure();
            }

            @Override
            protected void handleFailure() {
                dismissProgress();
                showNoConnectionDialog(NewRouterActivity.this);
            }
        });
    }

    /**
     * Dismisses any progress first. The dialog closes only through OK, which runs the listener
     * when one is given (showFailure passes null).
     */
    private void showMessage(String message, DialogInterface.OnClickListener listener) {
        dismissProgress();
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.ok, listener)
                .setCancelable(false)
                .show();
    }

    private void addGatewayToHome(String name, final Home home) {
        // Reads the serial from gatewayStatus, so gatewayStatus must not be null when this runs.
        settings.addGateway(name, gatewayStatus.getSerial(), home.getId(), new ResultCallback<Gateway>() {
            @Override
            protected void onStart() {
                PicassoApp.getInstance().sendEvent("setup", "new");
            }

            @Override
            protected void onSuccess(Gateway response) {
                if (!destroyed) {
                    (new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            // Short pause before reporting success
                            try {
                                // Sleeping in doInBackground on the thread pool keeps the 2500 ms
                                // wait off the UI thread; an interrupt just ends the wait early.
                                Thread.sleep(2500);
                            } catch (InterruptedException e) {
                                // don't care
                            }

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            // Checked again because the activity can be destroyed during the wait.
                            if (!destroyed) {
                                showSuccess();
                            }
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

            @Override
            protected void onFailure(String errorMessage) {
                if (!destroyed) {
                    showFailure();
                }

                // The home created by setupWithDefaultHome is deleted even when the activity is
                // destroyed, so a failed add does not leave a home without its gateway. The
                // delete's own outcome is ignored.
                SmartHomeClient.getInstance().deleteHome(home.getId(), new ResultCallback<Void>() {
                    @Override
                    protected void onSuccess(Void response) { /* don't care */ }

                    @Override
                    protected void onFailure(String errorMessage) { /* don't care */ }
                });
            }
        });
    }

    private void scanWifi(boolean permissionsOn) {
        WifiUtils.scanWifiNetworksForActivity(this, permissionsOn, new ResultCallback<List<ScanResult>>() {
            @Override
            protected void onStart() {
                showProgressMessage(R.string.setup_connect_scanning);
            }

            @Override
            protected void onFailure(String errorMessage) {
                dismissProgress();
            }

            @Override
            protected void onSuccess(List<ScanResult> results) {
                if (!destroyed) {
                    // With no gateways the connect fragment is the first screen and is added
                    // without a back-stack entry. Otherwise it replaces the type choice and
                    // records an entry, so Up can return to it.
                    if (gatewayList.isEmpty()) {
                        fragmentManager.beginTransaction()
                                .add(mContainer.getId(), ConnectToRouterFragment.newInstance(new ArrayList<>(results)))
                                .commit();
                    } else {
                        fragmentManager.beginTransaction()
                                .replace(mContainer.getId(), ConnectToRouterFragment.newInstance(new ArrayList<>(results)))
                                .addToBackStack((String) null)
                                .commit();
                    }
                    dismissProgress();
                }
            }
        });
    }

    /* **************************************************************************************** Callbacks
     * ****************************************************************************************/

    private ResultCallback<Gateway> createGatewayLookupCallback() {
        return new ResultCallback<Gateway>() {
            @Override
            protected void onSuccess(Gateway gateway) {
                // Only a gateway owned by the current profile becomes existingGateway.
                // TypeChoiceFragment receives true in that case and false otherwise.
                if (gateway.getOwnerId() == settings.getProfile().getUserId()) {
                    existingGateway = gateway;
                    fragmentManager.beginTransaction()
                            .add(mContainer.getId(), TypeChoiceFragment.newInstance(true))
                            .commit();
                } else {
                    fragmentManager.beginTransaction()
                            .add(mContainer.getId(), TypeChoiceFragment.newInstance(false))
                            .commit();
                }
            }

            @Override
            protected void onFailure(String errorMessage) {
                // A failed lookup skips the type choice and goes straight to scanning.
                scanWifi(false);
            }
        };
    }

    private ResultCallback<GatewayStatus> createStatusCallback() {
        return new ResultCallback<GatewayStatus>() {

            // The flag lives in the callback instance. The retry passes this same instance, so a
            // second failure sees false and shows the failure dialog.
            boolean firstAttempt = true;

            @Override
            protected void onStart() {
                showProgressMessage(R.string.add_router_connecting);
            }

            @Override
            protected void onSuccess(GatewayStatus response) {
                // Stored before dispatching because handleGatewayStatus and the later register and
                // add calls read it.
                gatewayStatus = response;
                handleGatewayStatus();
            }

            @Override
            protected void onFailure(String errorMessage) {
                if (firstAttempt) {
                    firstAttempt = false;
                    settings.checkGatewayStatus(NewRouterActivity.this, this);
                } else {
                    showFailure();
                }
            }

            @Override
            protected void handleFailure() {
                dismissProgress();
                showNoConnectionDialog(NewRouterActivity.this);
            }
        };
    }

    private void handleGatewayStatus() {
        // An onboarded status takes priority, then a pending replacement; only when neither
        // applies does a new setup start.
        if (gatewayStatus.isOnboarded()) {
            showAlreadyOnboarded();
        } else if (selectedGateway != null) {
            onGatewaySelected(selectedGateway);
        } else {
            startNewGatewaySetup();
        }
    }

    private void showAlreadyOnboarded() {

        DialogInterface.OnClickListener tryAgain = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                scanWifi(false);
            }
        };

        // When the serial matches existingGateway's (ignoring case), the message shows that
        // gateway's name; otherwise it shows the raw serial.
        if (existingGateway != null && gatewayStatus.getSerial().equalsIgnoreCase(existingGateway.getSerial())) {
            showMessage(getString(R.string.add_router_already_onboarded, existingGateway.getName()), tryAgain);
        } else {
            showMessage(getString(R.string.add_router_already_onboarded, gatewayStatus.getSerial()), tryAgain);
        }

        // Cleared right after the dialog is shown, so a later gateway selection or NEW choice
        // rescans instead of reusing this status.
        gatewayStatus = null;
    }

    private void startNewGatewaySetup() {
        // This progress message stays up through the chained loads until showFailure, showSuccess
        // or the no-connection path dismisses it.
        showProgressMessage(R.string.add_router_connecting);

        settings.loadUser(false, new ResultCallback<User>() {
            @Override
            protected void onSuccess(final User response) {

                settings.loadHomeAccounts(new ResultCallback<List<HomeAccounts.HomeAccount>>() {
                    @Override
                    protected void onFailure(String errorMessage) {
                        showFailure();
                    }

                    @Override
                    protected void onSuccess(List<HomeAccounts.HomeAccount> homes) {
                        String name = getString(R.string.setup_gateway_name, response.getFirstName());
                        if (homes != null) {
                            // Example: with 2 home accounts, count is 3 and the name gets the
                            // suffix " 3". With none, count is 1 and no suffix is added; a null
                            // list also adds none.
                            int count = homes.size() + 1;
                            if (count > 1) {
                                name += (" " + count);
                            }
                        }
                        setupWithDefaultHome(name);
                    }
                }, false);
            }

            @Override
            protected void onFailure(String errorMessage) {
                showFailure();
            }
        });
    }

    private void showFailure() {
        showMessage(getString(R.string.add_router_failed), null);
    }

    private void showSuccess() {
        dismissProgress();
        new AlertDialog.Builder(this)
                .setMessage(R.string.add_router_notif_done)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sets result code 10 for the starting activity, then closes this one.
                        setResult(10);
                        finish();
                    }
                })
                .show();
    }

    /* **************************************************************************************** Inner
     * ****************************************************************************************/

    enum SetupAction {
        /**
         * The values onRouterTypeSelected acts on: NEW creates a gateway in a fresh default home,
         * and REPLACE re-registers existingGateway.
         */
        NEW,
        REPLACE
    }
}
