/*
 * Assembles the JSON payload for a sign-in call. The constructor fills InitialParams with fixed
 * app values and with device facts read from the Context and Build, and leaves RequestParams
 * empty. Both sections are attached to params up front, so later setter and add calls that change
 * them show up in params without re-adding. Callers chain setInitialParam and setRequestParam, or
 * call addAuthTokens and addRequestParams, then read params to serialize the body.
 */
package com.cybemex.lib_mf_signin.network;

import android.content.Context;
import android.content.res.Configuration;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.cybemex.lib_mf_signin.model.AuthToken;
import com.cybemex.lib_mf_signin.utils.DeviceUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TimeZone;

/**
 * Builds the JSON request body made of an "InitialParams" and a "RequestParams" section.
 */
public final class RequestBuilder {

    public JsonObject params;
    private JsonObject initialParams;
    private JsonObject requestParams;
    private Context context;

    public RequestBuilder(Context context) {
        this.context = context;
        params = new JsonObject();
        initialParams = new JsonObject();
        requestParams = new JsonObject();
        params.add("InitialParams", initialParams);
        params.add("RequestParams", requestParams);

        initialParams.addProperty("appName", "mobileFirstClient");
        initialParams.addProperty("appVersion", DeviceUtils.getAppVersion(context));
        initialParams.addProperty("carrier", "Verizon");
        initialParams.addProperty("osName", "Android");
        initialParams.addProperty("sourceID", "Picassa");
        initialParams.addProperty("osVersion", android.os.Build.VERSION.RELEASE);
        initialParams.addProperty("deviceName", android.os.Build.DEVICE);
        initialParams.addProperty("model", android.os.Build.MODEL);
        // SCREENLAYOUT_SIZE_MASK isolates the size bits; LARGE (3) and XLARGE (4) report tablet,
        // while SMALL (1) or NORMAL (2) report handset.
        initialParams.addProperty("formFactor", ((context.getResources().getConfiguration()
                .screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) ?
                "tablet" : "handset");
        // The daylight flag follows the current instant, so this gives the zone's short name for
        // the offset in effect now.
        TimeZone tz = Calendar.getInstance().getTimeZone();
        initialParams.addProperty("timeZone", tz.getDisplayName(tz.inDaylightTime(Calendar.getInstance().getTime()), TimeZone.SHORT));
        initialParams.addProperty("wifi", DeviceUtils.isWifiConnected(context));
        initialParams.addProperty("wifi", DeviceUtils.isWifiConnected(context));
        initialParams.addProperty("frameworkVersion", "1.8");
    }

    public RequestBuilder setInitialParam(String key, String value) {
        // Removing first re-inserts the key, so it serializes after the keys already present; a
        // null value is stored as JSON null.
        if (initialParams.has(key)) {
            initialParams.remove(key);
        }
        initialParams.addProperty(key, value);
        return this;
    }

    /**
     * Only boolean request values go through this setter; string request values come from
     * addRequestParams.
     */
    public RequestBuilder setRequestParam(String key, boolean value) {
        if (requestParams.has(key)) {
            requestParams.remove(key);
        }
        requestParams.addProperty(key, value);
        return this;
    }

    public void addAuthTokens(List<AuthToken> mAuthTokens) {
        JsonArray authTokens = new JsonArray();
        // The array is attached before it is filled. A second call replaces the previous array,
        // and a null list throws.
        initialParams.add("UserAuthenticateTokenHash", authTokens);
        for (AuthToken token : mAuthTokens) {
            JsonObject tokenO = new JsonObject();
            tokenO.addProperty("mdn", token.mdn);
            tokenO.addProperty("tokenId", token.tokenId);
            tokenO.addProperty("authToken", token.authToken);
            tokenO.addProperty("userName", token.userName);
            authTokens.add(tokenO);
        }
    }

    public void addRequestParams(Map<String, String> params) {
        // A null or empty map changes nothing. A key already set, even as a boolean, is replaced
        // by the string: setRequestParam("a", true) then {a="1"} leaves "a":"1".
        if (params != null && params.size() > 0) {
            for (Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (requestParams.has(key)) {
                    requestParams.remove(key);
                }
                requestParams.addProperty(key, value);
            }
        }
    }

}
