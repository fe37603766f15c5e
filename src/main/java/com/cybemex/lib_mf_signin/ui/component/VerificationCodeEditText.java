/*
 * The field has no setter for its listener. On each event it looks at its direct parent and uses
 * it only if that parent implements OnFocusMoveListener, so no wiring is needed, and outside such
 * a parent the field acts as a plain EditText. Text changes and the delete key are the two paths
 * into the parent.
 */
package com.cybemex.lib_mf_signin.ui.component;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * One digit of a verification code. Typing a digit moves the focus to the next field, deleting in
 * an empty field moves it back; the parent (a VerificationContainer) is told of every change.
 */
public class VerificationCodeEditText extends EditText {

    public interface OnFocusMoveListener {
        void moveToNextField();

        void moveToPreviousField();

        void updateCompletionState();
    }

    /**
     * Index of this field among its siblings. It is only stored here, for the parent to set and
     * read.
     */
    private int position;

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                OnFocusMoveListener listener = getFocusMoveListener();
                if (listener != null) {
                    listener.updateCompletionState();
                    // updateCompletionState runs on every change, deletions included. Only a
                    // length of exactly one, a character just entered, moves the focus on.
                    if (s.length() == 1) {
                        listener.moveToNextField();
                    }
                }
            }
        });
        setOnKeyListener((v, keyCode, event) -> {
            OnFocusMoveListener listener = getFocusMoveListener();
            if (listener != null && keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                    && length() == 0) {
                listener.moveToPreviousField();
            }
            // Returning false leaves the key event to the default handling, so the EditText still
            // processes the delete itself.
            return false;
        });
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private OnFocusMoveListener getFocusMoveListener() {
        return getParent() instanceof OnFocusMoveListener ? (OnFocusMoveListener) getParent() : null;
    }
}
