package com.google.ar.core;

/** Stand-in for ARCore's Camera: the tracked device camera of a frame. AR is not part of this build. */
public abstract class Camera {

    private Camera() {
    }

    public abstract TrackingState getTrackingState();

    public abstract void getProjectionMatrix(float[] dest, int offset, float near, float far);

    public abstract Pose getDisplayOrientedPose();
}
