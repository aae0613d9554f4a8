package com.nearme.instant.game.arcore.common.render;

import android.opengl.GLES30;
import android.util.Log;

import java.nio.Buffer;

/**
 * A GPU buffer object (vertex or index data) bound to target, e.g. GL_ARRAY_BUFFER.
 */
public class FramebufferTarget {
    private static final String TAG = "FramebufferTarget";

    private final int[] bufferId = {0};

    /**
     * entries may be null for an empty buffer; numberOfBytesPerEntry is the size of one of its
     * elements.
     */
    public FramebufferTarget(int target, int numberOfBytesPerEntry, Buffer entries) {
        GLES30.glGenBuffers(1, bufferId, 0);
        GlUtil2.logGlError(Log.WARN, TAG, "Failed to create buffer", "glGenBuffers");
        if (entries != null) {
            entries.rewind();
            GLES30.glBindBuffer(target, bufferId[0]);
            GLES30.glBufferData(target, entries.limit() * numberOfBytesPerEntry, entries, GLES30.GL_DYNAMIC_DRAW);
            GlUtil2.logGlError(Log.WARN, TAG, "Failed to populate buffer", "glBufferData");
        }
    }

    int getId() {
        return bufferId[0];
    }

    /**
     * Deletes the buffer; a second call does nothing.
     */
    public void release() {
        if (bufferId[0] != 0) {
            GLES30.glDeleteBuffers(1, bufferId, 0);
            GlUtil2.logGlError(Log.WARN, TAG, "Failed to free buffer", "glDeleteBuffers");
            bufferId[0] = 0;
        }
    }
}
