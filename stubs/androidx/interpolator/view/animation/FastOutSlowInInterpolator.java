package androidx.interpolator.view.animation;

import android.view.animation.PathInterpolator;

/** Stand-in for AndroidX's FastOutSlowInInterpolator: the Material curve (0.4f, 0f, 0.2f, 1f) that starts fast-ish out of rest, slows into the end. */
public class FastOutSlowInInterpolator extends PathInterpolator {

    public FastOutSlowInInterpolator() {
        super(0.4f, 0f, 0.2f, 1f);
    }
}
