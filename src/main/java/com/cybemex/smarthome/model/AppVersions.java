/*
 * Gson model holding the app's latest and minimum version strings, read from their JSON keys.
 */
package com.cybemex.smarthome.model;

import com.google.gson.annotations.SerializedName;

public class AppVersions {
    @SerializedName("latestVersion")
    public String latestVersion;

    @SerializedName("minimumVersion")
    public String minimumVersion;
}
