/*
 * Holds a backup's url and description for JSON mapping; the constructor fills only url.
 */
package com.cybemex.smarthome.model.gatewaymanagement;

import com.google.gson.annotations.SerializedName;

public class Backup {

    @SerializedName("url")
    public String url;

    @SerializedName("description")
    private String description;

    public Backup(String url) {
        this.url = url;
    }
}
