/*
 * Maps a login result to its status and a plain Page, so Gson skips any login-specific page keys.
 */
package com.cybemex.lib_mf_signin.model.pages;

import com.google.gson.annotations.SerializedName;
import com.cybemex.lib_mf_signin.model.Page;
import com.cybemex.lib_mf_signin.model.ResponseInfo;

public class LoginResponse {
    @SerializedName("ResponseInfo")
    public ResponseInfo responseInfo;

    @SerializedName("Page")
    public Page page;
}
