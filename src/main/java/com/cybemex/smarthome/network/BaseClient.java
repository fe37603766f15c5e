package com.cybemex.smarthome.network;

import timber.log.Timber;

import okhttp3.ResponseBody;

/**
 * Hands a failed request to its callback: an error body is parsed for the server's message, a
 * transport error reports the callback's own message. A null callback is skipped.
 */
abstract class BaseClient {

    void handleError(ResponseBody body, ResultCallback<?> callback) {
        if (callback != null) {
            callback.handleErrorBody(body);
        }
    }

    void handleError(Throwable t, ResultCallback<?> callback) {
        Timber.e(t);
        if (callback != null) {
            callback.handleFailure();
        }
    }
}
