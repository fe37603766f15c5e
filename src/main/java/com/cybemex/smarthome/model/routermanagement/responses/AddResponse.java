/*
 * Gson model for a router-management reply whose "response" value is read as a string index.
 */
package com.cybemex.smarthome.model.routermanagement.responses;

import com.google.gson.annotations.SerializedName;

public class AddResponse extends Response {

    @SerializedName(value = "response")
    public String index;
}
