package app.instant;

import android.content.Context;

/**
 * A video frame filter of the RTC capture path: draws each captured texture, filtered, to the
 * current surface. Made by FilterFactory for a filter type.
 */
public interface FilterRenderer {

    /** Builds the GL programs; the GL context must be current. */
    void init(Context context);

    void onInputSizeChanged(int width, int height);

    void onOutputSizeChanged(int width, int height);

    /** The 4x4 GL texture transform matrix of the next frames. */
    void setTransformMatrix(float[] matrix);

    void drawFrame(int textureId);

    /** Deletes the GL programs; the GL context must be current. */
    void destroy();
}
