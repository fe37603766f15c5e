/*
 * An EditText that sends the back key to its own key handling before the input method sees it, so
 * listeners on the view get the key.
 */
package com.cybemex.smarthome.ui.commoncontrols;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class ExtendedEditText extends AppCompatEditText {

    public ExtendedEditText(Context context) {
        super(context);
    }

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
        boolean handled = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            // Back is dispatched here and reported unhandled, so the input method still receives
            // it afterwards; all other keys keep the default pre-IME handling.
            dispatchKeyEvent(event);
        }
        else
            handled = super.onKeyPreIme(keyCode, event);

        return handled;
    }
}
