/*
 * The interceptor is set up with the chainable setters. Each call through intercept then writes
 * its lines through the one Logger, before and after chain.proceed. level and logger are read on
 * every call, so changing them later affects the following requests.
 */
package com.cybemex.smarthome.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs each request and its response, with their bodies; BODY_WITH_HEADERS adds the headers.
 */
class HttpLogInterceptor implements Interceptor {

    enum Level {
        BODY,
        BODY_WITH_HEADERS
    }

    interface Logger {
        void log(String message);
    }

    private Level level = Level.BODY;
    /**
     * The default logger discards every message, so nothing is logged until setLogger is called.
     */
    private Logger logger = message -> { };

    HttpLogInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    HttpLogInterceptor setLogger(Logger logger) {
        this.logger = logger;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logger.log("--> " + request.method() + " " + request.url());
        if (level == Level.BODY_WITH_HEADERS) {
            logger.log(request.headers().toString());
        }
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            // The request body is written into an in-memory buffer and read back as UTF-8 only for
            // the log.
            request.body().writeTo(buffer);
            logger.log(buffer.readUtf8());
        }
        Response response = chain.proceed(request);
        logger.log("<-- " + response.code() + " " + request.url());
        if (level == Level.BODY_WITH_HEADERS) {
            logger.log(response.headers().toString());
        }
        // peekBody copies the response body without consuming it, so the returned response can
        // still be read by the caller. The Long.MAX_VALUE limit copies the body whole.
        logger.log(response.peekBody(Long.MAX_VALUE).string());
        return response;
    }
}
