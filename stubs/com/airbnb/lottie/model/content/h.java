package com.airbnb.lottie.model.content;

/**
 * Stand-in for Lottie's ShapeData (named h where its callers use it): the outline one keyframe of
 * a mask holds. Its callers only name the type.
 */
public class h {
}
