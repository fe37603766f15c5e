package com.cybemex.smarthome.model;

import android.graphics.drawable.Drawable;

/**
 * Class containing an image as drawable and the text associated with it to show.
 */
public class Action {
    private final Drawable mDrawable;
    private final String mTitle;


    /**
     * Both values are stored as given; null is neither checked nor replaced.
     */
    public Action(Drawable drawable, String title) {
        mDrawable = drawable;
        mTitle = title;
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    public String getTitle() {
        return mTitle;
    }
}
