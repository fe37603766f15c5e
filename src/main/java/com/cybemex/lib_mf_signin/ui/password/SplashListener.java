/*
 * Callbacks a request flow uses to report progress to its host.
 */
package com.cybemex.lib_mf_signin.ui.password;

public interface SplashListener {
    void onFlowStarted();

    void onFlowStopped();

    void navigateNext();
}
