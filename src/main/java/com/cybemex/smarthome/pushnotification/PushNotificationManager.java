/*
 * Singleton that turns incoming push bundles into cache updates, local broadcasts and system
 * notifications, and keeps this device's push token registered with the backend. handlePushMessage
 * first applies data changes by message type (device property, user, scenario). Then, when the
 * bundle carries a title, it builds a notification and routes it through the alert handlers or the
 * in-app alert path; every posted notification ends in postNotification and showNotification. All
 * notifications share the static notificationId counter, which stamps the content and delete
 * intents before showNotification posts under it and advances it. Token work runs refreshToken,
 * then registerPushToken, then registerDevice, and the refreshing flag lets only one refresh run
 * at a time.
 */
package com.cybemex.smarthome.pushnotification;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.iid.InstanceID;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.network.Preferences;
import com.cybemex.smarthome.network.SmartHomeClient;
import com.cybemex.smarthome.model.gatewaymanagement.GatewayDetails;
import com.cybemex.smarthome.model.notification.InAppAlert;
import com.cybemex.smarthome.model.schedules.Routine;
import com.cybemex.smarthome.model.usermanagement.UserAccount;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.pushnotification.model.Field;
import com.cybemex.smarthome.ui.MainActivity;
import com.cybemex.smarthome.ui.application.PicassoApp;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import timber.log.Timber;

/**
 * Manager class for handling push notification tasks.
 */
public class PushNotificationManager {

    /**
     * Shared client for cached data, alerts, preferences and token registration; every handler
     * here writes through it.
     */
    private final SmartHomeClient smartHomeService = SmartHomeClient.getInstance();
    /**
     * One parser reads the JSON strings nested inside push bundles, such as the fields array and
     * alert custom data.
     */
    private final Gson gson = new Gson();
    private final android.app.NotificationManager notificationManager;
    /**
     * Set only inside the synchronized startRefresh and cleared in refreshToken's finally block;
     * volatile so a clear made on a worker thread is seen by the next caller.
     */
    private volatile boolean refreshing = false;
    private final InstanceID instanceId;
    /**
     * Weak reference to the application object; the alert handlers read their localized strings
     * through get().
     */
    private final WeakReference<Context> contextRef;
    // Id of the next notification; cycles from 0 to 16
    private static int notificationId = 0;

    /**
     * Holder idiom: the instance is created when SingletonHolder is first initialized, on the
     * first call, and class initialization guarantees that happens once even across threads.
     */
    public static PushNotificationManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The application object must already exist, since the notification service, the InstanceID
     * and the context reference all come from PicassoApp.
     */
    private PushNotificationManager() {
        notificationManager = (android.app.NotificationManager) PicassoApp.getInstance().getApplicationContext()
                                                                          .getSystemService(Context.NOTIFICATION_SERVICE);
        instanceId = InstanceID.getInstance(PicassoApp.getInstance().getApplicationContext());
        contextRef = new WeakReference<>(PicassoApp.getInstance());
    }

    /**
     * Takes an id from the wrapping cycle used by showNotification; after the counter wraps,
     * cancelling an old id removes whichever newer notification reused it.
     */
    public void cancelNotification(int notificationId) {
        notificationManager.cancel(notificationId);
    }

    /**
     * Handles push message bundle.
     *
     * @param bundle the bundle containing the push message data.
     */
    void handlePushMessage(final Bundle bundle) {
        Timber.i("Push notification received. Bundle %s", bundle.toString());
        // The data path runs only when both type and id are present; the notification part further
        // down runs regardless and depends on title alone.
        if (bundle.containsKey("type") && bundle.containsKey("id")) {
            // Empty-string defaults keep the String switches below from throwing, since a switch
            // on a null String throws NullPointerException.
            String type = bundle.getString("type", "");
            String action = bundle.getString("action", "");
            switch (type) {
                case "DEVICE_PROPERTY": {
                    // fields holds a JSON array of which only the first element's value is stored,
                    // for the gadget named by device_id and the property id; a missing device_id
                    // or id makes Integer.parseInt throw NumberFormatException.
                    Field[] fields = gson.fromJson(bundle.getString("fields"), Field[].class);
                    if (null != fields && fields.length > 0) {
                        smartHomeService.storeGadgetValue(Integer.parseInt(bundle.getString("device_id")), Integer.parseInt(bundle.getString("id")), fields[0].value);
                    }
                    break;
                }
                case "USER": {
                    // 0 : delete
                    // 1 : add
                    // 2 permission change
                    int flag = -1;
                    // The action is mapped to a flag first; an unrecognized action leaves the flag
                    // at -1 and the second switch does nothing. Example: "ADDED" gives 1, which
                    // refetches the account and then broadcasts users_updated.
                    switch (action) {
                        case "DELETED":
                            flag = 0;
                            break;
                        case "ADDED":
                            flag = 1;
                            break;
                        case "UPDATED":
                            flag = 2;
                            break;
                    }
                    switch (flag) {
                        case 0:
                            // A deletion only drops the cached account and broadcasts at once; no
                            // network call is made.
                            smartHomeService.evictUserAccount(Integer.parseInt(bundle.getString("id")));
                            LocalBroadcastManager.getInstance(PicassoApp.getInstance()
                                    .getApplicationContext()).sendBroadcast(new Intent("users_updated"));
                            break;
                        case 1:
                            // The broadcast is sent only after the account lookup succeeds, so
                            // listeners reload once the data exists; a failed lookup sends
                            // nothing.
                            smartHomeService.findUserAccount(Integer.parseInt(bundle.getString("id")), true, new ResultCallback<UserAccount>() {
                                @Override protected void onSuccess(UserAccount userAccount) {
                                    LocalBroadcastManager.getInstance(PicassoApp.getInstance()
                                            .getApplicationContext()).sendBroadcast(new Intent("users_updated"));
                                }

                                @Override protected void onFailure(String error) {}
                            });
                            break;
                        case 2:
                            // Only a permissions broadcast is sent; no cache entry is touched
                            // here.
                            LocalBroadcastManager.getInstance(PicassoApp.getInstance()
                                    .getApplicationContext()).sendBroadcast(new Intent("permissions"));
                            break;
                    }
                    break;
                }
                case "SCENARIO":
                    // Only DELETED and ADDED are handled for scenarios; any other action has no
                    // effect.
                    switch (action) {
                        case "DELETED":
                            // The cache entry for the scenario id is cleared before
                            // routines_updated is broadcast, so receivers that reload do not see
                            // the deleted routine.
                            smartHomeService.clearCacheEntry(Integer.parseInt(bundle.getString("id")));
                            LocalBroadcastManager.getInstance(PicassoApp.getInstance()
                                    .getApplicationContext()).sendBroadcast(new Intent("routines_updated"));
                            break;
                        case "ADDED":
                            // The new routine is fetched first, and routines_updated fires only on
                            // success.
                            smartHomeService.getRoutine(Integer.parseInt(bundle.getString("id")), new ResultCallback<Routine>() {
                                @Override protected void onSuccess(Routine data) {
                                    LocalBroadcastManager.getInstance(PicassoApp.getInstance()
                                            .getApplicationContext()).sendBroadcast(new Intent("routines_updated"));
                                }

                                @Override protected void onFailure(String error) { /* NO ACTION */ }
                            });
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
        // A bundle without a title counts as silent: the data changes above still apply, but no
        // notification is built.
        if (null == bundle.getString("title")) {
            Timber.i("Push is Silent");
        } else {
            NotificationCompat.Builder builder;
            // The content intent brings MainActivity forward, clearing activities above an
            // existing instance; its DISMISS_NOTIFICATION extra takes the notificationId current
            // at this moment.
            Intent intent = new Intent(contextRef.get(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("DISMISS_NOTIFICATION", notificationId);
            // Defaults are the app name as title and the message as text; the alert handlers may
            // overwrite title and text on this same builder before it is built. BigTextStyle shows
            // the full message when expanded, and DEFAULT_ALL turns on the default sound,
            // vibration and lights.
            builder = new NotificationCompat.Builder(PicassoApp.getInstance().getApplicationContext()).setSmallIcon(R.mipmap.ic_notification)
                                                                                       .setContentTitle(PicassoApp.getInstance()
                                                                                               .getApplicationContext()
                                                                                               .getString(R.string.app_name))
                                                                                       .setContentText(bundle.getString("message",
                                                                                               ""))
                                                                                       .setAutoCancel(true)
                                                                                       .setDefaults(Notification.DEFAULT_ALL)
                                                                                       .setStyle(new NotificationCompat.BigTextStyle()
                                                                                               .bigText(bundle.getString("message")));
            Timber.i("Push Title %s", bundle.getString("title"));
            // Only the ETHWAN and THERMAL kinds are handled; other alert kinds post nothing.
            // handleThermalAlert posts a notification only for the WARNING and OVERHEATED levels.
            if (bundle.getString("type", "").equalsIgnoreCase("alert")) {
                // The kind is compared case-sensitively here, unlike type and the thermal level.
                switch (bundle.getString("kind", "")) {
                    case "ETHWAN":
                        handleNetworkAlert(intent, builder, bundle);
                        break;
                    case "THERMAL":
                        handleThermalAlert(intent, builder, bundle);
                        break;
                }
            } else {
                // A title substring selects the permission-grant case, which gets a restart action
                // and never calls buildInAppAlert, so no in-app alert is stored for it.
                if (bundle.getString("title", "").contains("has granted you smart home permissions")) {
                    builder = addRestartAction(builder);
                } else {
                    addInAppAlertAction(bundle, builder);
                }
                // Both non-alert branches post, even when no action button was added.
                postNotification(intent, builder);
            }
        }
    }

    /**
     * Handles network alerts from push message.
     *
     * @param intent  The Intent containing the data.
     * @param builder The Builder for the notification.
     * @param bundle  the bundle containing the push message data.
     */
    private void handleNetworkAlert(Intent intent, NotificationCompat.Builder builder, Bundle bundle) {
        // The strings are chosen by level; SUBNET_CHANGED uses a shorter notification text than
        // its broadcast text. Example: level "LINK_DETECTED" broadcasts and posts the same title
        // and content.
        String title = "";
        String content = "";
        String actionTitle = "";
        String actionContent = "";
        switch (bundle.getString("level", "")) {
            case "SUBNET_CHANGED":
                title = contextRef.get().getString(R.string.subnet_changed_title);
                content = contextRef.get().getString(R.string.subnet_changed);
                actionTitle = title;
                actionContent = contextRef.get().getString(R.string.subnet_changed_short);
                break;
            case "SUBNET_CONFLICT":
                title = contextRef.get().getString(R.string.subnet_conflict_title);
                content = contextRef.get().getString(R.string.subnet_conflict);
                actionTitle = title;
                actionContent = content;
                break;
            case "LINK_DETECTED":
                title = contextRef.get().getString(R.string.link_detected_title);
                content = contextRef.get().getString(R.string.link_detected);
                actionTitle = title;
                actionContent = content;
                break;
            case "CONFIG":
                // CONFIG needs the gateway's active WAN, so posting is deferred to
                // createWanStatusCallback and the method returns here; the same intent and builder
                // are handed on and posted later. The id is cast to String and parsed as a long.
                smartHomeService.loadGatewayDetails(Long.parseLong((String) bundle.get("id")), createWanStatusCallback(intent,
                        builder));
                return;
        }
        // The local broadcast carries the full title and content, while the system notification
        // gets the action strings.
        broadcastNotification(title, content, "new_notif_thermal");
        sendNotification(intent, builder, actionTitle, actionContent, "new_notif_thermal");
    }

    /**
     * Sends a notification.
     *
     * @param intent        The Intent containing the data.
     * @param builder       The Builder for the Notification.
     * @param actionTitle   The title for the notification
     * @param actionContent The content of the notification.
     * @param action        The action for the intent
     */
    private void sendNotification(Intent intent, NotificationCompat.Builder builder, String actionTitle, String actionContent,
            String action) {
        // These extras overwrite any on the shared intent, so MainActivity receives the same title
        // and message the notification shows; the action extra names the broadcast it mirrors.
        intent.putExtra("action", action);
        intent.putExtra("title", actionTitle);
        intent.putExtra("message", actionContent);
        builder.setContentTitle(actionTitle).setContentText(actionContent);
        postNotification(intent, builder);
    }

    /**
     * Broadcasts a notification.
     *
     * @param title   The title of the notification.
     * @param content The content of the notification.
     * @param action  The action.
     */
    private void broadcastNotification(String title, String content, String action) {
        // Sent through LocalBroadcastManager, so only receivers registered in this process see it.
        Intent intent = new Intent(action);
        intent.putExtra("title", title);
        intent.putExtra("message", content);
        LocalBroadcastManager.getInstance(PicassoApp.getInstance().getApplicationContext()).sendBroadcast(intent);
    }


    /**
     * Adds the in app alert action from the push message data.
     *
     * @param bundle  the bundle containing the data.
     * @param builder the Builder for the notification.
     */
    private void addInAppAlertAction(Bundle bundle, NotificationCompat.Builder builder) {
        // buildInAppAlert stores the alert in every case, and a JsonSyntaxException from it
        // propagates to the caller. The button is added only when the alert names a non-empty
        // action, and it fires the alert's pending intent.
        InAppAlert inAppAlert = buildInAppAlert(bundle);
        if (null != inAppAlert && null != inAppAlert.action && !inAppAlert.action.isEmpty()) {
            builder.addAction(0, inAppAlert.action, inAppAlert.mPendingIntent);
        }
    }

    /**
     * Adds a dismiss action to the notification builder.
     *
     * @param builder the Builder for the notification.
     */
    private void addDismissAction(NotificationCompat.Builder builder) {
        // Explicit intent to NotificationDismissListener, which removes the alert with this id
        // when the user swipes the notification away.
        Intent intent = new Intent(PicassoApp.getInstance().getApplicationContext(),
                NotificationDismissListener.class);
        intent.putExtra("DISMISS_NOTIFICATION", notificationId);
        // PendingIntent.getBroadcast with request code 0 matches existing intents by action, so a
        // timestamp action keeps each notification's delete intent separate instead of reusing one
        // that carries an older id.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        builder.setDeleteIntent(
                PendingIntent.getBroadcast(PicassoApp.getInstance()
                        .getApplicationContext(), 0, intent, 0));
    }

    /**
     * Attempts to perform the client registration.
     * If registered token is available and is equal to the new token, the registration is skipped.
     *
     * @param token The new token to check or store
     */
    private void registerPushToken(final String timestamp, final String token) {
        Timber.i("Starting registration");
        // No profile means nobody is logged in; the state is recorded as unregistered with no
        // server call.
        if (!smartHomeService.hasProfile()) {
            Timber.i("Skipping registration: no user logged");
            notifyRegistrationState(false, null);
        } else {
            String clientId = smartHomeService.getClientId();
            // TextUtils.equals treats two nulls as equal, so a null token with no stored client id
            // is also skipped.
            if (TextUtils.equals(clientId, token)) {
                Timber.i("Skipping registration: push tokens are equal");
            } else {
                // Without a stored client id there is nothing to clear, so registration goes
                // straight ahead.
                if (TextUtils.isEmpty(clientId))
                {
                    registerDevice(timestamp, token);
                } else {
                    // A different token already on record is cleared on the server first;
                    // registration proceeds whether the clear succeeds or fails.
                    smartHomeService.clearPushToken(new ResultCallback<Void>() {
                        @Override protected void onSuccess(Void response) {
                            registerDevice(timestamp, token);
                        }

                        @Override protected void onFailure(String error) {
                            registerDevice(timestamp, token);
                        }
                    });
                }
            }
        }
    }

    /**
     * Sets the registration preference value.
     *
     * @param state the state of the registration
     * @param token the new token to register
     */
    private void notifyRegistrationState(boolean state, String token) {
        Timber.i("Is registered %s", state);
        // Registration state and token are persisted together; the failure paths pass false with a
        // null token.
        smartHomeService.setPreferenceValue(state, token);
    }

    /**
     * Adds a restart action to activity.
     *
     * @param builder the builder for the notification.
     */
    private NotificationCompat.Builder addRestartAction(NotificationCompat.Builder builder) {
        // makeRestartActivityTask builds an intent that clears the task and starts MainActivity as
        // its root. Request code notificationId with FLAG_UPDATE_CURRENT replaces the extras on a
        // matching pending intent.
        Intent intent = Intent.makeRestartActivityTask(new ComponentName(PicassoApp.getInstance()
                .getApplicationContext(), MainActivity.class));
        intent.putExtra("DISMISS_NOTIFICATION", notificationId);
        builder.addAction(0, "Tap for more information",
                PendingIntent.getActivity(PicassoApp.getInstance()
                        .getApplicationContext(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        // Also broadcasts new_notif_invite so receivers in this process learn of the grant.
        Intent invite = new Intent("new_notif_invite");
        LocalBroadcastManager.getInstance(PicassoApp.getInstance()
                .getApplicationContext()).sendBroadcast(invite);
        return builder;
    }

    /**
     * Creates a {@link InAppAlert} object from bundle information.
     *
     * @param bundle the bundle containing the data.
     * @return an {@link InAppAlert} object built from the bundle.
     * @throws u when parsing the alert's custom data fails
     */
    private InAppAlert buildInAppAlert(Bundle bundle) throws JsonSyntaxException {
        // Branches are tested in order on substrings of the title and message, so a title
        // containing two of the phrases takes the earlier branch. Example: message "Your light
        // turned on", without "deleted", stores the device property value carried in customData.
        InAppAlert alert = new InAppAlert(bundle, notificationId);
        if (alert.title.contains("Home assignment removed")) {
            InAppAlert.PermNotification permNotification;
            permNotification = gson.fromJson(alert.customData, InAppAlert.PermNotification.class);
            // An empty permission level in the payload marks a removal: the home's name is
            // recorded as revoked and a "revoked from" broadcast goes out.
            if (null != permNotification && TextUtils.isEmpty(permNotification.mPermissionLevel)) {
                Preferences.getInstance().addRevokedUser(permNotification.mHome.getName());
                LocalBroadcastManager.getInstance(PicassoApp.getInstance()
                        .getApplicationContext()).sendBroadcast(new Intent("revoked from"));
            }
            alert = alert.withId(notificationId);
        } else if (alert.title.contains("granted") || alert.title.contains("Permissions have been revoked")) {
            LocalBroadcastManager.getInstance(PicassoApp.getInstance()
                    .getApplicationContext()).sendBroadcast(new Intent("permissions"));
        } else if (alert.message.contains("Your ") && !alert.message.contains("deleted")) {
            InAppAlert.DeviceNotification deviceNotification;
            deviceNotification = gson.fromJson(alert.customData, InAppAlert.DeviceNotification.class);
            if (null != deviceNotification) {
                smartHomeService.storeGadgetValue(deviceNotification.deviceId, deviceNotification.propertyId,
                        deviceNotification.userId, deviceNotification.propertyValue);
            }
            alert = alert.withId(notificationId);
        } else {
            // Fallback for an alert-type thermal message: it gets the cooled-down title and
            // message. COOLED thermal alerts reach this branch through handleThermalAlert unless
            // an earlier substring branch matches first.
            if (!TextUtils.isEmpty(alert.type) && alert.type.equalsIgnoreCase("alert") && alert.kind.equalsIgnoreCase("thermal")) {
                alert = alert.withTitleAndMessage(contextRef.get().getString(R.string.thermal_alert_cooled_down_title), contextRef.get().getString(R.string.thermal_alert_cooled_down_message));
            }
        }
        // The alert is stored on every branch; on success createAlertListCallback broadcasts
        // new_alert.
        smartHomeService.addInAppAlert(alert, createAlertListCallback());
        return alert;
    }

    /**
     * Gets the {@link InstanceID} from the manager.
     *
     * @return the {@link InstanceID} from the manager
     */
    public InstanceID getInstanceId() {
        return instanceId;
    }

    /**
     * Checks if the device supports google play services.
     *
     * @param activity The activity that issues the check.
     * @return true if the device supports google play services, false otherwise.
     */
    public boolean checkPlayServices(Activity activity) {
        // Returns true only when Play services report SUCCESS; otherwise the user sees a
        // resolution dialog when the error can be resolved, and nothing when it cannot.
        boolean result = false;
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                try {
                    googleApiAvailability.getErrorDialog(activity, resultCode,
                            9000).show();
                } catch (NoClassDefFoundError error) {
                    // If the library's dialog classes cannot be loaded, an app-built dialog
                    // pointing to the store listing is shown instead.
                    showGpsUpdateDialog(activity);
                }
            } else {
                Timber.i("GPS - Device not supported");
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Shows the gps upgrade dialog.
     *
     * @param activity The activity that will show the dialog.
     */
    private void showGpsUpdateDialog(final Activity activity) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(R.string.gps_update_title);
        dialogBuilder.setMessage(R.string.gps_update_content);
        // Not cancelable, so the dialog can only be left through its button.
        dialogBuilder.setCancelable(false);
        // Tries the store app's URI first and falls back to the web listing when no activity can
        // handle it.
        dialogBuilder.setPositiveButton(R.string.gps_update_button, (dialog, which) -> {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "market://details?id=" + "com.google.android.gms")));
            } catch (android.content.ActivityNotFoundException anfe) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "https://play.google.com/store/apps/details?id="
                                + "com.google.android.gms")));
            }
        });
        dialogBuilder.show();
    }

    /**
     * Posts a notification.
     *
     * @param intent  the intent.
     * @param builder the builder for the notification.
     */
    private void postNotification(Intent intent, NotificationCompat.Builder builder) {
        // Order matters: the content and delete intents read notificationId before
        // showNotification posts under it and advances it, so all three share one id.
        builder.setContentIntent(PendingIntent.getActivity(PicassoApp.getInstance()
                .getApplicationContext(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        addDismissAction(builder);
        showNotification(builder.build());
    }

    /**
     * Creates a wan status callback.
     *
     * @param intent  the Intent containing data.
     * @param builder the NotificationBuilder for the notification.
     * @return the wan status {@link ResultCallback<GatewayDetails>}
     */
    private ResultCallback<GatewayDetails> createWanStatusCallback(Intent intent, NotificationCompat.Builder builder) {
        return new ResultCallback<GatewayDetails>() {
            // LTE returns without broadcasting or posting. ETHWAN_ETHERNET posts the short strings
            // and broadcasts the long ones, while ETHWAN_FAILOVER uses the connection title for
            // both.
            @Override protected void onSuccess(GatewayDetails gatewayDetails) {
                String title = "";
                String content = "";
                String alertTitle = "";
                String alertContent = "";
                switch (gatewayDetails.getActiveWAN()) {
                    case LTE: // Ignore
                        return;
                    case ETHWAN_ETHERNET:
                        title = contextRef.get().getString(R.string.internet_connection_title);
                        content = contextRef.get().getString(R.string.internet_connection);
                        alertTitle = contextRef.get().getString(R.string.internet_connection_short_title);
                        alertContent = contextRef.get().getString(R.string.internet_connection_short);
                        break;
                    case ETHWAN_FAILOVER:
                        alertTitle = contextRef.get().getString(R.string.internet_connection_title);
                        content = contextRef.get().getString(R.string.eth_wan_failover);
                        alertContent = contextRef.get().getString(R.string.eth_wan_failover_message);
                        title = alertTitle;
                        break;
                }
                broadcastNotification(title, content, "new_notif_thermal");
                sendNotification(intent, builder, alertTitle, alertContent, "new_notif_thermal");
            }

            // On failure the deferred notification from handleNetworkAlert is never posted.
            @Override protected void onFailure(String errorMessage) {
            }
        };
    }

    /**
     * Refresh token in a background thread.
     */
    public void refreshTokenInBackground() {
        // InstanceID.getToken blocks on network I/O, so refreshToken runs on a new thread instead
        // of the caller's.
        new Thread(this::refreshToken).start();
    }

    /**
     * Refresh the push tokens and tries registration.
     */
    void refreshToken() {
        // startRefresh lets only one caller in; a second call made while a refresh is running
        // returns at once without fetching.
        if (startRefresh()) {
            try {
                // Fetches the token for the configured sender id under the GCM scope;
                // instanceId.getId() goes to registerPushToken as its timestamp argument.
                String token = instanceId.getToken("YOUR_GCM_SENDER_ID", "GCM");
                Timber.i("Token refreshed");
                registerPushToken(instanceId.getId(), token);
            } catch (IOException e) {
                Timber.e("Token refresh failed : %s", e.getMessage());
                notifyRegistrationState(false, null);
            } finally {
                // Cleared in finally, so an IOException or a runtime failure never leaves
                // refreshing stuck at true.
                refreshing = false;
            }
        }
    }

    /**
     * synchronized makes the check-and-set atomic, so two racing threads cannot both get true.
     */
    private synchronized boolean startRefresh() {
        if (refreshing) {
            return false;
        }
        refreshing = true;
        return true;
    }

    /**
     * Handles thermal notifications from push notifications.
     *
     * @param intent  the intent containing data.
     * @param builder the builder for the notification.
     * @param bundle  the bundle containing the data.
     */
    private void handleThermalAlert(Intent intent, NotificationCompat.Builder builder, Bundle bundle) {
        String title = null;
        String content = null;
        // Levels compare ignoring case. WARNING and OVERHEATED also ask the client to clear cooled
        // thermal alerts, which broadcasts new_alert on success.
        String level = bundle.getString("level", "");
        if (level.equalsIgnoreCase("WARNING")) {
            content = contextRef.get().getString(R.string.thermal_alert_overheat_message);
            title = contextRef.get().getString(R.string.thermal_alert_overheat_title);
            smartHomeService.clearCooledThermalAlerts(createAlertListCallback());
        } else if (level.equalsIgnoreCase("OVERHEATED")) {
            content = contextRef.get().getString(R.string.thermal_alert_overheated_message);
            title = contextRef.get().getString(R.string.thermal_alert_overheated_title);
            smartHomeService.clearCooledThermalAlerts(createAlertListCallback());
        } else if (level.equalsIgnoreCase("COOLED")) {
            // COOLED broadcasts new_notif_thermal without extras, records the in-app alert through
            // addInAppAlertAction, and returns before postNotification.
            Intent intent1 = new Intent("new_notif_thermal");
            LocalBroadcastManager.getInstance(PicassoApp.getInstance()
                    .getApplicationContext()).sendBroadcast(intent1);
            addInAppAlertAction(bundle, builder);
            return;
        }
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
            // The same title and message go to the local broadcast, to the intent extras and to
            // the notification itself.
            Intent intent1 = new Intent("new_notif_thermal");
            intent1.putExtra("title", title);
            intent1.putExtra("message", content);
            LocalBroadcastManager.getInstance(PicassoApp.getInstance()
                    .getApplicationContext()).sendBroadcast(intent1);
            intent.putExtra("action", "new_notif_thermal");
            intent.putExtra("title", title);
            intent.putExtra("message", content);
            builder.setContentTitle(title).setContentText(content);
            postNotification(intent, builder);
        }
    }

    /**
     * Increments the notification id.
     */
    private void incrementNotificationId() {
        // Example: 15 becomes 16, and 16 wraps to 0, giving 17 distinct ids; after a wrap, a new
        // notification replaces any still showing under the same id.
        if (notificationId < 16) {
            notificationId++;
        } else {
            notificationId = 0;
        }
    }

    /**
     * Shows the given notification.
     *
     * @param notification the notification to show
     */
    private void showNotification(Notification notification) {
        // Posts first and advances afterwards, so the id built into this notification's intents
        // matches the id it is shown under.
        notificationManager.notify(notificationId, notification);
        incrementNotificationId();
    }

    /**
     * Creates a alert list callback.
     *
     * @return a AlertListCallback
     */
    private ResultCallback<ArrayList<InAppAlert>> createAlertListCallback() {
        // Success sends only a bare new_alert broadcast and does not pass the returned list along;
        // failures are ignored.
        return new ResultCallback<ArrayList<InAppAlert>>() {
            @Override protected void onSuccess(ArrayList<InAppAlert> data) {
                Intent intent = new Intent("new_alert");
                LocalBroadcastManager.getInstance(PicassoApp.getInstance()
                        .getApplicationContext()).sendBroadcast(intent);

            }

            @Override protected void onFailure(String error) {
            }
        };
    }

    /**
     * Attempts to register the given device.
     *
     * @param instanceId the instance id for the device.
     * @param token      the push token for the device.
     */
    private void registerDevice(final String instanceId, final String token) {
        // The instanceId parameter shadows the field and carries the value registerPushToken
        // received as timestamp.
        smartHomeService.registerNotificationToken(instanceId, token, new ResultCallback<Void>() {
            @Override protected void onSuccess(Void data) {
                Timber.i("Registration successful");
                // Success records true with the new token; the failure path records false with
                // null.
                notifyRegistrationState(
                        true, token);
            }

            @Override
            protected void onFailure(String error) {
                Timber.e("Registration failed : %s", error);
                notifyRegistrationState(false, null);
            }
        });
    }

    private static class SingletonHolder {
        /**
         * Built on first access to the holder, which is the first getInstance call.
         */
        private static final PushNotificationManager INSTANCE = new PushNotificationManager();
    }
}
