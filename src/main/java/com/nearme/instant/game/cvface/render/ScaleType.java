/*
 * Ways CvFaceRenderer2 fits frames to the surface; FIT_XY simply stretches the frame.
 */
package com.nearme.instant.game.cvface.render;

public enum ScaleType {
    CENTER_INSIDE, CENTER_CROP, FIT_XY
}
