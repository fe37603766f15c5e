/*
 * Request body that sets values, mapping each key to its new string value, sent with a CSRF token.
 */
package com.cybemex.smarthome.model.routermanagement.requests;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class Set {

  @SerializedName("command") public String command = "set";
  @SerializedName("CSRFtoken") public String token;
  @SerializedName("data") public HashMap<String, String> dataMap;
}
