/*
 * Request body that adds an entry at a path, sent with a CSRF token and the path nested under
 * data.
 */
package com.cybemex.smarthome.model.routermanagement.requests;

import com.google.gson.annotations.SerializedName;

public class Add {

  @SerializedName("command") public String command = "add";
  @SerializedName("CSRFtoken") public String token;
  @SerializedName("data") public PathData path = new PathData();

  public static class PathData {

    @SerializedName("path") public String value;
  }
}
