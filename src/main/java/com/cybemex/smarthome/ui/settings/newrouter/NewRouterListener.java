/*
 * Callbacks through which the router-setup screens hand their host navigation requests and the
 * user's chosen setup action or gateway.
 */
package com.cybemex.smarthome.ui.settings.newrouter;

import com.cybemex.smarthome.model.gatewaymanagement.Gateway;

public interface NewRouterListener {
    void onBackRequested();
    void onFinishRequested();
    void onRouterTypeSelected(NewRouterActivity.SetupAction action);
    void onGatewaySelected(Gateway gateway);
}
