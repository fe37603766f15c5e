package com.cybemex.lib_mf_signin.network;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * Singleton holding the shared request queue and the retry and timeout settings.
 */
public class NetworkManager {

    private static final String TAG = NetworkManager.class.getSimpleName();
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static NetworkManager instance = new NetworkManager();

    public Context context;
    /**
     * Both start null. Nothing in this class sets them, so they must be assigned before the first
     * request.
     */
    public RequestQueue requestQueue;

    /**
     * Public and mutable. Changes affect every later request that reads them. The timeout of 60000
     * ms is 60 seconds.
     */
    public int retryCount = 1;
    public int timeoutMs = 60000;

    private NetworkManager() {
    }

    public static NetworkManager getInstance() {
        return instance;
    }

}
