/*
 * Base for the router-setup screens; it holds the listener each screen reports its result to.
 */
package com.cybemex.smarthome.ui.settings.newrouter;

import com.cybemex.smarthome.ui.application.BaseFragment;

public class NewRouterFragment extends BaseFragment {
    protected NewRouterListener listener;
}
