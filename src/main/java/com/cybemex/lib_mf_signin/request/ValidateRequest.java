/*
 * Posts the caller's params, a fixed source ID and userNamePwdFlow set to false to the endpoint
 * named by ServiceUrls.serverSuffix. It then parses the reply as page definitions into
 * AppState.pageParams and calls navigateNext. It matches ProfileRequest, except that its client
 * receives the context given to start instead of the context field. params must be set before
 * start, and neither onFlowStarted nor onFlowStopped is called.
 */
package com.cybemex.lib_mf_signin.request;

import android.content.Context;

import com.cybemex.lib_mf_signin.api.SignInApi;
import com.cybemex.lib_mf_signin.api.SignInClient;
import com.cybemex.lib_mf_signin.network.NetworkManager;
import com.cybemex.lib_mf_signin.network.RequestBuilder;
import com.cybemex.lib_mf_signin.ui.password.SplashListener;
import com.cybemex.lib_mf_signin.util.AppState;
import com.cybemex.lib_mf_signin.util.FileLogger;
import com.cybemex.lib_mf_signin.util.ServiceUrls;
import com.cybemex.lib_mf_signin.util.XmlPageParser;

import java.util.HashMap;

public class ValidateRequest implements RequestStarter, SignInApi.TokenCallback {
    public HashMap<String, String> params;
    public Context context;
    SplashListener callback;
    SignInClient sender;

    public ValidateRequest(SplashListener callback) {
        this.callback = callback;
        this.sender = new SignInClient();
    }

    @Override
    public final void start(Context appContext) {
        NetworkManager.getInstance().context = appContext;

        RequestBuilder mfRequest = new RequestBuilder(appContext);
        mfRequest.addRequestParams(params);
        mfRequest.setInitialParam("sourceID", "Picassa");
        mfRequest.setRequestParam("userNamePwdFlow", false);

        String jsonParams = mfRequest.params.toString();
        String url = ServiceUrls.baseUrl + ServiceUrls.serverSuffix;

        // Client and NetworkManager both get the context passed to start.
        sender.context = appContext;
        FileLogger.debug(ValidateRequest.class.toString(), "Request Param"+jsonParams);

        sender.sendRequest(url, jsonParams, this);
    }

    @Override
    public final void onResponse(String response) {
        FileLogger.debug(ValidateRequest.class.toString(), response);

        AppState appState = AppState.getInstance();
        // Replaces the whole shared map before the listener moves on.
        appState.pageParams = XmlPageParser.parsePages(response);

        callback.navigateNext();
    }
}
