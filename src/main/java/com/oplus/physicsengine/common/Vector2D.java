/*
 * Mutable vector whose toString prints "(x, y)", e.g. "(1.0, 2.5)".
 */
package com.oplus.physicsengine.common;

/**
 * A two-dimensional vector.
 */
public class Vector2D {
    public float x;
    public float y;

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
