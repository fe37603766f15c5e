/*
 * Base for each pairing step fragment. It keeps the attaching context as its PairingHost. Back
 * navigation is allowed and progress is hidden unless a step overrides them. Steps must tolerate
 * releaseResources running twice.
 */
package com.cybemex.smarthome.ui.pairing.base;

import android.content.Context;
import android.os.Bundle;

import com.cybemex.smarthome.ui.application.BaseFragment;

public abstract class BasePairingFragment extends BaseFragment {
    protected PairingHost host;

    public boolean canGoBack() {
        return true;
    }

    public boolean isProgressVisible() {
        return false;
    }

    public abstract void setupContent(Bundle savedInstanceState);

    public abstract void releaseResources();

    // Both lifecycle callbacks release the step's resources before the base class handles them.
    @Override
    public void onDestroyView() {
        releaseResources();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        releaseResources();
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the attaching context does not implement PairingHost.
        host = (PairingHost) context;
    }
}
