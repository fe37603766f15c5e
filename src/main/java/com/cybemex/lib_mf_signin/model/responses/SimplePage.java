/*
 * Holds a minimal page with a type, title, message and named buttons. Only the button map has
 * @Expose, so an expose-only Gson leaves the rest null.
 */
package com.cybemex.lib_mf_signin.model.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cybemex.lib_mf_signin.model.ButtonInfo;

import java.util.HashMap;

public final class SimplePage {
    @SerializedName("pageType")
    public String pageType;

    @SerializedName("title")
    public String title;

    @SerializedName("message")
    public String message;

    @SerializedName("ButtonMap")
    @Expose
    public HashMap<String,ButtonInfo> buttonMap;
}
