/*
 * Captures GL-rendered game frames into a video through static state, so only one recording runs
 * at a time. init creates an offscreen framebuffer of the render size, and startEncoder starts a
 * RecordEncoder thread with an EGL context on its input surface. Each frame, bindFrame sends
 * rendering into the offscreen framebuffer on sampled frames, and endFrame draws that texture to
 * the screen and to the encoder surface. stopDraw and pauseDraw stop or pause the encoder, release
 * the encoder context and point the native renderer back at framebuffer 0. The required order is
 * init, then startEncoder, then a bindFrame and endFrame pair every frame.
 */
package app.instant;

import android.opengl.EGL14;
import android.opengl.EGLExt;
import android.opengl.GLES30;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import java.io.IOException;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

import org.elrarix.lib.ElrarixRenderer;
import org.elrarix.lib.ElrarixScreenRecoderManager;

public class GlScreenRecorder {
    private static OffscreenFrameBuffer sOffscreenFrameBuffer;
    //帧计数器
    private static int sFrameIndex = -1;
    //帧间隔
    private static int sFrameInterval;
    //视频帧缓存
    public static int sFrameBufferId = 0;
    //当前绑定的帧缓存
    public static int sBoundFrameBufferId;
    //录制最大时长
    private static long sRecordMaxDuration = 30;
    //帧编码
    private static RecordEncoder sRecordEncoder;
    //帧绘制上下文
    private static EncoderEglContext sEglDrawContext;
    private static float[] sMatrix = null;
    private static int sWidth;
    private static int sHeight;

    /**
     * Asks for an RGBA8888, ES2-renderable, recordable config and returns the first match, or null
     * if eglChooseConfig fails.
     */
    private static GLSurfaceView.EGLConfigChooser sEglConfigChooser = new GLSurfaceView.EGLConfigChooser() {
        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            int[] attribs = {
                    EGL10.EGL_RED_SIZE, 8,
                    EGL10.EGL_GREEN_SIZE, 8,
                    EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 8,
                    EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGLExt.EGL_RECORDABLE_ANDROID, 1,
                    EGL10.EGL_NONE
            };
            int[] numConfigs = new int[1];
            //创建Config数组
            EGLConfig[] configs = new EGLConfig[1];
            if (!egl.eglChooseConfig(display, attribs, configs, 1, numConfigs)) {
                return null;
            }
            return configs[0];
        }
    };
    //原生EGL配置
    private static EGLConfig sNativeConfig;

    /**
     * Resets the frame counter to -1 and the transform to identity, so every recording starts from
     * the same cadence.
     */
    public static void init(int width, int height, EGLConfig eglConfig){
        Log.d("GLRecoder","init");
        sWidth = width;
        sHeight = height;
        sNativeConfig = eglConfig;
        sMatrix = new float[16];
        Matrix.setIdentityM(sMatrix,0);
        sOffscreenFrameBuffer = new OffscreenFrameBuffer(width,height);
        sFrameBufferId = sOffscreenFrameBuffer.getFramebuffer();
        sFrameIndex = -1;
    }

    public static void startEncoder(String outputPath, int fps,int durationInterval,int bitRate,int speed,boolean useWaterMark) throws IOException {
        Log.d("GLRecoder","startEncoder");
        // The interval is a whole number of 60 Hz frames. fps 25 gives interval 2 and an encoded
        // rate of 30, while fps 60 gives interval 1 and a rate of 60.
        sFrameInterval = 60 / fps;
        int realFps = 60 / sFrameInterval;
        durationInterval = durationInterval > 7200 ? 7200 : durationInterval;
        Log.d("GLRecoder","当前录制的游戏长度为"+durationInterval);
        // Converts seconds to nanoseconds and adds 100 ms of slack; 30 becomes 30,100,000,000 ns.
        // The long cast happens before the multiplication, so the 7200 cap cannot overflow.
        sRecordMaxDuration = (long) durationInterval*1000*1000*1000 + 100*1000*1000;
        sRecordEncoder = new RecordEncoder("oppomingamerecord");
        sRecordEncoder.start();
        // The encoder thread is started before prepare, and it is given the rounded rate rather
        // than the requested fps.
        sRecordEncoder.prepare(sWidth,sHeight,realFps,bitRate,speed,outputPath);
        // The draw context targets the encoder's input surface, so frames drawn while it is
        // current go into the video.
        sEglDrawContext = new EncoderEglContext(sNativeConfig,sRecordEncoder.getInputSurface());
    }

    /**
     * After the stop, the native renderer is pointed back at framebuffer 0, so the game draws
     * straight to the screen again.
     */
    public static void stopDraw(){
        Log.d("GLRecoder","stopDraw");
        sRecordEncoder.stopRecord();
        sFrameIndex = -1;
        sEglDrawContext.release();
        sBoundFrameBufferId = 0;
        ElrarixRenderer.nativeBindScreenRenderFrameBufferId(0);
    }


    /**
     * Does the same teardown as stopDraw but pauses the encoder instead of stopping it. Resetting
     * the counter restarts the sampling cadence on resume.
     */
    public static void pauseDraw(){
        Log.d("GLRecoder","pauseDraw");
        sRecordEncoder.pauseRecord();
        sFrameIndex = -1;
        sEglDrawContext.release();
        sBoundFrameBufferId = 0;
        ElrarixRenderer.nativeBindScreenRenderFrameBufferId(0);
    }


    /**
     * Excludes paused time: with start 0, 5 s paused and now at 40 s, elapsed is 35 s, which
     * exceeds the default 30.1 s limit.
     */
    private static boolean checkRecordDuration() {
        //检查录制时长，考虑暂停的情况需要剪掉暂停的时长
        long currentTimeStamp = System.nanoTime();
        long elapseTime = currentTimeStamp - (ElrarixScreenRecoderManager.startTimeStamp + ElrarixScreenRecoderManager.pauseTime);
        if(elapseTime > sRecordMaxDuration){
            return true;
        }
        return false;
    }

    public static void bindFrame(){
        // The duration check runs before the encoder null check, so an expired recording is
        // stopped even before drawing is skipped.
        if (checkRecordDuration()){
            Log.d("GLRecoder","beyond record time");
            ElrarixScreenRecoderManager.stopRecord();
            return;
        }
        if(sRecordEncoder == null){
            return;
        }
        // With interval 2, counter values 0, 2, 4 and so on render offscreen. The starting -1 is
        // never sampled unless the interval is 1.
        if(sFrameIndex % sFrameInterval == 0){
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, sFrameBufferId);
            sBoundFrameBufferId = sFrameBufferId;
        }
        else {
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
            sBoundFrameBufferId = 0;
        }
    }

    public static void endFrame(){
        if(sRecordEncoder == null){
            return;
        }
        // A sampled frame is drawn once to the screen so the player still sees it, and again in
        // the encoder context, where the swap submits it to the video. The game's context is then
        // restored. Frames that were not sampled were already drawn to framebuffer 0.
        if(sFrameIndex % sFrameInterval == 0) {
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
            sOffscreenFrameBuffer.drawTexture();
            sRecordEncoder.onFrameAvailable();
            sEglDrawContext.makeCurrent();
            sOffscreenFrameBuffer.drawTexture();
            sEglDrawContext.swapBuffers();
            sEglDrawContext.restoreCurrent();
        }
        else {
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        }
        // Counts every frame, sampled or not, so the modulo keeps a steady cadence.
        sFrameIndex++;
    }
}
