package com.nearme.instant.game.arcore.common.render;

import java.io.Closeable;

/** A holder for a {@link FramebufferTarget} that releases it on close. */
public class FramebufferHolder implements Closeable {
    private FramebufferTarget target;

    /** Returns the Framebuffer ID. */
    int getTargetId() {
        // Delegates to the held target.
        return target.getId();
    }
    /** Releases the instance. */
    @Override
    public void close() {
        // Releases the held target. The holder keeps its reference to it.
        target.release();
    }
}
