/*
 * Adds the SystemParams section, with its saved token list, to the shared ResponseInfo status.
 */
package com.cybemex.lib_mf_signin.model;

import com.google.gson.annotations.SerializedName;
import com.cybemex.lib_mf_signin.model.responses.ResponseBase;

public class SystemParamsResponse extends ResponseBase{

    @SerializedName("SystemParams")
    public SystemParams systemParams;
}
