/*
 * Declares the Retrofit calls for the Hue OAuth endpoints: an authorize request whose reply
 * carries the login page in a redirect, and a token exchange for the code that can be sent bare or
 * with an Authorization header.
 */
package com.cybemex.smarthome.network.oauth;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import retrofit2.Call;

import java.util.Map;

public interface HueAuthService {
    @POST("/oauth2/token?grant_type=authorization_code")
    Call<Map<String, String>> requestToken(@Query("code") String code);

    @POST("/oauth2/token?grant_type=authorization_code")
    Call<Map<String, String>> requestTokenWithHeader(@Query("code") String code, @Header("Authorization") String authorization);

    @GET("/oauth2/auth?response_type=code")
    Call<Map<String, String>> authorize(@Query("clientid") String clientId, @Query("appid") String appId, @Query("deviceid") String deviceId, @Query("devicename") String deviceName, @Query("state") String state);
}
