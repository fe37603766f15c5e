package com.cybemex.lib_mf_signin.api;

import com.a.a.n;

public interface SignInApi extends n.a_2, n.b_2<String> {
    void requestToken(String username, String password, TokenCallback callback);

    public interface TokenCallback {
        void onToken(String token);
    }
}
