/*
 * Holds a connection's auth token, user id and router MDN arrays, mapped to JSON by Gson. Code
 * creates one only through init, which rejects an empty token or a negative id. The router arrays
 * stay null unless Gson fills them when reading JSON.
 */
package com.cybemex.smarthome.model.usermanagement;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ConnectionProfile {

  @SerializedName("authToken")
  private final String mAuthToken;

  /**
   * Reads either "id" or "userId" from JSON, but writes "id".
   */
  @SerializedName(value = "id", alternate = "userId")
  private final long mUserId;

  @SerializedName("routerMdn")
  private final String[] mRouterMdns;

  @SerializedName("routerMdnEnc")
  private final String[] mRouterMdnsEnc;

  private ConnectionProfile (String authToken, long userId) {
    mAuthToken = authToken;
    mUserId = userId;
    mRouterMdns = null;
    mRouterMdnsEnc = null;
  }

  public static ConnectionProfile init (String authToken, long userId) {
    // Returns null instead of throwing, so callers must check the result; for example, init("", 5)
    // and init("t", -1) both give null, while an id of 0 is accepted.
    if (TextUtils.isEmpty(authToken) || userId < 0) return null;
    return new ConnectionProfile(authToken, userId);
  }

  public String getAuthToken () {
    return mAuthToken;
  }

  public String[] getRouterMdns () {
    return mRouterMdns;
  }

  public String[] getRouterMdnsEnc () {
    return mRouterMdnsEnc;
  }

  public long getUserId () {
    return mUserId;
  }

}
