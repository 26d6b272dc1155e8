/*
 * A rotation animation preset to spin a view endlessly about its own centre.
 */
package net.garvotec.android.apps.makeyourclock.utils;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Endless turn of a view around its centre, once a second, for "loading" icons.
 */
public class CustomRotateAnimation extends RotateAnimation {

    public CustomRotateAnimation() {
        // Pivots at half the view's own width and height, which is its centre.
        super(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        setDuration(1000);
        setRepeatCount(Animation.INFINITE);
        // A linear interpolator keeps the speed even, so one turn runs into the next without
        // slowing.
        setInterpolator(new LinearInterpolator());
    }
}
