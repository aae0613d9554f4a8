package com.nearme.instant.game.arcore.common.render;

import android.opengl.GLES30;
import android.util.Log;

import java.io.Closeable;

/** A framebuffer object class. */
public class Framebuffer implements Closeable {
  private static final String TAG = "b";
  private Texture colorTexture;
  private Texture depthTexture;
  private int width;
  private int height;
  private int[] framebufferId;

  @Override
  public void close() {
    // Name 0 means no framebuffer. Resetting to 0 stops a repeated close from deleting it again,
    // though both textures are closed on every call.
    if (framebufferId[0] != 0) {
      // Delete the framebuffer.
      GLES30.glDeleteFramebuffers(1, framebufferId, 0);
      // Delete failures are logged as warnings, not thrown.
      GlUtil2.logGlError(
          Log.WARN, TAG, "Failed to free framebuffer", "glDeleteFramebuffers");
      framebufferId[0] = 0;
    }
    colorTexture.close();
    depthTexture.close();
  }
  /** Returns the width of the framebuffer in pixels. */
  public int getWidth() {
    return width;
  }
  /** Returns the height of the framebuffer in pixels. */
  public int getHeight() {
    return height;
  }
  /** Returns the ID for the underlying framebuffer object. */
  int getFramebufferId() {
    return framebufferId[0];
  }
}
