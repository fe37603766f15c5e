/*
 * Gson model for a router-management reply whose "response" value is read as a Boolean success
 * flag.
 */
package com.cybemex.smarthome.model.routermanagement.responses;

import com.google.gson.annotations.SerializedName;

public class BoolResponse extends Response {

    @SerializedName(value = "response")
    public Boolean success;

}
