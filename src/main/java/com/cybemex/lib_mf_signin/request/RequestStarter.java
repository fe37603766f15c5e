package com.cybemex.lib_mf_signin.request;

import android.content.Context;

/**
 * Interface used for starting requests.
 */
public interface RequestStarter {
    /**
     * Start Request with context.
     * @param appContext context
     */
    void start(Context appContext);
}
