/*
 * Runs the authorization-code flow for the Hue API on top of OAuthFlow. After the credentials
 * load, requestAuthorization asks the authorize endpoint for a redirect and hands its Location URL
 * to the subclass. The subclass then passes the callback URL to extractCode and calls
 * retrieveTokens. Getting the tokens takes two requests: an unauthenticated token request is
 * expected to fail with 401, and the nonce from its WWW-Authenticate header is used to build a
 * digest Authorization header for a second request. The state, code, nonce and tokens are instance
 * fields shared by these asynchronous callbacks, and success is reported as onError(null).
 */
package com.cybemex.smarthome.network.oauth;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.cybemex.smarthome.model.cloudaccmanagement.CloudApiCredentials;
import com.cybemex.smarthome.network.ApiClient;

import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class HueAuthenticator extends OAuthFlow {

    private static final String TAG = HueAuthenticator.class.getSimpleName();
    /**
     * Both sides of each comparison are the same literal, so the first value is always chosen,
     * here and in the constants below.
     */
    private static final String APP_ID = "prod".equals("prod") ? "HUE_APP_ID" : "HUE_TEST_APP_ID";
    private static final Uri REDIRECT_URI = Uri.parse("prod".equals("prod") ? "https://auth.example/hue/auth/callback" : "http://localhost:8080/hue/auth/callback");
    private static final String DEVICE_NAME = "prod".equals("prod") ? "Smart home" : "Picasso";
    private static final String DEVICE_ID = "prod".equals("prod") ? "HUE_DEVICE_ID" : DEVICE_NAME;

    private String authCode;
    private String nonce;
    private String accessToken;
    private String refreshToken;
    private String state;

    @Override
    public void start() {
        loadCredentials(CloudApiCredentials.ApiType.PhilipsHue);
    }

    @Override
    public abstract void onError(Exception e);

    public abstract void onAuthorizationUrl(String url);

    @Override
    protected void requestAuthorization() {
        // Clears the results of any earlier run, so a failed new attempt cannot leave old tokens
        // readable through the getters.
        authCode = "";
        nonce = "";
        accessToken = "";
        refreshToken = "";

        HueAuthService hueApi = ApiClient.getInstance().getPhilipsApi();
        // 128 random bits printed in hex, so up to 32 hex digits follow the prefix, with no
        // leading zeros; extractCode later requires the callback to echo this exact value.
        state = "HUE_SC_" + new BigInteger(128, new SecureRandom()).toString(16);

        hueApi.authorize(clientId, APP_ID, DEVICE_ID, DEVICE_NAME, state).enqueue(new Callback<Map<String, String>>() {
            @Override
            public void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> response) {
                // Only a 302 counts as success, because the page to show comes from its Location
                // header; a 200 or any other code ends the flow with an error.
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
     * Returns null on success, otherwise an exception; the code is stored only when the state
     * parameter equals the one generated in requestAuthorization. For example, with state
     * HUE_SC_1f, the location ...?code=abc&state=HUE_SC_1f stores abc, while a missing or
     * different state returns an error and leaves authCode unchanged.
     */
    public Exception extractCode(String location) {
        Exception ex = null;
        Matcher stateMatcher = Pattern.compile("(?:[?&])state=([^&#]*)").matcher(location);
        // The state is empty or null when no authorization request has been made, so every
        // callback is rejected then.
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

    /**
     * Returns the text between nonce=" and the next quote, or null when there is none; for
     * example, Digest realm="r", nonce="n1" gives n1.
     */
    public String extractNonce(String wwwAuthenticate) {
        String nonce = null;
        Pattern pattern = Pattern.compile("nonce=\"([^\"]*)");
        Matcher matcher = pattern.matcher(wwwAuthenticate);
        if (matcher.find()) {
            nonce = matcher.group(1);
        } else {
            Log.v(TAG, "Unable to extract the nonce from \n%s" + wwwAuthenticate);
        }
        return nonce;
    }

    @Override
    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * Returns the MD5 digest of msg as 32 lowercase hex digits, or null if hashing fails; msg is
     * encoded with the platform's default charset.
     */
    String md5(String msg) {
        String out = null;
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(msg.getBytes());
            // Create Hex String
            StringBuilder builder = new StringBuilder();
            for (byte aByte : bytes) {
                // OR-ing with 0x100 forces three hex digits, so the substring keeps two with any
                // leading zero: byte 0x0A gives 10a, kept as 0a, and byte -1 gives 1ff, kept as
                // ff.
                builder.append(Integer.toHexString((aByte & 0xFF) | 0x100).substring(1, 3));
            }
            out = builder.toString();
        } catch (Exception e) {
            Log.e(TAG, "MD5 generation error!", e);
        }
        return out;
    }

    /**
     * Needs the code from extractCode or setAuthCode, and clientId and clientSecret from
     * loadCredentials; the outcome is delivered only through onError.
     */
    public void retrieveTokens() {
        final HueAuthService hueApi = ApiClient.getInstance().getPhilipsApi();
        hueApi.requestToken(authCode).enqueue(new Callback<Map<String, String>>() {
                @Override
                public void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> response) {
                    // The first request is expected to be refused with 401 so that the server
                    // supplies a nonce; any other code, including success, ends the flow with an
                    // error.
                    if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        String wwwAuthenticate = response.raw().header("WWW-Authenticate");
                        nonce = HueAuthenticator.this.extractNonce(wwwAuthenticate);
                        if (TextUtils.isEmpty(nonce)) {
                            String msg = String.format(Locale.getDefault(), "unable to extract the nonce from:%s", wwwAuthenticate);
                            onError(new Exception(msg));
                            return;
                        }
                        // HTTP digest authentication against the token endpoint
                        String HA1 = HueAuthenticator.this.md5(String.format("%s:%s:%s", clientId, "oauth2_client@api.meethue.com", clientSecret));
                        String HA2 = HueAuthenticator.this.md5(String.format("POST:%s", "/oauth2/token"));
                        String output = HueAuthenticator.this.md5(String.format("%s:%s:%s", HA1, nonce, HA2));
                        String authorizationHeader = String.format("Digest username=\"%1$s\", realm=\"%2$s\", nonce=\"%3$s\", uri=\"%4$s\", response=\"%5$s\"", clientId, "oauth2_client@api.meethue.com", nonce, "/oauth2/token", output);
                        hueApi.requestTokenWithHeader(authCode, authorizationHeader).enqueue(new Callback<Map<String, String>>() {
                                @Override
                                public void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> response) {
                                    if (response.isSuccessful()) {
                                        Map<String, String> body = response.body();
                                        if (body != null) {
                                            // A missing key leaves the token null, which the check
                                            // below reports as an error.
                                            accessToken = body.containsKey("access_token") ? body.get("access_token") : null;
                                            refreshToken = body.containsKey("refresh_token") ? body.get("refresh_token") : null;
                                        }
                                        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(accessToken)) {
                                            Log.i(TAG, "Acquired tokens.");
                                            // A null exception is the OAuthFlow signal that the
                                            // tokens are now available.
                                            onError(null);
                                        } else {
                                            String msg = String.format(Locale.getDefault(), "response received but it was unable to extract the tokens from %s!", body == null ? "" : body.toString());
                                            onError(new Exception(msg));
                                        }
                                    } else {
                                        String msg = String.format(Locale.getDefault(), "response received but request was not successful:%d", response.code());
                                        onError(new Exception(msg));
                                    }
                                }

                                @Override
                                public void onFailure(Call<Map<String, String>> call, Throwable t) {
                                    Log.e(TAG, "retrieve tokensWithDigest : onFailure", t);
                                    onError(new Exception(t));
                                }
                            });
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
