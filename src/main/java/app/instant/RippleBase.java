package app.instant;

import android.graphics.Rect;

/**
 * A ripple inside the bounds of its host. maxRadius reaches from the center to the corners of the
 * bounds, so a grown ripple covers them.
 */
abstract class RippleBase {
    private final RippleHost host;
    protected final Rect bounds;
    protected final float maxRadius;

    RippleBase(RippleHost host, Rect bounds) {
        this.host = host;
        this.bounds = bounds;
        this.maxRadius = (float) Math.hypot(bounds.width() / 2.0, bounds.height() / 2.0);
    }

    protected abstract void onSizeChanged(float sizeChange);

    public abstract void getDirtyBounds(Rect outBounds);

    protected void invalidateSelf() {
        host.invalidateSelf();
    }
}
