package com.nearme.instant.game.cvface;

/**
 * Which way up a face is in the camera image.
 */
public enum FaceOrientation {
    UP(0), LEFT(1), DOWN(2), RIGHT(3), UNKNOWN(-1);

    private final int value;

    FaceOrientation(int value) {
        this.value = value;
    }

    /**
     * The rotation index the engine takes: 0 to 3, or -1 when unknown.
     */
    public int getValue() {
        return value;
    }
}
