package app.instant;

import android.view.Surface;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * The EGL context that draws into the video encoder's input surface. It is created on the game's
 * GL thread, sharing the game's current context so the captured frame texture is visible in it.
 * makeCurrent saves the game's context and surfaces; restoreCurrent puts them back.
 */
public class EncoderEglContext {

    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    private final EGL10 egl;
    private final EGLDisplay display;
    private EGLContext context;
    private EGLSurface surface;

    private EGLContext savedContext;
    private EGLSurface savedDrawSurface;
    private EGLSurface savedReadSurface;

    public EncoderEglContext(EGLConfig config, Surface encoderSurface) {
        egl = (EGL10) EGLContext.getEGL();
        display = egl.eglGetCurrentDisplay();
        context = egl.eglCreateContext(display, config, egl.eglGetCurrentContext(),
                new int[]{EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
        surface = egl.eglCreateWindowSurface(display, config, encoderSurface, new int[]{EGL10.EGL_NONE});
    }

    public void makeCurrent() {
        savedContext = egl.eglGetCurrentContext();
        savedDrawSurface = egl.eglGetCurrentSurface(EGL10.EGL_DRAW);
        savedReadSurface = egl.eglGetCurrentSurface(EGL10.EGL_READ);
        egl.eglMakeCurrent(display, surface, surface, context);
    }

    public void swapBuffers() {
        egl.eglSwapBuffers(display, surface);
    }

    public void restoreCurrent() {
        egl.eglMakeCurrent(display, savedDrawSurface, savedReadSurface, savedContext);
    }

    /**
     * Destroys the surface and context; later calls do nothing on them.
     */
    public void release() {
        if (surface != null) {
            egl.eglDestroySurface(display, surface);
            surface = null;
        }
        if (context != null) {
            egl.eglDestroyContext(display, context);
            context = null;
        }
    }
}
