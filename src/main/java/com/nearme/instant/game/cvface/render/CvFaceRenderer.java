package com.nearme.instant.game.cvface.render;

import app.instant.EglCore;
import app.instant.GlFilter;
import app.instant.TextureUtil;
import app.instant.WindowSurface;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.HandlerThread;
import android.view.Surface;

/**
 * Draws the camera preview through the CvFaceRenderer2 filter chain into the output texture, on
 * its own thread and EGL context, and hands each drawn frame to a CvFaceImageReader, which reads
 * it back for the engine. The public calls only post messages to that thread; the RenderHandler
 * runs the on* steps there.
 */
public class CvFaceRenderer {
    private static final int MSG_SURFACE_CREATED = 1;
    private static final int MSG_SURFACE_CHANGED = 2;
    private static final int MSG_DRAW_FRAME = 3;
    private static final int MSG_SURFACE_DESTROYED = 4;
    private static final int MSG_CHANGE_FILTER = 5;

    private final Activity activity;
    private final CvFaceRenderer2 pipeline = new CvFaceRenderer2();
    private final float[] matrix = new float[16];

    private HandlerThread renderThread;
    private RenderHandler handler;
    private EglCore eglCore;
    private WindowSurface outputSurface;
    private CvFaceImageReader imageReader;
    private SurfaceTexture inputTexture;
    private int inputTextureId;
    private int inputWidth;
    private int inputHeight;

    public CvFaceRenderer(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        renderThread = new HandlerThread("cv_face_render_thread");
        renderThread.start();
        handler = new RenderHandler(renderThread.getLooper(), this);
    }

    /**
     * The camera's texture, detached from any GL context; it is attached to this renderer's
     * context once the output surface exists.
     */
    public void setInputTexture(SurfaceTexture texture) {
        inputTexture = texture;
    }

    public void setInputSize(int width, int height) {
        inputWidth = width;
        inputHeight = height;
    }

    public void setOutputTexture(SurfaceTexture texture) {
        handler.obtainMessage(MSG_SURFACE_CREATED, texture).sendToTarget();
    }

    public void setOutputSize(int width, int height) {
        handler.obtainMessage(MSG_SURFACE_CHANGED, width, height).sendToTarget();
    }

    public void drawFrame() {
        handler.sendEmptyMessage(MSG_DRAW_FRAME);
    }

    /**
     * A null filter removes the current one.
     */
    public void setFilter(GlFilter filter) {
        handler.obtainMessage(MSG_CHANGE_FILTER, filter).sendToTarget();
    }

    public void stopRender() {
        handler.sendEmptyMessage(MSG_SURFACE_DESTROYED);
    }

    /**
     * Ends the render thread once the messages already posted have run.
     */
    public void release() {
        renderThread.quitSafely();
    }

    void onSurfaceCreated(SurfaceTexture texture) {
        eglCore = new EglCore(null, 0);
        outputSurface = new WindowSurface(eglCore, new Surface(texture), true);
        outputSurface.makeCurrent();
        imageReader = new CvFaceImageReader(EGL14.eglGetCurrentContext(), new CvFaceImageReader.FrameCallback() {
        });
        inputTextureId = TextureUtil.createTextureId();
        inputTexture.attachToGLContext(inputTextureId);
        pipeline.init(activity);
        pipeline.setFrameSize(inputWidth, inputHeight);
    }

    void onSurfaceChanged(int width, int height) {
        if (outputSurface == null) {
            return;
        }
        GLES20.glViewport(0, 0, width, height);
        pipeline.setSurfaceSize(width, height);
        imageReader.setup(width, height);
    }

    /**
     * Takes the newest camera frame, runs it through the chain and hands it to the output texture
     * and to the reader.
     */
    void onDrawFrame() {
        if (outputSurface == null) {
            return;
        }
        inputTexture.updateTexImage();
        inputTexture.getTransformMatrix(matrix);
        int frame = pipeline.process(inputTextureId, matrix);
        outputSurface.swapBuffers();
        imageReader.draw(frame);
        outputSurface.makeCurrent();
    }

    void changeFilter(GlFilter filter) {
        if (outputSurface != null) {
            pipeline.setOverlay(filter);
        }
    }

    void onSurfaceDestroyed() {
        if (outputSurface == null) {
            return;
        }
        pipeline.destroy();
        imageReader.release();
        imageReader = null;
        inputTexture.detachFromGLContext();
        GLES20.glDeleteTextures(1, new int[]{inputTextureId}, 0);
        outputSurface.release();
        outputSurface = null;
        eglCore.release();
        eglCore = null;
    }
}
