package com.cybemex.smarthome.pushnotification.model;

import com.google.gson.annotations.SerializedName;

/**
 * Name/value field of a push notification message.
 */
public class Field {

    /**
     * JSON key stays "name" even if this field is renamed.
     */
    @SerializedName(value = "name")
    public String name;
    /**
     * JSON key stays "value" even if this field is renamed.
     */
    @SerializedName(value = "value")
    public String value;

}
