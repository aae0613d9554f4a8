package com.google.ar.core;

/**
 * Stand-in for ARCore's Session. AR is not part of this build (ArCoreApk reports every device
 * not capable), so no session is ever made.
 */
public class Session {

    private Session() {
    }

    /** There is no camera image to fit to the display. */
    public void setDisplayGeometry(int displayRotation, int widthPx, int heightPx) {
    }
}
