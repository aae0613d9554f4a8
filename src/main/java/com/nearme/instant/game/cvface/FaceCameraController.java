/*
 * Runs a camera preview for face processing: it opens the front or back camera, picks a preview
 * size near a requested height, and feeds frames through a SurfaceTexture to a CvFaceRenderer.
 * Calls must come in order: the constructor starts a background handler thread, then open finds
 * and configures the camera, then startPreview2 builds the renderer and lets frames through. Each
 * preview frame posts a draw task to that thread. Filter loads run on the same thread, so they
 * happen one at a time alongside the draws. The renderer field is shared between this thread and
 * the teardown path, which both lock on the controller. Static helpers write RGBA byte arrays out
 * as JPEG files.
 */
package com.nearme.instant.game.cvface;

import app.instant.GlFilter;
import app.instant.FilterManager;
import app.instant.FilterLoader;
import app.instant.TextureUtil;
import app.instant.GameImageUtil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import com.nearme.instant.game.JNI;
import com.nearme.instant.game.cvface.render.CvFaceRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.List;

import org.elrarix.lib.ElrarixCVFaceManager;

/**
 * cv camera 的控制类
 *
 */
public class FaceCameraController {
    private static final String TAG = CvFaceConstants.TAG;
    /** 上下文 */
    private Activity activity = null;
    /** 预览帧缓冲 */
    public byte[] previewBuffer;
    /** 预览宽 */
    public int previewWidth;
    /** 预览高 */
    public int previewHeight;

    /** 当前预览尺寸 */
    private Camera.Size previewSize;
    /** 当前预览目标高 */
    private int targetHeight = 240;
    /** 预览缩放比率 */
    private float scale;
    /** 相机id */
    int cameraId = 0;
    /** 预览的渲染 */
    CvFaceRenderer renderer;

    /**
     * Facing constant that findCamera uses. open sets it to back only for the exact string "back";
     * any other value, null included, selects the front camera.
     */
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;

    /**
     * Preview height that chooseOptimalSize aims for. setupCamera seeds it from targetHeight, and
     * setResolution replaces it and compares new values against it.
     */
    private int resolution;

    /**
     * Texture the camera previews into. It is also handed to the renderer as its input, and
     * stopPreview2 releases it and sets it to null.
     */
    SurfaceTexture previewTexture;
    /**
     * enablePreview sets this at the end of startPreview2 and disablePreview clears it.
     * dispatchFrame drops frames while it is false.
     */
    private boolean running = false;
    /**
     * Started in the constructor. Its handler runs frame draws and filter loads one after another
     * in posting order.
     */
    private HandlerThread cameraThread;
    private PreviewHandler cameraHandler;
    private Camera camera;
    /**
     * Set by open and never cleared here. onResume uses it so the orientation sensor is
     * re-registered only after a camera was opened.
     */
    private boolean active;

    /**
     * Lets applyFilter run FilterManager.initFilters only once, on the handler thread, before the
     * first filter load.
     */
    private boolean filterLoaded;

    private static class PreviewHandler extends Handler {

        private WeakReference<Activity> activityRef;

        public PreviewHandler(Activity activity, Looper looper) {
            super(looper);
            activityRef = new WeakReference(activity);
        }
    }

    /**
     * 构造函数
     * 
     */
    public FaceCameraController(Activity activity) {
        this.activity = activity;
	GameImageUtil.setContext(activity.getApplicationContext());
	// The thread starts here rather than in open, so the handler already exists before any preview
	// or filter task is posted.
	cameraThread = new HandlerThread("cv_face_preview_thread");
	cameraThread.start();
	cameraHandler = new PreviewHandler(this.activity, cameraThread.getLooper());
    }

    /**
     * Failures are logged and swallowed, so the caller gets no signal. If no camera has the
     * requested facing, camera stays null and setupCamera returns early. The preview does not
     * start until startPreview2 is called.
     */
    public void open(int width, String facing) {
        try {
            active = true;
            OrientationManager.start(activity);
            // The width argument becomes the preview height target.
            targetHeight = width;
            Log.d(TAG, "preview param from js = " + targetHeight + ", now active sensor.");
            if ("back".equals(facing)) {
                this.cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
            } else {
                this.cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            }
            findCamera(cameraFacing);
            setupCamera();
        } catch (Exception e) {
            Log.e(TAG, "open cv camera exception = " + e.toString());
        }
    }

    /**
     * Building with texture name 0 and detaching at once leaves the texture unattached to any GL
     * context when it is passed to the renderer.
     */
    private SurfaceTexture createPreviewTexture() {
        SurfaceTexture previewTexture = new SurfaceTexture(0);
        previewTexture.detachFromGLContext();
        return previewTexture;
    }

    /**
     * Needs a camera opened by open, and reuses the texture that initPreviewBuffer2 created if
     * there is one. Every call builds a new renderer. In portrait the sizes are swapped, so a
     * 640x480 preview gives the renderer a 480x640 input.
     */
    public void startPreview2() {
	try {
	    if (camera != null) {
		Log.d(TAG, "startPreview() previewWidth = " + previewWidth + ", previewHeight = " + previewHeight);
		if (previewTexture == null) {
		    previewTexture = createPreviewTexture();
		}
		camera.setPreviewTexture(previewTexture);
		camera.setPreviewCallbackWithBuffer(previewCallback);
		camera.startPreview();
		renderer = new CvFaceRenderer(activity);
		renderer.init();
		renderer.setInputTexture(previewTexture);
		if (JNI._isActivityLandScape()) {
		    renderer.setInputSize(previewWidth, previewHeight);
		} else {
		    renderer.setInputSize(previewHeight, previewWidth);
		}
		// Output goes to a second SurfaceTexture on a fresh texture id. Its size comes from
		// treating the preview dimensions as dp and converting them to pixels.
		int textureId = TextureUtil.createTextureId();
		SurfaceTexture presentTexture = new SurfaceTexture(textureId);
		renderer.setOutputTexture(presentTexture);
		if (JNI._isActivityLandScape()) {
		    renderer.setOutputSize(GameImageUtil.dpToPx(activity, previewWidth), GameImageUtil.dpToPx(activity, previewHeight));
		} else {
		    renderer.setOutputSize(GameImageUtil.dpToPx(activity, previewHeight), GameImageUtil.dpToPx(activity, previewWidth));
		}
		// Frames that arrive before this point are dropped by dispatchFrame, so no draw is posted
		// until the renderer is fully configured.
		enablePreview();
	    }
	} catch (Exception e) {
	    Log.e(TAG, "startPreview() e = " + e.toString());
	}
    }

    /**
     * Stops the camera preview first. Then it stops and releases the renderer under the same lock
     * the draw task takes, so a queued draw either finishes before the release or finds renderer
     * null. disablePreview clears the queued tasks last. The camera stays open.
     */
    public void stopPreview2() {
	try {
	    if (camera != null) {
		Log.d(TAG, "stopPreview()");
		camera.stopPreview();
		synchronized (this) {
		    renderer.stopRender();
		    renderer.release();
		    renderer = null;
		}
		if (previewTexture != null) {
		    previewTexture.release();
		}
		previewTexture = null;
		disablePreview();
	    }
	} catch (Exception e) {
	    Log.e(TAG, "stopPreview e = " + e.toString());
	}
    }

    /**
     * Releases any open camera, then opens the first index whose facing matches. When none
     * matches, camera is null and cameraId keeps its previous value.
     */
    private void findCamera(int facing) {
	releaseCamera2();
	Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
	for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
	    Camera.getCameraInfo(i, cameraInfo);

	    if (cameraInfo.facing == facing) {
		camera = Camera.open(i);
		cameraId = i;
		break;
	    }
	}
    }

    /**
     * Order matters here. The scale must be set before initPreviewSize2 filters sizes by it, and
     * the size must be set before initPreviewBuffer2 computes the buffer length from it. Ratio 1
     * always gives 0.75, so only 4:3 sizes are chosen.
     */
    private void setupCamera() {
        if (null == camera) {
            return;
        }

        resolution = targetHeight;
        scale = getScaleForRatio(1);
        configureParameters();

        setCameraDisplayOrientation(activity, camera);
        initPreviewSize2();
        initPreviewBuffer2();
    }

    /**
     * Returns true only when the preview was rebuilt at the new height, and no callback is sent on
     * that path. A repeated value or a null camera reports through the reset callback and returns
     * false. The new value is stored before the null check, so repeating it after a null-camera
     * failure reports "same".
     */
    public boolean setResolution(int width) {
	if (resolution == width) {
	    Log.d(TAG, " the resolution is the same.");
	    JNI._cvFaceCameraResetResolutionCallback(ElrarixCVFaceManager._CV_FACE_RESET_RESILUTION,
		    ElrarixCVFaceManager._CV_FACE_CALLBACK_CODE_SUCCESS, "the resolution is the same.");
	    return false;
	}
	resolution = width;
        if (camera == null) {
            Log.e(TAG, "resetResolution camera is null.");
            JNI._cvFaceCameraResetResolutionCallback(ElrarixCVFaceManager._CV_FACE_RESET_RESILUTION,
		    ElrarixCVFaceManager._CV_FACE_CALLBACK_CODE_FAIL, "camera is null");
	    return false;
	}
	try {
	    // The preview is stopped first so the size and callback buffer can be replaced before a
	    // new renderer starts.
	    stopPreview2();
	    setCameraDisplayOrientation(activity, camera);
	    initPreviewSize2();
	    initPreviewBuffer2();
	    startPreview2();
	    return true;
	} catch (Exception e) {
	    Log.e(TAG, "reset resolution e = " + e.toString());
	    JNI._cvFaceCameraResetResolutionCallback(ElrarixCVFaceManager._CV_FACE_RESET_RESILUTION,
		    ElrarixCVFaceManager._CV_FACE_CALLBACK_CODE_FAIL, e.toString());
	}
	return false;
    }

    /**
     * Detaches the texture and callback before stopping and releasing the camera. It then sets
     * camera to null, which the frame callback checks, and a second call does nothing.
     */
    public void releaseCamera2() {
	try {
	    if (camera != null) {
		Log.d(TAG, "releaseCamera()");
		camera.setPreviewTexture(null);
		camera.setPreviewCallbackWithBuffer(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	    }
	} catch (Exception e) {
	    Log.e(TAG, "releaseCamera() e = " + e.toString());
	}
    }

    /**
     * Flash off and autofocus are set only when the device lists them. The NV21 preview format is
     * what the 3/2 buffer sizing in initPreviewBuffer2 relies on. A failure is printed and the
     * camera's defaults are left in place.
     */
    private void configureParameters() {
        if (null == camera) {
            return;
        }

        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }

            List<String> focusModes = parameters.getSupportedFocusModes();
            if (null != focusModes && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }

            parameters.setPreviewFormat(ImageFormat.NV21);

            parameters.setPictureFormat(ImageFormat.JPEG);
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the chosen size in previewWidth and previewHeight, which initPreviewBuffer2 and
     * startPreview2 read.
     */
    private void initPreviewSize2() {

        if (null == camera) {
            return;
        }

        final Camera.Parameters camParam = camera.getParameters();
        previewSize = chooseOptimalSize(camParam);
        previewWidth = previewSize.width;
        previewHeight = previewSize.height;
        camParam.setPreviewSize(previewWidth, previewHeight);

        Log.d(TAG, "initPreviewSize() mPreviewWidth: " + previewWidth + ", mPreviewHeight: " + previewHeight);
        camera.setParameters(camParam);
    }

    /**
     * Keeps only sizes whose height is exactly width times scale and a multiple of 120. An exact
     * height match returns at once; otherwise the closest height wins. With scale 0.75 and
     * resolution 500, 640x480 (diff 20) beats 800x600 (diff 100). If no size passes, index stays 0
     * and the first listed size is returned.
     */
    private Camera.Size chooseOptimalSize(final Camera.Parameters parameters) {
        final int targetHeight = resolution;
        final List<Camera.Size> candidates = parameters.getSupportedPreviewSizes();

        int index = 0;
        int max = Integer.MAX_VALUE;
        for (int i = 0; i < candidates.size(); i++) {
            Camera.Size size = candidates.get(i);
            int width = size.width;
            int height = size.height;
            Log.d(TAG, "SupportedPreviewSize, width: " + width + ", height: " + height);
            // This is an exact float comparison: 640 * 0.75 is exactly 480, so that size passes.
            if ((float) width * scale != (float) height) {
                continue;
            }
            if (height % 120 != 0) {
                continue;
            }
            int diff = Math.abs(targetHeight - height);
            if (diff == 0) {
                return size;
            }
            if (max > diff) {
                max = diff;
                index = i;
            }
        }

        return candidates.get(index);
    }

    private void initPreviewBuffer2() {
	try {
	    if (camera == null) {
		return;
	    }
	    // NV21 takes 12 bits per pixel, so 640x480 needs 640*480*3/2 = 460800 bytes.
	    previewBuffer = new byte[previewWidth * previewHeight * 3 / 2];
	    Log.d(TAG, "initPreviewBuffer() mBuffer.length: " + previewBuffer.length);

	    // Only this one buffer is queued. Each frame is delivered into it, and the callback must
	    // hand it back before the next frame can arrive.
	    camera.addCallbackBuffer(previewBuffer);
	    if (previewTexture == null) {
		previewTexture = createPreviewTexture();
	    }
	    camera.setPreviewTexture(previewTexture);
	    camera.setPreviewCallbackWithBuffer(previewCallback);
	} catch (Exception e) {
	    Log.e(TAG, " init preview buffer e = " + e.toString());
	}
    }

    /**
     * Combines the sensor's mounting angle with the display rotation. A front camera at 270 with
     * rotation 90 gives (270+90)%360 = 0, then (360-0)%360 = 0. A back camera at 90 with rotation
     * 0 gives (90-0+360)%360 = 90. The extra step for the front camera offsets its mirrored image.
     */
    private void setCameraDisplayOrientation(Activity activity, android.hardware.Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(this.cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch(rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
	camera.setDisplayOrientation(result);
	Log.e("cvFaceManager", " index = " + this.cameraId + " rotation = " + rotation + " result = " + result);
    }

    /**
     * Returns height over width for the size filter: 0.75 for ratio 1, 0.5625 for ratio 2, and
     * otherwise whichever is nearer the screen's shape.
     */
    private float getScaleForRatio(final int ratio) {
        if (ratio == 1) {
            return 0.75f;
        } else if (ratio == 2) {
            return 0.5625f;
        } else {
            return getDefaultScale();
        }
    }

    /**
     * Divides the screen's short side by its long side and snaps the result to 0.75 or 0.5625,
     * choosing 0.75 on a tie. A 1080x2340 screen gives about 0.4615, which is 0.101 from 0.5625
     * and 0.288 from 0.75, so the result is 0.5625.
     */
    private float getDefaultScale() {
        WindowManager windowManager = (WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        float scale = (displayMetrics.widthPixels > displayMetrics.heightPixels) ? (float) displayMetrics.heightPixels / (float) displayMetrics.widthPixels : (float) displayMetrics.widthPixels / (float) displayMetrics.heightPixels;
        Log.d(TAG, "displayMetrics.widthPixels : " + (float) displayMetrics.widthPixels);
        Log.d(TAG, "displayMetrics.heightPixels : " + (float) displayMetrics.heightPixels);
        Log.d(TAG, "scale : " + scale);
        return ((Math.abs(scale - 0.75f) > Math.abs(scale - 0.5625f)) ? 0.5625f : 0.75f);
    }

    /**
     * Only schedules a draw; the frame bytes are not forwarded. Afterwards it returns
     * previewBuffer to the camera so the next frame can be filled.
     */
    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
	    if (data == null) {
		return;
	    }
	    dispatchFrame(data);
	    // Checks the field rather than the parameter, so no buffer goes back to a camera that
	    // releaseCamera2 has already released.
	    if (FaceCameraController.this.camera != null) {
		FaceCameraController.this.camera.addCallbackBuffer(previewBuffer);
	    }
	}
    };

    /**
     * Posts one draw per frame while running is true. The lock on the controller matches the one
     * in stopPreview2, so the renderer cannot be released in the middle of a draw.
     */
    private void dispatchFrame(final byte[] data) {
	if (!running) {
	    Log.w(CvFaceConstants.TAG, " add preview task , thread un start.");
	    return;
	}
	if (cameraHandler != null) {
	    cameraHandler.post(new Runnable() {
		@Override
		public void run() {
		    synchronized (FaceCameraController.this) {
			if (renderer != null) {
			    renderer.drawFrame();
			}
		    }
		}
	    });
	}
    }


    public void enablePreview() {
	running = true;
    }

    public void disablePreview() {
	if (cameraHandler != null) {
	    // Passing null removes every pending draw and filter load from the queue.
	    cameraHandler.removeCallbacksAndMessages(null);
	}
	running = false;
    }

    /**
     * Re-registers the sensor only after open. OrientationManager ignores the call if the sensor
     * is still registered.
     */
    public void onResume() {
        if (active) {
            Log.d(TAG, "register sensor when resume.");
            OrientationManager.start(activity);
        }
    }

    public void release() {
        stopPreview2();
        releaseCamera2();
        OrientationManager.stop();
    }

    /**
     * 保存图片
     */
    public static void saveImage(Context context, byte[] byteList, int width, int height) {
        try {
            // Creates the folder under the app's directory on external storage if it is missing.
            // Files are named with the current time in milliseconds.
            File saveFile = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() + "/cvimage_rgba");
            if (!saveFile.exists()) {
                saveFile.mkdirs();
            }
            String fileName = saveFile + "/" + System.currentTimeMillis() + "_cvImage.jpg";
            Bitmap bitmap = toBitmap(byteList, width, height);
            saveBitmap(fileName, bitmap);
        } catch (Exception e) {
            Log.e(TAG, " save image  exception = " + e.toString());
        }
    }

    /**
     * ndk 旋转的 byte 都保存
     */
    public static void saveRotatedImage(Context context, byte[] byteList, int width, int height) {
        try {
            // Behaves the same as saveImage but writes into the cvimage_rgba_rotate folder.
            File saveFile = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() + "/cvimage_rgba_rotate");
            if (!saveFile.exists()) {
                saveFile.mkdirs();
            }
            String fileName = saveFile + "/" + System.currentTimeMillis() + "_cvImage.jpg";
            Bitmap bitmap = toBitmap(byteList, width, height);
            saveBitmap(fileName, bitmap);
        } catch (Exception e) {
            Log.e(TAG, " save image  exception = " + e.toString());
        }
    }

    /**
     * RGBA 数据转为 Bitmap
     */
    public static Bitmap toBitmap(byte[] byteList, int width, int height) {
        // copyPixelsFromBuffer copies raw ARGB_8888 memory, so the array needs width*height*4
        // bytes. For example, 320x240 needs 307200 bytes.
        ByteBuffer rgbaBuf = ByteBuffer.wrap(byteList);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(rgbaBuf);
        return bitmap;
    }

    /**
     * 保存 图片 到手机上
     */
    public static void saveBitmap(String pathname, Bitmap bitmap) {
        // A null bitmap is ignored. The file is written as JPEG at quality 100, replacing any
        // existing content, and IO errors are only printed.
        if (null == bitmap) {
            return;
        }
        File file = new File(pathname);
        File fileParent = file.getParentFile();
        if (!fileParent.exists()) {
            fileParent.mkdirs();
        }
        try {
            file.createNewFile();
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns silently when there is no renderer, so it must follow startPreview2. The load runs
     * on the handler thread, one task at a time with frame draws, and the filter list is
     * initialized on first use.
     */
    public void applyFilter(final int filterIndex) {
	if (activity == null || renderer == null) {
	    return;
	}
	if (cameraHandler != null) {
	    cameraHandler.post(new Runnable() {
		@Override
		public void run() {
		    if (!filterLoaded) {
			FilterManager.initFilters(activity);
			filterLoaded = true;
		    }
		    FaceCameraController.this.loadFilter(filterIndex);
		}
	    });
	}
    }

    private void loadFilter(int index) {
	// The index must exist in FilterManager's list. A path of "none" clears the filter. A load
	// that throws also passes null, so the current filter is removed rather than kept.
	String path = FilterManager.getFilterDir(this.activity) + File.separator + FilterManager.getFilterList().get(index).path;
	GlFilter filter = null;
	if (!FilterManager.getFilterList().get(index).path.equalsIgnoreCase("none")) {
	    try {
		filter = FilterLoader.load(path);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	} else {
	    filter = null;
	}
	renderer.setFilter(filter);
    }

}
