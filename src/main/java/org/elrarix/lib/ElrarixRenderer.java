/*
 * Drives a native game engine from a GLSurfaceView render thread. The first surface creation
 * initializes the engine with the stored screen size and resource path, a later creation only asks
 * it to restart, and every frame calls native rendering. Around each render it optionally paces
 * frames to a preferred rate, counts frames for a monitor and a one-off FPS report, warns about
 * skipped frames, and brackets the frame for screen recording and capture. It also probes random
 * pixels until a non-black frame appears. Touch and key input reaches native code only after
 * initialization, and setScreenWidthAndHeight and setDefaultResourcePath are read at creation, so
 * they must be called before it.
 */
package org.elrarix.lib;

import app.instant.ComponentRegistry;
import app.instant.GameInstant;
import app.instant.GameStat;
import app.instant.GlScreenRecorder;
import app.instant.ScreenCapture;

import android.opengl.GLSurfaceView;
import android.util.Log;

import com.nearme.instant.game.GameMonitor;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ElrarixRenderer implements GLSurfaceView.Renderer {
    /**
     * Set once native init returns; touch, key and pause handlers drop their calls while it is
     * false.
     */
    private boolean mNativeInitCompleted = false;
    /**
     * Zero or less turns skipped-frame detection off; a positive value is the number of late
     * frames that triggers a warning.
     */
    private int mSkippedFrameWarningLimit = 0;

    private String mDefaultResourcePath = ""; // 默认资源路径（res/raw,assets）

    /**
     * These three are static, so size and EGL config are shared by every renderer instance.
     */
    private static int mScreenWidth;
    private static int mScreenHeight;
    private static EGLConfig mEglConfig;
    /**
     * Start of the current one-second FPS counting window, in System.nanoTime units.
     */
    private long mOldNanoTime = 0;
    /**
     * Deadline that the skipped-frame check measures lateness against.
     */
    private long mNextNanoTime = 0;
    private long mSurfaceCreatedTime = 0;
    /**
     * Milliseconds after surface creation during which skipped-frame warnings are suppressed.
     */
    private final int SKIPPED_FRAME_WARNING_LIMIT_DELAY = 3000;
    private boolean mHasSurfaceCreated = false;

    /**
     * Target frame period in nanoseconds; the default works out to 16,666,666, which equals
     * INTERVAL_60_FPS, so no pacing happens unless a lower rate is set.
     */
    public static long sAnimationInterval = (long) (1.0 / 60 * 1E6 * 1000);

    private long mLastTickInNanoSeconds;

    private static final long NANOSECONDSPERSECOND = 1000 * 1000 * 1000;

    private static final long NANOSECONDSPERMICROSECOND = 1000 * 1000;
    private static final long INTERVAL_60_FPS = NANOSECONDSPERSECOND / 60;
    private long mShowFpsRefreshRate = NANOSECONDSPERSECOND;
    private long mFrameCount = 0;
    /**
     * Holds this instance without keeping it reachable.
     */
    private static WeakReference<ElrarixRenderer> sRenderer;

    public static native void nativeBindScreenRenderFrameBufferId(int frameBufferId);

    private static native void nativeDeleteBackward();

    private static native String nativeGetContentText();

    private static native void nativeInit(int width, int height, String gamePath);

    private static native void nativeInsertText(String text);

    private static native boolean nativeKeyEvent(int keyCode, boolean isPressed);

    private static native void nativeOnPause();

    private static native void nativeOnResume();

    private static native void nativeOnSurfaceChanged(int width, int height);

    private static native void nativeRender();

    private static native void nativeRestart();

    private static native void nativeTouchesBegin(int id, float x, float y);

    private static native void nativeTouchesCancel(int[] ids, float[] xs, float[] ys);

    private static native void nativeTouchesEnd(int id, float x, float y);

    private static native void nativeTouchesMove(int[] ids, float[] xs, float[] ys);

    public static native void readPixelInCpp(int x, int y, int width, int height);

    public interface SkippedFrameWarningListener {
        void onFramesSkipped(int framesSkipped);
    }

    /**
     * Converts a rate to a period in nanoseconds, e.g. 30 gives 33,333,333; being static, it
     * changes pacing for every renderer.
     */
    public static void setPreferredFramesPerSecond(int fps) {
        sAnimationInterval = (long) ((1.0d / ((double) fps)) * 1.0E9d);
    }

    ElrarixRenderer() {
        sRenderer = new WeakReference<>(this);
    }

    public void setScreenWidthAndHeight(int surfaceWidth, int surfaceHeight) {
        mScreenWidth = surfaceWidth;
        mScreenHeight = surfaceHeight;
    }

    /**
     * Number of one-second samples collected before the FPS report is sent.
     */
    private static final int MAX_FPS_COUNT = 60;
    private static final String FPS_SPERATE_TAG = "#";

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public EGLConfig getEglConfig() {
        return mEglConfig;
    }

    public void setDefaultResourcePath(String resPath) {
        if (resPath == null) {
            return;
        }
        mDefaultResourcePath = resPath;
    }

    public void setSkippedFrameWarningLimit(int warningLimit) {
        this.mSkippedFrameWarningLimit = warningLimit;
    }

    private SkippedFrameWarningListener mSkipFramesListener = null;

    public void setSkippedFrameWarningListener(SkippedFrameWarningListener lis) {
        this.mSkipFramesListener = lis;
    }

    private OnGameEngineInitializedListener mGameEngineInitializedListener;

    public void setOnGameEngineInitializedListener(OnGameEngineInitializedListener listener) {
        mGameEngineInitializedListener = listener;
    }

    private BeforeGameEngineInitialzeCallback mBeforeGameEngineInitialzeCallback;

    public void setBeforeGameEngineInitialzeCallback(BeforeGameEngineInitialzeCallback callback) {
        mBeforeGameEngineInitialzeCallback = callback;
    }

    public interface BeforeGameEngineInitialzeCallback {
        void beforeGameEngineInitialize();
    }

    public interface OnGameEngineInitializedListener {
        void onGameEngineInitialized();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A second creation on the same renderer only restarts the engine; timing, FPS sampling
        // and listeners are not set up again.
        if (mHasSurfaceCreated) {
            nativeRestart();
            return;
        }

        mEglConfig = config;
        mHasSurfaceCreated = true;

        initPerformanceReport();
        if (mBeforeGameEngineInitialzeCallback != null) {
            mBeforeGameEngineInitialzeCallback.beforeGameEngineInitialize();
        }
        // Uses the size and path stored beforehand; the dimensions passed to onSurfaceChanged
        // arrive only after this.
        nativeInit(mScreenWidth, mScreenHeight, mDefaultResourcePath);
        // Timestamps are taken after nativeInit, so its duration counts neither as skipped frames
        // nor toward the first FPS window.
        mOldNanoTime = System.nanoTime();
        mNextNanoTime = mOldNanoTime + sAnimationInterval;
        mSurfaceCreatedTime = System.currentTimeMillis();
        mLastTickInNanoSeconds = System.nanoTime();

        // Set before listeners are notified, so input arriving from then on reaches the engine.
        mNativeInitCompleted = true;
        if (mGameEngineInitializedListener != null) {
            // The listener runs on the UI thread, not on this GL thread.
            ElrarixHelper.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mGameEngineInitializedListener.onGameEngineInitialized();
                }
            });
        }
    }

    private StringBuilder mFPSBuilder;
    private boolean mIsPerformanceReportEnable = false;

    /**
     * Enables FPS reporting by chance: nextInt(100) yields 0 to 99, so a session count of 10
     * passes for 10 of the 100 values, 100 or more always passes, and 0 never does. Without the
     * game_stat component nothing is collected.
     */
    private void initPerformanceReport() {
        GameStat stat = (GameStat) ComponentRegistry.getInstance().get("game_stat");
        if (stat == null) {
            return;
        }

        Random random = new Random();
        int ran = random.nextInt(100);
        if (ran < stat.getSessionCount()) {
            mIsPerformanceReportEnable = true;
            mFPSBuilder = new StringBuilder();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        nativeOnSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // While recording is active and not paused, the recorder's frame is bound before rendering
        // and its framebuffer id is handed to native code; endFrame after the render closes the
        // same bracket.
        if (ElrarixScreenRecoderManager.mIsScreenRecording && !ElrarixScreenRecoderManager.mIsScreenRecordingPause) {
            GlScreenRecorder.bindFrame();
            nativeBindScreenRenderFrameBufferId(GlScreenRecorder.sBoundFrameBufferId);
        }

        long nowNanoTime = 0;
        // Frames are counted only when some consumer needs them, otherwise nowNanoTime stays 0;
        // the skipped-frame check below runs only when this block ran too, so it always sees a
        // real time.
        if (mSkippedFrameWarningLimit > 0 || mIsPerformanceReportEnable || GameMonitor.getInstance().isEnabled()) {
            mFrameCount++;
            nowNanoTime = System.nanoTime();
            // Each full second, that window's frame count becomes one sample; samples 58, 60 and
            // 59 build "58#60#59".
            if (nowNanoTime - mOldNanoTime > mShowFpsRefreshRate) {
                if (mFPSBuilder != null) {
                    if (mFPSBuilder.length() > 0) {
                        mFPSBuilder.append(FPS_SPERATE_TAG);
                    }
                    mFPSBuilder.append(mFrameCount);
                    mFPSCount++;
                    // After 60 samples the string is sent, and reportFPS switches reporting off.
                    if (mFPSCount >= MAX_FPS_COUNT) {
                        reportFPS();
                    }
                }

                // The window restarts here, and the monitor gets the same count before it is
                // reset.
                mOldNanoTime = System.nanoTime();
                GameMonitor.getInstance().onFrame(gl, mFrameCount, getScreenWidth(), getScreenHeight());
                mFrameCount = 0;
            }
        }

        // At the default interval or any shorter one, rendering is not throttled; only slower
        // targets sleep below.
        if (sAnimationInterval <= INTERVAL_60_FPS) {
            nativeRender();
        } else {
            long now = System.nanoTime();
            long interval = now - mLastTickInNanoSeconds;

            // Sleeps out the rest of the period; dividing the nanosecond gap by 1,000,000 gives
            // milliseconds, e.g. a 33,333,333 target with 10,000,000 elapsed sleeps 23 ms.
            // Interruptions are ignored.
            if (interval < sAnimationInterval) {
                try {
                    Thread.sleep((sAnimationInterval - interval) / NANOSECONDSPERMICROSECOND);
                } catch (Exception e) {
                }
            }
            // The tick is taken after the sleep, so the next gap is measured from this render.
            mLastTickInNanoSeconds = System.nanoTime();
            nativeRender();
        }

        if (mSkippedFrameWarningLimit > 0) {
            // How far this frame is past its deadline: with a 16,666,666 period, 100,000,000 late
            // counts as 6 skipped frames, which warns if the limit is 6 or less and more than 3000
            // ms have passed since surface creation.
            long skippedNanoTime = nowNanoTime - mNextNanoTime;
            if (skippedNanoTime >= sAnimationInterval) {
                long skipFrames = skippedNanoTime / sAnimationInterval;
                if (skipFrames >= mSkippedFrameWarningLimit
                        && System.currentTimeMillis() - mSurfaceCreatedTime > SKIPPED_FRAME_WARNING_LIMIT_DELAY) {
                    Log.w("Instant2dxRenderer", "Skipped " + skipFrames + " frames!  The application may be doing too much work on its main thread.");
                    if (mSkipFramesListener != null) {
                        mSkipFramesListener.onFramesSkipped((int) skipFrames);
                    }
                }
                // The deadline moves only when a frame was at least one period late, so smaller
                // delays keep accumulating against the old deadline.
                mNextNanoTime = nowNanoTime + sAnimationInterval;
            }
        }

        if (ElrarixScreenRecoderManager.mIsScreenRecording && !ElrarixScreenRecoderManager.mIsScreenRecordingPause) {
            GlScreenRecorder.endFrame();
        }

        if (ScreenCapture.getCapturing()) {
            ScreenCapture.captureFrame();
        }

        //通过黑点检测方案检测页面是否渲染成功
        if (!ElrarixHelper.isGameLoadingHide && !isSceneReady) {
            // Probing repeats every frame until a non-black pixel is found or the loading screen
            // is already hidden.
            checkSceneBlack(gl);
        }
    }

    /**
     * Number of samples appended since sampling began.
     */
    private int mFPSCount = 0;

    /**
     * Sends the samples as the fps parameter of an event keyed by the app id. It then disables
     * reporting and drops the buffer whichever branch ran, so a renderer sends at most one report
     * and later calls do nothing.
     */
    public void reportFPS() {
        if (mIsPerformanceReportEnable) {
            if (mFPSBuilder != null && mFPSBuilder.length() > 0) {
                GameStat stat = (GameStat) ComponentRegistry.getInstance().get("game_stat");
                Map<String, String> params = new HashMap<String, String>();
                params.put(PARAM_FPS, mFPSBuilder.toString());
                stat.recordEventWithParams(mAppid, params);
            }
        }

        mIsPerformanceReportEnable = false;
        mFPSBuilder = null;
    }

    private static final String PARAM_FPS = "fps";
    private String mAppid;

    public void setAppid(String id) {
        mAppid = id;
    }

    private static final String TAG = "Instant2dxRenderer";

    public void handleActionDown(int id, float x, float y) {
        if (!mNativeInitCompleted) {
            return;
        }
        nativeTouchesBegin(id, x, y);
    }

    public void handleActionUp(int id, float x, float y) {
        if (!mNativeInitCompleted) {
            return;
        }
        nativeTouchesEnd(id, x, y);
    }

    public void handleActionCancel(int[] ids, float[] xs, float[] ys) {
        if (!mNativeInitCompleted) {
            return;
        }
        nativeTouchesCancel(ids, xs, ys);
    }

    public void handleActionMove(int[] ids, float[] xs, float[] ys) {
        if (!mNativeInitCompleted) {
            return;
        }
        nativeTouchesMove(ids, xs, ys);
    }

    public void handleKeyDown(int keyCode) {
        if (!mNativeInitCompleted) {
            return;
        }
        nativeKeyEvent(keyCode, true);
    }

    public void handleKeyUp(int keyCode) {
        if (!mNativeInitCompleted) {
            return;
        }
        nativeKeyEvent(keyCode, false);
    }

    /**
     * Unlike resume, pause is ignored before native init; it releases the frame monitor, and
     * resume calls markTick on it.
     */
    public void handleOnPause() {
        if (!mNativeInitCompleted) {
            return;
        }
        ElrarixHelper.onEnterBackground();
        nativeOnPause();
        GameMonitor.getInstance().release();
    }

    public void handleOnResume() {
        ElrarixHelper.onEnterForeground();
        nativeOnResume();
        GameMonitor.getInstance().markTick();
    }

    /**
     * Text editing calls reach native code without waiting for native init.
     */
    public void handleInsertText(String text) {
        nativeInsertText(text);
    }

    public void handleDeleteBackward() {
        nativeDeleteBackward();
    }

    public String getContentText() {
        return nativeGetContentText();
    }

    /**
     * Puts the skipped-frame deadline one period ahead of now, so time spent before this call is
     * not reported as skipped frames.
     */
    public void resetTimeOfFPS() {
        mNextNanoTime = System.nanoTime() + sAnimationInterval;
    }

    //loading 页面逻辑代码区

    //某个场景是否已经加载完成
    private boolean isSceneReady = false;


    //检查loading场景是否加载完成
    private void checkSceneBlack(GL10 gl) {
        //最多检测3次
        for (int i = 0; i < 3; i++) {
            // Each of up to three attempts reads one pixel at a random position into a 4-byte
            // direct buffer as RGBA; alpha is ignored, so any pixel with zero red, green and blue
            // counts as black.
            long start = System.currentTimeMillis();
            Random rand = new Random();
            int x = rand.nextInt(getScreenWidth());
            int y = rand.nextInt(getScreenHeight());
            ByteBuffer rgbaBuf = ByteBuffer.allocateDirect(4);
            gl.glReadPixels(x, y, 1, 1, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, rgbaBuf);
            rgbaBuf.rewind();
            if (rgbaBuf.get(0) == 0x0 && rgbaBuf.get(1) == 0x0 && rgbaBuf.get(2) == 0x0) {
                android.util.Log.d("XGame_Loading_TAG", " gl read pixels is black. ");
                android.util.Log.d("XGame_Loading_TAG", " gl read pixels cost time = " + (System.currentTimeMillis() - start));
            } else {
                // The first non-black pixel marks the scene ready, which ends probing in
                // onDrawFrame, and releases the GameInstant component.
                isSceneReady = true;
                android.util.Log.d("XGame_Loading_TAG", " gl read pixels is not black. ");
                GameInstant gameInstant = ComponentRegistry.getGameInstant();
                if (gameInstant != null) {
                    gameInstant.release();
                }
                break;
            }
        }
    }
}
