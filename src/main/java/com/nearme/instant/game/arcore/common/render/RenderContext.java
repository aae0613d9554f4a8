package com.nearme.instant.game.arcore.common.render;

/**
 * The GL context the AR renderers create their textures, buffers and meshes in; they must be
 * created and drawn on its GL thread.
 */
public class RenderContext {
}
