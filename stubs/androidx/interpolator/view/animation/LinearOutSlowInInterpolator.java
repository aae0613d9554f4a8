package androidx.interpolator.view.animation;

import android.view.animation.PathInterpolator;

/** Stand-in for AndroidX's LinearOutSlowInInterpolator: the Material curve (0f, 0f, 0.2f, 1f) that starts at full speed, slows into the end. */
public class LinearOutSlowInInterpolator extends PathInterpolator {

    public LinearOutSlowInInterpolator() {
        super(0f, 0f, 0.2f, 1f);
    }
}
