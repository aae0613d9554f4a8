package com.oplus.ortc;

import android.graphics.Matrix;

/**
 * Part of the stand-in for the RTC SDK (com.oplus.ortc), which is not rebuilt: renderer helpers.
 */
public class RendererCommon {

    /**
     * The 3x3 android.graphics.Matrix as a column-major 4x4 GL matrix.
     */
    public static float[] convertMatrixFromAndroidGraphicsMatrix(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return new float[]{
                values[0 * 3 + 0], values[1 * 3 + 0], 0, values[2 * 3 + 0],
                values[0 * 3 + 1], values[1 * 3 + 1], 0, values[2 * 3 + 1],
                0, 0, 1, 0,
                values[0 * 3 + 2], values[1 * 3 + 2], 0, values[2 * 3 + 2],
        };
    }
}
