/*
 * Declares a smaller set of Retrofit endpoints whose paths, HTTP methods and parameter bindings
 * repeat the matching CloudApi methods, so both interfaces reach the same resources. Most methods
 * are GETs, but executeScenario is a POST and updateDeviceProperty a PUT. Every method takes the
 * Authorization header value as its first argument, and nothing is sent until the returned Call is
 * executed or enqueued.
 */
package com.cybemex.smarthome.api;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Body;
import retrofit2.Call;

import com.cybemex.smarthome.model.devices.Devices;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.model.homemanagement.HomeAccounts;
import com.cybemex.smarthome.model.permission.PermissionUpdate;
import com.cybemex.smarthome.model.schedules.Routine;
import com.cybemex.smarthome.model.schedules.Schedules;
import com.cybemex.smarthome.model.usermanagement.User;
import com.cybemex.smarthome.model.usermanagement.UserAccounts;

public interface CloudReadApi {
    /******************************************************************
     * User Management ***********************************************
     ******************************************************************/
    @GET("users/{userId}")
    Call<User> getUser(@Header("Authorization") String auth, @Path("userId") long userId);

    /******************************************************************
     * Device Management *********************************************
     ******************************************************************/
    @GET("homes/{homeId}/devices")
    Call<Devices> listDevices(@Header("Authorization") String auth, @Path("homeId") long homeId,
                              @Query(value = "name", encoded = true) String name, @Query("category") String category,
                              @Query("vendor") String vendor, @Query("gatewayId") Long gatewayId,
                              @Query("limit") Integer limit, @Query("page") Integer page,
                              @Query("sort") String sort);

    @GET("devices/{deviceId}")
    Call<Gadget> getDevice(@Header("Authorization") String auth,
                           @Path("deviceId") long deviceId);

    /******************************************************************
     * Permission Management *****************************************
     ******************************************************************/
    @GET("homes/{homeId}/homeAccounts")
    Call<UserAccounts> getHomeUserAccounts(@Header("Authorization") String auth,
                                           @Path("homeId") long homeId);

    @GET("homeAccounts/{userAccountId}")
    Call<PermissionUpdate> getHomeAccount(@Header("Authorization") String auth,
                                          @Path("userAccountId") long userAccountId);

    /**
     * Same users/{userId}/homeAccounts path as CloudApi.getUserHomeAccounts, under a different
     * method name.
     */
    @GET("users/{userId}/homeAccounts")
    Call<HomeAccounts> getHomeAccountsOfUser(@Header("Authorization") String auth,
                                             @Path("userId") long userId);


    /******************************************************************
     * Routine Management ********************************************
     ******************************************************************/
    @GET("homes/{homeId}/scenarios")
    Call<Schedules> getSchedules(@Header("Authorization") String auth, @Path("homeId") long homeId);

    /**
     * The scheduleId placeholder fills the same scenarios/{id} segment that executeScenario uses
     * with scenarioId.
     */
    @GET("scenarios/{scheduleId}")
    Call<Routine> getRoutine(@Header("Authorization") String auth,
                             @Path("scheduleId") long scheduleId);

    /**
     * A POST with no body parameter, so this interface can trigger a routine and not only read it.
     */
    @POST("scenarios/{scenarioId}/exec")
    Call<Routine> executeScenario(@Header("Authorization") String auth, @Path("scenarioId") long scenarioId);

    /******************************************************************
     * Property Management *******************************************
     ******************************************************************/
    @GET("devices/{deviceId}/properties/{capabilityId}")
    Call<GadgetProperty> getDeviceProperty(@Header("Authorization") String auth,
                                           @Path("deviceId") long deviceId, @Path("capabilityId") long capabilityId,
                                           @Query("callId") String callId);

    /**
     * A PUT carrying the new property state as its body, so this call changes device state, unlike
     * the reads around it.
     */
    @PUT("devices/{deviceId}/properties/{capabilityId}")
    Call<GadgetProperty> updateDeviceProperty(@Header("Authorization") String auth,
                                              @Path("deviceId") long deviceId, @Path("capabilityId") long capabilityId,
                                              @Body GadgetProperty newState);


}
