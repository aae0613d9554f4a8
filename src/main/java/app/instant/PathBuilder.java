package app.instant;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

/**
 * Path helpers for the animation shapes: keyframe motion paths and trim paths.
 */
public class PathBuilder {
    private static final PathMeasure pathMeasure = new PathMeasure();
    private static final Path tempPath = new Path();
    private static final Path trimmedPath = new Path();

    /**
     * A line from start to end, or a cubic curve when both control points (relative to start and
     * end) are set and not zero.
     */
    public static Path createPath(PointF startPoint, PointF endPoint, PointF cp1, PointF cp2) {
        Path path = new Path();
        path.moveTo(startPoint.x, startPoint.y);
        if (cp1 != null && cp2 != null && (cp1.length() != 0 || cp2.length() != 0)) {
            path.cubicTo(startPoint.x + cp1.x, startPoint.y + cp1.y,
                    endPoint.x + cp2.x, endPoint.y + cp2.y, endPoint.x, endPoint.y);
        } else {
            path.lineTo(endPoint.x, endPoint.y);
        }
        return path;
    }

    /**
     * Cuts path down to the trim's current window: start and end are percents of the length,
     * offset is in degrees (360 = one full length). A window that wraps past the end keeps both
     * pieces.
     */
    public static synchronized void apply(Path path, TrimPathContent trim) {
        if (trim == null || trim.isHidden()) {
            return;
        }
        float start = trim.getStart().getValue() / 100f;
        float end = trim.getEnd().getValue() / 100f;
        float offset = trim.getOffset().getValue() / 360f;
        pathMeasure.setPath(path, false);
        float length = pathMeasure.getLength();
        if (length < 1f || Math.abs(end - start - 1) < .01f) {
            return;
        }
        float newStart = length * Math.min(start, end) + offset * length;
        float newEnd = length * Math.max(start, end) + offset * length;
        if (newStart >= length && newEnd >= length) {
            newStart = newStart % length;
            newEnd = newEnd % length;
        }
        if (newStart < 0) {
            newStart = newStart % length + length;
        }
        if (newEnd < 0) {
            newEnd = newEnd % length + length;
        }
        if (newStart == newEnd) {
            path.reset();
            return;
        }
        if (newStart >= newEnd) {
            newStart -= length;
        }
        tempPath.reset();
        pathMeasure.getSegment(newStart, newEnd, tempPath, true);
        if (newEnd > length) {
            trimmedPath.reset();
            pathMeasure.getSegment(0, newEnd % length, trimmedPath, true);
            tempPath.addPath(trimmedPath);
        } else if (newStart < 0) {
            trimmedPath.reset();
            pathMeasure.getSegment(length + newStart, length, trimmedPath, true);
            tempPath.addPath(trimmedPath);
        }
        path.set(tempPath);
    }
}
