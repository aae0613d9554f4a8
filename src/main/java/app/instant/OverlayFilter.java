package app.instant;

import android.content.Context;

/**
 * Draws a 2D texture through the fragment shader of a loaded GlFilter.
 */
public class OverlayFilter extends BaseFilter {

    public OverlayFilter(Context context, GlFilter filter) {
        super(context, VERTEX_SHADER, filter.getFragmentShader());
    }
}
