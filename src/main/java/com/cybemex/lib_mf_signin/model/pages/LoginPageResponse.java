/*
 * Maps a login page response: status, a Page typed as LoginPage so its login fields are read, and
 * a PageMap of LoginContent entries keyed by name.
 */
package com.cybemex.lib_mf_signin.model.pages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cybemex.lib_mf_signin.model.ResponseInfo;

import java.util.HashMap;

public class LoginPageResponse {

    @SerializedName("ResponseInfo")
    public ResponseInfo responseInfo;

    @SerializedName("Page")
    public LoginPage page;

    @SerializedName("PageMap")
    @Expose
    public HashMap<String,LoginContent> pageMap;
}
