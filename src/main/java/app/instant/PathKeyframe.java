/*
 * Wraps a PointF keyframe so that motion can follow a Path: the constructor copies the source's
 * values, interpolator and frames, then updatePath builds a curve from start to end through the
 * source keyframe's two control points.
 */
package app.instant;

import android.graphics.Path;
import android.graphics.PointF;

public class PathKeyframe extends Keyframe<PointF> {
    private Path path;
    private final Keyframe<PointF> sourceKeyframe;

    public PathKeyframe(com.airbnb.lottie.d composition, Keyframe<PointF> keyframe) {
        super(composition, keyframe.startValue, keyframe.endValue, keyframe.interpolator, keyframe.startFrame, keyframe.endFrame);
        this.sourceKeyframe = keyframe;
        updatePath();
    }

    public void updatePath() {
        // When the end is null or equals the start, no path is built and any earlier path stays.
        boolean samePoint = this.endValue != null && this.startValue != null && this.startValue.equals(this.endValue.x, this.endValue.y);
        if (this.endValue != null && !samePoint) {
            this.path = PathBuilder.createPath(this.startValue, this.endValue, this.sourceKeyframe.pathCp1, this.sourceKeyframe.pathCp2);
        }
    }

    Path getPath() {
        return this.path;
    }
}
