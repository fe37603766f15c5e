/*
 * Picks the selected or the round background drawable and tints it with a colour resource.
 */
package com.cybemex.smarthome.helpers;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.cybemex.smarthome.prod.release.R;

public class DrawableTinter {
    public static Drawable getTintedBackground(boolean selected, int tint, Context context) {
        Drawable background = android.support.v4.content.ContextCompat.getDrawable(context, selected ? R.drawable.ic_selected_button : R
                .drawable.round_background);
        // tint is a colour resource id resolved here; MULTIPLY scales each pixel by that colour,
        // so white areas take the tint and transparent ones stay clear.
        background.setColorFilter(android.support.v4.content.ContextCompat.getColor(context, tint), PorterDuff.Mode.MULTIPLY);
        return background;
    }
}
