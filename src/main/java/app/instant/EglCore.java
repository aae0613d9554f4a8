/*
 * Sets up an EGL14 display in the constructor, picks one RGBA8888 config that can render GLES 2,
 * and creates a context on it. Window surfaces are then created, made current, swapped and
 * destroyed against that same display and config. release tears down the context and the display.
 */
package app.instant;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL14 display and GLES 2 context, optionally sharing another context's objects.
 */
public class EglCore {

    /** The config must be able to feed a video encoder or ImageReader surface. */
    private static final int FLAG_RECORDABLE = 1;

    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private EGLDisplay display;
    private EGLContext context;
    private EGLConfig config;

    /**
     * @param sharedContext a context whose textures this one sees, or null for none
     * @param flags         FLAG_RECORDABLE or 0
     */
    public EglCore(EGLContext sharedContext, int flags) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // Writes the major version into version[0] and the minor version into version[1].
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new RuntimeException("unable to initialize EGL14");
        }
        // Attribute and value pairs ending at EGL_NONE. Without FLAG_RECORDABLE, the sixth pair's
        // key becomes EGL_NONE, which ends the list there, so the trailing 1 and EGL_NONE are
        // never read.
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                (flags & FLAG_RECORDABLE) != 0 ? EGL_RECORDABLE_ANDROID : EGL14.EGL_NONE, 1,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Asks for at most one matching config. A true return with count[0] of 0 still means
        // nothing matched, so both are checked.
        if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            throw new RuntimeException("no EGL config found");
        }
        config = configs[0];
        // Client version 2 matches the ES2 renderable bit that was asked of the config; passing
        // EGL_NO_CONTEXT creates a context that shares nothing.
        context = EGL14.eglCreateContext(display, config,
                sharedContext != null ? sharedContext : EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        if (context == null || context == EGL14.EGL_NO_CONTEXT) {
            throw new RuntimeException("unable to create EGL context");
        }
    }

    EGLSurface createWindowSurface(Surface surface) {
        EGLSurface eglSurface = EGL14.eglCreateWindowSurface(display, config, surface, new int[]{EGL14.EGL_NONE}, 0);
        if (eglSurface == null || eglSurface == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("unable to create window surface");
        }
        return eglSurface;
    }

    void makeCurrent(EGLSurface eglSurface) {
        // Binds the one surface for both draw and read, on the calling thread only.
        if (!EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    void swapBuffers(EGLSurface eglSurface) {
        EGL14.eglSwapBuffers(display, eglSurface);
    }

    void releaseSurface(EGLSurface eglSurface) {
        EGL14.eglDestroySurface(display, eglSurface);
    }

    /**
     * Unbinds and destroys the context and ends the display; later calls do nothing.
     */
    public void release() {
        if (display == null) {
            return;
        }
        // Unbinds first so the context is not current while it is destroyed, then frees this
        // thread's EGL state before terminating the display.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroyContext(display, context);
        EGL14.eglReleaseThread();
        EGL14.eglTerminate(display);
        // Nulling display is what makes a second release return at the guard.
        display = null;
        context = null;
        config = null;
    }
}
