/*
 * Request body that deletes the entry at the given path, sent with a CSRF token.
 */
package com.cybemex.smarthome.model.routermanagement.requests;

import com.google.gson.annotations.SerializedName;

public class Delete {

  @SerializedName("command") public String command = "delete";
  @SerializedName("CSRFtoken") public String token;
  @SerializedName("data") public String path;
}
