/*
 * Declares the Retrofit calls for the Lyric OAuth endpoints: a form-encoded token request with a
 * Basic Authorization header, grant type, code and redirect URI, and an authorize request taking
 * the redirect URI, client id and state.
 */
package com.cybemex.smarthome.network.oauth;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import retrofit2.Call;

import java.util.Map;

public interface LyricAuthService {
    @Headers({"Content-Type: application/x-www-form-urlencoded", "Accept: application/json", "Accept-Language: fr"})
    @FormUrlEncoded
    @POST("/oauth2/token")
    Call<Map<String, String>> requestToken(@Header("Authorization") String authorization, @Field("grant_type") String grantType, @Field("code") String code, @Field("redirect_uri") String redirectUri);

    @GET("/oauth2/authorize?response_type=code")
    Call<Map<String, String>> authorize(@Query("redirect_uri") String redirectUri, @Query("client_id") String clientId, @Query("state") String state);
}
