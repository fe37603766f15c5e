/*
 * Carries a response's status section: type, code, messages and style, plus per-field errors from
 * the capitalised FieldErrors key, null when absent.
 */
package com.cybemex.lib_mf_signin.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class ResponseInfo {

    @SerializedName("type")
    public String type;

    @SerializedName("code")
    public String code;

    @SerializedName("message")
    public String message;

    @SerializedName("messageStyle")
    public String messageStyle;

    @SerializedName("FieldErrors")
    public List<FieldError> fieldErrors;

    @SerializedName("userMessage")
    public String userMessage;

}
