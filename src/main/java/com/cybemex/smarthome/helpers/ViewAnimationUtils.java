/*
 * Shows or hides a view by animating its layout height between zero and its wrapped content
 * height, or by switching visibility at once when animate is false. Both animations run at about
 * 1dp per millisecond, capped at 250ms.
 */
package com.cybemex.smarthome.helpers;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ViewAnimationUtils {
    public static void expand(final View view, boolean animate) {
        // Measures at the parent's exact width with unbounded height to get the full content
        // height, even while the view is hidden.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();

        if (animate) {
            // The view starts one pixel tall before becoming visible; each frame then sets its
            // height.
            view.getLayoutParams().height = 1;
            view.setVisibility(View.VISIBLE);
            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // E.g. targetHeight 300 at interpolatedTime 0.5 gives 150; the last frame uses
                    // WRAP_CONTENT so later content changes still resize the view.
                    view.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                    view.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            // Expansion speed of 1dp/ms, lasting at most 250ms
            int dpPerMs = 1;
            // Pixels converted to dp give the time: 300px at density 2 is 150ms, while 900px gives
            // 450 and is capped at 250.
            int duration = (int) (targetHeight / view.getContext().getResources().getDisplayMetrics().density / dpPerMs);
            a.setDuration(duration <= 250 ? duration : 250);
            view.startAnimation(a);
        } else {
            view.setVisibility(View.VISIBLE);
            view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.requestLayout();
        }
    }

    public static void collapse(final View view, boolean animate) {
        // Starts from the last measured height, which is 0 before the first layout.
        final int initialHeight = view.getMeasuredHeight();

        if (animate) {
            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // The final frame hides the view instead of setting zero height; the height
                    // param keeps its last value until expand resets it.
                    if (interpolatedTime == 1) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                        view.requestLayout();
                    }
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            // Collapse speed of 1dp/ms, lasting at most 250ms
            int dpPerMs = 1;
            int duration = (int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density / dpPerMs);
            a.setDuration(duration <= 250 ? duration : 250);
            view.startAnimation(a);
        } else {
            // Without animation only visibility changes; the layout height is left as it was.
            view.setVisibility(View.GONE);
        }
    }
}
