/*
 * Opening request of the splash flow. start builds a JSON body from the optional params plus a
 * fixed source ID and userNamePwdFlow set to true, posts it to the "launchApp" endpoint and
 * signals onFlowStarted. onResponse parses the reply into AppState.pageWithInfo, falling back to a
 * built-in error response when parsing fails. It then calls navigateNext followed by
 * onFlowStopped. start reads activity and params, so set them first.
 */
package com.cybemex.lib_mf_signin.request;

import android.app.Activity;
import android.content.Context;

import com.cybemex.lib_mf_signin.api.SignInApi;
import com.cybemex.lib_mf_signin.api.SignInClient;
import com.cybemex.lib_mf_signin.model.PageWithInfoResponse;
import com.cybemex.lib_mf_signin.network.NetworkManager;
import com.cybemex.lib_mf_signin.network.RequestBuilder;
import com.cybemex.lib_mf_signin.ui.password.SplashListener;
import com.cybemex.lib_mf_signin.util.AppState;
import com.cybemex.lib_mf_signin.util.FileLogger;
import com.cybemex.lib_mf_signin.util.JsonParser;
import com.cybemex.lib_mf_signin.util.ServiceUrls;

import java.util.HashMap;

public class LaunchAppRequest implements RequestStarter, SignInApi.TokenCallback {
    private static final String logTag = LaunchAppRequest.class.toString();
    public Activity activity;
    public HashMap<String, String> params;
    SplashListener callback;
    SignInClient sender;

    public LaunchAppRequest(SplashListener callback) {
        this.callback = callback;
        this.sender = new SignInClient();
    }

    @Override
    public final void start(Context appContext) {
        // NetworkManager is a shared singleton, and each request's start overwrites its context.
        NetworkManager.getInstance().context = appContext;

        RequestBuilder mfRequest = new RequestBuilder(appContext);
        // params may be null, in which case only the fixed fields are sent.
        if(params != null){
            mfRequest.addRequestParams(params);
        }
        mfRequest.setInitialParam("sourceID", "Picassa");
        mfRequest.setRequestParam("userNamePwdFlow", true);

        String jsonParams = mfRequest.params.toString();
        String url = ServiceUrls.baseUrl + "launchApp";
        sender.activity = activity;
        sender.sendRequest(url, jsonParams, this);
        callback.onFlowStarted();
    }

    @Override
    public final void onResponse(String response) {
        FileLogger.info(logTag, "response:"+response);
        PageWithInfoResponse pageWithInfoResponse = JsonParser.fromJson(PageWithInfoResponse.class, response);
        // fallback error response used when the server response cannot be parsed
        String json = "{\"ResponseInfo\":{\"locale\":\"EN\",\"type\":\"Error\",\"buildNumber\":\"596\",\"requestId\":\"73951cad-73d0-4a0a-955b-5a806ffbdba9\",\"code\":\"99\",\"message\":\"We're having trouble connecting to the network.\",\"userMessage\":\"We're having trouble connecting to the network.\"},\"Page\":{\"statusCode\":\"3\",\"customerType\":\"Consumer\",\"pageStatNames\":[\"\",\"\"],\"statusReason\":\"We're having trouble connecting to the network.\"}}";
        // On a parse failure, a body containing "html" keeps the network-trouble message in the
        // fallback. Any other body, including null, gets the unable-to-process message instead,
        // and replace swaps it into every field where the text appears.
        if (pageWithInfoResponse == null) {
            if (response != null && response.contains("html")) {
                pageWithInfoResponse = JsonParser.fromJson(PageWithInfoResponse.class, json);
            } else {
                pageWithInfoResponse = JsonParser.fromJson(PageWithInfoResponse.class, json.replace("We're having trouble connecting to the network.", "We are unable to process your request."));
            }
        }
        LaunchAppRequest.class.toString();
        // Overwrites any earlier page info, fallback or not, before the listener moves on.
        AppState.getInstance().pageWithInfo = pageWithInfoResponse;
        callback.navigateNext();
        callback.onFlowStopped();
    }
}
