/*
 * Callback that reports a toggle's new checked state to its listener.
 */
package com.cybemex.smarthome.ui.gadgets.controlfragments;

public interface OnToggleListener {
    void onStateChanged(boolean checked);
}
