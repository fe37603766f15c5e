/*
 * Request body that reads the listed paths; it carries no token.
 */
package com.cybemex.smarthome.model.routermanagement.requests;

import com.google.gson.annotations.SerializedName;

public class Get {

  @SerializedName("command") public String command = "get";
  @SerializedName("data") public String[] dataArray;
}
