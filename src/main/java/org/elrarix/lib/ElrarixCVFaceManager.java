/*
 * Coordinates the face-camera controller, the microphone volume monitor, an optional AR helper and
 * a host-supplied native-library loader, and reports every outcome to native code through JNI
 * callbacks. Each callback carries an operation code and a result code. One shared instance comes
 * from getInstance. The AR helper stays null until initARProxy runs, and the library loader stays
 * null until setCvFaceSoPluginProvider runs. Both readiness checks report a load failure when they
 * run before a provider is set.
 */
package org.elrarix.lib;

import app.instant.ComponentRegistry;
import app.instant.GameConstants;
import app.instant.GameInstant;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.google.ar.core.ArCoreApk;
import com.nearme.instant.game.JNI;
import com.nearme.instant.game.cvface.CvFaceConstants;
import com.nearme.instant.game.cvface.FaceCameraController;
import com.nearme.instant.game.cvface.MicrophoneVolumeMonitor;
import com.nearme.instant.game.cvface.render.RenderConfig;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 主要用于CVFacadeProxy和XGameARProxy的统一调度
 */
public class ElrarixCVFaceManager {
    
    /**
     * Kept from the first construction. It builds both controllers and is passed to the ARCore
     * availability check.
     */
    Activity mActivity;
    
    /**
     * Created once in the constructor. Every camera, preview, resolution and filter request goes
     * through it.
     */
    FaceCameraController cvFaceProxy;
    /**
     * Null until initARProxy, so every AR method checks it before use.
     */
    GameConstants xGameARProxy;

    MicrophoneVolumeMonitor microPhoneVolumeProxy;


    public boolean doTrackSwitch = false;

    /**
     * Null until setCvFaceSoPluginProvider. While it is null, both check methods answer with the
     * SO_LOAD_FAIL code instead of loading anything.
     */
    private CVFaceSoPluginProvider cvFaceSoPluginProvider;
    public String cvFaceSoPath = "";
    
    /**
     * Operation codes are passed as the first JNI argument so native code can tell which request a
     * result answers. The AR environment check reuses the CHECK_SO_READY code 6.
     */
    public static int _CV_FACE_OPEN_CAMERA = 0;
    public static int _CV_FACE_CLOSE_CAMERA = 1;
    public static int _CV_FACE_START_PREVIEW = 2;
    public static int _CV_FACE_STOP_PREVIEW = 3;
    public static int _CV_FACE_DETECT = 4;
    public static int _CV_FACE_RESET_RESILUTION = 5;
    public static int _CV_FACE_CHECK_SO_READY = 6;

    public static int _AR_CORE_MATRIX_CALLBACK = 7;
    
    /**
     * Result codes are zero for success and distinct negative values for each failure kind.
     */
    public static int _CV_FACE_CALLBACK_CODE_SUCCESS = 0;
    public static int _CV_FACE_CALLBACK_CODE_FAIL = -1;
    public static int _CV_FACE_CALLBACK_CODE_PERMISSION_DENY = -2;
    public static int _CV_FACE_CALLBACK_CODE_SO_LOAD_FAIL = -3;
    public static int _CV_FACE_CALLBACK_CODE_DEVICE_NOT_SUPPORTED = -4;
    
    public ElrarixCVFaceManager(Activity mActivity){
        this.mActivity = mActivity;
        cvFaceProxy = new FaceCameraController(mActivity);
        microPhoneVolumeProxy = new MicrophoneVolumeMonitor(mActivity);

    }
    
    private static volatile ElrarixCVFaceManager instance;
    /**
     * Uses double-checked locking on the volatile field. Only the first caller's activity is used;
     * the argument of any later call is ignored.
     */
    public static ElrarixCVFaceManager getInstance(Activity mActivity){
        if(instance == null){
            synchronized(ElrarixCVFaceManager.class){
                if(instance == null){
                    instance = new ElrarixCVFaceManager(mActivity);
                }
            }
        }
        return instance;
    }

    /**
     * Answers asynchronously through the listener. Success sends code 0, failure sends code -3,
     * and progress is only logged, so native code receives a result only when loading finishes.
     */
    public void checkCVFaceSoReady(){
        if(cvFaceSoPluginProvider != null){

            cvFaceSoPluginProvider.scheduleSoPluginLoadWithUi(new CVFaceSoLoadListener() {
                @Override
                public void onLoadSuccess() {
                    Log.e(CvFaceConstants.TAG, "..cvface so load success.");
                                JNI._cvFaceOnCheckCVFaceSoResult(_CV_FACE_CHECK_SO_READY,_CV_FACE_CALLBACK_CODE_SUCCESS, "cvface so load success");
                }

                @Override
                public void onLoadFail() {
                    Log.e(CvFaceConstants.TAG, "..cvface so load fail.");
                                JNI._cvFaceOnCheckCVFaceSoResult(_CV_FACE_CHECK_SO_READY,_CV_FACE_CALLBACK_CODE_SO_LOAD_FAIL, "cvface environment init fail.");
                }

                @Override
                public void onLoadProgress(long downloaded, long total, int downloadProgress) {
                    Log.d(CvFaceConstants.TAG, "..cvface so onLoadProgress:" + downloaded + "/" + total);
                }
            });

        }else{
            Log.e(CvFaceConstants.TAG, "..cvface so provider is null...");
                        JNI._cvFaceOnCheckCVFaceSoResult(_CV_FACE_CHECK_SO_READY,_CV_FACE_CALLBACK_CODE_SO_LOAD_FAIL, "cvface environment init fail.");
        }

    }
    
    /**
     * Opens the camera only while the registered game component reports it is running. Otherwise
     * it sends PERMISSION_DENY (-2). Any exception from open becomes FAIL (-1) instead of
     * propagating.
     */
    public void openCVFaceCamera(int cameraFacing, String cameraSize){
        if (((GameInstant) ComponentRegistry.getInstance().get("game_instant")).isGameRunning()){
            try{
                cvFaceProxy.open(cameraFacing, cameraSize);
                        JNI._openCVFaceCameraCallback(_CV_FACE_OPEN_CAMERA, _CV_FACE_CALLBACK_CODE_SUCCESS, "open camera success");
            }catch (Exception e){
                        JNI._openCVFaceCameraCallback(_CV_FACE_OPEN_CAMERA, _CV_FACE_CALLBACK_CODE_FAIL, "open camera fail for runtime exception.");
            }

        }else {
                JNI._openCVFaceCameraCallback(_CV_FACE_OPEN_CAMERA, _CV_FACE_CALLBACK_CODE_PERMISSION_DENY, "cvface permission deny");
        }
    }
    
    /**
     * Always reports success after releasing, because no failure path is checked.
     */
    public void closeCVFaceCamera(){
        cvFaceProxy.releaseCamera2();
                JNI._closeCVFaceCameraCallback(_CV_FACE_CLOSE_CAMERA, _CV_FACE_CALLBACK_CODE_SUCCESS, "close camera success");
    }
    
    /**
     * Sends no JNI callback, unlike the stop method below.
     */
    public void startCVFacePreview(){
        cvFaceProxy.startPreview2();
    }
    
    public void stopCVFacePreview(){
        cvFaceProxy.stopPreview2();
                JNI._cvFaceCameraStopPreviewCallback(_CV_FACE_STOP_PREVIEW, _CV_FACE_CALLBACK_CODE_SUCCESS, "stop preview success");
    }

    /**
     * When setResolution returns false, no callback is sent at all. When it returns true, the
     * success callback runs on the timer's own thread 500 ms later.
     */
    public void resetResolution(int resolution){
        if (cvFaceProxy.setResolution(resolution)) {

            final Timer timer = new Timer();
            TimerTask resetResTimer = new TimerTask() {
                @Override
                public void run() {
                    JNI._cvFaceCameraResetResolutionCallback(_CV_FACE_RESET_RESILUTION,_CV_FACE_CALLBACK_CODE_SUCCESS, "reset resolution success");
                    // Cancelling after the single run ends the timer's background thread.
                    timer.cancel();
                }
            };
            timer.schedule(resetResTimer,500);
        }
    }
    
    /**
     * Resumes the camera and restarts AR only if initARProxy has run. The microphone monitor is
     * not restarted here.
     */
    public void handleForeground(){
        cvFaceProxy.onResume();
        if(xGameARProxy != null) {
            xGameARProxy.start();
        }
    }
    
    /**
     * Fully releases the camera and microphone, but only stops the AR helper, so handleForeground
     * can start it again without a new initARProxy.
     */
    public void handleBackground(){
        cvFaceProxy.release();
        microPhoneVolumeProxy.release();
        if(xGameARProxy != null) {
            xGameARProxy.stop();
        }
    }

    /**
     * Builds a new helper on each call and replaces any previous one in the field.
     */
    public void initARProxy() {
        xGameARProxy = new GameConstants(mActivity);
        xGameARProxy.init();
    }
    public void releaseARProxy() {
        if(xGameARProxy != null) {
            xGameARProxy.release();
        }
    }
    public void startARProxy() {
        if(xGameARProxy != null) {
            xGameARProxy.start();
        }
    }
    public void stopARProxy() {
        if(xGameARProxy != null) {
            xGameARProxy.stop();
        }
    }

    /**
     * Must be called before either check method for loading to be attempted.
     */
    public void setCvFaceSoPluginProvider(CVFaceSoPluginProvider provider,String soFilePath){
        this.cvFaceSoPluginProvider = provider;
        this.cvFaceSoPath = soFilePath;
    }
    
    public void startMicroPhoneVolumeThread() {
        microPhoneVolumeProxy.start2();
    }
    
    public void stopMicroPhoneVolumeThread() {
        microPhoneVolumeProxy.stop();
    }

    /**
     * Returns null before initARProxy has run.
     */
    public GLSurfaceView getARGLSurfaceView(){
        if(xGameARProxy != null) {
            return xGameARProxy.getGLSurfaceView();
        }
        return null;
    }

    /**
     * Checks ARCore availability first. Unsupported results and UNKNOWN_ERROR send
     * DEVICE_NOT_SUPPORTED (-4). Other unknown states, such as a check still in progress or timed
     * out, fall through to library loading.
     */
    public void checkAREnvironmentSoReady(){
        ArCoreApk.Availability availability = ArCoreApk.getInstance().checkAvailability(mActivity);
        boolean unSupport = availability.isUnsupported();
        boolean isUnknown = availability.isUnknown();
        Log.w(GameConstants.TAG," device un support = " + unSupport + " isUnknown = " + isUnknown + " availability = " + availability);
        if (!unSupport && availability != ArCoreApk.Availability.UNKNOWN_ERROR) {

            if(cvFaceSoPluginProvider != null){

                cvFaceSoPluginProvider.scheduleSoPluginLoadWithUi(new CVFaceSoLoadListener() {
                    @Override
                    public void onLoadSuccess() {
                        Log.e(GameConstants.TAG, ".. so load success.");
                        // After the library loads, the game component's readiness decides the
                        // result: code 0 if it is ready, PERMISSION_DENY (-2) if not.
                        if(((GameInstant) ComponentRegistry.getInstance().get("game_instant")).isReady()){
                            JNI._XGameAROnCheckEnvironmentResult(_CV_FACE_CHECK_SO_READY,_CV_FACE_CALLBACK_CODE_SUCCESS, "ar environment init success.");
                        }else{
                            JNI._XGameAROnCheckEnvironmentResult(_CV_FACE_CHECK_SO_READY,_CV_FACE_CALLBACK_CODE_PERMISSION_DENY, "xgame ar permission deny.");
                        }
                    }

                    @Override
                    public void onLoadFail() {
                        Log.e(GameConstants.TAG, ".. so load fail.");
                        JNI._XGameAROnCheckEnvironmentResult(_CV_FACE_CHECK_SO_READY,_CV_FACE_CALLBACK_CODE_SO_LOAD_FAIL, "ar environment init fail, load fail.");
                    }

                    @Override
                    public void onLoadProgress(long downloaded, long total, int downloadProgress) {
                        Log.d(GameConstants.TAG, ".. so onLoadProgress:" + downloaded + "/" + total);
                    }
                });

            }else{
                Log.e(GameConstants.TAG, ".. so provider is null...");
                // Uses the same code as a load failure; only the message distinguishes a missing
                // provider.
                JNI._XGameAROnCheckEnvironmentResult(_CV_FACE_CHECK_SO_READY,_CV_FACE_CALLBACK_CODE_SO_LOAD_FAIL, "ar environment init fail, provider is null.");
            }
        } else {
            Log.e(GameConstants.TAG, ".. device is not support ar core.");
            JNI._XGameAROnCheckEnvironmentResult(_CV_FACE_CHECK_SO_READY, _CV_FACE_CALLBACK_CODE_DEVICE_NOT_SUPPORTED, "xgame ar device not support ar core.");
        }
    }

    /**
     * Writes both values into the shared RenderConfig options, then asks the camera controller to
     * switch to the filter at filterIndex.
     */
    public void updateBeautyParam(float microdermabrasion, float whitening, int filterIndex) {
        Log.d(CvFaceConstants.TAG, " update beayty param microdermabrasion = " + microdermabrasion + ", whitening" + whitening +", filterIndex = " + filterIndex);
        RenderConfig.getInstance().sdkOptions.microdermabrasion = microdermabrasion;
        RenderConfig.getInstance().sdkOptions.whitening = whitening;

        // 下面是切换滤镜到filterIndex
        cvFaceProxy.applyFilter(filterIndex);
    }

    /**
     * Implemented by the host. It is expected to eventually call one of the listener's finish
     * methods, since that call is the only way a check result reaches native code.
     */
    public interface CVFaceSoPluginProvider {
        void scheduleSoPluginLoadWithUi(CVFaceSoLoadListener listener);
    }

    /**
     * onLoadSuccess or onLoadFail each trigger exactly one JNI result. onLoadProgress is only
     * logged.
     */
    public interface CVFaceSoLoadListener {
        void onLoadSuccess();
        void onLoadFail();
        void onLoadProgress(long downloaded, long total, int downloadProgress);
    }
}
