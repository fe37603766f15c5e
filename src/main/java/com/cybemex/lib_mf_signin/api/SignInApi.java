/*
 * Declares a client that posts a body to a URL and hands the string reply to a callback.
 */
package com.cybemex.lib_mf_signin.api;

import com.android.volley.Response;

public interface SignInApi extends Response.ErrorListener, Response.Listener<String> {
    void sendRequest(String url, String body, TokenCallback callback);

    public interface TokenCallback {
        void onResponse(String token);
    }
}
