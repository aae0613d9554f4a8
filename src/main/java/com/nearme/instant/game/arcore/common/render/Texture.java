/*
 * Wraps one GL texture name: the constructor generates it, binds it to the chosen target and sets
 * its filters and one wrap mode for both axes, and close deletes it. GL failures are only logged
 * as warnings, so a texture may exist with an id of 0 or with default parameters.
 */
package com.nearme.instant.game.arcore.common.render;

import android.opengl.GLES11Ext;
import android.opengl.GLES30;
import android.util.Log;

import java.io.Closeable;

/**
 * A GL texture.
 */
public class Texture implements Closeable {
    private static final String TAG = "Texture";

    public enum Target {
        TEXTURE_2D(GLES30.GL_TEXTURE_2D),
        TEXTURE_EXTERNAL_OES(GLES11Ext.GL_TEXTURE_EXTERNAL_OES),
        TEXTURE_CUBE_MAP(GLES30.GL_TEXTURE_CUBE_MAP);

        final int glesEnum;

        Target(int glesEnum) {
            this.glesEnum = glesEnum;
        }
    }

    public enum WrapMode {
        CLAMP_TO_EDGE(GLES30.GL_CLAMP_TO_EDGE),
        MIRRORED_REPEAT(GLES30.GL_MIRRORED_REPEAT),
        REPEAT(GLES30.GL_REPEAT);

        final int glesEnum;

        WrapMode(int glesEnum) {
            this.glesEnum = glesEnum;
        }
    }

    /**
     * One-element array because the GL gen and delete calls pass ids through arrays; 0 marks no
     * texture, which close checks.
     */
    private final int[] textureId = {0};

    public Texture(RenderContext render, Target target, WrapMode wrapMode, boolean useMipmaps) {
        GLES30.glGenTextures(1, textureId, 0);
        GlUtil2.logGlError(Log.WARN, TAG, "Failed to create texture", "glGenTextures");
        // With mipmaps, minification blends the two nearest mip levels; without them, only the
        // base level is sampled.
        int minFilter = useMipmaps ? GLES30.GL_LINEAR_MIPMAP_LINEAR : GLES30.GL_LINEAR;
        // Must come first, since glTexParameteri changes whichever texture is bound to the target;
        // it stays bound afterwards.
        GLES30.glBindTexture(target.glesEnum, textureId[0]);
        GLES30.glTexParameteri(target.glesEnum, GLES30.GL_TEXTURE_MIN_FILTER, minFilter);
        GLES30.glTexParameteri(target.glesEnum, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
        GLES30.glTexParameteri(target.glesEnum, GLES30.GL_TEXTURE_WRAP_S, wrapMode.glesEnum);
        GLES30.glTexParameteri(target.glesEnum, GLES30.GL_TEXTURE_WRAP_T, wrapMode.glesEnum);
        GlUtil2.logGlError(Log.WARN, TAG, "Failed to set texture parameters", "glTexParameteri");
    }

    public int getTextureId() {
        return textureId[0];
    }

    /**
     * Deletes the texture; a second call does nothing.
     */
    @Override
    public void close() {
        if (textureId[0] != 0) {
            GLES30.glDeleteTextures(1, textureId, 0);
            GlUtil2.logGlError(Log.WARN, TAG, "Failed to free texture", "glDeleteTextures");
            textureId[0] = 0;
        }
    }
}
