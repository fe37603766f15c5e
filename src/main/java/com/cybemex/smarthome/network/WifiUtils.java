/*
 * Joins, scans and leaves Wi‑Fi networks through WifiManager, and reports outcomes to a
 * ResultCallback. A join first checks the current connection, then reuses or adds a saved
 * configuration and reconnects. A connectivity receiver then watches for the SSID to reach
 * COMPLETED, and either that receiver or a six-second timer decides the result. A scan first
 * passes the location permission, the Play services client and the location settings. It then
 * collects results from the scan broadcast or a 30-second timeout, with empty and repeated SSIDs
 * removed.
 */
package com.cybemex.smarthome.network;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import timber.log.Timber;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.cybemex.smarthome.helpers.PermissionHelper;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseActivity;
import com.cybemex.smarthome.ui.application.BaseFragment;
import com.cybemex.smarthome.ui.application.PicassoApp;

import java.util.ArrayList;
import java.util.List;

public class WifiUtils {
  /**
   * Derived by getConnectionState from the current connection's SSID and supplicant state,
   * compared against the target SSID.
   */
  private enum ConnectionState {
    NOT_CONNECTED, CONNECTING, CONNECTED
  }

  /**
   * Early outcomes reach the callback directly on the calling thread, and timed ones on the main
   * thread through AsyncTask and the receiver. The security code comes from getSecurityType and is
   * used only to build a configuration for an unsaved network.
   */
  public static void connectToNetwork(final Context context, final String ssid, int security, final String password, final ResultCallback<Boolean> callback) {

    Timber.i("START - Connecting to %s", ssid);
    callback.onStart();

    final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

    WifiInfo connected = wifiManager.getConnectionInfo();

    ConnectionState state = getConnectionState(wifiManager, ssid);

    //Already connected - just send success:
    if (state == ConnectionState.CONNECTED) {
      callback.onSuccess(true);
      Timber.i("Already connected to %s", ssid);
      return;
    }

    ////// Starting New Wifi Connection ////////
    wifiManager.setWifiEnabled(true);

    int networkId = -1;

    if (wifiManager.getConfiguredNetworks() != null) {
      for (WifiConfiguration c : wifiManager.getConfiguredNetworks()) {
        // Saved SSIDs are held in double quotes, so "Home" is matched against "\"Home\"". The
        // first match wins.
        if (!TextUtils.isEmpty(c.SSID) && c.SSID.equals("\"" + ssid + "\"")) {
          networkId = c.networkId;
          Timber.i("Already known network config");

          // Puts the password into the saved config when it has no key and a password was given.
          if (TextUtils.isEmpty(c.preSharedKey) && !TextUtils.isEmpty(password)) {
            Timber.i("Setting back key");
            c.preSharedKey = "\"" + password + "\"";
            wifiManager.updateNetwork(c);
          }

          break;
        }
      }
    }

    // Only a network added here is removed again when the join fails.
    final boolean knownNetwork = networkId != -1;

    //Is Unknown Network:
    if (networkId == -1) {

      Timber.e("Unknown network %s", ssid);
      WifiConfiguration configuration;

      // security codes as returned by getSecurityType
      if (security == -4) {
        configuration = eapConfig(ssid, password);
        Timber.i("EAP Config for %s", ssid);
      }
      else if (security == -3) {
        configuration = pskConfig(ssid, password);
        Timber.i("PSK Config for %s", ssid);
      }
      else if (security == -2) {
        configuration = wepConfig(ssid, password);
        Timber.i("WEP Config for %s", ssid);
      }
      else {
        // Any other code, including -5, gets an open configuration with no key.
        configuration = openConfig(ssid);
        Timber.i("OPEN Config for %s", ssid);
      }

      // addNetwork returns -1 when the configuration is rejected, and the next check turns that
      // into a failure.
      networkId = wifiManager.addNetwork(configuration);
      Timber.i("Added network %s with networkId %d", ssid, networkId);
    }

    if (networkId == -1) {
      Timber.i("Failed to add network %s", ssid);
      callback.onFailure(callback.getMessage());
      return;
    }

    //Connect to it:
    if (!wifiManager.enableNetwork(networkId, true)) {
      // A failed enable is only logged. Whether the join goes on rests on reconnect() below.
      Timber.e("Enabled failed");
    }

    // A false return fails at once. A true return only means the request was accepted, so the task
    // below decides the outcome.
    if (wifiManager.reconnect()) {

      // Effectively final copy, so the anonymous task can remove the network on timeout.
      final int finalNetworkId = networkId;

      // onPreExecute registers the receiver on the main thread, and doInBackground then sleeps.
      // onPostExecute runs only if the task was not cancelled, because after cancel(true)
      // AsyncTask calls onCancelled instead.
      new AsyncTask<Void, Void, Boolean>() {

        // Also acts as a flag: null means the connected path has already unregistered it, so the
        // timeout path must do nothing.
        BroadcastReceiver receiver;

        @Override
        protected Boolean doInBackground(Void... params) {

          try {
            // Connection timeout. If no CONNECTED broadcast arrives within 6 s, onPostExecute
            // unregisters, removes a network added here and fails.
            Thread.sleep(6 * 1000); //6 Seconds
          } catch (InterruptedException e) {

          }

          return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

          // A non-null receiver here means no CONNECTED broadcast was seen in time. Unregistering
          // it means a late broadcast cannot report success after this failure.
          if (receiver != null) {
            context.unregisterReceiver(receiver);
            Timber.e("Connection to %s timed out!", ssid);

            if (!knownNetwork) {
              wifiManager.removeNetwork(finalNetworkId);
            }
            callback.onFailure(callback.getMessage());
          }
        }

        @Override
        protected void onPreExecute() {

          // CONNECTIVITY_ACTION fires for many changes, so each broadcast rechecks the SSID and
          // supplicant state. CONNECTING and NOT_CONNECTED are ignored, and the timer keeps
          // running.
          receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
              ConnectionState state = getConnectionState(wifiManager, ssid);
              if (state == ConnectionState.CONNECTED) { //Do Connected Stuff!
                // Nulling the field keeps the timeout path from reporting failure even if it is
                // reached after this point.
                context.unregisterReceiver(this);
                receiver = null;

                Timber.i("Connection to %s success!", ssid);

                // Success is reported only after a further five-second background wait. A join
                // seen within the 6 s window therefore reaches onSuccess about 5 s after the
                // broadcast.
                new AsyncTask<Void, Void, Boolean>() {
                  @Override
                  protected Boolean doInBackground(Void... params) {

                    try {
                      Thread.sleep(5000);
                    } catch (InterruptedException e) {
                      Timber.i("Connection to %s failed to wait...", ssid);
                    }

                    return null;
                  }

                  @Override
                  protected void onPostExecute(Boolean aBoolean) {
                    Timber.i("Connection to %s waited 5sec to connect!", ssid);
                    callback.onSuccess(true);
                  }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                // Interrupts the outer 6 s sleep, whose catch is empty, and stops the outer
                // onPostExecute from running.
                cancel(true);
              }
            }
          };

          context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

      }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
    else {
      Timber.e("Reconnect Failed");
      if (!knownNetwork) {
        wifiManager.removeNetwork(networkId);
      }
      callback.onFailure(callback.getMessage());
    }
  }

  /**
   * Supplicant states that count as a join still in progress. Any other state that is not
   * COMPLETED, such as DISCONNECTED or SCANNING, reads as not connected.
   */
  private static boolean isConnecting(SupplicantState state) {
    switch (state) {
      case ASSOCIATED:
      case ASSOCIATING:
      case AUTHENTICATING:
      case FOUR_WAY_HANDSHAKE:
      case GROUP_HANDSHAKE:
        return true;
      default:
        return false;
    }
  }

  /**
   * WifiInfo gives a readable SSID wrapped in double quotes, so "Home" is compared as "\"Home\"".
   * Only COMPLETED on that SSID counts as CONNECTED.
   */
  private static ConnectionState getConnectionState(WifiManager wifiManager, String ssid) {
    WifiInfo connected = wifiManager.getConnectionInfo();

    //Null check:
    if (connected == null) {
      Timber.i("ConnectionInfo is null - not connected to %s", ssid);
      return ConnectionState.NOT_CONNECTED;
    }
    else if (TextUtils.isEmpty(connected.getSSID())) {
      Timber.i("ConnectionInfo has empty SSID - not connected to %s", ssid);
      return ConnectionState.NOT_CONNECTED;
    }
    else if (connected.getSSID().equals("\"" + ssid + "\"")) { //Currently on this network:

      if (connected.getSupplicantState() == SupplicantState.COMPLETED) { //Connected
        Timber.i("ConnectionInfo connected to %s and connection completed", ssid);
        return ConnectionState.CONNECTED;
      }
      else { //Connecting
        Timber.i("ConnectionInfo connected to %s but connection state is %s", ssid, connected.getSupplicantState());
        return isConnecting(connected.getSupplicantState()) ? ConnectionState.CONNECTING : ConnectionState.NOT_CONNECTED;
      }
    }
    else { //Not on SSID
      Timber.i("ConnectionInfo not connected to %s", ssid);
      return ConnectionState.NOT_CONNECTED;
    }
  }

  /**
   * Changes and returns the passed list. Entries with an empty SSID are removed, and so is each
   * entry whose SSID was already kept, so the first occurrence wins: [A, "", A, B] becomes [A, B].
   * The loop walks a copy so that removing from scanResults does not disturb the iteration, and
   * result only records the SSIDs kept so far.
   */
  private static List<ScanResult> removeDuplicateSsids(List<ScanResult> scanResults) {

    ArrayList<ScanResult> result = new ArrayList<>();
    for(ScanResult sc : new ArrayList<>(scanResults)) {

      boolean add = true;
      if (TextUtils.isEmpty(sc.SSID)) {
        scanResults.remove(sc);
        add = false;
      }
      else {
        for (ScanResult scan : result) {
          if (scan.SSID.equals(sc.SSID)) {
            scanResults.remove(sc);
            add = false;
          }
        }
      }
      if (add) {
        result.add(sc);
      }
    }

    return scanResults;
  }

  /**
   * Both the scan broadcast and the 30-second timeout lead to processResults. The broadcast path
   * cancels the task first, so AsyncTask skips onPostExecute. The timeout path reports whatever
   * scan results the manager holds at that moment.
   */
  private static void startWifiScan(Activity activity, ResultCallback<List<ScanResult>> callback) {

    new AsyncTask<Void, Void, Void>() {
      private WifiManager wifiManager;
      private BroadcastReceiver receiver;

      // Created lazily, so unregisterReceiver can tell from null whether it is still registered.
      private BroadcastReceiver getReceiver() {

        if (receiver == null) {
          receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
              Timber.i("Wifi scan received results");

              cancel(true);
              processResults();
            }
          };
        }

        return receiver;
      }

      private void unregisterReceiver(Activity activity) {

        if (receiver != null) {
          activity.unregisterReceiver(receiver);
          receiver = null;
        }
      }

      // Runs on the main thread from either path and unregisters before reporting. getScanResults
      // is read twice: once for the logged count and once for filtering.
      private void processResults() {

        unregisterReceiver(activity);

        Timber.i("Found %d wifi networks", wifiManager.getScanResults().size());
        List<ScanResult> trimmed = removeDuplicateSsids(wifiManager.getScanResults());
        Timber.i("Filtered to %d wifi networks", trimmed.size());

        callback.onSuccess(trimmed);
      }

      @Override
      protected Void doInBackground(Void... params) {

        try {
          Thread.sleep(30 * 1000); //30 Seconds
        } catch (InterruptedException ignored) {

        }

        Timber.i("Wifi scan timed out");
        return null;
      }

      @Override
      protected void onPostExecute(Void aVoid) {
        processResults();
      }

      @Override
      protected void onPreExecute() {
        // Runs on the main thread before the sleep starts, so the receiver is registered before
        // startScan can deliver results.
        wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);

        activity.registerReceiver(getReceiver(), new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        wifiManager.startScan();
      }

    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * Removes the current network from the saved list as well as disconnecting, then persists the
   * change. With no WifiManager it does nothing, and when nothing is connected the network id is
   * -1 and the removal just fails.
   */
  public static void disconnectWifi(Context context) {

    WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

    //Disconnect current network:
    if (manager == null) {
      return;
    }

    WifiInfo connected = manager.getConnectionInfo();

    if (connected != null) {
      int id = connected.getNetworkId();

      manager.disconnect();
      boolean removedNetwork = manager.removeNetwork(id);

      if (removedNetwork) {
        Timber.i("Removed current network");
      }
      else {
        Timber.i("Failed to remove current network, app may not own it!");
      }

      manager.saveConfiguration();
    }
  }

  /*
  Public methods
   */

  // -2 = WEP, -3 = PSK, -4 = EAP, -5 = open
  public static int getSecurityType(ScanResult result) {
    // Checks run in the order WEP, PSK, EAP. So "[WPA2-PSK-CCMP][ESS]" gives -3, a string naming
    // both PSK and EAP also gives -3, and one naming none gives -5.
    return result.capabilities.contains("WEP") ? -2
        : result.capabilities.contains("PSK") ? -3 : result.capabilities.contains("EAP") ? -4 : -5;
  }

  public static String getCurrentSsid(Context context) {

    WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    String ssid = null;

    WifiInfo info = wifiManager.getConnectionInfo();
    if (info != null && !TextUtils.isEmpty(info.getSSID())) {
      Timber.i("Connected to wifi: %s", info.getSSID());
      // Strips the surrounding quotes, so "\"Home\"" (6 chars) becomes "Home". A value of two
      // chars or fewer is returned as is. The result is null when there is no connection info or
      // the SSID is empty.
      ssid = info.getSSID().length() > 2 ? info.getSSID().substring(1,info.getSSID().length() - 1) : info.getSSID();
    }

    return ssid;
  }

  /**
   * Not cancelable, so the user must press a button. OK reports onSuccess(null), and Cancel
   * reports the callback's default failure message.
   */
  public static void showWifiEmptyDialog(Context context, final ResultCallback callback) {

    new AlertDialog.Builder(context)
            .setCancelable(false)
            .setMessage(R.string.wifi_empty)
            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
            {
              public void onClick(DialogInterface dialog, int i)
              {
                callback.onSuccess(null);
              }
            })
            .setNegativeButton(R.string.b_cancel, new DialogInterface.OnClickListener()
            {
              public void onClick(DialogInterface dialog, int i)
              {
                callback.notifyFailure();
              }
            })
            .show();
  }

  /**
   * Passes no fragment, so any location-settings resolution goes through the activity.
   */
  public static void scanWifiNetworksForActivity(BaseActivity activity,
                                      boolean locationResolve,
                                      ResultCallback<List<ScanResult>> callback) {
    ensureLocationThenScan(activity, null, locationResolve, callback);
  }

  public static void scanWifiNetworks(BaseFragment fragment,
                                                 boolean locationResolve,
                                                 ResultCallback<List<ScanResult>> callback) {
    // The fragment's activity is cast to BaseActivity, so the fragment must be hosted in one. The
    // fragment is passed on and used for location-settings resolution.
    ensureLocationThenScan((BaseActivity) fragment.getActivity(), fragment, locationResolve, callback);
  }

  /*Private Methods*/

  private static WifiConfiguration openConfig(String ssid) {
    // A quoted SSID marks a plain-text name, and KeyMgmt NONE means no key exchange.
    WifiConfiguration config = new WifiConfiguration();
    config.SSID = "\"" + ssid + "\"";
    config.status = WifiConfiguration.Status.ENABLED;
    config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
    return config;
  }

  private static WifiConfiguration wepConfig(String ssid, String password) {
    WifiConfiguration config = new WifiConfiguration();
    config.SSID = "\"" + ssid + "\"";
    config.status = WifiConfiguration.Status.ENABLED;
    // The key goes in slot 0 and is quoted, which marks an ASCII key rather than a hex one.
    config.wepKeys[0] = "\"" + password + "\"";
    config.wepTxKeyIndex = 0;
    config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
    config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);

    config.preSharedKey = "\"" + password + "\"";
    return config;
  }

  private static WifiConfiguration pskConfig(String ssid, String password) {
    WifiConfiguration config = new WifiConfiguration();
    config.SSID = "\"" + ssid + "\"";
    config.status = WifiConfiguration.Status.ENABLED;
    config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
    // Quoted, so the platform reads it as an ASCII passphrase rather than a hex key.
    config.preSharedKey = "\"" + password + "\"";
    return config;
  }

  private static WifiConfiguration eapConfig(String ssid, String password) {

    WifiConfiguration config = new WifiConfiguration();
    config.SSID = "\"" + ssid + "\"";
    config.status = WifiConfiguration.Status.ENABLED;
    // Uses WPA_EAP key management and puts the password in preSharedKey.
    config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
    config.preSharedKey = "\"" + password + "\"";

    return config;
  }

  /**
   * Runs itself again once the Play services client connects, which repeats the permission check
   * and onStart. Each of these ends in notifyFailure: a failed permission check, a suspended or
   * failed connection, or a settings problem the helper cannot resolve.
   */
  private static void ensureLocationThenScan(final BaseActivity activity,
                                             final BaseFragment fragment,
                                             final boolean locationResolve,
                                             final ResultCallback<List<ScanResult>> callback) {
    final PermissionHelper helper = PermissionHelper.getInstance();

    if (helper.checkLocationPermission(activity, fragment, locationResolve)) {
      callback.onStart();
      final GoogleApiClient googleApiClient = PicassoApp.getInstance().getGoogleApiClient();

      if (!googleApiClient.isConnected()) { //try to connect.
        final GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
          @Override
          public void onConnected(Bundle bundle) {
            googleApiClient.unregisterConnectionCallbacks(this);
            ensureLocationThenScan(activity, fragment, locationResolve, callback);
          }

          @Override
          public void onConnectionSuspended(int i) {
            googleApiClient.unregisterConnectionCallbacks(this);
            callback.notifyFailure();
          }
        };
        googleApiClient.registerConnectionCallbacks(connectionCallbacks);
        googleApiClient.registerConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
          @Override
          public void onConnectionFailed(ConnectionResult result) {
            googleApiClient.unregisterConnectionFailedListener(this);
            // Callbacks that already ran and unregistered have reported this connect.
            if (googleApiClient.isConnectionCallbacksRegistered(connectionCallbacks)) {
              googleApiClient.unregisterConnectionCallbacks(connectionCallbacks);
              callback.notifyFailure();
            }
          }
        });
        googleApiClient.connect();
      }
      else {
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(104);

        // Asks whether the device location settings satisfy this request. Only RESOLUTION_REQUIRED
        // holds back the scan; every other status code, success or not, starts it.
        LocationSettingsRequest builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest)
                .build();

        LocationServices.SettingsApi
                .checkLocationSettings(googleApiClient, builder)
                .setResultCallback(new com.google.android.gms.common.api.ResultCallback<LocationSettingsResult>() {
                  @Override
                  public void onResult(LocationSettingsResult result) {
                    com.google.android.gms.common.api.Status status = result.getStatus();

                    if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                      if (fragment != null) {
                        // A fragment, when given, handles the resolution. A false return from the
                        // helper fails the callback, and a true return ends here without a scan.
                        if (!helper.resolveLocationStatusFromFragment(fragment, status)) {
                          callback.notifyFailure();
                        }
                      }
                      else if (!helper.resolveLocationStatus(activity, status)) {
                        callback.notifyFailure();
                      }
                    }
                    else {
                      startWifiScan(activity, callback);
                    }
                  }
                });
      }
    }
    else {
      callback.notifyFailure();
    }
  }
}
