/*
 * Declares one Retrofit POST that exchanges an authorization code for an access token, sending the
 * code, client id and secret as query parameters.
 */
package com.cybemex.smarthome.network.oauth;

import retrofit2.http.POST;
import retrofit2.http.Query;

import retrofit2.Call;

import java.util.Map;

public interface NestAuthService {
    @POST("/oauth2/access_token?grant_type=authorization_code")
    Call<Map<String, String>> requestAccessToken(@Query("code") String code, @Query("client_id") String clientId, @Query("client_secret") String clientSecret);
}
