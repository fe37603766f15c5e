/*
 * A ProgressBar that is made indeterminate in its constructor.
 */
package com.cybemex.lib_mf_signin.ui.materialdesign;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The library's indeterminate progress spinner.
 */
public class MVMMaterialProgressBar extends ProgressBar {

    public MVMMaterialProgressBar(Context context) {
        // Passing null attributes sends code-built bars through the same setup as inflated ones.
        this(context, null);
    }

    public MVMMaterialProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
