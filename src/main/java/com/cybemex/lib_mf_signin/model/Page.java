/*
 * Holds the screen content a response returns under its Page key: a page type, display text, input
 * field labels and a map of buttons keyed by name. Gson fills each field from its JSON key,
 * several of which are shortened or capitalised differently from the field name. A key missing
 * from the JSON leaves its field null, or false for the one boolean. LoginPage extends these
 * fields with login values.
 */
package com.cybemex.lib_mf_signin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class Page {

    @SerializedName("pageType")
    public String pageType;

    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("message")
    @Expose
    public String message;

    @SerializedName("idLbl")
    @Expose
    public String idLabel;

    @SerializedName("pwdLbl")
    @Expose
    public String pwdLabel;

    @SerializedName("imageURL")
    @Expose
    public String imageUrl;

    @SerializedName("mdn")
    @Expose
    public String mdn;

    @SerializedName("defaultTitle")
    @Expose
    public String defaultTitle;

    @SerializedName("reenterPwdLabel")
    @Expose
    public String reenterPwdLabel;

    @SerializedName("answerLabel")
    @Expose
    public String answerLabel;

    @SerializedName("newPwdLabel")
    @Expose
    public String newPwdLabel;

    @SerializedName("ButtonMap")
    @Expose
    public HashMap<String,ButtonInfo> buttonMap;

    @SerializedName("secretQuestion")
    @Expose
    public String secretQuestion;

    @SerializedName("phoneNumLbl")
    @Expose
    public String phoneNumLabel;

    /**
     * A primitive, so an absent key reads as false rather than null.
     */
    @SerializedName("idLblEditable")
    @Expose
    public boolean idLabelEditable;

    @SerializedName("billingZipLbl")
    @Expose
    public String billingZipLabel;

    @SerializedName("rememberMsg")
    @Expose
    public String rememberMsg;
}
