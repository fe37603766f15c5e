/*
 * Holds sign-in state for the whole process in one singleton with public mutable fields. These
 * fields cover the session id, the user token, the request and page parameters, and the parsed
 * page, login and system responses. Any code can read or replace them directly, and no locking is
 * done.
 */
package com.cybemex.lib_mf_signin.util;

import android.os.Bundle;

import com.cybemex.lib_mf_signin.model.PageWithInfoResponse;
import com.cybemex.lib_mf_signin.model.SignInResponse;
import com.cybemex.lib_mf_signin.model.SystemParamsResponse;
import com.cybemex.lib_mf_signin.model.pages.LoginPageResponse;
import com.cybemex.lib_mf_signin.model.pages.LoginResponse;
import com.cybemex.lib_mf_signin.model.responses.PageResponse;

import java.util.HashMap;

/**
 * Keep state of application.
 */
public final class AppState {

    public PageResponse pageResponse;
    public String userToken;
    public SignInResponse signInResponse, signInResponse2, signInResponse3, signInResponse4;
    public LoginResponse loginResponse, loginResponse2;
    public SystemParamsResponse systemParams;
    public PageWithInfoResponse pageWithInfo;
    public LoginPageResponse loginPageResponse, loginPageResponse2, loginPageResponse3, loginPageResponse4;
    public String sessionId;
    public String serverName;
    /**
     * Unlike the other fields, this one is static, so it is reached through the class rather than
     * through the instance.
     */
    public static Bundle extras = null;
    /**
     * The background service replaces this with the map from its intent, so this initial empty map
     * lasts only until a request arrives.
     */
    public HashMap<String, String> params = new HashMap<>();
    public HashMap<String, String> pageParams = new HashMap<>();

    private static final AppState INSTANCE = new AppState();

    public static AppState getInstance() {
        return INSTANCE;
    }
}
