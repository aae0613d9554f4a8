/*
 * Builds GL ES 3.0 objects for the offscreen renderer: a direct buffer from bytes, and a linked
 * program from two shader sources. loadShader compiles one stage and createProgram links both, and
 * 0 means failure at either level.
 */
package app.instant;

import android.opengl.GLES30;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * GL ES helpers of the offscreen renderer.
 */
public class GlUtil {
    private static final String TAG = "GlUtil";

    /**
     * A native-order direct buffer holding bytes, positioned at 0.
     */
    public static ByteBuffer createByteBuffer(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length).order(ByteOrder.nativeOrder());
        // put leaves the position at the end, so it is reset to 0 for GL to read from the start.
        buffer.put(bytes).position(0);
        return buffer;
    }

    /**
     * Compiles and links the two shaders; 0 when either fails, with the GL log written out.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES30.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES30.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertexShader == 0 || fragmentShader == 0) {
            // Deleting 0 is silently ignored by GL, so both can be deleted even when only one
            // compiled.
            GLES30.glDeleteShader(vertexShader);
            GLES30.glDeleteShader(fragmentShader);
            return 0;
        }
        int program = GLES30.glCreateProgram();
        GLES30.glAttachShader(program, vertexShader);
        GLES30.glAttachShader(program, fragmentShader);
        GLES30.glLinkProgram(program);
        int[] status = new int[1];
        GLES30.glGetProgramiv(program, GLES30.GL_LINK_STATUS, status, 0);
        // The attached shaders are only flagged for deletion here; GL frees them when the program
        // is deleted.
        GLES30.glDeleteShader(vertexShader);
        GLES30.glDeleteShader(fragmentShader);
        if (status[0] != GLES30.GL_TRUE) {
            Log.e(TAG, "link failed: " + GLES30.glGetProgramInfoLog(program));
            // A failed link also returns 0, so callers check one value for both kinds of failure.
            GLES30.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES30.glCreateShader(type);
        GLES30.glShaderSource(shader, source);
        GLES30.glCompileShader(shader);
        int[] status = new int[1];
        GLES30.glGetShaderiv(shader, GLES30.GL_COMPILE_STATUS, status, 0);
        // A status of 0 is GL_FALSE; the shader is deleted so a failure leaves nothing behind.
        if (status[0] == 0) {
            Log.e(TAG, "compile failed: " + GLES30.glGetShaderInfoLog(shader));
            GLES30.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
