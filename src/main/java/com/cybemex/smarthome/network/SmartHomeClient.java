/*
 * Sends the smart-home app's requests to the backend and reports results. Each public method
 * builds a Retrofit call from either the cloud API or the gateway-local API, enqueues it and
 * reports through a ResultCallback, usually onStart and then onSuccess or a handleError path.
 * Results for the selected home are kept in the shared SessionCache, so many loaders answer from
 * the cache unless forced, and several writes change the cache first and put the previous value
 * back when the server rejects them. Whether the local or the cloud API is used depends on
 * getConnectionState, which compares a home's cached gateway with the status last fetched by
 * checkGatewayStatus; until that status exists, every home counts as not connected. In-app alerts
 * are kept as a JSON array in preferences under "new_alert", rewritten through readInAppAlerts
 * under a shared lock and paged by loadLimitedAlerts.
 */
package com.cybemex.smarthome.network;

import timber.log.Timber;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.cybemex.smarthome.api.CloudApi;
import com.cybemex.smarthome.network.oauth.OAuthFlow;
import com.cybemex.smarthome.model.AppVersions;
import com.cybemex.smarthome.model.cloudaccmanagement.CloudAccount;
import com.cybemex.smarthome.model.cloudaccmanagement.CloudAccounts;
import com.cybemex.smarthome.model.cloudaccmanagement.CloudApiCredentials;
import com.cybemex.smarthome.model.devices.AlertSubscriptions;
import com.cybemex.smarthome.model.devices.AlertTrigger;
import com.cybemex.smarthome.model.devices.Devices;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.model.devices.RadioProtocol;
import com.cybemex.smarthome.model.devices.ScanResult;
import com.cybemex.smarthome.model.gatewaymanagement.Gateway;
import com.cybemex.smarthome.model.gatewaymanagement.GatewayAccounts;
import com.cybemex.smarthome.model.gatewaymanagement.GatewayDetails;
import com.cybemex.smarthome.model.gatewaymanagement.GatewayStatus;
import com.cybemex.smarthome.model.history.History;
import com.cybemex.smarthome.model.homemanagement.Home;
import com.cybemex.smarthome.model.homemanagement.HomeAccounts;
import com.cybemex.smarthome.model.invitation.Invitation;
import com.cybemex.smarthome.model.invitation.InvitationRequest;
import com.cybemex.smarthome.model.invitation.Invitations;
import com.cybemex.smarthome.model.notification.InAppAlert;
import com.cybemex.smarthome.model.permission.Permission;
import com.cybemex.smarthome.model.permission.PermissionUpdate;
import com.cybemex.smarthome.model.schedules.Action;
import com.cybemex.smarthome.model.schedules.Routine;
import com.cybemex.smarthome.model.schedules.Schedules;
import com.cybemex.smarthome.model.usermanagement.ConnectionProfile;
import com.cybemex.smarthome.model.usermanagement.SSOCredentials;
import com.cybemex.smarthome.model.usermanagement.User;
import com.cybemex.smarthome.model.usermanagement.UserAccount;
import com.cybemex.smarthome.model.usermanagement.UserAccounts;
import com.cybemex.smarthome.model.usermanagement.UserCredentials;
import com.cybemex.smarthome.model.usermanagement.password.Passcode;
import com.cybemex.smarthome.model.usermanagement.password.SecurityQuestion;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.pushnotification.PushNotificationManager;
import com.cybemex.smarthome.ui.application.PicassoApp;
import com.cybemex.smarthome.ui.pairing.model.DeviceType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A single instance is created eagerly and shared. Most operations that act on a home copy
 * selectedHomeId into a final local before they enqueue. A response therefore writes into the
 * cache of the home that was selected when the request went out, even if the user has switched
 * homes since.
 */
public class SmartHomeClient extends BaseClient {
    /*
    NOT_CONNECTED : no reachable gateway matches the home's gateway
    CONNECTED_ONLINE : the home's gateway is reachable and reports being online
    CONNECTED_OFFLINE : the home's gateway is reachable but offline, so the local APIs are used
     */

    public enum ConnectionState {
        /**
         * Values are produced only by getConnectionState. The two connected states need the
         * onboarded gateway last reported by checkGatewayStatus to match the home's cached
         * gateway. Every other case is NOT_CONNECTED, including the time before any status has
         * been fetched.
         */
        CONNECTED_ONLINE,
        CONNECTED_OFFLINE,
        NOT_CONNECTED
    }


    /**
     * Number of alerts loadLimitedAlerts returns before it appends one placeholder alert built
     * with null texts and true. With 5 stored alerts the result holds 3 alerts plus that
     * placeholder, 4 entries in all.
     */
    private final static int ALERTS_PAGE_COUNT = 3;

    /**
     * Read by isInitialized and written by setInitialized. Successful deleteHome, replaceGateway,
     * addGateway, resetGateway and acceptInvitation calls set it to true, and logout also sets it
     * to true.
     */
    private boolean started=false;
    /**
     * Holds the property read that fetchDeviceProperty currently has in flight. Each poll replaces
     * it with a fresh clone, and it returns to null when polling ends in success, timeout or
     * error.
     */
    Call<GadgetProperty> pendingCall;
    /**
     * Per-session cache of homes, gadgets, routines, accounts, permissions and history. Loaders
     * read it before deciding to send a request, and responses update it.
     */
    final SessionCache homeCache;
    /**
     * Supplies the Retrofit services through getServices. It also supplies the raw OkHttp client
     * that checkGatewayStatus uses.
     */
    final ApiClient apiProvider;
    /**
     * The home that home-scoped calls act on; -1 means no home is selected. setSelectedHome sets
     * it, and getSelectedHome restores it from preferences while it is still -1.
     */
    int selectedHomeId=-1;
    private final Preferences prefs;
    private final ConnectionProfileStore profileStore;
    /**
     * Built once with the same API client and preferences as this client, and handed out by
     * getEventHub.
     */
    private final DeviceEventHub eventHub;
    /**
     * Guards each read-modify-write of the stored alerts.
     */
    private final Object alertsLock = new Object();

    /**
     * The last status returned by checkGatewayStatus, or null after any failure.
     * getConnectionState and isGatewayPending derive everything from it, so one status applies to
     * all homes at once.
     */
    private GatewayStatus gatewayStatus = null;
    /**
     * The signed-in session, which holds the auth token and the user id. It is loaded from the
     * profile store at construction and replaced on login, registration, a token refresh in
     * updateUser and session clearing. Most requests read the token from it, so they expect a
     * profile to be present.
     */
    ConnectionProfile profile;

    /**
     * Created when the class loads, so the constructor runs once and reads the stored profile at
     * that moment.
     */
    private static SmartHomeClient INSTANCE = new SmartHomeClient();

    private SmartHomeClient(){
        apiProvider = ApiClient.getInstance();
        prefs = Preferences.getInstance();
        profileStore = ConnectionProfileStore.getInstance();
        // Restores a profile saved by an earlier session, if the store has one; hasProfile tests
        // the field for null.
        profile = profileStore.getProfile();
        homeCache = SessionCache.getInstance();
        eventHub = new DeviceEventHub(apiProvider,prefs);
    }

    /**
     * Only a 201 counts as success; any other status goes to handleError with the error body. The
     * call is returned so the caller can cancel it.
     */
    private Call<CloudAccount> addCloudAccount(final CloudAccount info, final int homeId, final ResultCallback<CloudAccount> callback) {
        Call<CloudAccount> req = apiProvider.getServices().getCloudApi().addCloudAccount(profile.getAuthToken(), homeId, info);
        callback.onStart();
        req.enqueue(new Callback<CloudAccount>() {
            @Override
            public void onResponse(Call<CloudAccount> call, Response<CloudAccount> response) {
                if (response.code() == 201) {
                    CloudAccount newAcc = response.body();
                    callback.onSuccess(newAcc);
                } else {
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<CloudAccount> call, Throwable t) {
                handleError(t, callback);
            }
        });
        return req;
    }

    public static SmartHomeClient getInstance() {
        return INSTANCE;
    }

    /**
     * Writes the new value into the cache first and keeps the value it replaced. It then takes the
     * cloud flag from the cached gadget and picks a route. The home id is captured here so that a
     * later home switch does not redirect the write. The refresh flag is only passed on to
     * PropertyUpdater.
     */
    private void sendPropertyUpdate(final int gadgetId, final int capabilityId, final int propertyId, final String value, final ResultCallback<GadgetProperty> callback,final boolean refresh){
        if (callback!=null)
            callback.onStart();
        final int homeId = selectedHomeId;
        final String old = homeCache.setPropertyValue(homeId,gadgetId,propertyId,value);
        // With revert false and cloudDev true, fetchGadget answers only from the cache. A cached
        // gadget supplies its cloud flag, and a cache miss ends in notifyFailure without a
        // request, so the failure branch sends the update as if the gadget were not cloud-bound.
        fetchGadget(gadgetId,false,true,new ResultCallback<Gadget>() {
            @Override
            protected void onSuccess(Gadget gadget) {
                dispatchPropertyUpdate(gadgetId,capabilityId,propertyId,value,callback,gadget.isCloudDevice(),homeId,old,refresh);
            }
            @Override
            protected void onFailure(String result) {
                dispatchPropertyUpdate(gadgetId,capabilityId,propertyId,value,callback,false,homeId,old,refresh);
            }
        });
    }

    /**
     * Cloud-bound gadgets, and homes whose gateway is not reachable, go through the cloud API.
     * Otherwise the gateway-local API takes the write, whether the gateway reports online or
     * offline. PropertyUpdater receives this client and the full context, including the replaced
     * value and the cloud flag, and handles the response.
     */
    private void dispatchPropertyUpdate(int gadgetId, int capabilityId, int propertyId, String value,
                                        ResultCallback<GadgetProperty> callback, boolean cloudDevice,
                                        int homeId, String old, boolean refresh) {
        Call<GadgetProperty> updateCall = null;
        if (getConnectionState(homeId) == ConnectionState.NOT_CONNECTED ||  cloudDevice)
            updateCall = apiProvider.getServices().getCloudApi().updateDeviceProperty(profile.getAuthToken(),gadgetId,capabilityId,new GadgetProperty(propertyId,value));
               else
            updateCall = apiProvider.getServices().getLocalApi().updateDeviceProperty(profile.getAuthToken(),gadgetId,capabilityId,new GadgetProperty(propertyId,value));
        updateCall.enqueue(new PropertyUpdater(this,homeId,gadgetId,propertyId,old,callback,refresh,capabilityId,cloudDevice));
    }


    /**
     * Polls one capability until the backend reports status "UPDATED", re-sending the same request
     * after each non-final answer. The local API is used only when the gateway is reachable and
     * the gadget is not cloud-bound. The callback gets onSuccess with the final property,
     * notifyFailure on timeout, onErrorCode(429) for a "blocked" error message, and handleError
     * for any other failure.
     */
    void fetchDeviceProperty(final int gadgetId, final int capabilityId, String value, boolean cloudDev,
                                     final ResultCallback<GadgetProperty> callback){
        final int homeIdx = selectedHomeId;
        if (getConnectionState(selectedHomeId) != ConnectionState.NOT_CONNECTED && !cloudDev) {
            pendingCall = apiProvider.getServices().getLocalApi().getDeviceProperty(profile.getAuthToken(),
                    gadgetId, capabilityId, value);
        } else {
            pendingCall = apiProvider.getServices().getCloudApi().getDeviceProperty(profile.getAuthToken(),
                    gadgetId, capabilityId, value);
        }
        // keep polling until the property reports UPDATED or the deadline passes
        final long endTime = System.currentTimeMillis() + 9000L;
        pendingCall.enqueue(new Callback<GadgetProperty>() {
            @Override
            public void onResponse(Call<GadgetProperty> call, Response<GadgetProperty> response) {
                // A 200 with a body is a progress report; any other response ends polling at once.
                if (response.code() == 200 && response.body() != null) {
                    if (response.body().getStatus().equals("UPDATED")) {
                        callback.onSuccess(response.body());
                        pendingCall = null;
                    } else {
                        // The deadline is fixed once per fetch, so a poll answered at 8.9 s still
                        // re-sends and one answered at 9.1 s ends in notifyFailure. There is no
                        // pause between polls: each clone goes out as soon as the previous answer
                        // arrives.
                        if (System.currentTimeMillis() < endTime) {
                            // A Retrofit call can be enqueued only once, so each retry uses a
                            // fresh clone and reuses this same callback object.
                            pendingCall = call.clone();
                            pendingCall.enqueue(this);
                        }else {
                            callback.notifyFailure();
                            pendingCall = null;
                        }
                    }
                } else {
                    // The error body is parsed for a message first. A message equal to "blocked"
                    // is reported as code 429 instead of going through handleError.
                    String error = callback.parseErrorMessage(response.errorBody());
                    if (!TextUtils.isEmpty(error) && error.equals("blocked"))
                        callback.onErrorCode(429);
                    else
                    handleError(response.errorBody(), callback);
                    pendingCall = null;
                }
            }

            @Override
            public void onFailure(Call<GadgetProperty> call, Throwable t) {
                handleError(t, callback);
                pendingCall = null;
            }
        });
    }
    /**
     * Logs the gateway serial, or "Cloud" when there is no status or the status has no serial.
     */
    private void setGatewayStatus(GatewayStatus status){
        gatewayStatus = status;
        Timber.i("HTTP : Connected to %s", gatewayStatus!=null &&
                gatewayStatus.getSerial()!=null?gatewayStatus.getSerial():"Cloud");
    }

    /**
     * Clears the cached session before storing the new profile, so cached data of the previous
     * account is dropped before the new one becomes active. The field takes the profile as the
     * store returns it. hashKey is null for password login and invited-user registration.
     */
    private void applyProfile(ConnectionProfile prof,String hashKey){
        homeCache.logout();
        profile = profileStore.setProfile(prof);
        profileStore.saveHashToken(hashKey);
    }

    /**
     * Needs the home account and its home in the cache; otherwise it reports notifyFailure without
     * sending a request. A copy of the home, made by fromHome, is sent with the new name. The
     * cached home is renamed only after a 200.
     */
    private void renameHomeAccount(final int homeId,final String name, final ResultCallback<Home> callback) {
        final HomeAccounts.HomeAccount account = homeCache.getHomeAccount(homeId);
        if (account != null && account.getHome() != null) {
            final Home home = Home.fromHome(account.getHome());
            home.setName(name);

            Call<Home> req = apiProvider.getServices().getCloudApi()
                    .updateHome(profile.getAuthToken(), account.getHomeId(), home);
            req.enqueue(new Callback<Home>() {
                @Override
                public void onResponse(Call<Home> call, Response<Home> response) {
                    if (response.code() == 200) {
                        account.getHome().setName(name);
                        callback.onSuccess(response.body());
                    } else {
                        handleError(response.errorBody(), callback);
                    }
                }

                @Override
                public void onFailure(Call<Home> call, Throwable t) {
                    handleError(t, callback);
                }
            });
        } else {
            callback.notifyFailure();
        }
    }

    /**
     * Succeeds only on a 200 with a non-null body and passes back the account id it was given.
     */
    final void deleteCloudAccount(final long accountId, final ResultCallback<Long> callback) {
        callback.onStart();
        Call<ResponseBody> req = apiProvider.getServices().getCloudApi()
                .deleteCloudAccount(profile.getAuthToken(), accountId);
        req.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200 && response.body() != null) {
                    callback.onSuccess(accountId);
                } else {
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                handleError(t, callback);
            }
        });
    }

    /**
     * Unlike most readers here, this sends the request to the local API whenever the gateway is
     * reachable, online or offline. A 401 clears the whole session before onErrorCode(401) is
     * called.
     */
    private Call<User> syncUser(final long userId, final ResultCallback<User> callback) {
        Call<User> userReq;
        if (getConnectionState(selectedHomeId) != ConnectionState.NOT_CONNECTED)
            userReq = apiProvider.getServices().getLocalApi().getUser(profile.getAuthToken(), userId);
        else
            userReq = apiProvider.getServices().getCloudApi().getUser(profile.getAuthToken(), userId);

        userReq.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.code() == 200 && response.body() != null) {
                    callback.onSuccess(response.body());
                } else if (response.code() == 401) {
                    clearSession();
                    callback.onErrorCode(401);
                } else {
                    Timber.e("Error when syncing user ?! code = " + response.code());
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                Timber.e("Crash when syncing user !");
                Timber.e(t);
                handleError(t, callback);
            }
        });
        return userReq;
    }

    /**
     * Asks the cloud to end the session and clears local session state whatever the outcome. A
     * network failure therefore still leaves the app signed out locally.
     */
    private void logoutRemote() {
        Call<Void> logoutReq = apiProvider.getServices().getCloudApi().logout(profile.getAuthToken());
        logoutReq.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Timber.i("User logged out");
                clearSession();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Timber.e("Failed to logout user");
                clearSession();
            }
        });
    }

    /**
     * Drops the profile, the cache and the stored preferences together; the profile field becomes
     * whatever clearProfile returns.
     */
    private void clearSession() {
        profile = profileStore.clearProfile();
        homeCache.clearAll();
        prefs.clear();
    }

    /**
     * Reads the stored alert list and hands it to the callback while holding alertsLock. A caller
     * whose onSuccess edits and saves the list therefore does so as one locked read-modify-write.
     * A non-empty value is parsed on a new thread, so the callback runs off the calling thread. An
     * empty value is answered with an empty list on the caller's thread.
     */
    private void readInAppAlerts(final ResultCallback<ArrayList<InAppAlert>> callback) {
        final String prefNewAlert = Preferences.getInstance().getString("new_alert", "");
        if (!prefNewAlert.isEmpty()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (alertsLock) {
                    try {
                        JsonParser parser = new JsonParser();
                        Gson gson = new Gson();
                        // The preference is read again inside the lock, because another writer may
                        // have changed it since the check; the value read earlier serves only as
                        // the default.
                        JsonElement mJson = parser.parse(Preferences.getInstance().getString("new_alert", prefNewAlert));
                        Type listType = new TypeToken<List<InAppAlert>>() {
                        }.getType();
                        // Parse errors go to notifyFailure. Gson builds an ArrayList for a List
                        // type, so the callback receives a list it can edit.
                        ArrayList<InAppAlert> inAppAlerts = gson.fromJson(mJson.getAsJsonArray(), listType);
                        callback.onSuccess(inAppAlerts);
                    } catch (JsonSyntaxException exception) {
                        callback.notifyFailure();
                        ThrowableExtension.printStackTrace(exception);
                    }
                    }
                }
            }
            ).start();
        } else {
            // The empty check is repeated under the lock. If a writer stored alerts in between,
            // the method calls itself and takes the threaded path.
            synchronized (alertsLock) {
                if (Preferences.getInstance().getString("new_alert", "").isEmpty())
                    callback.onSuccess(new ArrayList<InAppAlert>());
                else
                    readInAppAlerts(callback);
            }
        }
    }

    /**
     * On 200 the returned user account is added to the cache of the home that was selected when
     * the invitation was sent.
     */
    public Call<UserAccount> inviteUser(InvitationRequest req, final ResultCallback<UserAccount> callback){
        Call<UserAccount> inviteReq = apiProvider.getServices()
                .getCloudApi().sendInvitation(profile.getAuthToken(), req);
        final int homeId = selectedHomeId;
        inviteReq.enqueue(new Callback<UserAccount>() {
            @Override
            public void onResponse(Call<UserAccount> call, Response<UserAccount> response) {
                if (response.code() == 200) {
                    homeCache.putUserAccount(homeId,response.body());
                    callback.onSuccess(response.body());
                }else {
                    handleError(response.errorBody(),callback);
                }
            }

            @Override
            public void onFailure(Call<UserAccount> call, Throwable t) {
                handleError(t,callback);
            }
        });
        return inviteReq;
    }

    /**
     * A 200 with a body replaces the session through applyProfile, which also saves hashKey,
     * before the caller is told of success.
     */
    public Call<ConnectionProfile> loginSso(SSOCredentials credentials, final String hashKey,
                                            final ResultCallback<ConnectionProfile> callback) {
        Call<ConnectionProfile> req = apiProvider.getServices().getCloudApi().loginWithSso(credentials);
        callback.onStart();
        req.enqueue(new Callback<ConnectionProfile>() {
            @Override
            public void onResponse(Call<ConnectionProfile> call, Response<ConnectionProfile> response) {
                if (response.code() == 200 && response.body() != null) {
                    applyProfile(response.body(),hashKey);
                    callback.onSuccess(response.body());
                } else {
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<ConnectionProfile> call, Throwable t) {
                handleError(t, callback);
            }
        });
        return req;
    }

    /**
     * A 200 with a body signs the user in with no hash key. Every other answer is logged and then
     * passed to handleError.
     */
    public Call<ConnectionProfile> login(UserCredentials credentials,
                                         final ResultCallback<ConnectionProfile> callback) {
        Call<ConnectionProfile> req = apiProvider.getServices().getCloudApi().login(credentials);
        callback.onStart();
        req.enqueue(new Callback<ConnectionProfile>() {
            @Override
            public void onResponse(Call<ConnectionProfile> call, Response<ConnectionProfile> response) {
                if (response.code() == 200 && response.body() != null) {
                    applyProfile(response.body(),null);
                    callback.onSuccess(response.body());
                } else {
                    // This default message is what gets logged when the error body is missing or
                    // cannot be read.
                    String error = "failed to login: code = " + response.code();
                    ResponseBody errorBody = response.errorBody();
                    if (response.errorBody() != null) {
                        try {
                            // Reading the body with string() consumes it. A new body is built from
                            // the same content type and text so that handleError still receives
                            // something it can read.
                            error = response.errorBody().string();
                            errorBody = ResponseBody.create(response.errorBody().contentType(), error);
                        } catch (IOException ignore) {
                        }
                    }
                    Timber.e("LOGIN ERROR : %s", error);
                    handleError(errorBody, callback);
                }
            }

            @Override
            public void onFailure(Call<ConnectionProfile> call, Throwable t) {
                Timber.e("LOGIN ERROR : %s", t.getMessage());
                handleError(t, callback);
            }
        });
        return req;
    }

    /**
     * Wraps the single item in a one-element list for postHomeItems. On 204 the cached data of the
     * home captured at call time is invalidated.
     */
    public Call<ResponseBody> submitHomeItem(String item, final ResultCallback<Void> callback) {
        CloudApi cloudApi = apiProvider.getServices().getCloudApi();
        String authToken = profile.getAuthToken();
        ArrayList<String> items = new ArrayList<>();
        items.add(item);
        final int homeId = selectedHomeId;
        Call<ResponseBody> req = cloudApi.postHomeItems(authToken, homeId, items);
        callback.onStart();
        req.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 204) {
                    homeCache.invalidateHome(homeId);
                    callback.onSuccess(null);
                } else {
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                handleError(t, callback);
            }
        });
        return req;
    }

    /**
     * Deletes a home account after a delay, and the caller can call the deletion off by cancelling
     * the returned task. The account leaves the cache at once, but the request, built up front, is
     * sent only after the background sleep of duration milliseconds. A failed, rejected or
     * cancelled deletion puts the account back; a cancellation sends nothing and reports
     * onErrorCode(0).
     */
    public AsyncTask<Void,Void,Void> scheduleDelayedDeletion(long homeAccountId,final long duration,
                                                             final ResultCallback<ResponseBody> callback) {
        final Call<ResponseBody> req = apiProvider.getServices().getCloudApi()
                .deleteHomeAccount(profile.getAuthToken(), homeAccountId);

        final int savedHom = selectedHomeId;
        AsyncTask<Void,Void,Void> delayTask = new AsyncTask<Void, Void, Void>() {
            private UserAccount account;
            protected Void doInBackground(Void... params) {
                try {
                    // An interrupt, such as cancel(true) causes, just ends the sleep early.
                    // AsyncTask then calls onCancelled instead of onPostExecute, so the delete is
                    // never sent.
                    Thread.sleep(duration);
                } catch (InterruptedException ignore) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                performDelete(aVoid);
            }

            @Override
            protected void onPreExecute() {
                // Runs on the main thread before the delay. The removed account is kept so that
                // each failure path can put it back.
                account = homeCache.removeUserAccount(savedHom,homeAccountId);
                callback.onStart();
            }

            protected void performDelete(Void result){
                req.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.code() == 204) {
                            callback.onSuccess(response.body());
                        } else {
                            homeCache.putUserAccount(savedHom, account);
                            handleError(response.errorBody(), callback);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        homeCache.putUserAccount(savedHom, account);
                        handleError(t, callback);
                    }
                });
            }
            @Override
            protected void onCancelled() {
                homeCache.putUserAccount(savedHom, account);
                // Code 0 marks a cancellation, which no HTTP status uses.
                callback.onErrorCode(0);
            }
        };

        // THREAD_POOL_EXECUTOR lets several pending deletions sleep in parallel instead of queuing
        // behind one another on AsyncTask's serial default executor.
        delayTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return delayTask;
    }

    /**
     * The cached name changes before the request is sent, and old holds the previous name. That
     * name is written back if the server does not answer 200 with a body, or if the request fails.
     */
    public Call<Gadget> renameGadget(final int gadgetId,final String name,final ResultCallback<Gadget> callback){
        callback.onStart();
        final int homeIdx = selectedHomeId;
        final String old = homeCache.setGadgetName(homeIdx, gadgetId, name);

        HashMap<String,String> nameMap = new HashMap<>();
        nameMap.put("name",name);
        final Call<Gadget> renameReq = apiProvider.getServices().getCloudApi()
                .updateDevice(profile.getAuthToken(), gadgetId, nameMap);
        renameReq.enqueue(new Callback<Gadget>() {
            private void rollbackName(){
                homeCache.setGadgetName(homeIdx, gadgetId, old);
            }
            @Override
            public void onResponse(Call<Gadget> call, Response<Gadget> response) {
                if (response.code() == 200 && response.body() != null) {
                    callback.onSuccess(response.body());
                }else{
                    handleError(response.errorBody(),callback);
                    rollbackName();
                }
            }

            @Override
            public void onFailure(Call<Gadget> call, Throwable t) {
                handleError(t, callback);
                rollbackName();
            }
        });
        return renameReq;
    }

    /**
     * Loads the selected home's user accounts, from the cache unless forceRefresh is set, and
     * scans them for the id. No match ends in notifyFailure. The returned call is null when the
     * cache answered.
     */
    public Call<UserAccounts> findUserAccount(final long userAccountId,boolean forceRefresh,final ResultCallback<UserAccount> callback){
        return loadUserAccounts(forceRefresh,new ResultCallback<List<UserAccount>>() {
            @Override
            protected void onSuccess(List<UserAccount> value) {
                for ( UserAccount ua : value )
                    if (ua.getId()==userAccountId){
                        callback.onSuccess(ua);
                        return;
                    }
                callback.notifyFailure();
            }

            @Override
            protected void onFailure(String result) {
                callback.onFailure(result);
            }
        });
    }


    public Call<CloudAccount> addCloudAccountFromOAuth(OAuthFlow flow, String accountName,
                                                        int homeId, ResultCallback<CloudAccount> callback) {
        // accountName is passed as both builder arguments. The tokens come from the OAuth flow,
        // and the account is posted to the given home.
        CloudAccount.Builder builder = new CloudAccount.Builder(accountName, accountName);
        builder.setAccessToken(flow.getAccessToken());
        builder.setRefreshToken(flow.getRefreshToken());
        return addCloudAccount(builder.build(), homeId, callback);
    }

    /**
     * Fetches the discoverable devices of the selected home through the cloud API.
     *
     * @param callback result callback.
     * @return an async http call.
     */
    public Call<ScanResult> scanDiscoverableDevices(final ResultCallback<ScanResult> callback) {
        // The selected home id is widened to long for this endpoint, and the last argument is left
        // null.
        Call<ScanResult> req = apiProvider.getServices().getCloudApi().getDiscoverableDevices(profile.getAuthToken(),
                (long)selectedHomeId, null);
        callback.onStart();
        req.enqueue(new Callback<ScanResult>() {
            @Override
            public void onResponse(Call<ScanResult> call, Response<ScanResult> response) {
                if (response.code() == 200 && response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<ScanResult> call, Throwable t) {
                handleError(t, callback);
            }
        });
        return req;
    }

    /**
     * Starts discovery for the given radio protocol in the selected home; success is a 204 with no
     * body.
     */
    public Call<ResponseBody> startDiscovery(final ResultCallback<Void> callback,RadioProtocol protocol) {
        Call<ResponseBody> req = apiProvider.getServices().getCloudApi().startDeviceDiscovery(profile.getAuthToken(),
                selectedHomeId, null, protocol);
        callback.onStart();
        req.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 204) {
                    callback.onSuccess(null);
                } else {
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                handleError(t, callback);
            }
        });
        return req;
    }

    /**
     * The gadget leaves the cache before the delete is sent. The delete always goes through the
     * cloud API. DeviceRemover receives this client, the gadget and its cloud flag, and handles
     * the response.
     */
    public Call<Void> removeDevice(Gadget deviceInfo,
                                                  final ResultCallback<Void> callback) {
        homeCache.removeGadget(selectedHomeId, deviceInfo);
        boolean cloudDev = deviceInfo.isCloudDevice();

        Call<Void> req = apiProvider.getServices().getCloudApi().deleteDevice(profile.getAuthToken(),
                deviceInfo.getId());
        req.enqueue(new DeviceRemover(this,deviceInfo,callback,cloudDev));
        return req;
    }

    /**
     * Serves the cached list unless forceRefresh is set or nothing is cached. A fetch uses the
     * local API only when the gateway is reachable but offline, and the cloud otherwise.
     * UserAccountsLoader receives the home id captured at call time. Returns null when the cache
     * answered.
     */
    public Call<UserAccounts> loadUserAccounts(boolean forceRefresh, final ResultCallback<List<UserAccount>> callback) {
        Call<UserAccounts> accountsReq = null;
        final int homeId = selectedHomeId;

        if (forceRefresh || homeCache.getUserAccounts(homeId) == null) {
            if (getConnectionState(homeId) == ConnectionState.CONNECTED_OFFLINE) {
                accountsReq = apiProvider.getServices().getLocalApi().getHomeUserAccounts(profile.getAuthToken(), homeId);
            } else {
                accountsReq = apiProvider.getServices().getCloudApi().getHomeUserAccounts(profile.getAuthToken(), homeId);
            }
            callback.onStart();
            accountsReq.enqueue(new UserAccountsLoader(this,homeId,callback));
        } else {
            callback.onSuccess(homeCache.getUserAccounts(homeId));
        }
        return accountsReq;
    }


    /**
     * Sends a PermissionUpdate for the given home account, limited to dateFrom through dateTo. On
     * 200 the server's version is applied to the cache of the home captured at call time.
     */
    public Call<PermissionUpdate> updatePermission(Date dateFrom, Date dateTo,
                                                    long homeAccId, long id,
                                                    Permission permission,
                                                    final ResultCallback<PermissionUpdate> callback) {
        final int homeId = selectedHomeId;
        PermissionUpdate update = new PermissionUpdate(homeAccId, homeId, id, permission,
                null, dateFrom, dateTo);
        Call<PermissionUpdate> updReq = apiProvider.getServices().getCloudApi()
                .updateHomeAccount(profile.getAuthToken(), homeAccId, update);

        updReq.enqueue(new Callback<PermissionUpdate>() {
            @Override
            public void onResponse(Call<PermissionUpdate> call, Response<PermissionUpdate> response) {
                if (response.code() == 200) {
                    homeCache.applyPermissionUpdate(homeId, response.body());
                    callback.onSuccess(response.body());
                } else {
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<PermissionUpdate> call, Throwable t) {
                handleError(t, callback);
            }
        });
        return updReq;
    }

     /**
      * Same cache-or-fetch rule and the same offline-only local routing as loadUserAccounts. The
      * trailing nulls leave the remaining listDevices arguments unset, and DeviceLoader handles
      * the response for the captured home. Returns null when the cache answered.
      */
     public Call<Devices> loadDevices(boolean forceRefresh,
                                          final ResultCallback<Devices> callback){
        Call<Devices> devicesReq = null;
        final int homeId = selectedHomeId;
        if (forceRefresh || homeCache.getDevices(selectedHomeId) == null){
            if (getConnectionState(homeId) == ConnectionState.CONNECTED_OFFLINE)
                devicesReq = apiProvider.getServices().getLocalApi().listDevices(profile.getAuthToken(),
                        homeId, null, null, null, null, null, null, null);
            else
                devicesReq = apiProvider.getServices().getCloudApi().listDevices(profile.getAuthToken(),
                        homeId, null, null, null, null, null, null, null);
            callback.onStart();
            devicesReq.enqueue(new DeviceLoader(this,homeId,callback));
        }else{
            callback.onSuccess(homeCache.getDevices(selectedHomeId));
        }
        return devicesReq;
    }

    /**
     * Saves the choice under "selectedHome" as well as in the field. -1 clears the selection, as
     * deleteHome and addHome do after they succeed.
     */
    public void setSelectedHome(int homeId){
        Timber.i("Current home : %s",homeId==-1?"None":homeId);
        prefs.setInt("selectedHome",homeId);
        selectedHomeId = homeId;
    }


    /**
     * Applies a pushed value only when it came from the signed-in user. Values from other users
     * are ignored, and so is any value while there is no profile.
     */
    public void storeGadgetValue(int deviceId,int capId,int sourceUser,String value) {
        if (profile!=null && sourceUser==profile.getUserId())
            storeGadgetValue(deviceId,capId,value);

    }

    /**
     * Single-property write, sent without a refresh.
     */
    public void setGadgetValue(int deviceId, int capabilityId, int propId,
                               String value, ResultCallback<GadgetProperty> callback) {
        sendPropertyUpdate(deviceId,capabilityId,propId,value,callback,false);
    }

    /**
     * Answers only from the cache of the selected home; a miss ends in notifyFailure without a
     * request.
     */
    public void getGadgetProperty(int deviceId, int propId,ResultCallback<GadgetProperty> callback) {
        GadgetProperty property = homeCache.getGadgetPropertyById(selectedHomeId,deviceId,propId);
        if (property!=null)
            callback.onSuccess(property);
        else
            callback.notifyFailure();
    }

    /**
     * Writes to the cache by gadget and capability alone; no home id is passed and no request is
     * sent.
     */
    public void storeGadgetValue(int gadgetId, int capabilityId, String value) {
        homeCache.updatePropertyValueById(gadgetId,capabilityId,value);
    }

    /**
     * A cached routine of the selected home answers at once. Otherwise it is fetched from the
     * cloud and added to the cache of the home captured at call time.
     */
    public void getRoutine(final int routineId, final ResultCallback<Routine> callback) {
        final int homeId = selectedHomeId;
        Routine result = homeCache.getRoutine(selectedHomeId,routineId);
        if (result!=null)
            callback.onSuccess(result);
        else {
            callback.onStart();
            Call<Routine> req = apiProvider.getServices().getCloudApi()
                    .getRoutine(profile.getAuthToken(), routineId);
            req.enqueue(new Callback<Routine>() {
                @Override
                public void onResponse(Call<Routine> call, Response<Routine> response) {
                    if (response.code() == 200 && response.body() != null) {
                        homeCache.addRoutine(homeId, response.body());
                        callback.onSuccess(response.body());
                    } else {
                        handleError(response.errorBody(), callback);
                    }
                }

                @Override
                public void onFailure(Call<Routine> call, Throwable t) {
                    handleError(t, callback);
                }
            });
        }
    }

    /**
     * Sends one property update per entry, so the callback can be called once per property. A null
     * or empty list returns without calling the callback. An entry with no capability id or no id
     * triggers notifyFailure, and the remaining entries are still sent.
     */
    public void setGadgetValues(int gadgetId, List<GadgetProperty> propList,
                                ResultCallback<GadgetProperty> callback,boolean refresh) {
        if (propList==null || propList.size() < 1)
            return;
        for (GadgetProperty prop : propList){
            if (prop.getCapabilityId()==null || prop.getId()==null)
                callback.notifyFailure();
            else
                sendPropertyUpdate(gadgetId,prop.getCapabilityId(),prop.getId(),prop.getValue(),callback,refresh);

        }

    }
    /**
     * Stores a per-gadget flag in the cache, which isGadgetCached reads back. The synchronized
     * keyword shares the client's monitor with fetchGadget and the other gadget-state accessors.
     */
    public synchronized void setNetworkFlag(int gadgetId,boolean value){
        homeCache.setStateFlag(gadgetId,value);
    }
    /**
     * Cases: a cached gadget with revert false is returned at once. A cached gadget with revert
     * true forces cloudDev to false and re-fetches. A cached gadget with cloudDev true and revert
     * false is also returned from the cache. A gadget missing from the cache always ends in
     * notifyFailure, because the fetch branch needs a cached object to update.
     */
    public synchronized void fetchGadget(int gadgetId,boolean revert,boolean cloudDev,final ResultCallback<Gadget> callback){
        if (revert) cloudDev = false;
        int homeIdx = selectedHomeId;
        final Gadget result =  homeCache.getGadget(homeIdx,gadgetId);
        if (result!=null && !revert)
            callback.onSuccess(result);
        else if (!cloudDev && result!=null){
            callback.onStart();
            Call<Gadget> gadgetCall ;
            // The local API serves only gadgets that are not cloud-bound, and only while the
            // gateway is reachable; all other cases use the cloud API.
            if (getConnectionState(homeIdx) != ConnectionState.NOT_CONNECTED && !result.isCloudDevice() )
                gadgetCall = apiProvider.getServices().getLocalApi().getDevice(profile.getAuthToken(), gadgetId);
            else
                gadgetCall = apiProvider.getServices().getCloudApi().getDevice(profile.getAuthToken(), gadgetId);

            gadgetCall.enqueue(new Callback<Gadget>() {
                    @Override
                    public void onResponse(Call<Gadget> call, Response<Gadget> response) {
                        if (response.code() == 200 && response.body() != null) {
                            // Only the properties are taken from the response. They are set on the
                            // cached object, which is stored back and returned, so all other
                            // fields keep their cached values.
                            result.setProperties(response.body().getProperties());
                            homeCache.putGadget(homeIdx,result);
                            callback.onSuccess(result);
                        } else {
                            handleError(response.errorBody(), callback);
                        }
                    }

                    @Override
                    public void onFailure(Call<Gadget> call, Throwable t) {
                        handleError(t, callback);
                    }
                });

        }else{
            callback.notifyFailure();
        }
    }

    /**
     * On 204 the home account leaves the cache, no home stays selected, and the client is marked
     * initialized before the caller is told of success.
     */
    public void deleteHome(final long id, final ResultCallback<Void> callback) {
        Call<ResponseBody> delReq = apiProvider.getServices().getCloudApi().deleteHome(profile.getAuthToken(), id);
        callback.onStart();
        delReq.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 204) {
                    homeCache.removeHomeAccount(id);
                    setSelectedHome(-1);
                    setInitialized(true);
                    callback.onSuccess(null);
                } else {
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                handleError(t, callback);
            }
        });
    }

    /**
     * Registers a new gateway, with the given name and serial, for the home. On success the
     * gateway is cached under the home id from the response body, not the homeId argument.
     */
    public void replaceGateway(long homeId, String name, String serial,
                               final ResultCallback<Gateway> callback) {
        Gateway.Builder modelBuilder = new Gateway.Builder(name, serial);
        Gateway model = modelBuilder.build();
        Call<Gateway> gatewayReq = apiProvider.getServices().getCloudApi().replaceGateway(
                profile.getAuthToken(), homeId, model);
        gatewayReq.enqueue(new Callback<Gateway>() {
            @Override
            public void onResponse(Call<Gateway> call, Response<Gateway> response) {
                if (response.code() == 200 && response.body() != null) {
                    homeCache.putGateway(response.body().getHomeId(), response.body());
                    setInitialized(true);
                    callback.onSuccess(response.body());
                } else {
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<Gateway> call, Throwable t) {
                handleError(t, callback);
            }
        });
    }

    /**
     * Runs the scenario through the local API only when the gateway is reachable but offline. On
     * 204 each given action's target value is written into the cache, because the response carries
     * no updated state. actions must not be null, since it is iterated.
     */
    public void executeScenario(final long id,final List<Action> actions,final ResultCallback<Void> callback) {
        final int homeId = selectedHomeId;
        Call<Routine> req;
        callback.onStart();
        if (getConnectionState(homeId) == ConnectionState.CONNECTED_OFFLINE)
            req = apiProvider.getServices().getLocalApi().executeScenario(profile.getAuthToken(), id);
        else
            req = apiProvider.getServices().getCloudApi().executeScenario(profile.getAuthToken(), id);

        req.enqueue(new Callback<Routine>() {
            @Override
            public void onResponse(Call<Routine> call, Response<Routine> response) {
                if (response.code() == 204) {
                    for (Action a : actions) {
                        homeCache.updatePropertyValueByCapability(a.mDeviceId, a.mCapabilityId, a.mTargetValue);
                    }
                    callback.onSuccess(null);
                } else {
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<Routine> call, Throwable t) {
                handleError(t, callback);
            }
        });
    }

    /**
     * Queries the gateway status endpoint directly with the raw OkHttp client. The URL comes from
     * the smarthome.gatewayStatusUrl system property, or the built-in default. Each outcome
     * updates gatewayStatus, which feeds getConnectionState for all homes, and the callback runs
     * on the activity's UI thread. With a null activity the status is still updated, but after
     * onStart the callback is never called.
     */
    public void checkGatewayStatus(final Activity activity,
                               final ResultCallback<GatewayStatus> callback ) {
        callback.onStart();
        final Request request = new Request.Builder().url(System.getProperty("smarthome.gatewayStatusUrl", "https://gateway.example:9090/SHServer/v1/gateway_status")).build();
        apiProvider.getHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override public void onFailure(okhttp3.Call call, final IOException e) {
                // Cleared before anything else, so from this point on getConnectionState reports
                // NOT_CONNECTED and requests that choose by connection state use the cloud API.
                setGatewayStatus(null);
                if(activity!=null)
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handleError(e, callback);
                        }
                    });
                Timber.e("Gateway Status - Request failed : %s",e.getMessage());
            }
            // OkHttp calls this on a background thread. The body is read inside the UI runnable,
            // so the response stays open until that runnable's finally block closes it.
            @Override public void onResponse(okhttp3.Call call, final okhttp3.Response response) throws IOException {
                if(activity!=null)
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                            if (response.code()==200 && response.body()!=null){
                                GatewayStatus stat = null;
                                try {
                                    Reader responseReader = response.body().charStream();
                                    Gson gsonParser = new Gson();
                                    JsonReader jsonReader = new JsonReader(responseReader);
                                    // Parsing reads the body stream. Any exception clears the
                                    // status and is reported, and the outer finally block still
                                    // closes the response.
                                    stat = gsonParser.fromJson(jsonReader, GatewayStatus.class);
                                } catch (Exception e) {
                                    setGatewayStatus(null);
                                    handleError(e,callback);
                                    Timber.e("Gateway Status - Parsing failed : %s",e.getMessage());
                                    return;
                                }
                                // A null parse result is treated like a parse failure: the status
                                // is cleared and the error path runs.
                                if (stat!=null) {
                                    setGatewayStatus(stat);
                                    callback.onSuccess(stat);
                                }
                                else{
                                    setGatewayStatus(null);
                                    handleError(response.body(),callback);
                                    Timber.e("Gateway Status - Parsing failed : Null object");
                                }
                            } else {
                                setGatewayStatus(null);
                                handleError(response.body(),callback);
                            }
                            } finally {
                                response.close();
                            }
                        }
                    });
                else
                    response.close();
            }
        });
    }

    /**
     * Reads the bundled compatibledevices raw resource as UTF-8 JSON and answers synchronously on
     * the caller's thread. A null category returns the whole list; otherwise only entries whose
     * category is the same enum constant are kept. A failure to open the resource ends in
     * notifyFailure, while parse errors propagate to the caller after the reader is closed.
     */
    public void loadCompatibleDevices(Resources resources,
                                      DeviceType.Category category,
                                      ResultCallback<List<DeviceType>> callback) {
        List<DeviceType> result;
        BufferedReader devReader;
        try {
            devReader =
                    new BufferedReader(new InputStreamReader(resources.openRawResource(R.raw.compatibledevices),"UTF-8"));
        } catch (UnsupportedEncodingException | Resources.NotFoundException | JsonIOException | JsonSyntaxException exception) {
            callback.notifyFailure();
            return;
        }

        Type listType = new TypeToken<List<DeviceType>>() {}.getType();
        try {
            result = new Gson().fromJson(devReader,listType);
        } finally {
            try {
                devReader.close();
            } catch (IOException ignore) {
            }
        }

        if (category==null)
           callback.onSuccess(result);
        else{
            ArrayList<DeviceType> resultCat = new ArrayList<>();
            // The cast relies on Gson building an ArrayList when the target type is a List.
            for ( DeviceType dev : (ArrayList<DeviceType>) result ){
                if (dev.getCategory()==category)
                    resultCat.add(dev);
            }
            callback.onSuccess(resultCat);
        }
    }

    /**
     * The callback comes first in the argument list. Uses the cloud API unless the selected home's
     * gateway is reachable but offline. A 401 is passed on as onErrorCode without clearing the
     * session, unlike syncUser.
     */
    public void loadHomeAccounts(final ResultCallback<List<HomeAccounts.HomeAccount>> callback,boolean forceRefresh) {
        if (homeCache.getHomeAccounts() == null || forceRefresh) {
            Call<HomeAccounts> accountsReq;
            if (getConnectionState(selectedHomeId) != ConnectionState.CONNECTED_OFFLINE) {
                accountsReq = apiProvider.getServices().getCloudApi().getUserHomeAccounts(profile.getAuthToken(), profile.getUserId());
            } else {
                accountsReq = apiProvider.getServices().getLocalApi().getHomeAccountsOfUser(profile.getAuthToken(), profile.getUserId());
            }

            callback.onStart();
            accountsReq.enqueue(new Callback<HomeAccounts>() {
                @Override
                public void onResponse(Call<HomeAccounts> call, Response<HomeAccounts> response) {
                    if (response.code() == 200) {
                        // The list covers all homes of the user and is cached as a whole; later
                        // calls answer from it until forceRefresh is set.
                        homeCache.setHomeAccounts(response.body().getHomeAccountList());
                        callback.onSuccess(response.body().getHomeAccountList());
                    } else if (response.code() == 401) {
                        callback.onErrorCode(response.code());
                    } else {
                        handleError(response.errorBody(), callback);
                    }
                }

                @Override
                public void onFailure(Call<HomeAccounts> call, Throwable t) {
                    handleError(t, callback);
                }
            });
        } else {
            callback.onSuccess(homeCache.getHomeAccounts());
        }
    }

    /**
     * The API type is sent as the enum constant's name, and success is a 200.
     */
    public void fetchApiCredentials(CloudApiCredentials.ApiType apiType, final ResultCallback<CloudApiCredentials> callback) {
        callback.onStart();
        Call<CloudApiCredentials> req = apiProvider.getServices().getCloudApi()
                .getCloudApiCredentials(profile.getAuthToken(), apiType.name());
        req.enqueue(new Callback<CloudApiCredentials>() {
            @Override
            public void onResponse(Call<CloudApiCredentials> call, Response<CloudApiCredentials> response) {
                if (response.code() == 200) {
                    callback.onSuccess(response.body());
                } else {
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<CloudApiCredentials> call, Throwable t) {
                handleError(t, callback);
            }
        });
    }

    public void addAlertSubscriptions(AlertSubscriptions subscriptions,
                                      final ResultCallback<Void> callback) {

        // The subscriptions are registered for the signed-in user; only a 200 counts as success.
        Call<ResponseBody> reg = apiProvider.getServices().getCloudApi()
                .addAlertSubscription(profile.getAuthToken(), profile.getUserId(), subscriptions);
        reg.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    callback.onSuccess(null);
                } else {
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                handleError(t, callback);
            }
        });
    }

    /**
     * On 201 the cached home accounts are cleared and no home stays selected, so the caller
     * continues without a selected home.
     */
    public void addHome(final Home home, final ResultCallback<Home> callback) {
        callback.onStart();
        Call<Home> req = apiProvider.getServices().getCloudApi().addHome(profile.getAuthToken(),
                profile.getUserId(), home);
        req.enqueue(new Callback<Home>() {
            @Override
            public void onResponse(Call<Home> call, Response<Home> response) {
                if (response.code() == 201 && response.body() != null) {
                    homeCache.clearHomeAccounts();
                    setSelectedHome(-1);
                    callback.onSuccess(response.body());
                } else {
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<Home> call, Throwable t) {
                handleError(t, callback);
            }
        });
    }

    public void addInAppAlert(final InAppAlert alert, final ResultCallback<ArrayList<InAppAlert>> callback) {
        readInAppAlerts(new ResultCallback<ArrayList<InAppAlert>>() {
            @Override
            protected void onSuccess(ArrayList<InAppAlert> value) {
                value.add(0, alert);
                prefs.setString("new_alert", new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(value));
                loadLimitedAlerts(new ResultCallback<ArrayList<InAppAlert>>() {
                    @Override
                    protected void onSuccess(ArrayList<InAppAlert> value) {
                        callback.onSuccess(value);
                    }

                    @Override
                    protected void onFailure(String result) {
                    }
                });
            }

            @Override
            protected void onFailure(String result) {
            }
        });
    }

    /**
     * On 201 the created routine is added to the cache of the home captured at call time.
     */
    public void addRoutine(Routine routine, final ResultCallback<Routine> callback) {
        callback.onStart();
        final int homeIdx = selectedHomeId;
        Call<Routine> req = apiProvider.getServices().getCloudApi()
                .addRoutine(profile.getAuthToken(), homeIdx, routine);
        req.enqueue(new Callback<Routine>() {
            @Override
            public void onResponse(Call<Routine> call, Response<Routine> response) {
                if (response.code() == 201 && response.body() != null) {
                    homeCache.addRoutine(homeIdx, response.body());
                    callback.onSuccess(response.body());
                } else {
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<Routine> call, Throwable t) {
                handleError(t, callback);
            }
        });
    }

    /**
     * Builds a new Routine from the input's fields with the new enabled flag, so the input object
     * stays unchanged. The copy replaces the cached routine at once, and replaceRoutine hands back
     * the previous version for rollback if the server rejects the change. On success the
     * optimistic copy stays in the cache rather than the server's body.
     */
    public void setRoutineEnabled(final Routine input, boolean newVal,final ResultCallback<Routine> callback) {
        Routine routine = new Routine();
        routine.mTriggers = input.mTriggers;
        routine.mIsEnabled = newVal;
        routine.mDescription = input.mDescription;
        routine.mHomeId = input.mHomeId;
        routine.mName = input.mName;
        routine.mTriggerJunction = input.mTriggerJunction;
        routine.mActions = input.mActions;
        routine.mId = input.mId;
        final Routine copy = homeCache.replaceRoutine(routine);
        callback.onStart();
        Call<Routine> req = apiProvider.getServices().getCloudApi().updateRoutine(
                profile.getAuthToken(), routine.mId, routine);
        req.enqueue(new Callback<Routine>() {
            private void rollback(){
                homeCache.replaceRoutine(copy);
            }
            @Override
            public void onResponse(Call<Routine> call, Response<Routine> response) {
                if (response.code() == 200 && response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    rollback();
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<Routine> call, Throwable t) {
                rollback();
                handleError(t, callback);
            }
        });
    }

    /**
     * On success the cache gets the returned user. If the response carries a non-empty auth token,
     * the profile is rebuilt from that token and the current user id and saved, so later requests
     * use the new token.
     */
    public void updateUser(User user, final ResultCallback<User> callback) {
        callback.onStart();
        Call<User> req = apiProvider.getServices().getCloudApi().updateUser(
                profile.getAuthToken(), user.getId(), user);
        req.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.code() == 200 && response.body() != null) {
                    homeCache.setCurrentUser(response.body());
                    if (!TextUtils.isEmpty(response.body().getAuthToken())){
                        profile = profileStore.setProfile(ConnectionProfile.init(
                                response.body().getAuthToken(), profile.getUserId()));
                    }
                    callback.onSuccess(response.body());
                } else {
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                handleError(t, callback);
            }
        });
    }

        /**
         * A 201 with a body signs the new user in through applyProfile with hashKey. A 400 is
         * passed on as onErrorCode(400) rather than through handleError, so the caller can tell it
         * apart from other failures.
         */
        public void registerUser(User user, final String hashKey,final ResultCallback<ConnectionProfile> callback) {
        Call<ConnectionProfile> req = apiProvider.getServices().getCloudApi().registerUser(user);
        req.enqueue(new Callback<ConnectionProfile>() {
            @Override
            public void onResponse(Call<ConnectionProfile> call, Response<ConnectionProfile> response) {
                if (response.code() == 201 && response.body() != null) {
                    applyProfile(response.body(),hashKey);
                    callback.onSuccess(response.body());
                } else if (response.code() == 400) {
                    callback.onErrorCode(response.code());
                } else {
                    handleError(response.errorBody(), callback);
                }
            }
            @Override
            public void onFailure(Call<ConnectionProfile> call, Throwable t) {
                handleError(t, callback);
            }
        });
    }

    /**
     * Sent without an auth token; success is a 200.
     */
    public void resetPassword(Passcode code, final ResultCallback<Void> callback) {
        callback.onStart();
        Call<ResponseBody> reqI = apiProvider.getServices().getCloudApi().resetPassword(code);
        reqI.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    callback.onSuccess(null);
                } else {
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                handleError(t, callback);
            }
        });
    }

    /**
     * Adds the first-pairing alert only while the first_connect preference is 1, its default. Once
     * the alert is stored, a local "new_alert" broadcast goes out and the flag becomes 0. If
     * storing fails, the flag stays 1 and the next call tries again.
     */
    public void notifyFirstConnect(String devName, final Context mContext) {
        int firstConnect = prefs.getInt("first_connect", 1);
        if (firstConnect == 1) {
            InAppAlert deviceAlert = new InAppAlert(mContext.getString(R.string.alert_first_pairing_title, devName),
                    mContext.getString(R.string.alert_first_device_message),false);
            addInAppAlert(deviceAlert, new ResultCallback<ArrayList<InAppAlert>>() {
                @Override
                protected void onSuccess(ArrayList<InAppAlert> value) {
                    Intent intent = new Intent("new_alert");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    prefs.setInt("first_connect", 0);
                }

                @Override
                protected void onFailure(String result) {

                }
            });
        }
    }

    public void verifyPasswordRecovery(String email,SecurityQuestion question,
                                       final ResultCallback<Passcode> callback) {
        callback.onStart();
        // Sent without an auth token. A 200 with a body returns the Passcode that resetPassword
        // accepts.
        Call<Passcode> req = apiProvider.getServices().getCloudApi().checkPasswordRecovery(email, question);
        req.enqueue(new Callback<Passcode>() {
            @Override
            public void onResponse(Call<Passcode> call, Response<Passcode> response) {
                if (response.code() == 200 && response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<Passcode> call, Throwable t) {
                handleError(t, callback);
            }
        });
    }



    public void addGateway(String serial, String mac, long homeId,
                           final ResultCallback<Gateway> callback) {
        // The gateway is built from serial and mac. On 200 it is cached under homeId cast to int,
        // and the client is marked initialized.
        Gateway gateway = new Gateway.Builder(serial, mac).build();
        callback.onStart();
        Call<Gateway> reqI = apiProvider.getServices().getCloudApi()
                .addGateway(profile.getAuthToken(), homeId, gateway);
        reqI.enqueue(new Callback<Gateway>() {
            @Override
            public void onResponse(Call<Gateway> call, Response<Gateway> response) {
                if (response.code() == 200 && response.body() != null) {
                    homeCache.putGateway((int) homeId, response.body());
                    setInitialized(true);
                    callback.onSuccess(response.body());
                } else {
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<Gateway> call, Throwable t) {
                handleError(t, callback);
            }
        });
    }

    public void registerNotificationToken(String serial, String userLang, final ResultCallback<Void> callback) {
        callback.onStart();
        // userLang is sent as the raw request body, with a JSON content type, next to the serial
        // and the user id.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), userLang);

        Call<ResponseBody> req = apiProvider.getServices()
                .getCloudApi()
                .registerNotificationToken(profile.getAuthToken(), profile.getUserId(), serial,body);

        req.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    callback.onSuccess(null);
                } else {
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                handleError(t, callback);
            }
        });
    }

    public void submitSecurityAnswers(List<SecurityQuestion> question, final ResultCallback<List<List<SecurityQuestion>>> callback) {
        callback.onStart();
        Call<ResponseBody> req = apiProvider.getServices().getCloudApi()
                .submitSecurityAnswers(profile.getAuthToken(), question);
        req.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Success is a 201, and the callback then receives null.
                if (response.code() == 201) {
                    callback.onSuccess(null);
                } else {
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                handleError(t, callback);
            }
        });
    }

    public void setInitialized(boolean init){
        started = init;
    }

    /**
     * Passes the flag and the name to the profile store's savePushToken.
     */
    public void setPreferenceValue(boolean value, String name) {
        profileStore.savePushToken(value, name);
    }

    /**
     * Needs the home's gateway in the cache, because its id is read before the request is built.
     * On 200 the cached gateway is renamed and the caller is told of success. The home is then
     * renamed to the same name through renameHomeAccount, whose callback ignores the outcome.
     */
    public Call<Gateway> renameGateway(final int homeId,String name,final ResultCallback<Gateway> callback) {
        HashMap<String,String> map = new HashMap<>();
        map.put("name",name);
        final String fName = name;
        Call<Gateway> req = apiProvider.getServices().getCloudApi()
                .updateGateway(profile.getAuthToken(), homeCache.getGateway(homeId).getId(), map);
        req.enqueue(new Callback<Gateway>() {
            @Override
            public void onResponse(Call<Gateway> call, Response<Gateway> response) {
                if (response.code() == 200) {
                    homeCache.getGateway(homeId).setName(fName);
                    callback.onSuccess(response.body());
                    renameHomeAccount(homeId,fName,new ResultCallback<Home>() {
                        @Override
                        protected void onSuccess(Home value) {
                        }

                        @Override
                        protected void onFailure(String result) {
                        }
                    });
                } else {
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<Gateway> call, Throwable t) {
                handleError(t, callback);
            }
        });
        return req;
    }

    public Call<PermissionUpdate> loadHomeAccount(long id,
                                                   final ResultCallback<PermissionUpdate> callback){
        Call<PermissionUpdate> reqI;
        // Uses the local API only when the selected home's gateway is reachable but offline; the
        // result is not cached.
        if (getConnectionState(selectedHomeId) == ConnectionState.CONNECTED_OFFLINE) {
            reqI = apiProvider.getServices().getLocalApi().getHomeAccount(profile.getAuthToken(), id);
        } else {
            reqI = apiProvider.getServices().getCloudApi().getHomeAccount(profile.getAuthToken(), id);
        }

        reqI.enqueue(new Callback<PermissionUpdate>() {
            @Override
            public void onResponse(Call<PermissionUpdate> call, Response<PermissionUpdate> response) {
                if (response.code() == 200) {
                    callback.onSuccess(response.body());
                } else {
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<PermissionUpdate> call, Throwable t) {
                handleError(t, callback);
            }
        });
        return reqI;
    }


   public Call<Devices> loadGadgets(ResultCallback<List<Gadget>> callback){
        return loadGadgets(null,callback);
   }


    /**
     * Answers from the cached device list when one exists, keeping only exact vendor matches when
     * vendorFilter is set. Otherwise the filter is sent to the server, and the result goes to the
     * callback without being cached. onStart is not called on either path, and the returned call
     * is null when the cache answered.
     */
    public Call<Devices> loadGadgets(String vendorFilter,final ResultCallback<List<Gadget>> callback) {
        Call<Devices> req = null;
        final int homeIdx = selectedHomeId;
        if (homeCache.getDevices(homeIdx) != null){
            if (vendorFilter!=null){
                ArrayList<Gadget> filtered = new ArrayList<>();
                for (Gadget dev : homeCache.getDevices(homeIdx).getDeviceList()){
                    if (dev.getVendor().equals(vendorFilter))
                        filtered.add(dev);
                }
                callback.onSuccess(filtered);
            }
            else
                callback.onSuccess(homeCache.getDevices(homeIdx).getDeviceList());
        }
        else {
            if (getConnectionState(homeIdx) == ConnectionState.CONNECTED_OFFLINE) {
                req = apiProvider.getServices().getLocalApi().listDevices(profile.getAuthToken(), homeIdx, null, null, vendorFilter, null, null, null, null);
            } else {
                req = apiProvider.getServices().getCloudApi().listDevices(profile.getAuthToken(), homeIdx, null, null, vendorFilter, null, null, null, null);
            }

            req.enqueue(new Callback<Devices>() {
                @Override
                public void onResponse(Call<Devices> call, Response<Devices> response) {
                    if (response.code() == 200) {
                        callback.onSuccess(response.body().getDeviceList());
                    } else {
                        handleError(response.errorBody(), callback);
                    }
                }

                @Override
                public void onFailure(Call<Devices> call, Throwable t) {
                    handleError(t, callback);
                }
            });
        }
        return req;
    }

    public HomeAccounts.HomeAccount getHomeAccount(int homeId){
        return homeCache.getHomeAccount(homeId);
    }

    /**
     * Loops over a copy because removing from the list being iterated would throw
     * ConcurrentModificationException. Ownership compares each gateway's owner id with the
     * signed-in user's id.
     */
    public List<Gateway> getGateways(boolean onlyOwned){
        List<Gateway> result = homeCache.getGateways();
        if (onlyOwned)
            for ( Gateway gateway : new ArrayList<Gateway>(result))
                if (gateway.getOwnerId() != getProfile().getUserId())
                    result.remove(gateway);
        return result;
    }

    /**
     * On 204 the routine leaves the cache of the home captured at call time.
     */
    public void deleteRoutine(final int routineId, final ResultCallback<ResponseBody> callback) {
        callback.onStart();
        final int homeIdx = selectedHomeId;
        Call<ResponseBody> req = apiProvider.getServices().getCloudApi()
                .deleteRoutine(profile.getAuthToken(), routineId);
        req.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 204) {
                    homeCache.removeRoutine(homeIdx, routineId);
                    callback.onSuccess(null);
                } else {
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                handleError(t, callback);
            }
        });
    }

    /**
     * Sends one delete per trigger of each listed device, all at once, and reports each result
     * separately. The callback may therefore be called several times, with mixed outcomes, and not
     * at all when there are no triggers.
     */
    public void removeAlertSubscriptions(AlertSubscriptions subscriptions,
                                                final ResultCallback<Void> callback) {
        for (Integer id : subscriptions.getDevicesList()) {
            for (AlertTrigger trigger : subscriptions.getAllRelatedToDevice(id)) {
              Call<ResponseBody> req = apiProvider.getServices().getCloudApi()
                        .deleteAlertSubscription(profile.getAuthToken(),
                                profile.getUserId(), trigger.getDeviceId(), trigger.getCapabilityId());
                req.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.code() == 200) {
                            callback.onSuccess(null);
                        } else {
                            handleError(response.errorBody(), callback);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        handleError(t, callback);
                    }
                });
            }
        }
    }

    /**
     * The input replaces the cached routine at once. On success the server's version replaces it
     * again; on any failure the version held before the call is put back.
     */
    public void updateRoutine(final Routine input, final ResultCallback<Routine> callback) {
        final Routine copy = homeCache.replaceRoutine(input);
        callback.onStart();
        Call<Routine> req = apiProvider.getServices().getCloudApi()
                .updateRoutine(profile.getAuthToken(), input.mId, input);
        req.enqueue(new Callback<Routine>() {
            private void rollback(){
                homeCache.replaceRoutine(copy);
            }
            @Override
            public void onResponse(Call<Routine> call, Response<Routine> response) {
                if (response.code() == 200 && response.body() != null) {
                    homeCache.replaceRoutine(response.body());
                    callback.onSuccess(response.body());
                } else {
                    rollback();
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<Routine> call, Throwable t) {
                rollback();
                handleError(t, callback);
            }
        });
    }

    /**
     * A 201 with a body signs the invited user in with no hash key.
     */
    public void registerInvitedUser(User user, final ResultCallback<ConnectionProfile> callback) {
        Call<ConnectionProfile> reqI = apiProvider.getServices().getCloudApi().registerInvitedUser(user);
        reqI.enqueue(new Callback<ConnectionProfile>() {
            @Override
            public void onResponse(Call<ConnectionProfile> call, Response<ConnectionProfile> response) {
                if (response.code() == 201 && response.body() != null) {
                    applyProfile(response.body(),null);
                    callback.onSuccess(response.body());
                } else {
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<ConnectionProfile> call, Throwable t) {
                handleError(t, callback);
            }
        });
    }

    /**
     * Same as registerInvitedUser, except that hashKey is saved with the new profile.
     */
    public void registerInvitedUserSso(User user, String hashKey ,final ResultCallback<ConnectionProfile> callback) {
        Call<ConnectionProfile> req = apiProvider.getServices().getCloudApi().registerInvitedUserSso(user);
        req.enqueue(new Callback<ConnectionProfile>() {
            @Override
            public void onResponse(Call<ConnectionProfile> call, Response<ConnectionProfile> response) {
                if (response.code() == 201 && response.body() != null) {
                    applyProfile(response.body(),hashKey);
                    callback.onSuccess(response.body());
                } else {
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<ConnectionProfile> call, Throwable t) {
                handleError(t, callback);
            }
        });
    }

    /**
     * forceRefresh drops the cached history before fetching; otherwise a cached history answers at
     * once. The fetched history is cached for the home captured at call time.
     */
    public void loadHistory(boolean forceRefresh,final ResultCallback<History> callback) {
        final int homeId = selectedHomeId;
        if (forceRefresh) {
            homeCache.removeHistory(homeId);
        }else{
            History history = homeCache.getHistory(selectedHomeId);
            if (history != null) {
                callback.onSuccess(history);
                return;
            }
        }
        callback.onStart();
        Call<History> req = apiProvider.getServices().getCloudApi()
                .getPropertySetHistory(profile.getAuthToken(), homeId, 200, null);
        req.enqueue(new Callback<History>() {
            @Override
            public void onResponse(Call<History> call, Response<History> response) {
                if (response.code() == 200 && response.body() != null) {
                    homeCache.putHistory(homeId, response.body());
                    callback.onSuccess(response.body());
                } else {
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<History> call, Throwable t) {
                handleError(t, callback);
            }
        });
    }

    public boolean isInitialized() {
        return started;
    }

    /**
     * Falls back to the saved choice only while the field is -1. Other methods read selectedHomeId
     * directly, so they see the restored value only after this getter or setSelectedHome has run.
     */
    public int getSelectedHome() {
        if (selectedHomeId == -1) {
            selectedHomeId = prefs.getInt("selectedHome", -1);
        }
        return selectedHomeId;
    }

    public Call<GatewayDetails> loadGatewayDetails(long id, final ResultCallback<GatewayDetails> callback) {
        Call<GatewayDetails> req = apiProvider.getServices().getCloudApi()
                .getGatewayDetails(profile.getAuthToken(), id);
        req.enqueue(new Callback<GatewayDetails>() {
            @Override
            public void onResponse(Call<GatewayDetails> call, Response<GatewayDetails> response) {
                if (response.code() == 200) {
                    callback.onSuccess(response.body());
                } else {
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<GatewayDetails> call, Throwable t) {
                handleError(t, callback);
            }
        });
        return req;
    }

    /**
     * Lists cloud accounts of the given type owned by the owner of the selected home, which need
     * not be the current user. The selected home's account must be in the cache.
     */
    public Call<CloudAccounts> loadCloudAccounts(String cloudType,final ResultCallback<List<CloudAccount>> callback) {
        HomeAccounts.HomeAccount home = getHomeAccount(getSelectedHome());
        Call<CloudAccounts> req = apiProvider.getServices().getCloudApi()
                .listCloudAccounts(profile.getAuthToken(),home.getOwnerId() , null, null, cloudType,
                        null, null, null);
        req.enqueue(new Callback<CloudAccounts>() {
            @Override
            public void onResponse(Call<CloudAccounts> call, Response<CloudAccounts> response) {
                if (response.code() == 200 && response.body() != null) {
                    callback.onSuccess(response.body().getCloudAccounts());
                } else {
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<CloudAccounts> call, Throwable t) {
                handleError(t, callback);
            }
        });
        return req;
    }

    /**
     * Removes the user account from the cache only; no request is sent.
     */
    public void evictUserAccount(int userAccountId){
        homeCache.removeUserAccountById(userAccountId);
    }

    /**
     * On 200 the client is marked initialized and the callback receives null rather than a
     * gateway.
     */
    public void resetGateway(int homeId, final ResultCallback<Gateway> callback) {
        Call<ResponseBody> delReq = apiProvider.getServices()
                .getCloudApi().resetGateway(profile.getAuthToken(), homeId);
        callback.onStart();
        delReq.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    setInitialized(true);
                    callback.onSuccess(null);
                } else {
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                handleError(t, callback);
            }
        });
    }

     public void loadSecurityQuestions(final ResultCallback<List<List<SecurityQuestion>>> callback) {
        callback.onStart();
        Call<List<List<SecurityQuestion>>> req = apiProvider.getServices().getCloudApi().getSecurityQuestions();
        req.enqueue(new Callback<List<List<SecurityQuestion>>>() {
            @Override
            public void onResponse(Call<List<List<SecurityQuestion>>> call, Response<List<List<SecurityQuestion>>> response) {
                if (response.code() == 200 && response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<List<List<SecurityQuestion>>> call, Throwable t) {
                handleError(t, callback);
            }
        });
    }

    /**
     * Returns the cached user unless forceRefresh is set or no user is cached. With no profile it
     * reports 401 without a request. The wrapper caches the synced user before passing it on, and
     * forwards onStart, error codes and failures unchanged.
     */
    public void loadUser(boolean forceRefresh, final ResultCallback<User> callback) {
        if (forceRefresh || homeCache.getUser() == null) {
            if (profile==null){
                callback.onErrorCode(401);
            }else{
                syncUser(profile.getUserId(), new ResultCallback<User>() {
                    @Override
                    protected void onStart() {
                        callback.onStart();
                    }

                    @Override
                    protected void onErrorCode(int code) {
                        callback.onErrorCode(code);
                    }

                    @Override
                    protected void onSuccess(User value) {
                        homeCache.setCurrentUser(value);
                        callback.onSuccess(value);
                    }

                    @Override
                    protected void onFailure(String result) {
                        callback.onFailure(result);
                    }
                });
            }
        } else {
            callback.onSuccess(homeCache.getUser());
        }
    }


    public Call<ResponseBody> resendInvitation(long userAccountId,
                                               final ResultCallback<Void> callback) {
        Call<ResponseBody> req = apiProvider.getServices().getCloudApi()
                .resendInvitation(profile.getAuthToken(), userAccountId);
        req.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only a 204 counts as success.
                if (response.code() == 204) {
                    callback.onSuccess(null);
                } else {
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                handleError(t, callback);
            }
        });
        return req;
    }

    public Call<Invitations> loadInvitations(final ResultCallback<ArrayList<Invitation>> callback) {
        Call<Invitations> req = ApiClient.getInstance().getServices().getCloudApi()
                .getUserInvitations(profile.getAuthToken(), profile.getUserId());
        callback.onStart();
        req.enqueue(new Callback<Invitations>() {
            @Override
            public void onResponse(Call<Invitations> call, Response<Invitations> response) {
                // On 200 the callback gets the body's invitation list; the result is not cached.
                if (response.code() == 200) {
                    callback.onSuccess(response.body().getInvitationList());
                } else {
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<Invitations> call, Throwable t) {
                handleError(t, callback);
            }
        });
        return req;
    }

    /**
     * Removes a cached routine by id only; the server is not contacted.
     */
    public void clearCacheEntry(int id) {
        homeCache.removeRoutineById(id);
    }

    /**
     * A cached gateway answers at once. Otherwise findGatewayBySerial is called with the home id
     * and a null serial, and the first gateway of a non-empty result is cached and returned. A 200
     * with total 0 goes to handleError like any other failure.
     */
    public void loadGateway(final int homeId, final ResultCallback<Gateway> callback) {
        if (homeCache.getGateway(homeId) != null) {
            callback.onSuccess(homeCache.getGateway(homeId));
        } else {
            callback.onStart();
            Call<GatewayAccounts> req = apiProvider.getServices().getCloudApi()
                    .findGatewayBySerial(profile.getAuthToken(), (long) homeId, null);
            req.enqueue(new Callback<GatewayAccounts>() {
                @Override
                public void onResponse(Call<GatewayAccounts> call, Response<GatewayAccounts> response) {
                    if (response.code() == 200 && response.body() != null && response.body().total > 0) {
                        homeCache.putGateway(homeId, (Gateway) response.body().getGetways().get(0));
                        callback.onSuccess(response.body().getGetways().get(0));
                    } else {
                        handleError(response.errorBody(), callback);
                    }
                }

                @Override
                public void onFailure(Call<GatewayAccounts> call, Throwable t) {
                    handleError(t, callback);
                }
            });
        }
    }

    public void loadUserSecurityQuestions(String email, final ResultCallback<ArrayList<SecurityQuestion>> callback) {
        callback.onStart();
        Call<ArrayList<SecurityQuestion>> req = apiProvider.getServices().getCloudApi().getMyQuestions(email);
        req.enqueue(new Callback<ArrayList<SecurityQuestion>>() {
            @Override
            public void onResponse(Call<ArrayList<SecurityQuestion>> call, Response<ArrayList<SecurityQuestion>> response) {
                if (response.code() == 200 && response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<SecurityQuestion>> call, Throwable t) {
                handleError(t, callback);
            }
        });
    }

    /**
     * A home is restricted for a user who does not own it, or whose account for it is unknown.
     */
    public boolean isRestricted(int homeId) {
        HomeAccounts.HomeAccount account = getHomeAccount(homeId);
        return account == null || !account.isOwner();
    }

    public boolean hasProfile(){
        return profile!=null;
    }

    /**
     * On 204 the client is marked initialized and true is reported. rejectInvitation reports
     * false, so a shared callback can tell which call answered.
     */
    public Call<Void> acceptInvitation(long userAccountId,
                                                       final ResultCallback<Boolean> callback) {
        Call<Void> req = apiProvider.getServices().getCloudApi()
                .acceptInvitation(profile.getAuthToken(), userAccountId);
        req.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.code() == 204) {
                    setInitialized(true);
                    callback.onSuccess(true);
                } else {
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                handleError(t, callback);
            }
        });
        return req;
    }

    /**
     * Fetches the current user's permission for the home captured at call time, caches it and
     * returns it. The returned call is null when the cache answered.
     */
    public Call<PermissionUpdate> loadPermission(boolean forceRefresh,final ResultCallback<Permission> callback) {
        Call<PermissionUpdate> req = null;
        if (forceRefresh || homeCache.getPermission(selectedHomeId)==null){
            final int homeIdx = selectedHomeId;
            req = apiProvider.getServices().getCloudApi().findHomeAccount(
                    profile.getAuthToken(), profile.getUserId(), homeIdx);
            callback.onStart();
            req.enqueue(new Callback<PermissionUpdate>() {
                @Override
                public void onResponse(Call<PermissionUpdate> call, Response<PermissionUpdate> response) {
                    if (response.code() == 200) {
                        homeCache.putPermission(homeIdx, response.body().getPermission());
                        callback.onSuccess(response.body().getPermission());
                    } else {
                        handleError(response.errorBody(), callback);
                    }
                }

                @Override
                public void onFailure(Call<PermissionUpdate> call, Throwable t) {
                    handleError(t, callback);
                }
            });
        }else{
            callback.onSuccess(homeCache.getPermission(selectedHomeId));
        }
        return req;
    }


    /**
     * Needs a status, a cached gateway for the home with a non-empty serial, and an onboarded
     * status; if any of these is missing the result is NOT_CONNECTED. The match is a substring
     * test, so a home gateway serial of "GW-1234-A" matches a reported serial of "1234". Within a
     * match, the online flag picks between the two connected states.
     */
    public ConnectionState getConnectionState(int homeId) {
        Gateway gateway = homeCache.getGateway(homeId);
        if (gatewayStatus != null && gateway != null && !TextUtils.isEmpty(gateway.getSerial()) && gatewayStatus.isOnboarded()) {
            if (gateway.getSerial().contains(gatewayStatus.getSerial())) {
                return gatewayStatus.isOnline() ? ConnectionState.CONNECTED_ONLINE : ConnectionState.CONNECTED_OFFLINE;
            } else {
                return ConnectionState.NOT_CONNECTED;
            }
        } else {
            return ConnectionState.NOT_CONNECTED;
        }
    }

    public ConnectionProfile getProfile() {
        return profile;
    }

    /**
     * Removes the alert at position pos of the full stored list, cancels its system notification
     * and saves the rest with all fields serialized, then returns the paged view. An out-of-range
     * pos does nothing and never calls the callback. The work starts on a new thread, and
     * readInAppAlerts may move to another one.
     */
    public void dismissAlert(final int pos,final ResultCallback<ArrayList<InAppAlert>> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                readInAppAlerts(new ResultCallback<ArrayList<InAppAlert>>() {
                    @Override
                    protected void onSuccess(ArrayList<InAppAlert> value) {
                        if (value.size() > pos) {
                            PushNotificationManager.getInstance().cancelNotification(value.get(pos).id);
                            value.remove(pos);
                            prefs.setString("new_alert", new Gson().toJson(value));
                            loadLimitedAlerts(callback);
                        }
                    }

                    @Override
                    protected void onFailure(String result) {
                    }
                });
            }
        }).start();
    }

    /**
     * Cancels the notification of each stored alert and stores an empty JSON array. Since "[]" is
     * not an empty string, loadLimitedAlerts then parses it on its own thread and returns an empty
     * list.
     */
    public void clearAlerts(final ResultCallback<ArrayList<InAppAlert>> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                readInAppAlerts(new ResultCallback<ArrayList<InAppAlert>>() {
                    @Override
                    protected void onSuccess(ArrayList<InAppAlert> value) {
                        for (InAppAlert alert : value) {
                            PushNotificationManager.getInstance().cancelNotification(alert.id);
                        }
                        prefs.setString("new_alert", new Gson().toJson(new ArrayList<InAppAlert>()));
                        loadLimitedAlerts(callback);
                    }

                    @Override
                    protected void onFailure(String result) {
                    }
                });
            }
        }).start();
    }

    /**
     * Removes alerts whose kind is "THERMAL" with level "COOLED" from the stored list, saves
     * what is left and returns the paged view.
     */
    public void clearCooledThermalAlerts(final ResultCallback<ArrayList<InAppAlert>> callback) {
        readInAppAlerts(new ResultCallback<ArrayList<InAppAlert>>() {
            @Override
            protected void onSuccess(ArrayList<InAppAlert> value) {
                Iterator<InAppAlert> iterator = value.iterator();
                while (iterator.hasNext()) {
                    InAppAlert alert = iterator.next();
                    if ("THERMAL".equals(alert.kind) && "COOLED".equals(alert.level)) {
                        iterator.remove();
                    }
                }
                // Saved with only @Expose fields, as addInAppAlert does, before the paged view is
                // returned.
                prefs.setString("new_alert", new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(value));
                loadLimitedAlerts(callback);
            }

            @Override
            protected void onFailure(String result) {
            }
        });
    }



    /**
     * On 204 false is reported, so a callback shared with acceptInvitation can tell the two apart.
     */
    public Call<Void> rejectInvitation(long userAccountId,final ResultCallback<Boolean> callback) {
        Call<Void> req = apiProvider.getServices().getCloudApi()
                .rejectInvitation(profile.getAuthToken(), userAccountId);
        req.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.code() == 204) {
                    callback.onSuccess(false);
                } else {
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                handleError(t, callback);
            }
        });
        return req;
    }

    /**
     * Unregisters the push token first, then ends the remote session whatever that step returns;
     * logoutRemote then clears local state. Without a profile nothing is sent and local state is
     * left as it is, but the initialized flag is still set.
     */
    public void logout() {
        started = true;
        if (profile != null) {
            clearPushToken(new ResultCallback<Void>() {
                @Override
                protected void onSuccess(Void value) {
                    logoutRemote();
                }

                @Override
                protected void onFailure(String result) {
                    logoutRemote();
                }
            });
        }
    }

    /**
     * pos is matched against each alert's id, not used as a list position. The notification with
     * that id is cancelled and each alert carrying that id is removed. Instead of a callback, a
     * local "new_alert" broadcast on the application context signals the change.
     */
    public void removeAlertById(final int pos){
        new Thread(new Runnable() {
            @Override
            public void run() {
                readInAppAlerts(new ResultCallback<ArrayList<InAppAlert>>() {
                    @Override
                    protected void onSuccess(ArrayList<InAppAlert> value) {
                        Iterator<InAppAlert> iterator = value.iterator();
                        PushNotificationManager.getInstance().cancelNotification(pos);
                        while(iterator.hasNext()){
                            if ( iterator.next().id ==pos ){
                                iterator.remove();
                            }
                        }
                        prefs.setString("new_alert", new Gson().toJson(value));

                        Intent intent = new Intent("new_alert");
                        LocalBroadcastManager.getInstance(PicassoApp.getInstance().getApplicationContext()).sendBroadcast(intent);
                    }
                    @Override
                    protected void onFailure(String result) {
                    }
                });
            }
        }).start();
    }

     /**
      * Reaches the same end state as clearAlerts, but starts on the caller's thread and writes the
      * emptied list itself.
      */
     public void dismissAllAlerts(final ResultCallback<ArrayList<InAppAlert>> callback) {
        readInAppAlerts(new ResultCallback<ArrayList<InAppAlert>>() {
            @Override
            protected void onSuccess(ArrayList<InAppAlert> value) {
                Iterator<InAppAlert> iterator = value.iterator();
                while(iterator.hasNext()){
                    InAppAlert alert = iterator.next();
                    PushNotificationManager.getInstance().cancelNotification(alert.id);
                    iterator.remove();
                }
                prefs.setString("new_alert", new Gson().toJson(value));
                loadLimitedAlerts(callback);
            }

            @Override
            protected void onFailure(String result) {

            }
        });
    }



    /**
     * Same cache-or-fetch rule as the other loaders: the local API only when the gateway is
     * reachable but offline. ScheduleLoader handles the response for the home captured at call
     * time.
     */
    public void loadSchedules(boolean forceRefresh,
                              final ResultCallback<Schedules> callback) {
        final int homeIdx = selectedHomeId;
        if (forceRefresh || homeCache.getSchedules(selectedHomeId) == null) {
            Call<Schedules> req;
            if (getConnectionState(homeIdx) == ConnectionState.CONNECTED_OFFLINE) {
                req = apiProvider.getServices().getLocalApi().getSchedules(profile.getAuthToken(), homeIdx);
            } else {
                req = apiProvider.getServices().getCloudApi().getSchedules(profile.getAuthToken(), homeIdx);
            }

            callback.onStart();
            req.enqueue(new ScheduleLoader(this,homeIdx,callback));
        } else {
            callback.onSuccess(homeCache.getSchedules(selectedHomeId));
        }
    }
    /**
     * Cache lookup only, in the selected home.
     */
    public synchronized Gadget getGadget(int gadgetId) {
        int homeIdx= selectedHomeId;
        return homeCache.getGadget(homeIdx, gadgetId);
    }

    /**
     * Reads without alertsLock, from the value captured before the thread starts. Non-empty values
     * are parsed on a new thread, so the callback runs there; parse errors end in notifyFailure.
     */
    public void loadLimitedAlerts(final ResultCallback<ArrayList<InAppAlert>> callback) {
        final String prefNewAlert = Preferences.getInstance().getString("new_alert", "");
        if (!prefNewAlert.isEmpty()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JsonParser parser = new JsonParser();
                        Gson gson = new Gson();
                        JsonElement mJson = parser.parse(prefNewAlert);
                        Type listType = new TypeToken<List<InAppAlert>>() {
                        }.getType();
                        ArrayList<InAppAlert> inAppAlerts = gson.fromJson(mJson.getAsJsonArray(), listType);
                        ArrayList<InAppAlert> maxThreeAlerts = new ArrayList<>();
                        Iterator<InAppAlert> iterator = inAppAlerts.iterator();
                        // Takes at most ALERTS_PAGE_COUNT alerts from the front of the list. With
                        // 2 stored alerts the result is those 2 and no placeholder.
                        for (int i = 0; iterator.hasNext() && i < ALERTS_PAGE_COUNT ; i++) {
                            maxThreeAlerts.add(iterator.next());
                        }
                        // The placeholder is added only when some alerts were left out: 4 stored
                        // alerts give 3 plus the placeholder, while exactly 3 give 3 and no
                        // placeholder.
                        if (inAppAlerts.size() > ALERTS_PAGE_COUNT) {
                            maxThreeAlerts.add(new InAppAlert(null, null, true));
                        }
                        callback.onSuccess(maxThreeAlerts);
                    } catch (JsonSyntaxException exception) {
                        callback.notifyFailure();
                        ThrowableExtension.printStackTrace(exception);
                    }
                }
            }
            ).start();
        } else {
            callback.onSuccess(new ArrayList<InAppAlert>());
        }
    }

    public boolean isGatewayPending(){
        // True when a reachable gateway reports itself online but not onboarded;
        // getConnectionState treats that state as NOT_CONNECTED.
        return gatewayStatus!=null && !gatewayStatus.isOnboarded() && gatewayStatus.isOnline();
    }
    public Call<AlertSubscriptions> loadAlertSubscriptions(final ResultCallback<AlertSubscriptions> callback) {
        Call<AlertSubscriptions> req = apiProvider.getServices().getCloudApi()
                .getAlertSubscriptions(profile.getAuthToken(), profile.getUserId());
        // Loads the signed-in user's subscriptions; on 200 the body is passed on as it is, without
        // caching.
        req.enqueue(new Callback<AlertSubscriptions>() {
            @Override
            public void onResponse(Call<AlertSubscriptions> call, Response<AlertSubscriptions> response) {
                if (response.code() == 200) {
                    callback.onSuccess(response.body());
                } else {
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<AlertSubscriptions> call, Throwable t) {
                handleError(t, callback);
            }
        });
        return req;
    }

    /**
     * Returns the push token held by the profile store.
     */
    public String getClientId() {
        return profileStore.getPushToken();
    }


    /**
     * A gadget counts as unavailable until the cache marks it loaded, and resetGadget sets that
     * mark.
     */
    public synchronized boolean isGadgetUnavailable(int gadgetId){
        return !homeCache.isLoaded(gadgetId);
    }



    public DeviceEventHub getEventHub() {
        return eventHub;
    }

    public synchronized void resetGadget(int gadgetId){
        homeCache.markLoaded(gadgetId);
    }

    public void startExclusionMode(final ResultCallback<Void> callback) {
        final int homeId = selectedHomeId;
        callback.onStart();
        // Sent for the home captured at call time; success is a 204 with no body.
        Call<ResponseBody> req = apiProvider.getServices().getCloudApi()
                .startExclusionMode(profile.getAuthToken(), homeId, null, 30);
        req.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 204) {
                    callback.onSuccess(null);
                } else {
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                handleError(t, callback);
            }
        });
    }



    public Call<ScanResult> loadExcludedDevices(final ResultCallback<ScanResult> callback) {
        final int homeId = selectedHomeId;
        callback.onStart();
        // Sent for the home captured at call time; a 200 with a body is passed on without caching.
        Call<ScanResult> req = apiProvider.getServices().getCloudApi()
                .getExcludedDevices(profile.getAuthToken(), homeId, null);
        req.enqueue(new Callback<ScanResult>() {
            @Override
            public void onResponse(Call<ScanResult> call, Response<ScanResult> response) {
                if (response.code() == 200 && response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<ScanResult> call, Throwable t) {
                handleError(t, callback);
            }
        });
        return req;
    }

    /**
     * Returns the flag that setNetworkFlag stored for the gadget.
     */
    public synchronized boolean isGadgetCached(int gadgetId) {
        return homeCache.getStateFlag(gadgetId);
    }

    public void loadAppVersions(final ResultCallback<AppVersions> callback) {
        callback.onStart();
        // Sent without an auth token; the body of a 200 is passed on as it is.
        Call<AppVersions> req = apiProvider.getServices().getCloudApi().getAppVersions();
        req.enqueue(new Callback<AppVersions>() {
            @Override
            public void onResponse(Call<AppVersions> call, Response<AppVersions> response) {
                if (response.code() == 200) {
                    callback.onSuccess(response.body());
                } else {
                    handleError(response.errorBody(), callback);
                }
            }

            @Override
            public void onFailure(Call<AppVersions> call, Throwable t) {
                handleError(t, callback);
            }
        });
    }

    /**
     * Deletes the token registered for this app instance's id and needs a profile. Any HTTP
     * response, error statuses included, counts as success; only a transport failure reaches
     * handleError.
     */
    public void clearPushToken(final ResultCallback<Void> callback){
        Call<ResponseBody> reqI = apiProvider.getServices().getCloudApi().deleteNotificationToken
                (profile.getAuthToken(),profile.getUserId(), PushNotificationManager.getInstance().getInstanceId().getId());
        reqI.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.i("Cleared push token");
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Timber.e("Failed to clear push Token");
                handleError(t, callback);
            }
        });
    }
}
