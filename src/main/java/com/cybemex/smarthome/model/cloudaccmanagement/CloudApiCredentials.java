package com.cybemex.smarthome.model.cloudaccmanagement;

import com.google.gson.annotations.SerializedName;

/**
 * Holds info about NEST, HoneywellLyric and PhilipsHue API credentials.
 */
public class CloudApiCredentials {

    @SerializedName("key")
    public String key;

    @SerializedName("secret")
    public String secret;

    /**
     * Constant names here use a different spelling from CloudAccount's API strings, e.g.
     * PhilipsHue and PHILIPS_HUE.
     */
    public static enum ApiType {NEST, PhilipsHue, HoneywellLyric}
}
