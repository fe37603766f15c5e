/*
 * Holds one PageMap entry of a login page response. It has a title and message, buttons keyed by
 * name and terms text. It also has headings with guideline lines for the greeting and user-ID
 * sections.
 */
package com.cybemex.lib_mf_signin.model.pages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cybemex.lib_mf_signin.model.ButtonInfo;

import java.util.ArrayList;
import java.util.HashMap;

public final class LoginContent {

    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("message")
    @Expose
    public String message;

    @SerializedName("ButtonMap")
    @Expose
    public HashMap<String, ButtonInfo> buttonMap;


    @SerializedName("tncMsg")
    @Expose
    public String tncMsg;

    @SerializedName("greetingHeading")
    @Expose
    public String greetingHeading;

    @SerializedName("userIDHeading")
    @Expose
    public String userIdHeading;


    /**
     * Each guideline list keeps the JSON array order and is null when its key is absent.
     */
    @SerializedName("userIDGuidelines")
    @Expose
    public ArrayList<String> userIdGuidelines;

    @SerializedName("greetingGuidelines")
    @Expose
    public ArrayList<String> greetingGuidelines;


}
