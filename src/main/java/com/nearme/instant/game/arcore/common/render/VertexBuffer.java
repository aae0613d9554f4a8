package com.nearme.instant.game.arcore.common.render;

import android.opengl.GLES20;

import java.io.Closeable;
import java.nio.FloatBuffer;

/**
 * A buffer of vertex data.
 */
public class VertexBuffer implements Closeable {

  private final int coordsPerVertex;

  // GPU buffer holding the vertex data.
  private final FramebufferTarget buffer;

  /**
   * Construct a {@link VertexBuffer}.
   */
  public VertexBuffer(RenderContext render, int coordsPerVertex, FloatBuffer entries) {
    // Null data is allowed. Otherwise the float count must be a whole number of vertices: a limit
    // of 9 with 3 coordinates per vertex passes, and 10 throws.
    if (entries != null && entries.limit() % coordsPerVertex != 0) {
      throw new IllegalArgumentException(
          "If non-null, vertex buffer data must be divisible by the number of data points per vertex");
    }
    this.coordsPerVertex = coordsPerVertex;
    this.buffer = new FramebufferTarget(GLES20.GL_ARRAY_BUFFER, 4, entries);
  }

  /**
   * Releases the GPU memory associated with the buffer.
   */
  @Override
  public void close() {
    // recycle the buffer
    buffer.release();
  }

  int getBufferId() {
    return buffer.getId();
  }

  int getCoordsPerVertex() {
    return coordsPerVertex;
  }
}
