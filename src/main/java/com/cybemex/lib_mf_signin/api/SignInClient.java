package com.cybemex.lib_mf_signin.api;

import android.app.Activity;
import android.content.Context;

import com.a.a.a.k;
import com.a.a.a.l;
import com.a.a.s;
import com.cybemex.lib_mf_signin.controller.ServiceStopHelper;
import com.cybemex.lib_mf_signin.network.NetworkManager;
import com.cybemex.lib_mf_signin.network.NetworkManager$1;

public class SignInClient implements SignInApi {
    public Context context;
    public Activity activity;
    TokenCallback callback;

    @Override
    public void a(s error) {
        ServiceStopHelper.getInstance().broadcastServiceStop(context, activity, error.getMessage());
    }

    @Override
    public void a(String response) {
        callback.onToken(response);
    }

    @Override
    public final void requestToken(String username, String password, TokenCallback callback) {
        this.callback = callback;
        NetworkManager manager = NetworkManager.getInstance();
        k request = new NetworkManager$1(manager, username, this, this, password);
        request.a(new com.a.a.d(manager.timeout, manager.retries, 1.0F));
        request.a(true);
        // The request queue is created lazily on first use
        if (manager.requestQueue == null && manager.context != null) {
            manager.requestQueue = l.a(manager.context);
        }
        manager.requestQueue.a(request);
    }
}
