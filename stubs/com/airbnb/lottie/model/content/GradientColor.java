package com.airbnb.lottie.model.content;

import android.animation.ArgbEvaluator;

/** Stand-in for Lottie's GradientColor: the stops of a gradient, each a position (0 to 1) and an ARGB colour. */
public class GradientColor {
    private static final ArgbEvaluator ARGB = new ArgbEvaluator();

    private final float[] positions;
    private final int[] colors;

    public GradientColor(float[] positions, int[] colors) {
        this.positions = positions;
        this.colors = colors;
    }

    public float[] getPositions() {
        return positions;
    }

    public int[] getColors() {
        return colors;
    }

    public int getSize() {
        return colors.length;
    }

    /** Sets each stop between the stops of start and end, at progress from 0 (start) to 1 (end). */
    public void lerp(GradientColor start, GradientColor end, float progress) {
        if (start.colors.length != end.colors.length) {
            throw new IllegalArgumentException("Cannot interpolate between gradients. Lengths vary ("
                    + start.colors.length + " vs " + end.colors.length + ")");
        }
        for (int i = 0; i < start.colors.length && i < colors.length; i++) {
            positions[i] = start.positions[i] + (end.positions[i] - start.positions[i]) * progress;
            colors[i] = (Integer) ARGB.evaluate(progress, start.colors[i], end.colors[i]);
        }
    }
}
