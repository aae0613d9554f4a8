/*
 * Builds GPU objects for a full-screen background: an external OES texture, a 2D texture, and a
 * four-vertex triangle-strip quad. Positions and texture coordinates live in static direct buffers
 * filled once per class load. The mesh takes three two-component vertex buffers, the middle one
 * created with no data. Only the external texture is exposed.
 */
package com.nearme.instant.game.arcore.common.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** Holds the textures and the full-screen quad mesh used for the background. */
public class BackgroundRenderer {

  private static final String NAME = "a";

  /**
   * 4 vertices × 2 floats × 4 bytes = 32 bytes, in native byte order as GL requires.
   */
  private static final FloatBuffer QUAD_COORDS =
      ByteBuffer.allocateDirect(4 * 2 * Float.SIZE / 8).order(ByteOrder.nativeOrder()).asFloatBuffer();
  private static final FloatBuffer QUAD_TEXCOORDS =
      ByteBuffer.allocateDirect(4 * 2 * Float.SIZE / 8).order(ByteOrder.nativeOrder()).asFloatBuffer();
  private final FloatBuffer texCoordBuffer = ByteBuffer.allocateDirect(4 * 2 * Float.SIZE / 8).order(ByteOrder.nativeOrder()).asFloatBuffer();

  private final Texture externalTexture;

  private final Texture internalTexture;
  private final VertexBuffer emptyBuffer;
  private final Mesh mesh;

  static {
    // As a strip this yields triangles (-1,-1),(1,-1),(-1,1) and (1,-1),(-1,1),(1,1), covering all
    // of clip space.
    QUAD_COORDS.put(new float[] {-1.0f, -1.0f, +1.0f, -1.0f, -1.0f, +1.0f, +1.0f, +1.0f});
    // Each texture coordinate matches its position corner, mapping -1..1 onto 0..1.
    QUAD_TEXCOORDS.put(new float[] {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f});
  }

  public BackgroundRenderer(RenderContext renderContext) {
    externalTexture =
        new Texture(
            renderContext,
            Texture.Target.TEXTURE_EXTERNAL_OES,
            Texture.WrapMode.CLAMP_TO_EDGE,
            false);
    internalTexture =
        new Texture(
            renderContext,
            Texture.Target.TEXTURE_2D,
            Texture.WrapMode.CLAMP_TO_EDGE,
            false);
    final VertexBuffer screenCoordVertexBuffer = new VertexBuffer(renderContext, 2, QUAD_COORDS);
    // Created with null data and placed second, between the position and texture-coordinate
    // buffers.
    emptyBuffer = new VertexBuffer(renderContext, 2, null);
    // Mesh to cover the entire screen.
    final VertexBuffer[] vertexBuffers = {
      screenCoordVertexBuffer,
      emptyBuffer,
      new VertexBuffer(renderContext, 2, QUAD_TEXCOORDS),
    };
    this.mesh =
        new Mesh(renderContext, Mesh.PrimitiveMode.TRIANGLE_STRIP, null, vertexBuffers);
  }


  public Texture getExternalTexture() {
    return externalTexture;
  }

}
