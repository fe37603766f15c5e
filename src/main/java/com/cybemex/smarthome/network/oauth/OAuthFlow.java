/*
 * Base class for the provider flows: the start method of each shown subclass calls
 * loadCredentials, which fetches the client id and secret asynchronously, stores them in the
 * shared fields and then calls requestAuthorization. A failure to load the credentials, like every
 * later outcome, is reported through onError.
 */
package com.cybemex.smarthome.network.oauth;

import com.cybemex.smarthome.model.cloudaccmanagement.CloudApiCredentials;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.network.SmartHomeClient;

public abstract class OAuthFlow {
    String clientId;
    String clientSecret;

    public abstract void start();

    // Called with null once the tokens have been acquired.
    abstract void onError(Exception e);

    abstract void requestAuthorization();

    public abstract String getAccessToken();

    public abstract String getRefreshToken();

    /**
     * clientId and clientSecret are set only here, so requestAuthorization and the token calls
     * rely on this callback having run first.
     */
    void loadCredentials(CloudApiCredentials.ApiType type) {
        ResultCallback<CloudApiCredentials> task = new ResultCallback<CloudApiCredentials>() {
            @Override
            protected void onSuccess(CloudApiCredentials credentials) {
                clientId = credentials.key;
                clientSecret = credentials.secret;
                requestAuthorization();
            }

            @Override
            protected void onFailure(String error) {
                onError(new Exception(error));
            }
        };
        SmartHomeClient.getInstance().fetchApiCredentials(type, task);
    }
}
