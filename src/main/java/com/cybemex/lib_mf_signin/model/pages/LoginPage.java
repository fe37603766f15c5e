/*
 * Extends the shared Page fields with the login values a response returns: user ID, email,
 * security code, greeting name, zip code and a list of links, each a ButtonInfo.
 */
package com.cybemex.lib_mf_signin.model.pages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cybemex.lib_mf_signin.model.ButtonInfo;
import com.cybemex.lib_mf_signin.model.Page;

import java.util.List;

public final class LoginPage extends Page {

    @SerializedName("userId")
    @Expose
    public String userId;

    @SerializedName("email")
    @Expose
    public String email;

    @SerializedName("securitycode")
    @Expose
    public String securityCode;

    @SerializedName("Links")
    @Expose
    public List<ButtonInfo> links;

    @SerializedName("greetingName")
    @Expose
    public String greetingName;

    @SerializedName("zipCode")
    public String zipCode;
}
