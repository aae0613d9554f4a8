package app.instant;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * A shader program that draws a texture onto a quad, either to the current surface (drawFrame)
 * or into its own offscreen framebuffer (drawFrameBuffer). The program is built on the first draw,
 * so the filter may be created before its GL context is current.
 */
public class BaseFilter {

    protected static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTextureCoord;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "void main() {\n"
                    + "    gl_Position = aPosition;\n"
                    + "    vTextureCoord = aTextureCoord.xy;\n"
                    + "}\n";

    protected static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "uniform sampler2D inputTexture;\n"
                    + "void main() {\n"
                    + "    gl_FragColor = texture2D(inputTexture, vTextureCoord);\n"
                    + "}\n";

    protected final Context context;
    private final String vertexShader;
    private final String fragmentShader;
    /** GL_TEXTURE_2D, or the external target for camera textures. */
    protected int textureTarget = GLES20.GL_TEXTURE_2D;

    protected int program;
    private int positionHandle;
    private int texCoordHandle;
    private int inputTextureHandle;

    protected int inputWidth, inputHeight;
    protected int displayWidth, displayHeight;

    private int frameBufferId;
    private int frameTextureId;
    private int frameWidth, frameHeight;

    public BaseFilter(Context context) {
        this(context, VERTEX_SHADER, FRAGMENT_SHADER);
    }

    protected BaseFilter(Context context, String vertexShader, String fragmentShader) {
        this.context = context;
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public void onInputSizeChanged(int width, int height) {
        inputWidth = width;
        inputHeight = height;
    }

    public void onDisplaySizeChanged(int width, int height) {
        displayWidth = width;
        displayHeight = height;
    }

    /**
     * Makes the offscreen target of drawFrameBuffer; a zero size leaves the filter without one.
     */
    public void initFrameBuffer(int width, int height) {
        if (frameBufferId != 0 && (width != frameWidth || height != frameHeight)) {
            destroyFrameBuffer();
        }
        if (frameBufferId != 0 || width == 0 || height == 0) {
            return;
        }
        frameWidth = width;
        frameHeight = height;
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        frameTextureId = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTextureId);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glGenFramebuffers(1, ids, 0);
        frameBufferId = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, frameTextureId, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Draws the texture to the current surface over the display size.
     */
    public void drawFrame(int textureId, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer) {
        GLES20.glViewport(0, 0, displayWidth, displayHeight);
        draw(textureId, vertexBuffer, texCoordBuffer);
    }

    /**
     * Draws the texture into the offscreen framebuffer and returns its texture; without a
     * framebuffer the input texture is returned undrawn.
     */
    public int drawFrameBuffer(int textureId, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer) {
        if (frameBufferId == 0) {
            return textureId;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
        GLES20.glViewport(0, 0, frameWidth, frameHeight);
        draw(textureId, vertexBuffer, texCoordBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return frameTextureId;
    }

    private void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer) {
        if (program == 0) {
            program = createProgram();
            positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
            texCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
            inputTextureHandle = GLES20.glGetUniformLocation(program, "inputTexture");
        }
        GLES20.glUseProgram(program);
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        texCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, textureId);
        GLES20.glUniform1i(inputTextureHandle, 0);
        onSetUniforms();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        GLES20.glBindTexture(textureTarget, 0);
        GLES20.glUseProgram(0);
    }

    /**
     * Sets a subclass's own uniforms while its program is in use.
     */
    protected void onSetUniforms() {
    }

    private int createProgram() {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        int id = GLES20.glCreateProgram();
        GLES20.glAttachShader(id, vertex);
        GLES20.glAttachShader(id, fragment);
        GLES20.glLinkProgram(id);
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        int[] status = new int[1];
        GLES20.glGetProgramiv(id, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            String log = GLES20.glGetProgramInfoLog(id);
            GLES20.glDeleteProgram(id);
            throw new RuntimeException("program link failed: " + log);
        }
        return id;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("shader compile failed: " + log);
        }
        return shader;
    }

    private void destroyFrameBuffer() {
        GLES20.glDeleteFramebuffers(1, new int[]{frameBufferId}, 0);
        GLES20.glDeleteTextures(1, new int[]{frameTextureId}, 0);
        frameBufferId = 0;
        frameTextureId = 0;
    }

    /**
     * Deletes the program and framebuffer in the current GL context.
     */
    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        if (frameBufferId != 0) {
            destroyFrameBuffer();
        }
    }
}
