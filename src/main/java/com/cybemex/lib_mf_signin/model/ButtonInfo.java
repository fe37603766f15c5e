/*
 * Describes one button or link parsed from JSON: its title pieces, an action type, and the page
 * type, browser URL, call number or image it refers to.
 */
package com.cybemex.lib_mf_signin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class ButtonInfo {

    @SerializedName("actionType")
    public String actionType;

    @SerializedName("titlePrefix")
    public String titlePrefix;

    @SerializedName("title")
    public String title;

    @SerializedName("pageType")
    public String pageType;

    @SerializedName("imageName")
    public String imageName;

    @SerializedName("browserUrl")
    public String browserUrl;

    @SerializedName("titlePostfix")
    public String titlePostfix;


    @SerializedName("callNumber")
    public String callNumber;

    @SerializedName("message")
    @Expose
    public String message;

}
