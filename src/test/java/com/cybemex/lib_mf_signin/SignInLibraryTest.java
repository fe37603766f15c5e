package com.cybemex.lib_mf_signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.cybemex.lib_mf_signin.ui.SplashActivity;
import com.cybemex.lib_mf_signin.util.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import standin.Launcher;
import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class SignInLibraryTest extends StandInTest {

    @Test
    public void goodCredentialsEndInTheSignedInResult() {
        long id = standIn.addUser("lib", "secret", "Lib", "lib@example.com");
        AtomicReference<HashMap<String, String>> result = new AtomicReference<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            @SuppressWarnings("unchecked")
            public void onReceive(Context context, Intent intent) {
                result.set((HashMap<String, String>) intent.getBundleExtra("extraparam").getSerializable("map"));
            }
        }, new IntentFilter("signin.result"));
        AppState.getInstance().userToken = "signin.result";
        HashMap<String, String> params = new HashMap<>();
        params.put("server", standIn.url("signin").replaceAll("/$", ""));
        Bundle extras = new Bundle();
        extras.putSerializable("map", params);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        start.putExtra("extraparam", extras);
        Launcher launcher = new Launcher();

        Activity home = launcher.launch(start);
        ((TextView) home.findViewById(R.id.input_email)).setText("lib");
        ((TextView) home.findViewById(R.id.input_password)).setText("secret");
        launcher.click(R.id.btn_continue);

        assertEquals(String.valueOf(id), result.get().get("userId"));
        assertTrue(home.isFinishing());
    }
}
