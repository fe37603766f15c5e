/*
 * Shows a splash screen that closes itself when a local broadcast with the action "splash"
 * arrives. It starts MainActivity only when it is the root of its task. The receiver is registered
 * in onCreate and unregistered in onDestroy. Back presses are ignored, so the broadcast is the
 * only way the screen is finished here.
 */
package com.cybemex.smarthome.ui;

import timber.log.Timber;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.i("Splash - Received broadcast!");
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.i("Splash - Created!");
        android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("splash"));
        Timber.i("Splash - registered receiver!");
        // When another activity sits below this one in the task, no MainActivity is started, and
        // the splash only waits for the broadcast.
        if (isTaskRoot()) {
            Timber.i("Splash - activity is TaskRoot, starting MainActivity!");
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Timber.i("Splash - Destroyed!");
        // This matches the registration in onCreate, so the receiver is not kept after the
        // activity is destroyed.
        android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver((receiver));
        Timber.i("Splash - unregistered receiver!");
    }

    @Override
    public void onBackPressed() {
        // Do Nothing
    }
}
