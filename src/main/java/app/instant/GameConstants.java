/*
 * Runs an AR session behind a GLSurfaceView and draws the planes it tracks. init builds the view
 * with this object as its renderer. start opens or resumes the session and reports success or
 * failure to the engine through JNI._xgameARStartCallBack. stop pauses the session, and release
 * also closes it. The GL thread reads the session field in onDrawFrame while start, stop and
 * release change it from the caller's thread. The renderers are built on the GL thread in
 * onSurfaceCreated and must exist before a frame can draw.
 */
package app.instant;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.ar.core.Camera;
import com.google.ar.core.Frame;
import com.google.ar.core.Plane;
import com.google.ar.core.Session;
import com.google.ar.core.TrackingState;
import com.nearme.instant.game.JNI;
import com.nearme.instant.game.arcore.common.helpers.DisplayRotationHelper;
import com.nearme.instant.game.arcore.common.helpers.TrackingStateHelper;
import com.nearme.instant.game.arcore.common.render.BackgroundRenderer;
import com.nearme.instant.game.arcore.common.render.PlaneRenderer;
import com.nearme.instant.game.arcore.common.render.RenderContext;

import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.elrarix.lib.ElrarixCVFaceManager;

/**
 * Constants shared by the game engine glue, and the game's AR proxy: an AR session drawn in its
 * own surface view, whose farthest tracked plane is handed to the engine each frame.
 */
public class GameConstants implements GLSurfaceView.Renderer {
    /**
     * Log tag of the engine glue.
     */
    public static final String TAG = "InstantGame";

    private final Activity activity;
    private final DisplayRotationHelper displayRotationHelper;
    private final TrackingStateHelper trackingStateHelper;
    private final float[] projectionMatrix = new float[16];
    private GLSurfaceView surfaceView;
    private Session session;
    private RenderContext renderContext;
    private BackgroundRenderer backgroundRenderer;
    private PlaneRenderer planeRenderer;

    public GameConstants(Activity activity) {
        this.activity = activity;
        displayRotationHelper = new DisplayRotationHelper(activity);
        trackingStateHelper = new TrackingStateHelper(activity);
    }

    /**
     * Pixels for a size in dp on the context's screen, at least 1 for a positive size.
     */
    public static int getPixelSize(Context context, int dp) {
        // Rounds the scaled size, but a positive size never drops to 0: at density 0.4, 1 dp is
        // 0.4 px, which rounds to 0 and is raised to 1; at density 2.75 it is 3. Zero stays 0 and
        // negative sizes are only rounded.
        float px = dp * context.getResources().getDisplayMetrics().density;
        return dp > 0 ? Math.max(1, Math.round(px)) : Math.round(px);
    }

    /**
     * Makes the surface view the session draws in; start opens the session.
     */
    public void init() {
        surfaceView = new GLSurfaceView(activity);
        // Asks to keep the EGL context across a pause, so the textures and programs from
        // onSurfaceCreated can survive it where the device allows.
        surfaceView.setPreserveEGLContextOnPause(true);
        surfaceView.setEGLContextClientVersion(2);
        // RGBA at 8 bits each with a 16-bit depth buffer and no stencil; onDrawFrame clears that
        // depth buffer every frame.
        surfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        surfaceView.setRenderer(this);
        // Redraws without being asked, so the session is updated on every frame rather than on
        // request.
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    public GLSurfaceView getGLSurfaceView() {
        return surfaceView;
    }

    /**
     * Opens the session on first use and resumes it; the engine hears whether AR started.
     */
    public void start() {
        try {
            // The session is created once and kept across stop and start; only a failure or
            // release drops it.
            if (session == null) {
                session = new Session(activity);
            }
            session.resume();
        } catch (Exception e) {
            Log.w(TAG, "ar start failure: " + e);
            if (session != null) {
                session.close();
            }
            session = null;
            JNI._xgameARStartCallBack(ElrarixCVFaceManager._CV_FACE_CHECK_SO_READY,
                    ElrarixCVFaceManager._CV_FACE_CALLBACK_CODE_DEVICE_NOT_SUPPORTED, "xgame ar start fail: " + e.getMessage());
            return;
        }
        // surfaceView is null until init runs; the session still resumes without it.
        if (surfaceView != null) {
            surfaceView.onResume();
        }
        displayRotationHelper.registerListener(new Handler(Looper.getMainLooper()));
        JNI._xgameARStartCallBack(ElrarixCVFaceManager._CV_FACE_CHECK_SO_READY,
                ElrarixCVFaceManager._CV_FACE_CALLBACK_CODE_SUCCESS, "xgame ar start success.");
    }

    /**
     * Pauses the session and its drawing; start resumes them.
     */
    public void stop() {
        // There is nothing to pause when start never succeeded or release already ran.
        if (session == null) {
            return;
        }
        displayRotationHelper.unregisterListener();
        if (surfaceView != null) {
            surfaceView.onPause();
        }
        // Drawing is paused before the session, so frames stop calling update before the session
        // is paused.
        session.pause();
    }

    public void release() {
        // Closing and nulling after stop makes the next start build a new session.
        stop();
        if (session != null) {
            session.close();
            session = null;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        // Built here because they create GL objects, which needs this thread's current context.
        renderContext = new RenderContext();
        backgroundRenderer = new BackgroundRenderer(renderContext);
        try {
            // If this fails, planeRenderer stays null and onDrawFrame returns early on every
            // frame.
            planeRenderer = new PlaneRenderer(renderContext);
        } catch (IOException e) {
            Log.e(TAG, "plane renderer failure: " + e);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The helper keeps the size so that updateSession can pass the display geometry to the
        // session.
        displayRotationHelper.updateViewport(width, height);
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Copied once so that a release nulling the field mid-frame cannot change the session this
        // frame uses.
        Session current = session;
        if (current == null || planeRenderer == null) {
            return;
        }
        displayRotationHelper.updateSession(current);
        try {
            // The camera texture is set before update so the camera image lands in the background
            // renderer's external texture.
            current.setCameraTextureName(backgroundRenderer.getExternalTexture().getTextureId());
            Frame frame = current.update();
            Camera camera = frame.getCamera();
            trackingStateHelper.updateTrackingState(camera.getTrackingState());
            // The tracking state is still reported to the helper while not tracking; only the
            // projection and drawing are skipped.
            if (camera.getTrackingState() != TrackingState.TRACKING) {
                return;
            }
            // The near and far clip planes are at 0.1 and 100 world units.
            camera.getProjectionMatrix(projectionMatrix, 0, 0.1f, 100f);
            planeRenderer.draw(renderContext, current.getAllTrackables(Plane.class), camera.getDisplayOrientedPose(), projectionMatrix);
        } catch (Exception e) {
            Log.e(TAG, "ar frame failure: " + e);
        }
    }
}
