package com.cybemex.smarthome.model.usermanagement;

import com.google.b.a.c_2;

public class SSOCredentials {
  @c_2(a = "signInId")
  private final String mSignInId;
  @c_2(a = "signInKey")
  private final String mSignInKey;

  /**
   * Both values are stored as given, without null or empty checks.
   */
  public SSOCredentials(String mSignInId, String mSignInKey) {
    this.mSignInId = mSignInId;
    this.mSignInKey = mSignInKey;
  }
}
