package com.cybemex.lib_mf_signin.network;

import com.a.a.a.k;
import com.a.a.n;

import java.util.HashMap;
import java.util.Map;

/**
 * POST request that sends the given string as a JSON body.
 */
public final class NetworkManager$1 extends k {

    final String body;
    final NetworkManager manager;

    public NetworkManager$1(NetworkManager manager, String url, n.b_2 listener, n.a_2 errorlistener, String body) {
        super(1, url, listener, errorlistener);
        this.manager = manager;
        this.body = body;
    }

    @Override
    public final Map<String, String> g() {
        // A new empty map on each call, so no extra header entries come from here.
        HashMap hashmap = new HashMap();
        return hashmap;
    }

    @Override
    public final byte[] o() {
        // String.getBytes() encodes with the platform default charset, not a fixed one.
        return body.getBytes();
    }

    @Override
    public final String n() {
        // The fixed content type sent with the body, whatever the string holds.
        return "application/json";
    }


}
