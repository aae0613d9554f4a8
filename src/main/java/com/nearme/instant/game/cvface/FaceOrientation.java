package com.nearme.instant.game.cvface;

/**
 * Which way up a face is in the camera image.
 */
public enum FaceOrientation {
    UP, LEFT, DOWN, RIGHT, UNKNOWN
}
