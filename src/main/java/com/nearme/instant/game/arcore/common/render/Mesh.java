/*
 * Builds an OpenGL ES 3.0 vertex array object that records an optional index buffer and one float
 * attribute per vertex buffer, then unbinds it; close deletes it once.
 */
package com.nearme.instant.game.arcore.common.render;

import android.opengl.GLES30;
import android.util.Log;

import java.io.Closeable;

/**
 * Vertex buffers drawn as one primitive: a vertex array object with attribute i taken from
 * vertexBuffers[i].
 */
public class Mesh implements Closeable {
    private static final String TAG = "Mesh";

    public enum PrimitiveMode {
        POINTS(GLES30.GL_POINTS),
        LINE_STRIP(GLES30.GL_LINE_STRIP),
        LINE_LOOP(GLES30.GL_LINE_LOOP),
        LINES(GLES30.GL_LINES),
        TRIANGLE_STRIP(GLES30.GL_TRIANGLE_STRIP),
        TRIANGLE_FAN(GLES30.GL_TRIANGLE_FAN),
        TRIANGLES(GLES30.GL_TRIANGLES);

        final int glesEnum;

        PrimitiveMode(int glesEnum) {
            this.glesEnum = glesEnum;
        }
    }

    /**
     * Held in an array because glGenVertexArrays writes the id into an int array; 0 means none or
     * already deleted.
     */
    private final int[] vertexArrayId = {0};

    /**
     * indexBuffer may be null: the vertices are then drawn in order.
     */
    public Mesh(RenderContext render, PrimitiveMode primitiveMode, FramebufferHolder indexBuffer, VertexBuffer[] vertexBuffers) {
        GLES30.glGenVertexArrays(1, vertexArrayId, 0);
        GLES30.glBindVertexArray(vertexArrayId[0]);
        if (indexBuffer != null) {
            // Bound while the vertex array is bound, so the element buffer becomes part of the
            // array's state.
            GLES30.glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, indexBuffer.getTargetId());
        }
        for (int i = 0; i < vertexBuffers.length; i++) {
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vertexBuffers[i].getBufferId());
            // Attribute location i reads getCoordsPerVertex floats per vertex, tightly packed
            // (stride 0), starting at offset 0 of buffer i.
            GLES30.glVertexAttribPointer(i, vertexBuffers[i].getCoordsPerVertex(), GLES30.GL_FLOAT, false, 0, 0);
            GLES30.glEnableVertexAttribArray(i);
        }
        GlUtil2.logGlError(Log.WARN, TAG, "Failed to create vertex array", "glVertexAttribPointer");
        // Unbinding keeps later buffer binds from being recorded into this vertex array.
        GLES30.glBindVertexArray(0);
    }

    @Override
    public void close() {
        // Setting the id to zero makes a second close do nothing.
        if (vertexArrayId[0] != 0) {
            GLES30.glDeleteVertexArrays(1, vertexArrayId, 0);
            vertexArrayId[0] = 0;
        }
    }
}
