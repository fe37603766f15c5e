/*
 * Pairs the shared status with a SimplePage read from the Page key.
 */
package com.cybemex.lib_mf_signin.model.responses;

import com.google.gson.annotations.SerializedName;

public class PageResponse extends ResponseBase {

    @SerializedName("Page")
    public SimplePage page;
}
