/*
 * Wraps a forgot-password response's PageMap, whose single entry is a confirm-number dialog.
 */
package com.cybemex.lib_mf_signin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class ForgotPwdPage {

    @SerializedName("forgotPwdConfirmNumber")
    @Expose
    public DialogInfo forgotPwdConfirmNumber;

}
