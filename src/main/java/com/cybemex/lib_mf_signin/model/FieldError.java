/*
 * Describes one error tied to an input field, as listed in a response's FieldErrors array, with
 * code, message and user-facing text.
 */
package com.cybemex.lib_mf_signin.model;

import com.google.gson.annotations.SerializedName;

public final class FieldError {

    @SerializedName("code")
    public String code;

    @SerializedName("message")
    public String message;

    @SerializedName("fieldName")
    public String fieldName;

    @SerializedName("userMessage")
    public String userMessage;
}
