package com.google.ar.core;

import java.nio.FloatBuffer;

/**
 * Stand-in for ARCore's Plane: a detected flat surface, its centre pose, extent and outline. AR
 * is not part of this build, so no plane is ever detected.
 */
public abstract class Plane {

    private Plane() {
    }

    public abstract TrackingState getTrackingState();

    public abstract Plane getSubsumedBy();

    public abstract Pose getCenterPose();

    public abstract float getExtentX();

    public abstract float getExtentZ();

    public abstract FloatBuffer getPolygon();
}
