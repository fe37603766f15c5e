/*
 * Base Gson model for router-management replies, holding the echoed "command" string and an
 * optional nested "error" object with message and code. The subclasses add the typed "response"
 * field.
 */
package com.cybemex.smarthome.model.routermanagement.responses;

import com.google.gson.annotations.SerializedName;

public class Response {

    public static class Error {

        @SerializedName(value = "errormessage")
        public String errorMessage;

        @SerializedName(value = "errorcode")
        public String errorCode;

    }

    /**
     * Single-field wrapper that maps a JSON object's "value" key to a string.
     */
    public static class Entry {

        @SerializedName(value = "value")
        public String value;
    }

    @SerializedName(value = "error")
    public Error errorData;

    @SerializedName(value = "command")
    public String command;
}
