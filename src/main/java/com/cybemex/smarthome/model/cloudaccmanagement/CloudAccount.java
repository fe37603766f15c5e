/*
 * Immutable Gson model of a linked cloud account, serialized under the keys name, apiType,
 * accessToken, refreshToken, cloudSpecificKey and id. Its constructor is private, so an account
 * can only be created through the nested Builder. Static helpers translate between display text
 * such as "Nest" and API type codes such as "NEST": checkForCloudDevice searches free text,
 * getApiTypeFromDevice maps an exact string, and getFriendlyNameForCloud maps a code back to
 * display text.
 */
package com.cybemex.smarthome.model.cloudaccmanagement;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * POJO for Cloud a.k.a Developer Accounts (Nest, Honeywell, Philips Hue).
 * Use CloudAccount.Builder to instantiate a CloudAccount.
 */
public final class CloudAccount {

    @SerializedName("name")
    private final String mName;

    @SerializedName("apiType")
    private final String mApiType;

    @SerializedName("accessToken")
    private final String mAccessToken;

    @SerializedName("refreshToken")
    private final String mRefreshToke;

    @SerializedName("cloudSpecificKey")
    private final String mCloudSpecificKey;

    @SerializedName("id")
    private final Long mId;

    /**
     * Copies each Builder field once into final fields, so later setter calls on the same Builder
     * do not change this account; the builder's type becomes mApiType.
     */
    private CloudAccount(final Builder builder) {
        this.mName = builder.mName;
        this.mApiType = builder.mCloudType;
        this.mAccessToken = builder.mAccessToken;
        this.mRefreshToke = builder.mRefreshToke;
        this.mCloudSpecificKey = builder.mCloudSpecificKey;
        this.mId = builder.mId;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CloudType {

    }

    /**
     * BOTH is also the fallback result when no known cloud name or code matches.
     */
    public final static String NO_API = "BOTH";
    private final static String NEST = "Nest";
    public final static String NEST_API = "NEST";
    private final static String HONEYWELL = "Honeywell";
    public final static String HONEYWELL_API = "HONEYWELL_LYRIC";
    private final static String PHILIPS = "Philips Hue";
    public final static String PHILIPS_API = "PHILIPS_HUE";

    /**
     * Substring search in the order Nest, Honeywell, Philips Hue, so the first hit wins: "Nest
     * Thermostat" gives NEST, and text naming none of them gives BOTH.
     */
    public static String checkForCloudDevice(final String text) {
        if (text.contains(NEST)) {
            return NEST_API;
        } else if (text.contains(HONEYWELL)) {
            return HONEYWELL_API;
        } else if (text.contains(PHILIPS)) {
            return PHILIPS_API;
        } else {
            return NO_API;
        }
    }

    /**
     * Exact, case-sensitive switch: "NEST" stays NEST, "Honeywell" becomes HONEYWELL_LYRIC,
     * "Philips Hue" becomes PHILIPS_HUE, and any other string, including "Nest", is returned
     * unchanged.
     */
    public static String getApiTypeFromDevice(final String text) {
        switch (text) {
            case NEST_API:
                return NEST_API;
            case HONEYWELL:
                return HONEYWELL_API;
            case PHILIPS:
                return PHILIPS_API;
            default:
                return text;
        }
    }

    /**
     * Maps a code back to its display name: NEST, PHILIPS_HUE and HONEYWELL_LYRIC give their
     * display names, and anything else gives BOTH.
     */
    public static String getFriendlyNameForCloud(final String desc) {
        String ret;
        switch (desc) {
            case NEST_API:
                ret = NEST;
                break;
            case PHILIPS_API:
                ret = PHILIPS;
                break;
            case HONEYWELL_API:
                ret = HONEYWELL;
                break;
            default:
                ret = NO_API;
                break;
        }
        return ret;
    }

    public String getApiType() {
        return mApiType;
    }

    /**
     * 0 for an account built without an id, the value the pairing flow reads as no account.
     */
    public long getId() {
        return mId == null ? 0 : mId;
    }

    public String getName() {
        return mName;
    }

    /**
     * Takes the type and name up front as required values; the tokens and the cloud-specific key
     * are optional and stay null unless set.
     */
    public static class Builder {
        private final String mName, mCloudType;
        private Long mId;
        private String mAccessToken, mRefreshToke, mCloudSpecificKey;

        public Builder(@CloudType String cloudType, String name) {
            mCloudType = cloudType;
            mName = name;
        }

        /**
         * The id is boxed into mId; the two-argument constructor leaves mId null, which getId
         * reports as 0.
         */
        public Builder(@CloudType String cloudType, String name, long id) {
            mCloudType = cloudType;
            mName = name;
            mId = id;
        }

        public CloudAccount build() {
            return new CloudAccount(this);
        }

        public Builder setAccessToken(final String accessToken) {
            this.mAccessToken = accessToken;
            return this;
        }

        public Builder setCloudSpecificKey(final String cloudSpecificKey) {
            this.mCloudSpecificKey = cloudSpecificKey;
            return this;
        }

        public Builder setRefreshToken(final String refreshToken) {
            this.mRefreshToke = refreshToken;
            return this;
        }
    }
}
