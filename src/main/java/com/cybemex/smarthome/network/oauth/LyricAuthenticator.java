/*
 * Runs the authorization-code flow for the Lyric API on top of OAuthFlow. After the credentials
 * load, requestAuthorization asks the authorize endpoint for a redirect and hands its Location URL
 * to the subclass. The subclass passes the callback URL to extractCode, which checks the echoed
 * state and stores the code, and then calls retrieveTokens, which exchanges the code using HTTP
 * Basic client authentication. The state, code and tokens live in instance fields shared by these
 * asynchronous callbacks, and success is reported as onError(null).
 */
package com.cybemex.smarthome.network.oauth;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.cybemex.smarthome.model.cloudaccmanagement.CloudApiCredentials;
import com.cybemex.smarthome.network.ApiClient;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class which handles the OAuth 2.0 process with Honeywell
 */
public abstract class LyricAuthenticator extends OAuthFlow {
    static final String TAG = LyricAuthenticator.class.getSimpleName();
    /**
     * The literal comparison is always true, so the first URI is used; the same string goes into
     * both the authorize and the token request, and the two must agree.
     */
    private static final Uri REDIRECT_URI = Uri.parse("prod".equals("prod") ? "https://auth.example/lyric/auth/callback" : "https://test.example/lyric/rest/clouds/LYRIC/users/authorization/callback");

    private String authCode;
    private String accessToken;
    private String refreshToken;
    private String state;

    @Override
    public void start() {
        loadCredentials(CloudApiCredentials.ApiType.HoneywellLyric);
    }

    @Override
    public abstract void onError(Exception e);

    public abstract void onAuthorizationUrl(String url);

    @Override
    protected void requestAuthorization() {
        // Resets any earlier result, so the getters do not return tokens from a previous run.
        authCode = "";
        accessToken = "";
        refreshToken = "";

        // A random 128-bit value in hex after the SC prefix; extractCode rejects any callback that
        // does not echo it exactly.
        state = "SC" + new BigInteger(128, new SecureRandom()).toString(16);
        ApiClient.getInstance().getHoneywellApi().authorize(REDIRECT_URI.toString(), clientId, state).enqueue(new Callback<Map<String, String>>() {
            @Override
            public void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> response) {
                // Only a 302 counts as success, since the page to show comes from its Location
                // header.
                if (response.code() == HttpURLConnection.HTTP_MOVED_TEMP) {
                    // retrieve the location field from the response headers
                    String url = response.raw().header("Location");
                    // let the subclass handle the authorization url
                    onAuthorizationUrl(url);
                } else {
                    String msg = String.format(Locale.getDefault(), "response received but request not successful:%d", response.code());
                    onError(new Exception(msg));
                }
            }

            @Override
            public void onFailure(Call<Map<String, String>> call, Throwable t) {
                Log.e(TAG, "authenticateAsync:onFailure", t);
                onError(new Exception(t));
            }
        });
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public Uri getRedirectUri() {
        return REDIRECT_URI;
    }

    /**
     * Returns null when the state matches and a code was stored, otherwise an exception. For
     * example, with state SCab, ...?state=SCab&code=x9 stores x9, while a callback without a state
     * parameter is rejected before any code is read.
     */
    public Exception extractCode(String location) {
        Exception ex = null;
        Matcher stateMatcher = Pattern.compile("(?:[?&])state=([^&#]*)").matcher(location);
        if (TextUtils.isEmpty(state) || !stateMatcher.find() || !state.equals(stateMatcher.group(1))) {
            return new Exception("Unable to match the state in \n" + location);
        }
        Pattern pattern = Pattern.compile("(?:[?&])code=([^&]*)");
        Matcher matcher = pattern.matcher(location);
        if (matcher.find()) {
            setAuthCode(matcher.group(1));
        } else {
            ex = new Exception("Unable to extract the code from \n%s" + location);
        }
        return ex;
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * Needs authCode from extractCode or setAuthCode; the outcome is delivered through onError.
     */
    public void retrieveTokens() {
        String authorization = String.format("%s:%s", clientId, clientSecret);
        String authorizationHeader;
        try {
            byte[] data = authorization.getBytes("UTF-8");
            // The Basic credentials are the Base64 of id:secret, so id and sec give aWQ6c2Vj;
            // NO_WRAP keeps the header value on one line.
            String base64 = Base64.encodeToString(data, Base64.NO_WRAP);
            authorizationHeader = String.format("Basic %s", base64);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "retrieveTokensAsync", e);
            onError(new Exception("Error in retrieveTokensAsync when preparing authorizationHeader:", e));
            return;
        }

        ApiClient.getInstance().getHoneywellApi()
            .requestToken(authorizationHeader, "authorization_code", authCode, REDIRECT_URI.toString())
            .enqueue(new Callback<Map<String, String>>() {
                @Override
                public void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> response) {
                    if (response.isSuccessful()) {
                        String expiresIn = null;
                        Map<String, String> body = response.body();
                        if (body != null) {
                            accessToken = body.containsKey("access_token") ? body.get("access_token") : null;
                            refreshToken = body.containsKey("refresh_token") ? body.get("refresh_token") : null;
                            // expires_in is only logged; no expiry is stored.
                            expiresIn = body.containsKey("expires_in") ? body.get("expires_in") : null;
                        }
                        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(accessToken)) {
                            Log.i(TAG, "Acquired tokens.");
                            if (!TextUtils.isEmpty(expiresIn)) {
                                Log.i(TAG, "Tokens expires in " + expiresIn);
                            }
                            // A null exception tells the caller that the tokens are ready.
                            onError(null);
                        } else {
                            String msg = String.format(Locale.getDefault(), "response received but it was unable to extract the tokens from %s!", body == null ? "" : body.toString());
                            onError(new Exception(msg));
                        }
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
