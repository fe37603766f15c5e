/*
 * Runs the authorization-code flow for the Nest API on top of OAuthFlow, but builds the login URL
 * locally instead of asking a server for a redirect. After the credentials load,
 * requestAuthorization creates a state and passes the URL to onAuthorizationUrl at once. The
 * subclass checks the callback with matchesState, stores the code with setAuthCode and calls
 * retrieveTokens, whose result comes back through onError.
 */
package com.cybemex.smarthome.network.oauth;

import android.net.Uri;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.cybemex.smarthome.model.cloudaccmanagement.CloudApiCredentials;
import com.cybemex.smarthome.network.ApiClient;

import java.net.HttpURLConnection;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;

public abstract class NestAuthenticator extends OAuthFlow {
    private static final String TAG = NestAuthenticator.class.getSimpleName();
    private static final Uri REDIRECT_URI = Uri.parse("prod".equals("prod") ? "https://auth.example/nest/auth/callback" : "https://test.example/nest-adaptor/");
    private String authCode;
    private String accessToken;
    private String state;

    @Override
    public void start() {
        loadCredentials(CloudApiCredentials.ApiType.NEST);
    }

    @Override
    public abstract void onError(Exception e);

    public abstract void onAuthorizationUrl(String url);

    private String generateState() {
        // Joins the clock value with a random int that may be negative, for example
        // app-state123456-42 or app-state123456--42.
        return "app-state" + System.nanoTime() + "-" + new SecureRandom().nextInt();
    }

    @Override
    protected void requestAuthorization() {
        authCode = "";
        accessToken = "";
        state = generateState();
        // The login base URL can be replaced through the smarthome.nestLoginUrl system property;
        // otherwise the default shown is used.
        String url = String.format("%s?client_id=%s&state=%s", System.getProperty("smarthome.nestLoginUrl", "https://home.nest.com/login/oauth2"), clientId, state);
        onAuthorizationUrl(url);
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    /**
     * True when the redirect carries the state sent with this authorization request.
     */
    public boolean matchesState(String redirectUrl) {
        // getQueryParameter returns the decoded value; state is null before requestAuthorization
        // has run, so every redirect fails the check then.
        return state != null && state.equals(Uri.parse(redirectUrl).getQueryParameter("state"));
    }

    public Uri getRedirectUri() {
        return REDIRECT_URI;
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String getRefreshToken() {
        // This flow stores no refresh token, so this always returns null.
        return null;
    }

    public void retrieveTokens() {
        ApiClient.getInstance().getNestApi()
            .requestAccessToken(authCode, clientId, clientSecret).enqueue(new Callback<Map<String, String>>() {
            @Override
            public void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> response) {
                // Only exactly 200 counts as success; the token is read from the access_token key.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    Map<String, String> body = response.body();
                    accessToken = body.get("access_token");
                    Log.i(TAG, "NEST token is now acquired.");
                    onError(null);
                } else {
                    String msg = String.format(Locale.getDefault(), "response received but request not successful:%d", response.code());
                    onError(new Exception(msg));
                }
            }

            @Override
            public void onFailure(Call<Map<String, String>> call, Throwable t) {
                Log.e(TAG, "retrieveTokensAsync:onFailure", t);
                onError(new Exception(t));
            }
        });
    }

}
