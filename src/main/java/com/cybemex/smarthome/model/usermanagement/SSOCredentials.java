/*
 * Carries a sign-in id and key that Gson writes as signInId and signInKey; nothing here reads them
 * back.
 */
package com.cybemex.smarthome.model.usermanagement;

import com.google.gson.annotations.SerializedName;

public class SSOCredentials {
  @SerializedName("signInId")
  private final String mSignInId;
  @SerializedName("signInKey")
  private final String mSignInKey;

  public SSOCredentials(String mSignInId, String mSignInKey) {
    this.mSignInId = mSignInId;
    this.mSignInKey = mSignInKey;
  }
}
