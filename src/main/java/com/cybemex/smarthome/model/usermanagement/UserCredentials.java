/*
 * An immutable pair that Gson writes under the keys loginName and password instead of the field
 * names.
 */
package com.cybemex.smarthome.model.usermanagement;

import com.google.gson.annotations.SerializedName;

public class UserCredentials {
  @SerializedName("loginName")
  private final String mUsername;
  @SerializedName("password")
  private final String mPassword;

  public UserCredentials(String mUsername, String mPassword) {
    this.mUsername = mUsername;
    this.mPassword = mPassword;
  }
}
