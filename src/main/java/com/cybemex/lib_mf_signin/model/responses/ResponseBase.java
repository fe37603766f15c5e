/*
 * Supplies the ResponseInfo status section shared by each response class that extends it.
 */
package com.cybemex.lib_mf_signin.model.responses;

import com.google.gson.annotations.SerializedName;
import com.cybemex.lib_mf_signin.model.ResponseInfo;

public class ResponseBase {
    @SerializedName("ResponseInfo")
    public ResponseInfo responseInfo;

}
