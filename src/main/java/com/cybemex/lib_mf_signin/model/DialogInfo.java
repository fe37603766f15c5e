/*
 * Carries a dialog's text, phone label and buttons; its ButtonMap key holds a fixed primary and
 * secondary pair, not a map.
 */
package com.cybemex.lib_mf_signin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class DialogInfo {

    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("message")
    @Expose
    public String message;

    @SerializedName("phoneNumLbl")
    @Expose
    public String phoneNumLabel;

    @SerializedName("ButtonMap")
    @Expose
    public ButtonSet buttonMap;

    /**
     * Gson builds instances through this no-argument constructor, so absent keys leave fields
     * null.
     */
    public DialogInfo() {

    }
}
