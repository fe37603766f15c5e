package com.cybemex.smarthome.helpers;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    /**
     * Shows the soft keyboard for the view, or hides it from the view's window.
     */
    public static void setKeyboardVisible(boolean visible, Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Makes the view focusable by touch and focused, or takes the focus away from it.
     */
    public static void setInputFocus(View view, boolean focused) {
        view.setFocusableInTouchMode(focused);
        view.setFocusable(focused);
        if (focused) {
            view.requestFocus();
        } else {
            view.clearFocus();
        }
    }
}
