package app.instant;

import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL window surface of an EglCore, drawing into an Android Surface.
 */
public class WindowSurface {

    private final EglCore eglCore;
    private Surface surface;
    private EGLSurface eglSurface;
    private final boolean releaseSurface;

    /**
     * @param releaseSurface whether release also releases the Android Surface
     */
    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        this.eglCore = eglCore;
        this.surface = surface;
        this.releaseSurface = releaseSurface;
        eglSurface = eglCore.createWindowSurface(surface);
    }

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    public void swapBuffers() {
        eglCore.swapBuffers(eglSurface);
    }

    public void release() {
        if (eglSurface != null) {
            eglCore.releaseSurface(eglSurface);
            eglSurface = null;
        }
        if (releaseSurface && surface != null) {
            surface.release();
        }
        surface = null;
    }
}
