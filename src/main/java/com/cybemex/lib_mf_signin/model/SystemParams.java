/*
 * Holds the saved auth tokens read from the UserAuthenticateTokenHash array, the same key
 * RequestBuilder.addAuthTokens writes.
 */
package com.cybemex.lib_mf_signin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class SystemParams {

    @SerializedName("UserAuthenticateTokenHash")
    @Expose
    public List<AuthToken> userAuthenticateTokenHash;
}
