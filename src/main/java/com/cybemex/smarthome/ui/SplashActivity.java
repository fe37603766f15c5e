package com.cybemex.smarthome.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.c_2;

public class SplashActivity extends c_2 {
    /**
     * Finishes the splash when a local "splash" broadcast arrives.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            c.a.a_2.c("Splash - Received broadcast!");
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        c.a.a_2.c("Splash - Created!");
        android.support.v4.content.c_2.a(this).a(receiver, new IntentFilter("splash"));
        c.a.a_2.c("Splash - registered receiver!");
        // MainActivity is started only when this is the task root; otherwise nothing here starts
        // it.
        if (isTaskRoot()) {
            c.a.a_2.c("Splash - activity is TaskRoot, starting MainActivity!");
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        c.a.a_2.c("Splash - Destroyed!");
        // Matches the registration in onCreate so the receiver does not outlive the activity.
        android.support.v4.content.c_2.a(this).a((receiver));
        c.a.a_2.c("Splash - unregistered receiver!");
    }

    /**
     * Back is ignored, so the broadcast is what closes the splash.
     */
    @Override
    public void onBackPressed() {
        // Do Nothing
    }
}
