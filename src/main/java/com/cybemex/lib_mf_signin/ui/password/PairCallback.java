/*
 * Callback that delivers two string values in one call.
 */
package com.cybemex.lib_mf_signin.ui.password;

public interface PairCallback {
    void onValues(String val1,String val2);
}
