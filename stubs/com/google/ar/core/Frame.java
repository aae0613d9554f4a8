package com.google.ar.core;

/** Stand-in for ARCore's Frame: one camera update of a session. AR is not part of this build. */
public abstract class Frame {

    private Frame() {
    }

    public abstract Camera getCamera();
}
