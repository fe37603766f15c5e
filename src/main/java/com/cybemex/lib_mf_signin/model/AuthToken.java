/*
 * Holds one saved sign-in token record, mapped by Gson from JSON keys of the same four names.
 */
package com.cybemex.lib_mf_signin.model;

import com.google.gson.annotations.SerializedName;

public final class AuthToken {

    @SerializedName("authToken")
    public String authToken;

    @SerializedName("mdn")
    public String mdn;

    @SerializedName("tokenId")
    public String tokenId;

    @SerializedName("userName")
    public String userName;
}
