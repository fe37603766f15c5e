/*
 * One server call per navigation step. sendRequest posts AppState.params and a fixed source ID to
 * the endpoint named by requestType. onResponse hands the raw body back to the PairCallback
 * together with that requestType, so the callback can tell which call replied. start does nothing,
 * so sendRequest is the only way to send.
 */
package com.cybemex.lib_mf_signin.request;

import android.content.Context;

import com.cybemex.lib_mf_signin.api.SignInApi;
import com.cybemex.lib_mf_signin.api.SignInClient;
import com.cybemex.lib_mf_signin.controller.SignInPageController;
import com.cybemex.lib_mf_signin.model.AuthToken;
import com.cybemex.lib_mf_signin.network.NetworkManager;
import com.cybemex.lib_mf_signin.network.RequestBuilder;
import com.cybemex.lib_mf_signin.ui.password.PairCallback;
import com.cybemex.lib_mf_signin.util.AppState;
import com.cybemex.lib_mf_signin.util.ServiceUrls;
import com.cybemex.lib_mf_signin.util.SessionStore;

import java.util.List;

public final class SignInRequest implements RequestStarter, SignInApi.TokenCallback {
    PairCallback callback;
    SignInApi sender;

    /**
     * Set by sendRequest and read in onResponse; a second sendRequest on the same object
     * overwrites it.
     */
    String action;

    public SignInRequest(PairCallback callback) {
        this.callback = callback;
        this.sender = new SignInClient();
    }

    @Override
    public final void start(Context appContext) {
    }

    public final void sendRequest(Context currentContext, String requestType) {
        if(currentContext == null){
            // With no context nothing is sent, and the callback never fires.
            return;
        }
        NetworkManager.getInstance().context = currentContext;
        this.action = requestType;

        RequestBuilder mfRequest = new RequestBuilder(currentContext);
        mfRequest.addRequestParams(AppState.getInstance().params);
        mfRequest.setInitialParam("sourceID", "Picassa");

        // Saved auth tokens are attached only for "securePinCheckMDN", loaded through the sign-in
        // page controller's activity.
        if("securePinCheckMDN".equals(requestType)){
            List<AuthToken> authToken = SessionStore.getInstance(SignInPageController.getInstance().homeActivity).loadAuthenticateTokens();
            if(authToken != null){
                mfRequest.addAuthTokens(authToken);
            }
        }

        String jsonParams = mfRequest.params.toString();
        // This local shadows the field. For requestType "validateSecretQuestion" it holds baseUrl
        // plus that name, while the field keeps the bare name for the callback.
        String action = ServiceUrls.baseUrl + requestType;

        sender.sendRequest(action, jsonParams, this);
    }

    @Override
    public final void onResponse(String response) {
        callback.onValues(response, action);
    }
}
