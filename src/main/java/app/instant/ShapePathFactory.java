package app.instant;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Builds the smooth rounded outlines of the preference widgets.
 */
public class ShapePathFactory {
    private static final ShapePathFactory instance = new ShapePathFactory();

    public static ShapePathFactory getInstance() {
        return instance;
    }

    /**
     * A new path around bounds with smooth corners of the given radius.
     */
    public Path getRoundRectPath(Rect bounds, float radius) {
        return SmoothCornerPath.addSmoothRect(new Path(), new RectF(bounds), radius);
    }
}
