/*
 * Copies a camera or SurfaceTexture frame into normal 2D output by sampling the external texture
 * with coordinates run through the texture transform matrix. The matrix starts as identity and is
 * uploaded as a uniform on each draw.
 */
package app.instant;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * Draws an external (camera / SurfaceTexture) texture through its texture transform matrix, so
 * the later filters get a plain upright 2D texture.
 */
public class TransformFilter extends BaseFilter {

    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTextureCoord;\n"
                    + "uniform mat4 uTexMatrix;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "void main() {\n"
                    + "    gl_Position = aPosition;\n"
                    + "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
                    + "}\n";

    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "uniform samplerExternalOES inputTexture;\n"
                    + "void main() {\n"
                    + "    gl_FragColor = texture2D(inputTexture, vTextureCoord);\n"
                    + "}\n";

    /**
     * Identity until the first setTextureTransformMatrix call, so coordinates pass through
     * unchanged.
     */
    private final float[] textureMatrix = new float[16];

    public TransformFilter(Context context) {
        super(context, VERTEX_SHADER, FRAGMENT_SHADER);
        // Makes the base filter bind the input to the external target that samplerExternalOES
        // reads.
        textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        Matrix.setIdentityM(textureMatrix, 0);
    }

    /**
     * The matrix from SurfaceTexture.getTransformMatrix, used from the next draw on.
     */
    public void setTextureTransformMatrix(float[] matrix) {
        // Copies the first 16 floats, so later changes to the caller's array have no effect; the
        // array needs at least 16 elements.
        System.arraycopy(matrix, 0, textureMatrix, 0, 16);
    }

    @Override
    protected void onSetUniforms() {
        // The location is looked up on every draw; the matrix goes up as given, column-major and
        // not transposed.
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, textureMatrix, 0);
    }
}
