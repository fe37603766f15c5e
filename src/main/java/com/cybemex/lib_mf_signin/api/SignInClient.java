/*
 * Sends a POST through Volley. The client is its own success and error listener, so a reply goes
 * to the callback stored by sendRequest, and an error goes to the service-stop broadcast for the
 * stored context and activity. The request queue lives on the shared NetworkManager and is created
 * there on first use.
 */
package com.cybemex.lib_mf_signin.api;

import android.app.Activity;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cybemex.lib_mf_signin.controller.ServiceStopHelper;
import com.cybemex.lib_mf_signin.network.NetworkManager;
import com.cybemex.lib_mf_signin.network.JsonPostRequest;

public class SignInClient implements SignInApi {
    public Context context;
    public Activity activity;
    TokenCallback callback;

    @Override
    public void onErrorResponse(VolleyError error) {
        // The error message is passed on as the stop reason, and the callback is not called.
        ServiceStopHelper.getInstance().broadcastServiceStop(context, activity, error.getMessage());
    }

    @Override
    public void onResponse(String response) {
        callback.onResponse(response);
    }

    @Override
    public final void sendRequest(String url, String body, TokenCallback callback) {
        // Only one callback is kept, so if calls overlap, every reply goes to the callback from
        // the latest call.
        this.callback = callback;
        NetworkManager manager = NetworkManager.getInstance();
        StringRequest request = new JsonPostRequest(manager, url, this, this, body);
        // Timeout and retry count come from the shared manager, and the backoff uses Volley's
        // default multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(manager.timeoutMs, manager.retryCount, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(true);
        // The request queue is created lazily on first use
        if (manager.requestQueue == null && manager.context != null) {
            manager.requestQueue = Volley.newRequestQueue(manager.context);
        }
        // NetworkManager's context must be set before the first call, or no queue exists at this
        // point.
        manager.requestQueue.add(request);
    }
}
