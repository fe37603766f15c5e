/*
 * Declares the cloud service's REST endpoints as Retrofit method signatures, grouped by feature.
 * Retrofit generates the implementation at runtime, and each method returns a Call that sends
 * nothing until the caller executes or enqueues it. Ids are bound into path placeholders, optional
 * filters into query parameters and payloads into request bodies. Typed results are parsed by the
 * configured converter, ResponseBody hands back the raw reply and Void discards it. Most methods
 * take the Authorization header value as their first argument; registration, login, password
 * recovery apart from submitSecurityAnswers, and the version check carry none.
 */
package com.cybemex.smarthome.api;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Body;
import retrofit2.Call;

import com.cybemex.smarthome.model.AppVersions;
import com.cybemex.smarthome.model.cloudaccmanagement.CloudAccount;
import com.cybemex.smarthome.model.cloudaccmanagement.CloudAccounts;
import com.cybemex.smarthome.model.cloudaccmanagement.CloudApiCredentials;
import com.cybemex.smarthome.model.devices.AlertSubscriptions;
import com.cybemex.smarthome.model.devices.Devices;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.model.devices.RadioProtocol;
import com.cybemex.smarthome.model.devices.ScanResult;
import com.cybemex.smarthome.model.gatewaymanagement.Gateway;
import com.cybemex.smarthome.model.gatewaymanagement.GatewayAccounts;
import com.cybemex.smarthome.model.gatewaymanagement.GatewayDetails;
import com.cybemex.smarthome.model.history.History;
import com.cybemex.smarthome.model.homemanagement.Home;
import com.cybemex.smarthome.model.homemanagement.HomeAccounts;
import com.cybemex.smarthome.model.invitation.InvitationRequest;
import com.cybemex.smarthome.model.invitation.Invitations;
import com.cybemex.smarthome.model.permission.PermissionUpdate;
import com.cybemex.smarthome.model.schedules.Routine;
import com.cybemex.smarthome.model.schedules.Schedules;
import com.cybemex.smarthome.model.usermanagement.ConnectionProfile;
import com.cybemex.smarthome.model.usermanagement.SSOCredentials;
import com.cybemex.smarthome.model.usermanagement.User;
import com.cybemex.smarthome.model.usermanagement.UserAccount;
import com.cybemex.smarthome.model.usermanagement.UserAccounts;
import com.cybemex.smarthome.model.usermanagement.UserCredentials;
import com.cybemex.smarthome.model.usermanagement.password.Passcode;
import com.cybemex.smarthome.model.usermanagement.password.SecurityQuestion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Paths have no leading slash, so Retrofit resolves each one against the base URL it was built
 * with, keeping that base URL's own path when it ends in a slash.
 */
public interface CloudApi {

    /******************************************************************
     * User Management ***********************************************
     ******************************************************************/
    @POST("users/register")
    Call<ConnectionProfile> registerUser(@Body User user);

    /**
     * The userId path value picks the record and newInformation is serialized as the body by the
     * converter; the response is parsed as the stored User.
     */
    @PUT("users/{userId}")
    Call<User> updateUser(@Header("Authorization") String auth, @Path("userId") long userId,
                          @Body User newInformation);

    /**
     * Sends the credentials with no Authorization header. All five login and registration calls
     * here (registerUser, login, loginWithSso, registerInvitedUser, registerInvitedUserSso) return
     * a ConnectionProfile.
     */
    @POST("users/login")
    Call<ConnectionProfile> login(@Body UserCredentials credentials);

    /**
     * With Void the response body is discarded, so callers can only inspect the status code and
     * headers of the Response.
     */
    @POST("users/logout")
    Call<Void> logout(@Header("Authorization") String auth);

    @GET("users/{userId}")
    Call<User> getUser(@Header("Authorization") String auth, @Path("userId") long userId);

    /**
     * Uses the separate users/login/sso path with an SSOCredentials body instead of
     * UserCredentials, and like login carries no Authorization header.
     */
    @POST("users/login/sso")
    Call<ConnectionProfile> loginWithSso(@Body SSOCredentials credentials);


    /******************************************************************
     * Gateway Management ********************************************
     ******************************************************************/
    @GET("gateways/{gatewayId}")
    Call<GatewayDetails> getGatewayDetails(@Header("Authorization") String auth,
                                           @Path("gatewayId") long gatewayId);

    /**
     * Shares the homes/{homeId}/gateways path with addGateway; the GET method and the serial query
     * parameter make it a lookup rather than a creation. A null serial drops the query parameter,
     * because Retrofit omits null query values.
     */
    @GET("homes/{homeId}/gateways")
    Call<GatewayAccounts> findGatewayBySerial(@Header("Authorization") String auth,
                                          @Path("homeId") long homeId, @Query("serial") String serial);

    /**
     * The body is a flat map of string keys to string values, serialized by the configured
     * converter, the same shape updateDevice sends for devices.
     */
    @PUT("gateways/{gatewayId}")
    Call<Gateway> updateGateway(@Header("Authorization") String auth,
                                @Path("gatewayId") long gatewayId, @Body HashMap<String, String> gatewayProperties);



    /**
     * Sends the Gateway body in a POST under the home given in the path and parses the reply as a
     * Gateway.
     */
    @POST("homes/{homeId}/gateways")
    Call<Gateway> addGateway(@Header("Authorization") String auth, @Path("homeId") long homeId, @Body Gateway gateway);

    /**
     * Unlike addGateway, the path names an existing gateway and the body carries the replacement
     * spec; the reply is parsed as a Gateway.
     */
    @POST("gateways/{gatewayId}/replace")
    Call<Gateway> replaceGateway(@Header("Authorization") String auth, @Path("gatewayId") long gatewayId, @Body Gateway spec);

    /**
     * Takes gatewayId as an int rather than a long and returns the raw ResponseBody, which the
     * caller must read or close to release the connection.
     */
    @POST("gateways/{gatewayId}/reset")
    Call<ResponseBody> resetGateway(@Header("Authorization") String auth, @Path("gatewayId") int gatewayId);
    /******************************************************************
     * Home Management ***********************************************
     ******************************************************************/

    @GET("homes/{homeId}/excludeddevices")
    Call<ScanResult> getExcludedDevices(@Header("Authorization") String auth, @Path("homeId") int homeId, @Query("gatewayId") Integer gatewayId);

    /**
     * gatewayId and timeout are boxed Integers, so either may be null, and Retrofit then leaves
     * that query parameter out of the URL.
     */
    @POST("homes/{homeId}/exclusionmode")
    Call<ResponseBody> startExclusionMode(@Header("Authorization") String auth, @Path("homeId") int homeId, @Query("gatewayId") Integer gatewayId, @Query("timeout") Integer timeout);

    /**
     * The list of user strings is sent as the POST body, and the reply is returned unparsed as
     * ResponseBody.
     */
    @POST("homes/{homeId}/connect")
    Call<ResponseBody> connectHome(@Header("Authorization") String auth,
                                   @Path("homeId") long homeId, @Body List<String> users);
    /******************************************************************
     * Routine Management ********************************************
     ******************************************************************/
    @GET("propertySetHistory/{homeId}")
    Call<History> getPropertySetHistory(@Header("Authorization") String auth,
                                            @Path("homeId") int homeId,
                                            @Query("limit") Integer limit,
                                            @Query("page") Integer page);

    /**
     * PUT sends the Routine body to the scenario named in the path and parses the reply as the
     * resulting Routine.
     */
    @PUT("scenarios/{scenarioId}")
    Call<Routine> updateRoutine(@Header("Authorization") String auth, @Path("scenarioId") long scenarioId, @Body Routine routine);

    /**
     * Posts to the same homes/{homeId}/scenarios path that getSchedules reads; the scenario calls
     * after this one address a routine by its own id, with no home in the path.
     */
    @POST("homes/{homeId}/scenarios")
    Call<Routine> addRoutine(@Header("Authorization") String auth, @Path("homeId") long homeId,
                          @Body Routine routine);

    /**
     * Deletes by scenario id alone, because the scenarios/{id} paths are not nested under a home.
     */
    @DELETE("scenarios/{scenarioId}")
    Call<ResponseBody> deleteRoutine(@Header("Authorization") String auth, @Path("scenarioId") long scenarioId);

    @GET("homes/{homeId}/scenarios")
    Call<Schedules> getSchedules(@Header("Authorization") String auth, @Path("homeId") long homeId);

    /**
     * The placeholder is named scheduleId, but it fills the same scenarios/{id} segment as the
     * scenarioId-based calls, so both names carry the same kind of id here.
     */
    @GET("scenarios/{scheduleId}")
    Call<Routine> getRoutine(@Header("Authorization") String auth,
                             @Path("scheduleId") long scheduleId);

    /**
     * Triggers execution with a POST that has no body parameter and parses the reply as a Routine.
     */
    @POST("scenarios/{scenarioId}/exec")
    Call<Routine> executeScenario(@Header("Authorization") String auth, @Path("scenarioId") long scenarioId);
    /******************************************************************
     * Device Management *********************************************
     ******************************************************************/
    @PUT("devices/{deviceId}")
    Call<Gadget> updateDevice(@Header("Authorization") String auth, @Path("deviceId") long deviceId,
                              @Body HashMap<String, String> deviceProperties);

    /**
     * Each filter and paging value is a nullable object type, so a null one omits its query
     * parameter. name is marked encoded, so Retrofit inserts it as given and the caller must
     * percent-encode it first; for example a space must already arrive as %20.
     */
    @GET("homes/{homeId}/devices")
    Call<Devices> listDevices(@Header("Authorization") String auth, @Path("homeId") long homeId,
                              @Query(value = "name", encoded = true) String name, @Query("category") String category,
                              @Query("vendor") String vendor, @Query("gatewayId") Long gatewayId,
                              @Query("limit") Integer limit, @Query("page") Integer page,
                              @Query("sort") String sort);

    @GET("devices/{deviceId}")
    Call<Gadget> getDevice(@Header("Authorization") String auth,
                           @Path("deviceId") long deviceId);

    @DELETE("devices/{deviceId}")
    Call<Void> deleteDevice(@Header("Authorization") String auth, @Path("deviceId") long deviceId);

    /**
     * Reads from the same homes/{homeId}/discoverdevices path that startDeviceDiscovery posts to;
     * a null gatewayId omits that filter.
     */
    @GET("homes/{homeId}/discoverdevices")
    Call<ScanResult> getDiscoverableDevices(@Header("Authorization") String auth,
                                            @Path("homeId") long homeId, @Query("gatewayId") Long gatewayId);

    /**
     * Retrofit turns the RadioProtocol value into the discoveryType query string through its
     * string conversion, which is the enum's toString unless a converter supplies another one; a
     * null gatewayId is left out.
     */
    @POST("homes/{homeId}/discoverdevices")
    Call<ResponseBody> startDeviceDiscovery(@Header("Authorization") String auth,
                                            @Path("homeId") long homeId, @Query("gatewayId") Long gatewayId,
                                            @Query("discoveryType") RadioProtocol protocol);

    /******************************************************************
     * Permission Management *****************************************
     ******************************************************************/
    @GET("homes/{homeId}/homeAccounts")
    Call<UserAccounts> getHomeUserAccounts(@Header("Authorization") String auth,
                                           @Path("homeId") long homeId);

    /**
     * Returns a PermissionUpdate, the same type updateHomeAccount takes as its body, so a fetched
     * value can be edited and sent back.
     */
    @GET("homeAccounts/{userAccountId}")
    Call<PermissionUpdate> getHomeAccount(@Header("Authorization") String auth,
                                          @Path("userAccountId") long userAccountId);

    /**
     * Finds the account by user and home through query parameters instead of an id path; both are
     * primitives, so neither can be omitted.
     */
    @GET("homeAccounts")
    Call<PermissionUpdate> findHomeAccount(@Header("Authorization") String auth,
                                           @Query("userId") long userId, @Query("homeId") int homeId);

    /**
     * The userAccountId in the path selects the record, and the body carries the new permission
     * values.
     */
    @PUT("homeAccounts/{userAccountId}")
    Call<PermissionUpdate> updateHomeAccount(@Header("Authorization") String auth,
                                             @Path("userAccountId") long userAccountId,
                                             @Body PermissionUpdate update);

    /**
     * Same users/{userId}/homeAccounts path as CloudReadApi.getHomeAccountsOfUser, under a
     * different method name.
     */
    @GET("users/{userId}/homeAccounts")
    Call<HomeAccounts> getUserHomeAccounts(@Header("Authorization") String auth,
                                           @Path("userId") long userId);

    /**
     * The Java parameter homeAccountId fills the {accountId} placeholder; binding follows the
     * annotation's name, not the parameter's.
     */
    @DELETE("homeAccounts/{accountId}")
    Call<ResponseBody> deleteHomeAccount(@Header("Authorization") String auth,
                                         @Path("accountId") long homeAccountId);

    @DELETE("homes/{homeId}")
    Call<ResponseBody> deleteHome(@Header("Authorization") String auth,
                                  @Path("homeId") long homeId);

    /**
     * Takes homeId as an int, sends the items list as the POST body and returns the reply
     * unparsed.
     */
    @POST("homes/{homeId}/items")
    Call<ResponseBody> postHomeItems(@Header("Authorization") String auth, @Path("homeId") int homeId,
                                     @Body ArrayList<String> items);

    /**
     * Homes are created under a user path, while updateHome and deleteHome address a home directly
     * by its id.
     */
    @POST("users/{userId}/homes")
    Call<Home> addHome(@Header("Authorization") String auth, @Path("userId") long userId, @Body Home home);

    @PUT("homes/{homeId}")
    Call<Home> updateHome(@Header("Authorization") String auth, @Path("homeId") long homeId, @Body Home home);

    /******************************************************************
     * Invitation Management *****************************************
     ******************************************************************/
    @POST("invites/send")
    Call<UserAccount> sendInvitation(@Header("Authorization") String auth,
                                     @Body InvitationRequest request);


    /**
     * The homeAccountId that acceptInvitation, rejectInvitation and resendInvitation put in their
     * invites/{homeAccountId} paths picks out one invitation.
     */
    @GET("users/{userId}/invites")
    Call<Invitations> getUserInvitations(@Header("Authorization") String auth,
                                         @Path("userId") long userId);

    /**
     * Accept and reject differ only in the last path segment and both return Void, so the outcome
     * is read from the status code alone.
     */
    @POST("invites/{homeAccountId}/accept")
    Call<Void> acceptInvitation(@Header("Authorization") String auth,
                                @Path("homeAccountId") long homeAccountId);

    @POST("invites/{homeAccountId}/reject")
    Call<Void> rejectInvitation(@Header("Authorization") String auth,
                                @Path("homeAccountId") long homeAccountId);

    @POST("invites/{homeAccountId}/resend")
    Call<ResponseBody> resendInvitation(@Header("Authorization") String auth, @Path("homeAccountId") long homeAccountId);

    /**
     * Invited users register through a separate path, but with the same User body, the same
     * ConnectionProfile result and no Authorization header, as registerUser.
     */
    @POST("users/invited/register")
    Call<ConnectionProfile> registerInvitedUser(@Body User user);

    @POST("users/invited/register/sso")
    Call<ConnectionProfile> registerInvitedUserSso(@Body User user);
    /******************************************************************
     * Password Management *******************************************
     ******************************************************************/
    @GET("forgotPassword/myquestions")
    Call<ArrayList<SecurityQuestion>> getMyQuestions(@Query("email") String email);

    /**
     * The nested List type makes the converter parse a list whose entries are themselves lists of
     * questions; no Authorization header is sent.
     */
    @GET("forgotPassword/questions")
    Call<List<List<SecurityQuestion>>> getSecurityQuestions();

    /**
     * The email goes as a query parameter and the answers as the body, with no Authorization
     * header; the Passcode returned is the same type that resetPassword takes as its body.
     */
    @POST("forgotPassword/check")
    Call<Passcode> checkPasswordRecovery(@Query("email") String email, @Body SecurityQuestion answers);

    /**
     * The only password call with an Authorization header; it sends a list of answers, where
     * checkPasswordRecovery sends a single SecurityQuestion.
     */
    @POST("forgotPassword/answers")
    Call<ResponseBody> submitSecurityAnswers(@Header("Authorization") String auth,
                                             @Body List<SecurityQuestion> answers);

    /**
     * A PUT with only a Passcode body and no header; the reply is returned unparsed.
     */
    @PUT("forgotPassword/reset")
    Call<ResponseBody> resetPassword(@Body Passcode newPasswordCredential);

    /******************************************************************
     * Cloud Accounts ************************************************
     ******************************************************************/

    @POST("users/{userId}/cloudaccounts")
    Call<CloudAccount> addCloudAccount(@Header("Authorization") String auth,
                                       @Path("userId") long userId, @Body CloudAccount credentials);

    /**
     * Same pattern as listDevices: each filter and paging value is a nullable object type left out
     * of the query string when null. Unlike listDevices, name here is percent-encoded by Retrofit.
     */
    @GET("users/{userId}/cloudaccounts")
    Call<CloudAccounts> listCloudAccounts(@Header("Authorization") String auth,
                                          @Path("userId") long userId, @Query("name") String name,
                                          @Query("status") String status, @Query("cloudType") String cloudType,
                                          @Query("limit") Integer limit, @Query("page") Integer page,
                                          @Query("sort") String sort);

    @DELETE("cloudaccounts/{accountId}")
    Call<ResponseBody> deleteCloudAccount(@Header("Authorization") String auth,
                                          @Path("accountId") long accountId);

    /**
     * apiType is a String path segment, percent-encoded by Retrofit before it is placed into
     * api/{apiType}.
     */
    @GET("api/{apiType}")
    Call<CloudApiCredentials> getCloudApiCredentials(@Header("Authorization") String auth,
                                                            @Path("apiType") String type);

    /******************************************************************
     * Notifications *************************************************
     ******************************************************************/
    @GET("notifications/devices/{userId}")
    Call<AlertSubscriptions> getAlertSubscriptions(@Header("Authorization") String auth,
                                                    @Path("userId") long userId);

    /**
     * Posts an AlertSubscriptions body to the same notifications/devices/{userId} path that
     * getAlertSubscriptions reads.
     */
    @POST("notifications/devices/{userId}")
    Call<ResponseBody> addAlertSubscription(@Header("Authorization") String auth,
                                                   @Path("userId") long userId, @Body AlertSubscriptions subscriptions);

    /**
     * The Java parameter propertyId fills the {capabilityId} placeholder, so a subscription is
     * removed by user, device and capability id together.
     */
    @DELETE("notifications/devices/{userId}/{deviceId}/{capabilityId}")
    Call<ResponseBody> deleteAlertSubscription(@Header("Authorization") String auth, @Path("userId") long userId,
                                            @Path("deviceId") long deviceId, @Path("capabilityId") long propertyId);

    /**
     * The token is a String path segment, percent-encoded by Retrofit. The body is the RequestBody
     * the caller passes, sent as given without going through the converter.
     */
    @POST("notifications/registration/{userId}/{gcmInstanceId}")
    Call<ResponseBody> registerNotificationToken(@Header("Authorization") String auth,
                                         @Path("userId") long userId, @Path("gcmInstanceId") String token,
                                                 @Body RequestBody empty);
    /**
     * Removes a registration at the same user and token path that registerNotificationToken posts
     * to, but sends no body.
     */
    @DELETE("notifications/registration/{userId}/{gcmInstanceId}")
    Call<ResponseBody> deleteNotificationToken(@Header("Authorization") String auth, @Path("userId") long userId, @Path("gcmInstanceId") String token);

    /******************************************************************
     * Property Management *******************************************
     ******************************************************************/
    @GET("devices/{deviceId}/properties/{capabilityId}")
    Call<GadgetProperty> getDeviceProperty(@Header("Authorization") String auth,
                                           @Path("deviceId") long deviceId, @Path("capabilityId") long capabilityId,
                                           @Query("callId") String callId);

    /**
     * Shares the devices/{deviceId}/properties/{capabilityId} path with getDeviceProperty. That
     * GET adds a callId query parameter, left out when null, while this PUT sends the new state as
     * its body.
     */
    @PUT("devices/{deviceId}/properties/{capabilityId}")
    Call<GadgetProperty> updateDeviceProperty(@Header("Authorization") String auth,
                                              @Path("deviceId") long deviceId, @Path("capabilityId") long capabilityId,
                                              @Body GadgetProperty newState);

    /******************************************************************
     * Miscellaneous *************************************************
     ******************************************************************/
    @GET("application/version/android")
    Call<AppVersions> getAppVersions();

}
