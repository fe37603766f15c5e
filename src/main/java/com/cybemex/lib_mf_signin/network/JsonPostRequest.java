/*
 * Sends a prepared string as the body of a Volley POST, passing the response text to the listener
 * and failures to the error listener.
 */
package com.cybemex.lib_mf_signin.network;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * POST request that sends the given string as a JSON body.
 */
public final class JsonPostRequest extends StringRequest {

    final String body;
    final NetworkManager manager;

    public JsonPostRequest(NetworkManager manager, String url, Response.Listener<String> listener, Response.ErrorListener errorlistener, String body) {
        super(Method.POST, url, listener, errorlistener);
        this.manager = manager;
        this.body = body;
    }

    @Override
    public final Map<String, String> getHeaders() {
        // A new empty map on each call, so no extra headers are set; the content type comes from
        // getBodyContentType instead.
        HashMap hashmap = new HashMap();
        return hashmap;
    }

    @Override
    public final byte[] getBody() {
        // Uses the platform default charset, UTF-8 on Android; a null body throws here when Volley
        // reads it.
        return body.getBytes();
    }

    @Override
    public final String getBodyContentType() {
        return "application/json";
    }


}
