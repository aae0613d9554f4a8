package com.airbnb.lottie.model.content;

/** Stand-in for Lottie's GradientType: a gradient runs along a line or out from a centre. */
public enum GradientType {
    LINEAR, RADIAL
}
