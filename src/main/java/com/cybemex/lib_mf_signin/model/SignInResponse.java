/*
 * Maps a sign-in response to its status, a Page and a PageMap of content entries keyed by name,
 * declaring ResponseInfo itself rather than extending ResponseBase.
 */
package com.cybemex.lib_mf_signin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class SignInResponse {

    @SerializedName("ResponseInfo")
    public ResponseInfo responseInfo;

    @SerializedName("Page")
    public Page page;

    @SerializedName("PageMap")
    @Expose
    public HashMap<String, PageContent> pageMap;
}
