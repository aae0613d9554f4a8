package androidx.interpolator.view.animation;

import android.view.animation.PathInterpolator;

/** Stand-in for AndroidX's FastOutLinearInInterpolator: the Material curve (0.4f, 0f, 1f, 1f) that speeds up out of rest and ends at full speed. */
public class FastOutLinearInInterpolator extends PathInterpolator {

    public FastOutLinearInInterpolator() {
        super(0.4f, 0f, 1f, 1f);
    }
}
