/*
 * Gson model pairing the "code" field with a new password sent under the "password" JSON key.
 */
package com.cybemex.smarthome.model.usermanagement.password;

import com.google.gson.annotations.SerializedName;

public class Passcode {

    @SerializedName("code")
    public String code;

    @SerializedName("password")
    public String newPassword;

}
