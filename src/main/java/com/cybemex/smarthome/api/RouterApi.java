/*
 * Declares the router's local HTTP endpoints for Retrofit; four methods post to the same api path
 * and differ only in the request body type and the response type parsed from the reply. No method
 * takes an Authorization header parameter.
 */
package com.cybemex.smarthome.api;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import com.google.gson.JsonObject;
import com.cybemex.smarthome.network.DeviceEventHub;
import com.cybemex.smarthome.model.routermanagement.RouterSettings;
import com.cybemex.smarthome.model.routermanagement.requests.Add;
import com.cybemex.smarthome.model.routermanagement.requests.Delete;
import com.cybemex.smarthome.model.routermanagement.requests.Get;
import com.cybemex.smarthome.model.routermanagement.requests.Set;
import com.cybemex.smarthome.model.routermanagement.responses.AddResponse;
import com.cybemex.smarthome.model.routermanagement.responses.BoolResponse;

import okhttp3.RequestBody;

import retrofit2.Call;

public interface RouterApi {
    @POST("api")
    Call<BoolResponse> deleteRouterEntry(@Body Delete req);

    @POST("api")
    Call<RouterSettings> getRouterSettings(@Body Get getReq);

    @POST("api")
    Call<BoolResponse> setRouterSettings(@Body Set setReq);

    @POST("api")
    Call<AddResponse> addRouterEntry(@Body Add addReq);

    @GET("CSRF")
    Call<DeviceEventHub.CsrfToken> getCsrfToken();

    /**
     * The RequestBody is sent exactly as the caller builds it, bypassing the converter, and the
     * reply is kept as a generic Gson JsonObject.
     */
    @POST("authenticate")
    Call<JsonObject> authenticateRouter(@Body RequestBody reqBody);
}
