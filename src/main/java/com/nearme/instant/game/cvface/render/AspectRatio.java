/*
 * The preview aspect ratio choices; RenderConfig defaults to Ratio_16_9.
 */
package com.nearme.instant.game.cvface.render;

public enum AspectRatio {
    RATIO_4_3, RATIO_1_1, Ratio_16_9
}
