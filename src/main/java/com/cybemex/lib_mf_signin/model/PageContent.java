/*
 * Holds one entry of a response's PageMap: a title, guideline lines in JSON array order and
 * buttons keyed by name.
 */
package com.cybemex.lib_mf_signin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public final class PageContent {

    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("guidelines")
    @Expose
    public ArrayList<String> guidelines;

    @SerializedName("ButtonMap")
    @Expose
    public HashMap<String, ButtonInfo> buttonMap;

    /**
     * Gson calls this no-argument constructor, so absent keys leave fields null.
     */
    public PageContent() {

    }
}
