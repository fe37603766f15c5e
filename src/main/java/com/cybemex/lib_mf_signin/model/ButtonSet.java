/*
 * Pairs a dialog's two buttons, read from the capitalised JSON keys PrimaryButton and
 * SecondaryButton.
 */
package com.cybemex.lib_mf_signin.model;

import com.google.gson.annotations.SerializedName;

public final class ButtonSet {
    @SerializedName("PrimaryButton")
    public ButtonInfo primaryButton;

    @SerializedName("SecondaryButton")
    public ButtonInfo secondaryButton;
}
