/*
 * Hosts a GLSurfaceView-based game runtime inside an Android activity: a full-screen
 * RelativeLayout holds the GL surface, a text edit box, video and web-view helpers, and an
 * optional debug overlay of outlined text views. A host calls runtimeOnCreate, which stores the
 * host in the static sActivity and runs onCreate; onCreate then builds the views through init and
 * addSurfaceView. The GL surface is resumed only once the activity is both resumed and focused,
 * through resumeSurface and pauseSurface, which share the mGLSurfaceViewResumed flag so each runs
 * its work once per transition. ElrarixEGLConfigChooser picks an OpenGL ES 2 config, falling back
 * to the nearest config by a packed weight.
 */
package org.elrarix.lib;

import app.instant.res.GameResources;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nearme.instant.game.DebugConsole;
import com.nearme.instant.game.sdk.InstantService;
import com.nearme.instant.game.GameMonitor;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

import java.util.Arrays;

/**
 * Most view and helper calls go through the static sActivity rather than this, so state built here
 * belongs to whichever activity was passed to runtimeOnCreate.
 */
public abstract class ElrarixActivity extends Activity implements ElrarixHelper.ElrarixHelperListener {
    private static final String TAG = "Instant2dxActivity";

    protected RelativeLayout mFrameLayout = null;
    private ElrarixGLSurfaceView mGLSurfaceView = null;
    /**
     * Requested EGL sizes in the order r, g, b, a, depth, stencil; must be set before init runs,
     * because onCreateView hands this array to the config chooser.
     */
    private int[] mGLContextAttrs = null;
    private ElrarixHandler mHandler = null;
    /**
     * Shared static host; getContext exposes it, and onDestroy clears it, which also makes a
     * second onDestroy return at once.
     */
    private static Activity sActivity = null;
    private ElrarixVideoHelper mVideoHelper = null;
    private ElrarixWebViewHelper mWebViewHelper = null;
    /**
     * Last window-focus state; resumeSurface runs directly only when this and mHasResume are both
     * true.
     */
    private boolean hasFocus = false;
    private ElrarixEditBox mEditBox = null;
    private LinearLayout mLinearLayoutForDebugView;
    private TextView mFPSTextView;

    private DebugConsole mConsoleView;


    public String KEY_SCREEN_MODE = "screen_mode";
    public int SCREEN_MODE_FULLSCREEN = 0;
    public int SCREEN_MODE_SHOW_STATUS_BAR = 1;
    private ElrarixRenderer mRenderer = null;
    /**
     * Starts true and is cleared by onPause; a delayed MSG_DO_RESUME that arrives after a pause
     * checks it and does nothing.
     */
    private boolean mHasResume = true;
    /**
     * Guards resumeSurface and pauseSurface so repeated lifecycle or focus callbacks do not call
     * GLSurfaceView.onResume or onPause twice in a row.
     */
    private boolean mGLSurfaceViewResumed = false;

    public ElrarixGLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }

    /**
     * Returns null before runtimeOnCreate and after onDestroy, since both depend on the static
     * field.
     */
    public static Context getContext() {
        return sActivity;
    }

    /**
     * Builds the view tree in a fixed order: the frame layout must exist before addSurfaceView
     * adds the GL view to it and before the edit box is attached.
     */
    public void init() {
        ViewGroup.LayoutParams framelayout_params =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

        mFrameLayout = new RelativeLayout(sActivity);
        mFrameLayout.setId(GameResources.id.frame_layout);
        mFrameLayout.setLayoutParams(framelayout_params);

        ElrarixRenderer render = addSurfaceView();
        // Only registers debug-info callbacks; the overlay views themselves are created later, on
        // the first onOpenDebugView call.
        addDebugInfo(render);

        mEditBox = new ElrarixEditBox(mFrameLayout);
    }

    /**
     * Draws text with an outline by keeping a second, stroke-only TextView that mirrors this one's
     * text, layout and bounds, and painting it underneath the normal fill.
     */
    class StrokeTextView extends TextView {
        /**
         * 描边的TextView
         */
        private TextView outlineTextView;

        StrokeTextView(Context context) {
            super(context);
            outlineTextView = new TextView(context);
            _init();
        }

        StrokeTextView(Context context, AttributeSet attrs) {
            super(context, attrs);
            outlineTextView = new TextView(context, attrs);
            _init();
        }

        StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            outlineTextView = new TextView(context, attrs, defStyle);
            _init();
        }

        /**
         * Both layers get the same 9sp bold monospace font so the stroke and the fill glyphs line
         * up; only the colour differs.
         */
        private void _setTextStyle(TextView tv, int color) {
            Typeface font = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
            tv.setTextColor(color);
            tv.setTextSize(9);
            tv.setTypeface(font);
        }

        private void _init() {
            TextPaint tp = outlineTextView.getPaint();
            tp.setStrokeWidth(6);  // 描边宽度
            tp.setStyle(Paint.Style.STROKE);  // 对文字只描边
            outlineTextView.setGravity(getGravity());  // 内外层文字的重心设置必须保持一致
            _setTextStyle(this, Color.rgb(255, 70, 70));
            // The inner fill is a light red and the outline purple; the outline is 6 pixels wide,
            // so roughly 3 pixels show outside each glyph.
            _setTextStyle(outlineTextView, Color.parseColor("purple"));
        }

        @Override
        public void setLayoutParams(ViewGroup.LayoutParams params) {
            // The outline view is never added to a parent, so it receives the same layout params
            // by hand here.
            super.setLayoutParams(params);
            outlineTextView.setLayoutParams(params);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            CharSequence outlineText = outlineTextView.getText();
            // Text is copied into the outline only when it differs, and a redraw is posted so the
            // new outline is painted.
            if (outlineText == null || !outlineText.equals(this.getText())) {
                outlineTextView.setText(getText());
                postInvalidate();
            }
            // Measured with the same specs as this view so the two layers get the same size.
            outlineTextView.measure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // Keeps the outline at the same bounds as this view so both layers line up.
            outlineTextView.layout(left, top, right, bottom);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The outline is drawn first and the normal text on top, so only the stroke's outer
            // half stays visible.
            outlineTextView.draw(canvas);
            super.onDraw(canvas);
        }
    }


    private TextView mGameInfoTextView_0;
    private TextView mGLOptModeTextView;
    private TextView mGameInfoTextView_1;
    private TextView mGameInfoTextView_2;

    /**
     * Posted to the UI thread because view flags may only be changed there; the call is dropped if
     * the GL view is gone by the time the runnable runs.
     */
    public void setKeepScreenOn(boolean value) {
        final boolean newValue = value;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mGLSurfaceView != null) {
                    mGLSurfaceView.setKeepScreenOn(newValue);
                }
            }
        });
    }

    private static native int[] getGLContextAttrs();

    // Subclasses may override this method to supply their own GLSurfaceView.
    public ElrarixGLSurfaceView onCreateView() {
        // Uses sActivity as the context, so runtimeOnCreate must have run before this is called.
        ElrarixGLSurfaceView glSurfaceView = new ElrarixGLSurfaceView(sActivity);
        // choose the EGL config from the requested context attributes
        glSurfaceView.setEGLConfigChooser(new ElrarixEGLConfigChooser(mGLContextAttrs));
        return glSurfaceView;
    }

    public ElrarixRenderer getRenderer() {
        return mRenderer;
    }

    /**
     * Entry point for a host activity: sActivity must be set first, because onCreate and every
     * helper it calls use it as their context.
     */
    protected void runtimeOnCreate(Activity activity, Bundle savedInstanceState){
        sActivity = activity;

        if(getBaseContext() == null){
            // ContextWrapper allows the base context to be attached only once, so it is attached
            // only when none is set yet.
            super.attachBaseContext(activity);
        }
        onCreate(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "ElrarixActivity onCreate: " + this + ", savedInstanceState: " + savedInstanceState);

        // The saved bundle selects the screen mode; any value other than
        // SCREEN_MODE_SHOW_STATUS_BAR, including a missing key, means full screen.
        int screenMode = savedInstanceState.getInt(KEY_SCREEN_MODE, SCREEN_MODE_FULLSCREEN);
        boolean showStatusBar = (SCREEN_MODE_SHOW_STATUS_BAR == screenMode);
        Utils.setActivity(sActivity, showStatusBar);
        Utils.hideVirtualButton();

        ElrarixHelper.registerBatteryLevelReceiver(sActivity);
        // mHandler must exist before showDialog is called, since that method posts to it without a
        // null check.
        mHandler = new ElrarixHandler(sActivity);
        ElrarixHelper.init(sActivity, this);

        CanvasRenderingContext2DImpl.init(sActivity);

        // r, g, b, a, depth, stencil
        mGLContextAttrs = new int[]{8, 8, 8, 8, 24, 8};
        // Runs after mGLContextAttrs is set, because init reaches onCreateView, which passes that
        // array to the EGL config chooser.
        init();

        // The helpers are created only once and attach to mFrameLayout, so they must follow init.
        if(null == mVideoHelper) {
            mVideoHelper = new ElrarixVideoHelper(this, mFrameLayout);
        }

        if(null == mWebViewHelper) {
            mWebViewHelper = new ElrarixWebViewHelper(mFrameLayout);
        }

        // Set the audio stream type for this activity to be music/media audio stream
        sActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        sActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Static process-wide state, shared by every instance and changed only through the setters
     * below.
     */
    private static boolean isMainJsLoadSuccess = true;

    private static String mRpkName = "default";

    /**
     * Stores the name as given; getCurrRpkName returns "default" until this is first called.
     */
    public static void setCurrRpkName(String rpkName) {
        mRpkName = rpkName;
    }

    public static String getCurrRpkName() {
        return mRpkName;
    }

    public static boolean isMainJsLoadSuccess(){
        return isMainJsLoadSuccess;
    }

    public static void setIsMainJsLoadSuccess(boolean flag){
        isMainJsLoadSuccess = flag;
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume()");
        mHasResume = true;
        if(sActivity != null) {
            ElrarixAudioFocusManager.registerAudioFocusListener(sActivity);
        }
        Utils.hideVirtualButton();
        // mHasResume was just set, so this branch depends only on whether the window already has
        // focus.
        if(hasFocus && mHasResume) {
            resumeSurface();
        } else {
            // no window focus yet: post the resume to the UI handler
            mUiHandler.removeMessages(MSG_DO_RESUME);
            // Any earlier pending resume is removed first so at most one is queued; with a zero
            // delay it runs on the next main-loop turn unless a pause intervenes.
            mUiHandler.sendEmptyMessageDelayed(MSG_DO_RESUME, DO_RESUME_DELAY);
        }

        // Video playback resumes with the activity, independently of whether the GL surface has
        // resumed yet.
        ElrarixVideoHelper.onResume();
    }

    @Override
    public void onWindowFocusChanged (boolean hasFocus) {
        Log.d(TAG, "onWindowFocusChanged() hasFocus=" + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        // Focus alone does not resume the surface; the activity must also be between onResume and
        // onPause.
        this.hasFocus = hasFocus;
        if(hasFocus && mHasResume) {
            resumeSurface();
        }
    }

    /**
     * Message code used only by mUiHandler for the deferred surface resume.
     */
    private static final int MSG_DO_RESUME = 291;
    private static final long DO_RESUME_DELAY = 0;

    /**
     * Bound to the main looper so resumeSurface always runs on the UI thread, whichever thread the
     * message comes from.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DO_RESUME:
                    // A pause that happens before the message is handled wins, so the surface
                    // stays paused.
                    if (!mHasResume) {
                        break;
                    }
                    resumeSurface();
                    break;
            }
        }
    };

    /**
     * Clears any queued deferred resume first so a later message cannot repeat this work.
     */
    private void resumeSurface() {
        mUiHandler.removeMessages(MSG_DO_RESUME);
        if (!mGLSurfaceViewResumed) {
            Log.d(TAG, "resumeSurface");
            Utils.hideVirtualButton();
            ElrarixHelper.onResume();
            if (mGLSurfaceView != null) {
                // The FPS timer is reset before the GL thread restarts, presumably so time spent
                // paused is not counted as one long frame.
                mRenderer.resetTimeOfFPS();
                mGLSurfaceView.onResume();
            }
            InstantService.notifySurfaceResume();
            // Set only after all resume work, so a second call in the resumed state is a no-op.
            mGLSurfaceViewResumed = true;
        }
    }


    /**
     * Mirror of resumeSurface: also cancels a pending deferred resume, so a quick
     * resume-then-pause never resumes the surface.
     */
    private void pauseSurface() {
        mUiHandler.removeMessages(MSG_DO_RESUME);
        if (mGLSurfaceViewResumed) {
            Log.d(TAG, "pauseSurface");
            ElrarixHelper.onPause();
            if (mGLSurfaceView != null) {
                mGLSurfaceView.onPause();
            }
            InstantService.notifySurfacePause();
            mGLSurfaceViewResumed = false;
        }
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause()");
        // Cleared before pauseSurface so a deferred resume that has not been removed yet still
        // does nothing.
        mHasResume = false;
        if(sActivity != null) {
            ElrarixAudioFocusManager.unregisterAudioFocusListener(sActivity);
        }
        pauseSurface();
        ElrarixVideoHelper.onPause();
    }

    @Override
    protected void onStop(){
        Log.d(TAG, "onStop()");
        // onStop only stops performance monitoring; the surface was already paused in onPause.
        GameMonitor.getInstance().stopPerformance();
    }

    @Override
    protected void onDestroy() {
        // Returns early when sActivity is already null, so teardown runs at most once.
        if (sActivity == null) {
            return;
        }
        ElrarixAudioFocusManager.unregisterAudioFocusListener(sActivity);
        ElrarixHelper.unregisterBatteryLevelReceiver(sActivity);
        CanvasRenderingContext2DImpl.destroy();
        if(mFrameLayout != null) {
            // The frame layout is detached from whatever parent holds it, so the views and helpers
            // it contains are released with it.
            ViewGroup frameGroup = (ViewGroup) mFrameLayout.getParent();
            if (frameGroup != null) {
                frameGroup.removeView(mFrameLayout);
            }
        }
        // References are dropped so later calls such as runOnGLThread and setKeepScreenOn become
        // no-ops.
        mGLSurfaceView = null;
        mFrameLayout = null;
        mRenderer = null;
        sActivity = null;
        Utils.clearData();
        GameMonitor.getInstance().stopPerformance();
    }



    @Override
    public void showDialog(String title, String message) {
        // Message code 1 with a DialogMessage payload is handed to mHandler, which was created in
        // onCreate.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = new ElrarixHandler.DialogMessage(title, message);
        mHandler.sendMessage(msg);
    }

    @Override
    public void runOnGLThread(final Runnable runnable) {
        // The runnable is queued onto the GL thread; when the view is gone it is silently dropped
        // and never runs.
        if(mGLSurfaceView != null)
            mGLSurfaceView.queueEvent(runnable);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every registered listener sees the result before the base Activity handles it.
        for (PreferenceManager.OnActivityResultListener listener : ElrarixHelper.getOnActivityResultListeners()) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //////////////////////////////////////////////////////////////////////////////////////
    ////protected
    //////////////////////////////////////////////////////////////////////////////////////
    protected void onLoadNativeLibraries() {
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // The native library name comes from the manifest meta-data key android.app.lib_name;
            // a null metaData bundle ends in the caught NullPointerException.
            String libName = bundle.getString("android.app.lib_name");
            System.loadLibrary(libName);
        } catch (Exception e) {
            // Exceptions are only printed, so a failed lookup leaves the native library unloaded.
            e.printStackTrace();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////
    ///// inner class

    public class ElrarixEGLConfigChooser implements GLSurfaceView.EGLConfigChooser {

        /**
         * The array is kept as given, in the order r, g, b, a, depth, stencil, as chooseConfig
         * expects.
         */
        public ElrarixEGLConfigChooser(int[] attrs) {
            configAttribs = attrs;
        }

        /**
         * Convenience form that packs the six sizes into the same order.
         */
        public ElrarixEGLConfigChooser(
                int redSize, int greenSize, int blueSize, int alphaSize,
                int depthSize, int stencilSize) {
            configAttribs = new int[]{redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize};
        }

        /**
         * Reads one attribute of a config into a one-element out array, returning defaultValue
         * when the EGL query fails.
         */
        private int findConfigAttrib(EGL10 egl, EGLDisplay display,
                                     EGLConfig config, int attribute, int defaultValue) {
            int[] value = new int[1];
            if (egl.eglGetConfigAttrib(display, config, attribute, value)) {
                return value[0];
            }
            return defaultValue;
        }

        /**
         * Wraps a config with its six sizes and a single int weight, so configs can be ordered and
         * bisected by that weight alone.
         */
        class ConfigValue implements Comparable<ConfigValue> {
            public EGLConfig config = null;
            // attributes in following order: r, g, b, a, depth, stencil
            public int[] configAttribs = null;
            public int value = 0;

            /**
             * Each missing attribute is read as 0, so it adds nothing to the weight.
             */
            public ConfigValue(EGL10 egl, EGLDisplay display, EGLConfig cfg) {
                config = cfg;
                configAttribs = new int[6];
                configAttribs[0] =
                        findConfigAttrib(egl, display, config,
                                EGL10.EGL_RED_SIZE, 0);
                configAttribs[1] =
                        findConfigAttrib(egl, display, config,
                                EGL10.EGL_GREEN_SIZE, 0);
                configAttribs[2] =
                        findConfigAttrib(egl, display, config,
                                EGL10.EGL_BLUE_SIZE, 0);
                configAttribs[3] =
                        findConfigAttrib(egl, display, config,
                                EGL10.EGL_ALPHA_SIZE, 0);
                configAttribs[4] =
                        findConfigAttrib(egl, display, config,
                                EGL10.EGL_DEPTH_SIZE, 0);
                configAttribs[5] =
                        findConfigAttrib(egl, display, config,
                                EGL10.EGL_STENCIL_SIZE, 0);
                calcValue();
            }

            /**
             * Builds a weight for the requested sizes only; config stays null, so this instance
             * serves just as a search key.
             */
            public ConfigValue(int[] attribs) {
                configAttribs = attribs;
                calcValue();
            }

            /**
             * Example for the requested 8,8,8,8,24,8: alpha adds 0x40000000 + (8<<24), depth
             * 0x20000000 + (24<<6), stencil 0x10000000 + 8, and colours 8<<20, 8<<16 and 8<<12,
             * giving 0x78888608. Colour sizes are taken modulo 16 and depth and stencil modulo 64,
             * so the largest total is 0x7FFFFFFF and the int stays positive.
             */
            private void calcValue() {
                // calculate a weight value: alpha weighs most, then depth, then stencil,
                // and the color sizes fill the lower bits
                if (configAttribs[4] > 0)
                    value += 0x20000000 + ((configAttribs[4] % 64) << 6);
                if (configAttribs[5] > 0)
                    value += 0x10000000 + (configAttribs[5] % 64);
                if (configAttribs[3] > 0)
                    value += 0x40000000 + ((configAttribs[3] % 16) << 24);
                if (configAttribs[1] > 0)
                    value += (configAttribs[1] % 16) << 20;
                if (configAttribs[2] > 0)
                    value += (configAttribs[2] % 16) << 16;
                if (configAttribs[0] > 0)
                    value += (configAttribs[0] % 16) << 12;
            }

            @Override
            public int compareTo(ConfigValue another) {
                // Compares only the weights, so two configs with equal weights compare equal even
                // if their sizes differ.
                if (this.value < another.value)
                    return -1;
                else if (this.value > another.value)
                    return 1;
                else
                    return 0;
            }

            @Override
            public String toString() {
                // Colour is printed in a, b, g, r order with no separators, so 8,8,8,8 shows as
                // 8888.
                return "{"
                        + " color: " + configAttribs[3] + configAttribs[2]
                        + configAttribs[1] + configAttribs[0]
                        + "; depth: " + configAttribs[4]
                        + "; stencil: " + configAttribs[5] + ";}";
            }
        }

        // requested sizes: r, g, b, a, depth, stencil
        protected int[] configAttribs;

        /**
         * Asks EGL for one ES2 config that meets the requested minimum sizes; only if none exists
         * does it list all ES2 configs and pick one by weight.
         */
        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            int[] attributes = new int[]{
                    EGL10.EGL_RED_SIZE, configAttribs[0],
                    EGL10.EGL_GREEN_SIZE, configAttribs[1],
                    EGL10.EGL_BLUE_SIZE, configAttribs[2],
                    EGL10.EGL_ALPHA_SIZE, configAttribs[3],
                    EGL10.EGL_DEPTH_SIZE, configAttribs[4],
                    EGL10.EGL_STENCIL_SIZE, configAttribs[5],
                    EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_NONE
            };
            EGLConfig[] configs = new EGLConfig[1];
            int[] returnedNumberOfConfigs = new int[1];
            // Success requires both the call to succeed and at least one match, because
            // eglChooseConfig can succeed with zero configs.
            if (egl.eglChooseConfig(display, attributes, configs, 1,
                    returnedNumberOfConfigs) && returnedNumberOfConfigs[0] > 0) {
                return configs[0];
            }
            // The fallback drops every size constraint and keeps only the ES2 renderable type.
            int[] attribs = new int[]{EGL10.EGL_RENDERABLE_TYPE,
                    EGL14.EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
            // Passing a null array with size 0 only counts the matching configs; a count of 0
            // makes this method return null.
            if (!egl.eglChooseConfig(display, attribs, null, 0, returnedNumberOfConfigs)
                    || returnedNumberOfConfigs[0] <= 0) {
                Log.e("device_policy", "Can not select an EGLConfig for rendering.");
                return null;
            }
            int numConfigs = returnedNumberOfConfigs[0];
            ConfigValue[] cfgValues = new ConfigValue[numConfigs];
            EGLConfig[] allConfigs = new EGLConfig[numConfigs];
            // A second call with an array of that count fills in the configs themselves.
            egl.eglChooseConfig(display, attribs, allConfigs, numConfigs, returnedNumberOfConfigs);
            for (int i = 0; i < numConfigs; i++) {
                // wrap the EGLConfig to compute configAttribs and value
                cfgValues[i] = new ConfigValue(egl, display, allConfigs[i]);
            }
            // Sorts ascending by weight, which the bisection below relies on.
            Arrays.sort(cfgValues, 0, numConfigs);
            // binary search for the closest config
            ConfigValue value = new ConfigValue(configAttribs);
            // Bisects cfgValues sorted by weight, comparing weights only. The index
            // is then moved one past the narrowed position unless it is already the last. So it
            // always stays in range, and index 0 is returned only when there is exactly one
            // config. Reaching this path always logs the warning below.
            int left = 0, right = numConfigs;
            while (left < right - 1) {
                // Halves the window, moving right down when the key weight is below the pivot and
                // left up otherwise.
                int pivot = (left + right) / 2;
                if (value.compareTo(cfgValues[pivot]) < 0) {
                    right = pivot;
                } else {
                    left = pivot;
                }
            }
            if (left != numConfigs - 1) {
                ++left;
            }
            // Logged at warning level because the returned config differs from the exact request.
            Log.w(TAG, "Can't find EGLConfig match: " + value +
                    ", instead of closest one:" + cfgValues[left]);
            return cfgValues[left].config;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////
    ///// inner class end

    private ElrarixRenderer addSurfaceView(){
        // onCreateView may be overridden, but the returned view must be an ElrarixGLSurfaceView.
        mGLSurfaceView = onCreateView();
        mGLSurfaceView.setId(GameResources.id.gl_surface_view);
        // Keeps the EGL context over pauses, so textures and buffers need not be rebuilt after
        // each resume.
        mGLSurfaceView.setPreserveEGLContextOnPause(true);
        mGLSurfaceView.setBackgroundColor(Color.TRANSPARENT);
        if(isAndroidEmulator()) {
            // On an emulator this replaces the chooser installed in onCreateView with a fixed
            // 8-bit RGBA, 16-bit depth, no-stencil request.
            mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        }
        // The renderer is created after the view is configured and returned to init for the
        // debug-info hookup.
        mRenderer = new ElrarixRenderer();
        mFrameLayout.addView(mGLSurfaceView);
        return mRenderer;
    }

    public void enableVConsole(boolean enabled, final Runnable pageFinishedListener) {
        Log.e(TAG, "fps(start):-> " + enabled + " ");
        // The console is created only on the first enabled call; a disabled call before that just
        // runs the listener.
        if(mConsoleView == null && enabled) {
            mConsoleView = new DebugConsole(this, mFrameLayout);
            // On creation the listener is handed to the console instead of being run here.
            mConsoleView.setPageFinishedListener(pageFinishedListener);
            Log.e(TAG, "fps(new):-> " + enabled + " ");
        } else {
            if(mConsoleView != null){
                mConsoleView.setConsoleVisible(enabled);
            }
            Log.e(TAG, "fps(visible):-> " + enabled + " ");

            // On every call other than the creating one, the listener runs at once, synchronously
            // on the calling thread.
            if (pageFinishedListener != null){
                pageFinishedListener.run();
                Log.e(TAG, "fps(callback) ");
            }
        }
    }

    /**
     * Does nothing until enableVConsole has created the console.
     */
    public void onVConsoleMsg() {
        if (mConsoleView == null)
            return;

        mConsoleView.injectPendingLogs();
    }

    private void addDebugInfo(final ElrarixRenderer glSurfaceViewRenderer){
        // One params object is shared by every overlay text view, each getting a 30-pixel left
        // margin.
        final LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParam.setMargins(30, 0, 0, 0);

        // Every callback below may arrive off the UI thread, so each posts its view change through
        // runOnUiThread and skips it while the target view does not exist yet.
        ElrarixHelper.setOnGameInfoUpdatedListener(new ElrarixHelper.OnGameInfoUpdatedListener() {
            @Override
            public void onDrawCallAndJSTimeUpdated(final String debugInfoString) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "debugInfo:" + debugInfoString);
                        // Updates are dropped until onOpenDebugView has built the panel.
                        if(mFPSTextView != null) {
                            mFPSTextView.setText(debugInfoString);
                        }
                    }
                });
            }

            @Override
            public void onOpenDebugView(final boolean isOpen) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Once built, the panel is shown on top of the GL view when opening and
                        // removed from layout with GONE when closing.
                        if(mLinearLayoutForDebugView != null) {
                            if(isOpen) {
                                mLinearLayoutForDebugView.bringToFront();
                            }
                            mLinearLayoutForDebugView.setVisibility(isOpen ? View.VISIBLE : View.GONE);
                        } else {
                            if(mFrameLayout != null) {
                                // The first call builds the panel with the default visibility,
                                // whatever isOpen is; later calls only toggle it.
                                mLinearLayoutForDebugView = new LinearLayout(sActivity);
                                mLinearLayoutForDebugView.setOrientation(LinearLayout.VERTICAL);

                                RelativeLayout.LayoutParams relativeLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                // The panel sits centred at the bottom of the frame layout.
                                relativeLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                                relativeLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                mFrameLayout.addView(mLinearLayoutForDebugView, relativeLP);

                                mFPSTextView = new StrokeTextView(sActivity);
                                mLinearLayoutForDebugView.addView(mFPSTextView, linearLayoutParam);

                                mGLOptModeTextView = new StrokeTextView(sActivity);
                                mGLOptModeTextView.setText("GL Opt:Enable");
                                // The GL optimisation line exists but stays hidden;
                                // onDisableBatchGLCommandsToNative only changes its text.
                                mGLOptModeTextView.setVisibility(View.GONE); // hidden by default
                                mLinearLayoutForDebugView.addView(mGLOptModeTextView, linearLayoutParam);
                                mGameInfoTextView_0 = new StrokeTextView(sActivity);
                                mLinearLayoutForDebugView.addView(mGameInfoTextView_0, linearLayoutParam);
                                mGameInfoTextView_1 = new StrokeTextView(sActivity);
                                mLinearLayoutForDebugView.addView(mGameInfoTextView_1, linearLayoutParam);
                                mGameInfoTextView_2 = new StrokeTextView(sActivity);
                                mLinearLayoutForDebugView.addView(mGameInfoTextView_2, linearLayoutParam);
                            } else {
                                Log.e(TAG, "onOpenDebugView: failed!");
                            }
                        }
                    }
                });


            }

            @Override
            public void onDisableBatchGLCommandsToNative(){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Text is changed but visibility is not, so this line stays hidden unless
                        // shown elsewhere.
                        if(mGLOptModeTextView != null) {
                            mGLOptModeTextView.setText("GL Opt: Disabled");
                        }
                    }
                });
            }

            @Override
            public void onGameInfoUpdated_0(final String gameInfoString){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mGameInfoTextView_0 != null) {
                            mGameInfoTextView_0.setText(gameInfoString);
                        }
                    }
                });
            }

            @Override
            public void onGameInfoUpdated_1(final String gameInfoString){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mGameInfoTextView_1 != null) {
                            mGameInfoTextView_1.setText(gameInfoString);
                        }
                    }
                });
            }

            @Override
            public void onGameInfoUpdated_2(final String gameInfoString){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mGameInfoTextView_2 != null) {
                            mGameInfoTextView_2.setText(gameInfoString);
                        }
                    }
                });
            }
        });
    }

    /**
     * Detects an emulator from Build.PRODUCT alone; the model is only logged.
     */
    private static boolean isAndroidEmulator() {
        String model = Build.MODEL;
        Log.d(TAG, "model=" + model);
        String product = Build.PRODUCT;
        Log.d(TAG, "product=" + product);
        boolean isEmulator = false;
        if (product != null) {
            // Matches "sdk" exactly or any product containing "_sdk" or "sdk_", so a name like
            // sdk_gphone_x86 counts as an emulator.
            isEmulator = product.equals("sdk") || product.contains("_sdk") || product.contains("sdk_");
        }
        Log.d(TAG, "isEmulator=" + isEmulator);
        return isEmulator;
    }
}
