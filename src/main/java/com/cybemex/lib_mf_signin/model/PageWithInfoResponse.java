/*
 * Adds a Page and a PageMap to the shared status; unlike SignInResponse, this PageMap is the
 * single forgot-password dialog object.
 */
package com.cybemex.lib_mf_signin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cybemex.lib_mf_signin.model.responses.ResponseBase;

public class PageWithInfoResponse extends ResponseBase {
    @SerializedName("Page")
    public Page page;


    @SerializedName("PageMap")
    @Expose
    public ForgotPwdPage pageMap;
}
