/*
 * Runs sign-in and first-time setup for a host activity by exchanging broadcast requests with an
 * external auth component and then calling the account service. Each public entry point checks
 * connectivity, registers a LocalBroadcastManager reply receiver and only then sends the request
 * as a broadcast. The reply's statusCode picks the next step: SSO login, user registration (after
 * asking for an email when none came back), creating a home and linking a gateway, or an error
 * toast or dialog. At most one sign-in reply receiver is pending at a time, while
 * subscription-status receivers are kept per home id and ask the host to run setup once a reply
 * leaves none outstanding. Successful flows end in goToMainActivity, which finishes the host.
 */
package com.cybemex.smarthome.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.cybemex.lib_mf_signin.controller.RequestReceiver;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.network.ConnectionProfileStore;
import com.cybemex.smarthome.network.SmartHomeClient;
import com.cybemex.smarthome.model.gatewaymanagement.Gateway;
import com.cybemex.smarthome.model.homemanagement.Home;
import com.cybemex.smarthome.model.homemanagement.HomeAccounts;
import com.cybemex.smarthome.model.usermanagement.ConnectionProfile;
import com.cybemex.smarthome.model.usermanagement.SSOCredentials;
import com.cybemex.smarthome.model.usermanagement.User;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseActivity;
import com.cybemex.smarthome.ui.setup.RegistrationEmailActivity;
import com.cybemex.smarthome.ui.setup.SetupActivity;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

import org.json.JSONObject;

/**
 * Class responsible for managing the sign in process of the hosting activity
 */
public class SignInController {

    /**
     * Interface for sign in hosts - decoupling the activities that use the sign
     * in functionality from the implementation
     */
    public interface SignInHost {
        /**
         * Read once in the constructor; the returned activity supplies the account service and is
         * the context for every dialog, toast, broadcast and receiver registration.
         */
        BaseActivity getActivity();

        /**
         * Invoked when a subscription reply leaves no checks outstanding, and when registration
         * fails with HTTP 400.
         */
        void onSetupRequired();
    }

    private final SignInHost host;
    private final BaseActivity activity;
    private final SmartHomeClient accountService;
    /**
     * Shared singleton that supplies the stored hash token and is told through
     * updateHashTokenCheck each time a check reply arrives.
     */
    private final ConnectionProfileStore hashTokenStore;
    /**
     * The single one-shot receiver awaiting a sign-in, hash-check or email reply; it is replaced
     * only after the previous one is unregistered, and it unregisters itself when it fires.
     */
    private RequestReceiver pendingReceiver;
    /**
     * Subscription-status receivers keyed by home id; an entry is removed as soon as its receiver
     * fires, so an empty array means no checks are outstanding.
     */
    private SparseArray<RequestReceiver> subscriptionReceivers;
    /**
     * Built once and reused for every gateway link; it reads the home id from gatewayHomeId rather
     * than capturing it.
     */
    private ResultCallback<Gateway> gatewayCallback;
    /**
     * Home to delete if linking fails; each createGatewayCallback call overwrites it, so with
     * overlapping links the latest id is the one used.
     */
    private int gatewayHomeId;

    /**
     * The host must already return a non-null activity here, because its settings are read
     * immediately to obtain the account service.
     */
    public SignInController(SignInHost host) {
        this.host = host;
        activity = host.getActivity();
        accountService = activity.getSettings();
        hashTokenStore = ConnectionProfileStore.getInstance();
        subscriptionReceivers = new SparseArray<>();
    }

    /**
     * Stores homeId for the rollback path and returns the shared callback, creating it on first
     * use. A success waits briefly and opens the main screen; a failure shows the error and
     * deletes the home.
     */
    private ResultCallback<Gateway> createGatewayCallback(final int homeId) {
        gatewayHomeId = homeId;
        if (gatewayCallback == null) {
            gatewayCallback = new ResultCallback<Gateway>() {
                @Override
                public void onStart() {
                    activity.showProgressMessage(R.string.setup_gateway_linking);
                }

                @Override
                protected void onSuccess(Gateway result) {
                    // Wait 2.5 seconds before going to the next screen
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            // The sleep runs on the thread pool so the UI thread keeps showing the
                            // linking progress; onPostExecute returns to the UI thread to
                            // navigate. An interrupt just cuts the wait short and navigation still
                            // happens.
                            try {
                                Thread.sleep(2500);
                            } catch (InterruptedException ignore) {
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void nothing) {
                            goToMainActivity();
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }

                @Override
                protected void onFailure(String error) {
                    // Linking failed, so the progress is dismissed and the error shown before the
                    // home is rolled back.
                    activity.dismissProgress();

                    Timber.e(error);
                    Toast.makeText(activity, error, Toast.LENGTH_LONG).show();

                    // Deletes the home created for this gateway so a failed link leaves no empty
                    // home behind; the outcome of the delete is ignored either way.
                    accountService.deleteHome(gatewayHomeId, new ResultCallback<Void>() {
                        @Override
                        protected void onSuccess(Void result) {
                            // no-op
                        }

                        @Override
                        protected void onFailure(String error) {
                            // no-op
                        }
                    });
                }
            };
        }

        return gatewayCallback;
    }

    /**
     * Records the flag for the home, then asks the host to run setup only when no subscription
     * receiver remains (each removes itself before calling here) and the activity is still alive.
     */
    private void onSubscriptionChecked(int homeId, boolean active) {
        accountService.setNetworkFlag(homeId, active);

        if ((subscriptionReceivers.size() == 0) && (activity != null) && !activity.destroyed) {
            host.onSetupRequired();
        }
    }

    /**
     * Finishes an invited user's sign-in when the reply carried no email: it opens the email
     * screen and, when that screen broadcasts its result, sets the email and calls
     * registerInvitedUserSso.
     */
    private void completeSignInWithEmail(final User user, final String hashToken) {
        unregisterPendingReceiver();

        pendingReceiver = new RequestReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                unregisterPendingReceiver();

                // The email arrives as the "email" extra of the registration_email_response
                // broadcast that startEmailRegistration listens for.
                user.setEmail(intent.getStringExtra("email"));
                accountService.registerInvitedUserSso(user, hashToken, createSignInCallback());
            }
        };

        startEmailRegistration();
    }

    /**
     * Same as completeSignInWithEmail but for an owner: the collected email leads to registerUser,
     * and the gateway serial and first name are carried into home creation.
     */
    private void completeRegistrationWithEmail(final User user, final String hashToken, final String gwSerial, final String firstName) {
        unregisterPendingReceiver();

        pendingReceiver = new RequestReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                unregisterPendingReceiver();

                user.setEmail(intent.getStringExtra("email"));
                accountService.registerUser(user, hashToken, createConnectionCallback(gwSerial, firstName));
            }
        };

        startEmailRegistration();
    }

    /**
     * Asks the auth component for one home's subscription status, identified by the router MDN and
     * its encoded form; the reply is handled by the receiver from createSubscriptionReceiver.
     */
    private void requestSubscriptionStatus(String mdn, String encodedMdn, int homeId) {
        Timber.i("Getting subscription status ... Router MDN : %s - Router MDN Enc : %s", mdn, encodedMdn);

        IntentFilter filter = new IntentFilter();
        filter.addAction("mvm_auth.receiver.Response");
        // Registered before the request is sent so a quick reply is not missed.
        LocalBroadcastManager.getInstance(activity).registerReceiver(createSubscriptionReceiver(homeId), filter);

        Intent serviceIntent = new Intent();
        serviceIntent.setAction("mvmauth.getSubscriptionStatus");
        serviceIntent.putExtra("callback_receiver", "mvm_auth.receiver.Response");
        serviceIntent.putExtra("SourceApp", "Picasso");

        // Parameters travel as a serializable HashMap under the key "map" inside the "extraparam"
        // bundle; the reply handlers read the same layout back.
        HashMap<String, String> propertyDetails = new HashMap<>();
        propertyDetails.put("RouterMdn", mdn);
        propertyDetails.put("RouterMdnEnc", encodedMdn);

        Bundle extras = new Bundle();
        extras.putSerializable("map", propertyDetails);

        serviceIntent.putExtra("extraparam", extras);
        // The request goes out as an app-wide broadcast, while the reply is read through
        // LocalBroadcastManager on the action named in callback_receiver.
        activity.sendBroadcast(serviceIntent);
    }

    /**
     * Logs a reply map as JSON with the hashToken entry removed; any exception while converting is
     * caught and logged so logging cannot interrupt the flow.
     */
    private void logResponse(String source, HashMap<String, String> response) {
        try {
            JSONObject json = new JSONObject(response);
            // keep the auth token out of the log
            json.remove("hashToken");
            Timber.i(source + " response -  %s", json.toString());
        } catch (Exception ex) {
            Timber.e("Error logging " + source + " response - %s", ex.getMessage());
        }
    }

    /**
     * True only when an active network exists and reports connected; no active network yields
     * false.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Creates a dynamic broadcast receiver that will be kept track of in case
     * the control requires to react to the response.
     */
    private RequestReceiver createSubscriptionReceiver(final int homeId) {
        // Any earlier receiver for the same home is unregistered first, so each home has at most
        // one.
        unregisterSubscriptionReceiver(homeId);

        subscriptionReceivers.put(homeId, new RequestReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // One-shot: removing itself before onSubscriptionChecked lets that method see
                // whether other homes are still waiting.
                unregisterSubscriptionReceiver(homeId);

                // The reply map may come inside the extraparam bundle or directly as an extra; the
                // bundle is tried first.
                Bundle extras = intent.getBundleExtra("extraparam");
                @SuppressWarnings("unchecked")
                HashMap<String, String> response = (HashMap<String, String>) (extras != null
                        ? extras.getSerializable("map") : intent.getSerializableExtra("map"));

                logResponse("Sub check (" + homeId + ")", response);

                if (response != null && response.containsKey("statusCode")) {
                    // Only a reply with a statusCode resets the gadget state and records a result;
                    // a reply without one never calls onSubscriptionChecked, so if it was the last
                    // outstanding check the host is not notified.
                    accountService.resetGadget(homeId);
                    String statusCode = response.get("statusCode");
                    int status = Integer.parseInt(statusCode);
                    // Only code 2 counts as active: "2" or "02" both parse to 2 and give true,
                    // while "1" gives false.
                    boolean active = (2 == status);

                    onSubscriptionChecked(homeId, active);
                } else {
                    Timber.i("Failed to retrieve SubscriptionCheck Response");
                }
            }
        });

        // Returns the very instance stored in the array, so the later unregister by home id
        // removes the same receiver the caller registers.
        return subscriptionReceivers.get(homeId);
    }

    /**
     * Creates network api callback that links the gateway to the newly created home
     *
     * @return async network callback
     */
    private ResultCallback<Home> createHomeCreationCallback(final String serial) {
        // Progress stays up from home creation through gateway linking; only the failure paths
        // here dismiss it.
        return new ResultCallback<Home>() {
            @Override
            protected void onStart() {
                activity.showProgressMessage(R.string.setup_home_creating);
            }

            @Override
            protected void onSuccess(Home result) {
                // The new home's name and id go with the gateway serial; createGatewayCallback
                // also stores the id for rollback if linking fails.
                accountService.addGateway(result.getName(), serial, result.getId(), createGatewayCallback(result.getId()));
            }

            @Override
            protected void onFailure(String error) {
                activity.dismissProgress();
                Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
            }

            @Override
            protected void handleFailure() {
                // Unlike onFailure, this path dismisses the progress without showing a message.
                activity.dismissProgress();
                isNetworkAvailable(activity);
            }
        };
    }

    /**
     * Owner sign-in by router MDN: the reply receiver is registered before the validation request
     * is sent, and createOwnerReceiver handles the answer.
     */
    private void validateUserByMdn(String mdn, String serial) {
        Timber.i("Validating user .. - Router MDN : %s - Serial : %s", mdn, serial);

        IntentFilter filter = new IntentFilter();
        filter.addAction("mvm_auth.receiver.Response");
        LocalBroadcastManager.getInstance(activity).registerReceiver(createOwnerReceiver(mdn, serial), filter);

        Intent serviceIntent = new Intent();
        serviceIntent.setAction("mvmauth.ValidateMyVerizonUser");
        serviceIntent.putExtra("callback_receiver", "mvm_auth.receiver.Response");
        serviceIntent.putExtra("SourceApp", "Picasso");

        HashMap<String, String> propertyDetails = new HashMap<>();
        propertyDetails.put("RouterMdn", mdn);

        Bundle extras = new Bundle();
        extras.putSerializable("map", propertyDetails);

        serviceIntent.putExtra("extraparam", extras);
        activity.sendBroadcast(serviceIntent);
    }

    /**
     * Handles the owner validation reply. Codes 1 and 2 build a User and register it; code 5
     * offers account creation; any other code shows a toast with statusReason; a reply without
     * statusCode shows a generic failure.
     */
    private RequestReceiver createOwnerReceiver(final String mdn, final String serial) {
        unregisterPendingReceiver();

        pendingReceiver = new RequestReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // One-shot: it unregisters before acting so a second reply on the same action is
                // not handled again.
                unregisterPendingReceiver();

                @SuppressWarnings("unchecked")
                HashMap<String, String> response;

                // The reply map may come inside the extraparam bundle or directly as an extra; the
                // bundle is tried first.
                Bundle bundle = intent.getBundleExtra("extraparam");
                if (bundle != null) {
                    response = (HashMap<String, String>) bundle.getSerializable("map");
                } else {
                    response = (HashMap<String, String>) intent.getSerializableExtra("map");
                }

                logResponse("Owner Registration", response);

                if (response != null && response.containsKey("statusCode")) {
                    String statusCode = response.get("statusCode");
                    int code = Integer.parseInt(statusCode);

                    switch (code) {
                        case 1:
                            // fall-through on purpose
                        case 2:
                            // Lowercased only when present; TextUtils.isEmpty treats null and ""
                            // alike, and both route to the email prompt below.
                            String email = response.get("emailAdr");
                            if (!TextUtils.isEmpty(email)) {
                                email = email.toLowerCase();
                            }

                            // Sign-in id and phone number both come from signInVzMdn; the router
                            // MDN passed in is kept next to the encoded form returned in the
                            // reply.
                            User user = new User.Builder()
                                    .setSignInId(response.get("signInVzMdn"))
                                    .setFirstName(response.get("firstName"))
                                    .setLastName(response.get("lastName"))
                                    .setPhoneNumber(response.get("signInVzMdn"))
                                    .setEmail(email)
                                    .setRouterMdn(mdn)
                                    .setRouterMdnEnc(response.get("routerMdnEnc"))
                                    .build();

                            // With an email the user is registered at once; without one the email
                            // screen collects it first. Both paths continue into
                            // createConnectionCallback, which creates the home and links the
                            // gateway by serial.
                            if (!TextUtils.isEmpty(email)) {
                                accountService.registerUser(user, response.get("hashToken"),
                                        createConnectionCallback(serial, response.get("firstName")));
                            } else {
                                completeRegistrationWithEmail(user, response.get("hashToken"), serial, response.get("firstName"));
                            }
                            break;
                        case 5:
                            showSsoNeededDialog();
                            break;
                        default:
                            // Any code other than 1, 2 and 5, e.g. 3, shows the failure text
                            // followed by the reply's statusReason.
                            Toast.makeText(activity, activity.getString(R.string.setup_sign_in_failed) + " " + response.get("statusReason"), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A null map or one without statusCode ends here with a generic failure.
                    Toast.makeText(activity, activity.getString(R.string.setup_sign_in_failed), Toast.LENGTH_LONG).show();
                    Timber.i("Validating response - Status Code : %d", -1);
                }
            }
        };

        return pendingReceiver;
    }

    /**
     * Unregisters any pending receiver
     */
    public void unregisterPendingReceiver() {
        // Does nothing when no receiver is pending, so callers may invoke it unconditionally;
        // clearing the field keeps the same receiver from being unregistered twice.
        if (pendingReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(pendingReceiver);
            pendingReceiver = null;
        }
    }

    /**
     * Looks up the receiver by home id, unregisters it and removes the entry; a home with no entry
     * is left alone.
     */
    private void unregisterSubscriptionReceiver(int homeId) {
        if (subscriptionReceivers.get(homeId) != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(subscriptionReceivers.get(homeId));
            subscriptionReceivers.remove(homeId);
        }
    }

    /**
     * Sign in as guest user by invitation code
     *
     * @param invitationCode invitation code to perform guest login
     */
    private void validateGuest(String invitationCode) {
        // The invitation code is not sent in the request; the reply receiver captures it and
        // places it on the User.
        Timber.i("Validating guest ... Invitation Code : %s", invitationCode);

        IntentFilter filter = new IntentFilter();
        filter.addAction("mvm_auth.receiver.Response");
        LocalBroadcastManager.getInstance(activity).registerReceiver(createGuestReceiver(invitationCode), filter);

        Intent serviceIntent = new Intent();
        serviceIntent.setAction("mvmauth.ValidateMyVerizonUser");
        serviceIntent.putExtra("callback_receiver", "mvm_auth.receiver.Response");
        serviceIntent.putExtra("SourceApp", "Picasso");

        HashMap<String, String> propertyDetails = new HashMap<>();
        propertyDetails.put("SourceApp", "Picasso");

        Bundle extras = new Bundle();
        extras.putSerializable("map", propertyDetails);

        serviceIntent.putExtra("extraparam", extras);
        activity.sendBroadcast(serviceIntent);
    }

    /**
     * Creates a guest register/sign in process receiver
     */
    private RequestReceiver createGuestReceiver(final String invitationCode) {
        // Handles the guest validation reply with the same status codes as the owner flow, but
        // builds an invited user carrying the invite code and signInVzMdnEnc as sign-in key, and
        // ends in registerInvitedUserSso instead of home creation.
        unregisterPendingReceiver();

        pendingReceiver = new RequestReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // One-shot: it unregisters before acting so a second reply on the same action is
                // not handled again.
                unregisterPendingReceiver();

                @SuppressWarnings("unchecked")
                HashMap<String, String> response;

                // The reply map may come inside the extraparam bundle or directly as an extra; the
                // bundle is tried first.
                Bundle bundle = intent.getBundleExtra("extraparam");
                if (bundle != null) {
                    response = (HashMap<String, String>) bundle.getSerializable("map");
                } else {
                    response = (HashMap<String, String>) intent.getSerializableExtra("map");
                }

                logResponse("Guest Registration", response);

                if (response != null && response.containsKey("statusCode")) {
                    String statusCode = response.get("statusCode");
                    int code = Integer.parseInt(statusCode);

                    switch (code) {
                        case 1:
                            // fall-through on purpose
                        case 2:
                            // Lowercased only when present; a null or empty email sends the user
                            // through the email screen below.
                            String email = response.get("emailAdr");
                            if (!TextUtils.isEmpty(email)) {
                                email = email.toLowerCase();
                            }

                            User user = new User.Builder()
                                    .setSignInId(response.get("signInVzMdn"))
                                    .setSignInKey(response.get("signInVzMdnEnc"))
                                    .setFirstName(response.get("firstName"))
                                    .setLastName(response.get("lastName"))
                                    .setPhoneNumber(response.get("signInVzMdn"))
                                    .setEmail(email)
                                    .setInviteCode(invitationCode)
                                    .build();
                            // With an email the invited user is registered directly; otherwise the
                            // email screen collects it first, and both paths end in
                            // createSignInCallback.
                            if (!TextUtils.isEmpty(email)) {
                                accountService.registerInvitedUserSso(user, response.get("hashToken"), createSignInCallback());
                            } else {
                                completeSignInWithEmail(user, response.get("hashToken"));
                            }
                            break;
                        case 5:
                            showSsoNeededDialog();
                            break;
                        default:
                            // Any code other than 1, 2 and 5 shows the failure text followed by
                            // the reply's statusReason.
                            Toast.makeText(activity, activity.getString(R.string.setup_sign_in_failed) + " " + response.get("statusReason"), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(activity, activity.getString(R.string.setup_sign_in_failed), Toast.LENGTH_LONG).show();
                    Timber.i("Validation response Status Code %s", -1);
                }
            }
        };

        return pendingReceiver;
    }

    /**
     * Creates network api callback for the validation process that will initiate the registration
     * process
     *
     * @param serialNumber gateway serial number
     * @param firstName    name used for the newly created home
     * @return async network callback
     */
    private ResultCallback<ConnectionProfile> createConnectionCallback(final String serialNumber, final String firstName) {
        // Registration result handler for the owner flow: success numbers and creates a default
        // home, which then links the gateway.
        return new ResultCallback<ConnectionProfile>() {
            @Override
            protected void onStart() {
                activity.showProgressMessage(R.string.setup_sign_in_progress);
            }

            @Override
            protected void onErrorCode(int statusCode) {
                activity.dismissProgress();
                Toast.makeText(activity, activity.getString(R.string.setup_sign_in_failed), Toast.LENGTH_LONG).show();

                // Only HTTP 400 is treated as an already registered user and sends the host to
                // setup; other codes only show the failure toast.
                if (statusCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                    Timber.i("Existing user tried to register");
                    host.onSetupRequired();
                }
            }

            @Override
            protected void onSuccess(ConnectionProfile result) {
                // After registration the existing home accounts are counted so the new home's
                // default name can be numbered.
                accountService.loadHomeAccounts(new ResultCallback<List<HomeAccounts.HomeAccount>>() {
                    @Override
                    protected void onFailure(String error) {
                        Timber.e(error);
                        // This resolves to the inner callback's own onSuccess, so a failed lookup
                        // still creates the home, just with the unnumbered name.
                        onSuccess(null);
                    }

                    @Override
                    protected void onSuccess(List<HomeAccounts.HomeAccount> result) {
                        // Example: with 2 existing accounts index is 3 and " 3" is appended; with
                        // none, or a null list, no suffix is added.
                        String defaultName = activity.getString(R.string.setup_gateway_name, firstName);
                        if (result != null) {
                            int index = result.size() + 1;
                            if (index > 1) {
                                defaultName += " " + index;
                            }
                        }

                        // Home creation continues in createHomeCreationCallback, which links the
                        // gateway by serialNumber.
                        accountService.addHome(Home.getDefaultHome(defaultName), createHomeCreationCallback(serialNumber));
                    }
                }, true);
            }

            @Override
            protected void onFailure(String error) {
                activity.dismissProgress();
                // The dialog is shown only while the activity is alive; the error is logged either
                // way.
                if (!activity.destroyed) {
                    new AlertDialog.Builder(activity)
                            .setCancelable(false)
                            .setTitle(R.string.error_something_went_wrong)
                            .setMessage(R.string.setup_register_sso_error)
                            .setPositiveButton(R.string.ok, null)
                            .show();
                }
                Timber.e(error);
            }

            @Override
            protected void handleFailure() {
                activity.dismissProgress();
                isNetworkAvailable(activity);
            }
        };
    }

    private void showNoConnectionDialog() {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.no_connection_error_message)
                .setTitle(R.string.no_connection_error_title)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Plain sign-in: sends a validation request with no MDN and lets createSimpleLoginReceiver
     * turn a successful reply into an SSO login.
     */
    private void requestSimpleLogin() {
        Timber.i("Validating user...");

        IntentFilter filter = new IntentFilter();
        filter.addAction("mvm_auth.receiver.Response");
        LocalBroadcastManager.getInstance(activity).registerReceiver(createSimpleLoginReceiver(), filter);

        Intent intent = new Intent();
        intent.setAction("mvmauth.ValidateMyVerizonUser");
        intent.putExtra("callback_receiver", "mvm_auth.receiver.Response");
        intent.putExtra("SourceApp", "Picassa");

        HashMap<String, String> params = new HashMap<>();
        params.put("SourceApp", "Picassa");

        Bundle extras = new Bundle();
        extras.putSerializable("map", params);

        intent.putExtra("extraparam", extras);
        activity.sendBroadcast(intent);
    }

    /**
     * Codes 1 and 2 log in with SSO credentials built from signInVzMdn and its encoded form plus
     * the hashToken. Code 5 has no case of its own here and falls into the toast with
     * statusReason.
     */
    private RequestReceiver createSimpleLoginReceiver() {
        unregisterPendingReceiver();

        pendingReceiver = new RequestReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // One-shot: it unregisters before acting so a second reply on the same action is
                // not handled again.
                unregisterPendingReceiver();

                @SuppressWarnings("unchecked")
                HashMap<String, String> response;

                // The reply map may come inside the extraparam bundle or directly as an extra; the
                // bundle is tried first.
                Bundle bundle = intent.getBundleExtra("extraparam");
                if (bundle != null) {
                    response = (HashMap<String, String>) bundle.getSerializable("map");
                } else {
                    response = (HashMap<String, String>) intent.getSerializableExtra("map");
                }

                logResponse("Simple login", response);

                if (response != null && response.containsKey("statusCode")) {
                    String statusCode = response.get("statusCode");
                    int code = Integer.parseInt(statusCode);

                    switch (code) {
                        case 1:
                            // fall-through on purpose
                        case 2:
                            accountService.loginSso(new SSOCredentials(response.get("signInVzMdn"),
                                    response.get("signInVzMdnEnc")), response.get("hashToken"), createSsoCallback());
                            break;
                        default:
                            Toast.makeText(activity, activity.getString(R.string.setup_sign_in_failed) + " " + response.get("statusReason"), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(activity, activity.getString(R.string.setup_sign_in_failed), Toast.LENGTH_LONG).show();
                    Timber.i("Validation response - Status code : %d", -1);
                }
            }
        };

        return pendingReceiver;
    }

    /**
     * Result handler for SSO login: success goes straight to the main screen; failures dismiss the
     * progress, and onFailure also shows a toast.
     */
    private ResultCallback<ConnectionProfile> createSsoCallback() {
        return new ResultCallback<ConnectionProfile>() {
            @Override
            protected void onStart() {
                activity.showProgressMessage(R.string.setup_sign_in_progress);
            }

            @Override
            protected void onSuccess(ConnectionProfile result) {
                goToMainActivity();
            }

            @Override
            protected void onFailure(String error) {
                activity.dismissProgress();
                Toast.makeText(activity, activity.getString(R.string.setup_sign_in_failed), Toast.LENGTH_LONG).show();
            }

            @Override
            protected void handleFailure() {
                activity.dismissProgress();
                isNetworkAvailable(activity);
            }
        };
    }

    /**
     * Must be called after pendingReceiver is set: it registers that receiver for the email
     * screen's reply before starting the screen, so the reply cannot arrive unheard.
     */
    private void startEmailRegistration() {
        LocalBroadcastManager.getInstance(activity).registerReceiver(pendingReceiver, createEmailResponseFilter());

        Intent intent = new Intent(activity, RegistrationEmailActivity.class);
        activity.startActivity(intent);
    }

    private IntentFilter createEmailResponseFilter() {
        return new IntentFilter("registration_email_response");
    }

    /**
     * Offers to open the account-creation URL in a browser; nothing is shown once the activity is
     * gone.
     */
    private void showSsoNeededDialog() {
        if ((activity != null) && !activity.destroyed) {
            new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setTitle(R.string.setup_sso_needed_title)
                    .setMessage(R.string.setup_sso_needed_message)
                    .setNegativeButton(R.string.b_back, null)
                    .setPositiveButton(R.string.setup_sso_needed_create, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(activity.getString(R.string.setup_sso_needed_create_url)));
                            activity.startActivity(intent);
                        }
                    })
                    .show();
        }
    }

    /**
     * Result handler for invited-user registration: success goes to the main screen, failure
     * dismisses the progress and shows a toast.
     */
    private ResultCallback<ConnectionProfile> createSignInCallback() {
        return new ResultCallback<ConnectionProfile>() {
            @Override
            protected void onStart() {
                activity.showProgressMessage(R.string.setup_sign_in_progress);
            }

            @Override
            protected void onSuccess(ConnectionProfile result) {
                goToMainActivity();
            }

            @Override
            protected void onFailure(String error) {
                activity.dismissProgress();
                Timber.e(error);
                Toast.makeText(activity, activity.getString(R.string.setup_sign_in_failed), Toast.LENGTH_LONG).show();
            }

            @Override
            protected void handleFailure() {
                activity.dismissProgress();
                isNetworkAvailable(activity);
            }
        };
    }

    /**
     * Runs only with a stored profile. For each home whose gadget is reported unavailable it
     * starts a subscription check with the first router's MDN pair; homes lacking either array, or
     * with an empty one, are only logged.
     */
    private void checkAccountSubscriptions() {
        if (accountService.hasProfile()) {
            accountService.loadHomeAccounts(new ResultCallback<List<HomeAccounts.HomeAccount>>() {
                @Override
                protected void onFailure(String error) {
                    Timber.i("Failed to retrieve accounts");
                }

                @Override
                protected void onSuccess(List<HomeAccounts.HomeAccount> result) {
                    for (HomeAccounts.HomeAccount homeAccount : result) {
                        if (accountService.isGadgetUnavailable(homeAccount.getHomeId())) {
                            if ((homeAccount.routerMdn != null) && (homeAccount.routerMdn.length != 0)
                                    && (homeAccount.routerMdnEncoded != null) && (homeAccount.routerMdnEncoded.length != 0)) {
                                // Only index 0 is used, so a home with several routers is checked
                                // through its first one.
                                requestSubscriptionStatus(homeAccount.routerMdn[0], homeAccount.routerMdnEncoded[0], homeAccount.getHomeId());
                            } else {
                                Timber.i("Home %d doesn't have any routers", homeAccount.getHomeId());
                            }
                        }
                    }
                }
            }, false);
        } else {
            Timber.i("Not checking subscription as user is not logged in");
        }
    }

    /**
     * Progress is dismissed before finishing so no dialog is left on the finishing activity; the
     * host is finished before the main screen starts.
     */
    private void goToMainActivity() {
        activity.dismissProgress();
        activity.finish();

        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    /**
     * An empty token goes straight to the subscription check; a token the store reports as valid
     * is first checked by the auth component; any other token skips that check.
     */
    private void checkHashToken() {
        String hashToken = hashTokenStore.getHashToken();

        if (TextUtils.isEmpty(hashToken)) {
            Timber.i("Empty HashToken, not checking...");
            checkAccountSubscriptions();
        } else if (hashTokenStore.isHashTokenValid()) {
            Timber.i("Checking hashToken");

            IntentFilter filter = new IntentFilter();
            filter.addAction("mvm_auth.receiver.Response");
            // Registered before the request is sent so a quick reply is not missed.
            LocalBroadcastManager.getInstance(activity).registerReceiver(createHashCheckReceiver(), filter);

            Intent serviceIntent = new Intent();
            serviceIntent.setAction("mvmauth.validateHash");
            // setPackage limits delivery of this request to components in the app's own package,
            // unlike the other requests sent from this controller.
            serviceIntent.setPackage(activity.getPackageName());
            serviceIntent.putExtra("callback_receiver", "mvm_auth.receiver.Response");

            Bundle extras = new Bundle();

            // Unlike the sign-in requests, this one includes the stored hash token together with a
            // flag selecting the validation flow.
            HashMap<String, String> propertyDetails = new HashMap<>();
            propertyDetails.put("hashTokenValidationFlow", "true");
            propertyDetails.put("hashToken", hashToken);
            propertyDetails.put("SourceApp", "Picassa");

            extras.putSerializable("map", propertyDetails);

            serviceIntent.putExtra("extraparam", extras);
            activity.sendBroadcast(serviceIntent);
        } else {
            Timber.i("Checking HashToken not needed");
            checkAccountSubscriptions();
        }
    }

    /**
     * Tells the store a check happened whenever any reply arrives, then continues to the
     * subscription check unless statusCode is "02".
     */
    private RequestReceiver createHashCheckReceiver() {
        unregisterPendingReceiver();

        pendingReceiver = new RequestReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                unregisterPendingReceiver();
                hashTokenStore.updateHashTokenCheck();

                Bundle extras = intent.getBundleExtra("extraparam");
                @SuppressWarnings("unchecked")
                HashMap<String, String> response = (HashMap<String, String>) (extras != null
                        ? extras.getSerializable("map") : intent.getSerializableExtra("map"));

                logResponse("Hash Check", response);

                if (response != null && response.containsKey("statusCode")) {
                    String statusCode = response.get("statusCode");

                    // Compared as text, so only the exact string "02" shows the token dialog; "2"
                    // would continue to the subscription check.
                    if (statusCode.equals("02")) { // bad hash token
                        showTokenCheckFailedDialog();
                    } else {
                        checkAccountSubscriptions();
                    }
                } else {
                    Timber.i("Failed to retrieve HashTokenCheck Response");
                    // A missing or unreadable reply is not treated as a bad token; the flow
                    // carries on.
                    checkAccountSubscriptions();
                }
            }
        };

        return pendingReceiver;
    }

    /**
     * Non-cancelable, so the only way out is OK, which logs out and returns to setup.
     */
    private void showTokenCheckFailedDialog() {
        if ((activity != null) && !activity.destroyed) {
            new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setMessage(R.string.setup_token_check_failed)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Checked again at click time, since the activity may have been
                            // destroyed while the dialog was open.
                            if (!activity.destroyed) {
                                accountService.logout();

                                Intent intent = new Intent(activity, SetupActivity.class);
                                // CLEAR_TOP with SINGLE_TOP reuses a setup activity already in the
                                // task and drops the activities above it.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                                activity.startActivity(intent);
                                activity.finish();
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * Public entry for plain sign-in; without a connection only the no-connection dialog is shown.
     */
    public void signInWithVerizon() {
        if (isNetworkAvailable(activity)) {
            requestSimpleLogin();
        } else {
            showNoConnectionDialog();
        }
    }

    /**
     * Public entry for guest sign-in by invite code; without a connection only the no-connection
     * dialog is shown.
     */
    public void signInAsGuest(String inviteCode) {
        if (isNetworkAvailable(activity)) {
            validateGuest(inviteCode);
        } else {
            showNoConnectionDialog();
        }
    }

    /**
     * Public entry for owner sign-in; needs a connection and a non-empty router MDN before
     * validateUserByMdn runs.
     */
    public void signInWithRouterMdn(String routerMdn, String gatewaySerial) {
        if (isNetworkAvailable(activity)) {
            // prevent submission without a mobile number
            if (TextUtils.isEmpty(routerMdn)) {
                // The invalid-MDN dialog appears only while the activity is alive; nothing is sent
                // either way.
                if ((activity != null) && !activity.destroyed) {
                    new AlertDialog.Builder(activity)
                            .setMessage(R.string.setup_login_verizon_invalid_gw_mdn)
                            .setPositiveButton(R.string.ok, null)
                            .show();
                }
            } else {
                validateUserByMdn(routerMdn, gatewaySerial);
            }
        } else {
            showNoConnectionDialog();
        }
    }

    /**
     * Starts the stored-token check, which leads either to the subscription checks or, for a
     * rejected token, to the logout dialog.
     */
    public void resumeWithHashToken() {
        checkHashToken();
    }
}
