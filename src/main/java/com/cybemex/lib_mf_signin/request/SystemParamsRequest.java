/*
 * start posts AppState.params, a fixed source ID, userNamePwdFlow set to true and any saved auth
 * tokens to baseUrl plus endpointSuffix, then signals onFlowStarted. onResponse parses the body as
 * a SystemParamsResponse and keeps it in AppState. It saves the token hash and a JSON copy of the
 * system parameters through SessionStore's preferences, then parses the same body as page
 * definitions into AppState.pageParams. start reads activity and endpointSuffix, so set them
 * first.
 */
package com.cybemex.lib_mf_signin.request;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.cybemex.lib_mf_signin.api.SignInApi;
import com.cybemex.lib_mf_signin.api.SignInClient;
import com.cybemex.lib_mf_signin.model.AuthToken;
import com.cybemex.lib_mf_signin.model.SystemParams;
import com.cybemex.lib_mf_signin.model.SystemParamsResponse;
import com.cybemex.lib_mf_signin.network.NetworkManager;
import com.cybemex.lib_mf_signin.network.RequestBuilder;
import com.cybemex.lib_mf_signin.ui.password.SplashListener;
import com.cybemex.lib_mf_signin.util.AppState;
import com.cybemex.lib_mf_signin.util.FileLogger;
import com.cybemex.lib_mf_signin.util.JsonParser;
import com.cybemex.lib_mf_signin.util.ServiceUrls;
import com.cybemex.lib_mf_signin.util.SessionStore;
import com.cybemex.lib_mf_signin.util.XmlPageParser;

import java.util.List;

/**
 * This  Request getting system parameters from server and saving into shared preferences.
 */
public final class SystemParamsRequest implements RequestStarter, SignInApi.TokenCallback {
    public Activity activity;
    public String endpointSuffix;
    SplashListener callback;
    SignInApi sender;

    public SystemParamsRequest(SplashListener callback) {
        this.callback = callback;
        this.sender = new SignInClient();
    }

    @Override
    public final void start(Context appContext) {
        NetworkManager.getInstance().context = appContext;

        RequestBuilder mfRequest = new RequestBuilder(appContext);
        mfRequest.addRequestParams(AppState.getInstance().params);
        mfRequest.setInitialParam("sourceID", "Picassa");
        mfRequest.setRequestParam("userNamePwdFlow", true);

        List<AuthToken> authToken = SessionStore.getInstance(activity).loadAuthenticateTokens();
        // A null token list adds nothing to the request.
        if(authToken != null){
            mfRequest.addAuthTokens(authToken);
        }

        String jsonParams = mfRequest.params.toString();
        String url = ServiceUrls.baseUrl + endpointSuffix;

        sender.sendRequest(url, jsonParams, this);
        callback.onFlowStarted();
    }

    @Override
    public final void onResponse(String response) {
        SystemParamsResponse systemParamsResponse = JsonParser.fromJson(SystemParamsResponse.class, response);
        // An unparsable reply stops the flow without navigating and leaves AppState untouched.
        if (systemParamsResponse == null) {
            callback.onFlowStopped();
            return;
        }
        AppState.getInstance().systemParams = systemParamsResponse;

        // Called with the activity before the static SessionStore.prefs is read below.
        SessionStore.getInstance(activity);
        SystemParams systemParams = systemParamsResponse.systemParams;
        // Without system params nothing is persisted, but page parsing and navigation still run.
        if (systemParams != null) {
            SharedPreferences.Editor editor = SessionStore.prefs.edit();
            Gson gson = new Gson();
            boolean committed;
            SessionStore.saveAuthenticateTokens(systemParams.userAuthenticateTokenHash, gson, editor);
            editor.putString("systemparams", gson.toJson(systemParams));
            // commit writes synchronously and returns whether the write succeeded; the result is
            // only logged.
            committed = editor.commit();

            FileLogger.debug(SessionStore.TAG, " saveSystemParams " + committed);
        }

        AppState.getInstance().pageParams = XmlPageParser.parsePages(response);
        // navigateNext runs before onFlowStopped, as in LaunchAppRequest.
        callback.navigateNext();
        callback.onFlowStopped();
    }
}
