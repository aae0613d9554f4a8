package app.instant;

/**
 * The full-screen quad that the GL filters draw as a triangle strip: two floats per vertex, in the
 * order bottom-left, bottom-right, top-left, top-right.
 */
public class GlCoordinates {

    /** Clip-space x, y of each corner. */
    public static final float[] VERTICES = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f
    };

    /** Texture u, v of each corner, v growing upwards like clip-space y. */
    public static final float[] TEXTURE_COORDS = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f
    };
}
