/*
 * Reads a GL texture back into CPU memory. It draws the texture onto the input surface of an RGBA
 * ImageReader, then copies each image the reader delivers into a pixel array. The constructor
 * builds an EGL core on the given context and a full-screen quad. setup must run with the target
 * size before draw has any effect, and release tears everything down. Each draw renders into the
 * reader's window surface and swaps buffers, which hands the frame to the reader. The listener
 * then unpacks the frame into a Bitmap and passes its bytes to the native preview and tracking
 * callbacks.
 */
package com.nearme.instant.game.cvface.render;

import app.instant.EglCore;
import app.instant.WindowSurface;
import app.instant.BaseFilter;
import app.instant.TextureUtil;
import app.instant.GlCoordinates;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.HandlerThread;

import com.nearme.instant.game.JNI;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import org.elrarix.lib.ElrarixActivity;
import org.elrarix.lib.ElrarixCVFaceManager;

public class CvFaceImageReader {
    private EglCore eglCore;
    private WindowSurface eglSurface;
    private BaseFilter renderer;
    private ImageReader imageReader;

    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private Handler readerHandler;
    private HandlerThread readerThread;
    /**
     * Only checked for null: with no callback, incoming images are never acquired.
     */
    private FrameCallback callback;
    /**
     * Replaced by every frame the listener handles.
     */
    private Bitmap lastBitmap;

    /**
     * Declares no methods, so an instance only acts as the on/off switch checked in the listener.
     */
    public interface FrameCallback {
    }

    /**
     * Starts the reader thread at once, so release must be called to quit it.
     */
    public CvFaceImageReader(EGLContext context, FrameCallback cb) {
        callback = cb;
        eglCore = new EglCore(context, 1);
        vertexBuffer = TextureUtil.createFloatBuffer(GlCoordinates.VERTICES);
        texCoordBuffer = TextureUtil.createFloatBuffer(GlCoordinates.TEXTURE_COORDS);

        readerThread = new HandlerThread("xgame_cvface_image_reader_thread");
        readerThread.start();

        readerHandler = new Handler(readerThread.getLooper());
    }

    /**
     * The reader and renderer are created only when absent, so a later call with another size
     * keeps the first size until release.
     */
    public void setup(int width, int height) {
        if (imageReader == null) {
            // Holds at most one image, so each frame must be closed before the next one can be
            // acquired.
            imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1);

            // A null handler makes the listener run on the looper of the thread that calls setup.
            imageReader.setOnImageAvailableListener(new ImageAvailableHandler(), null);

            // Wrapping the reader's input surface means buffer swaps on this EGL surface feed the
            // ImageReader.
            eglSurface = new WindowSurface(eglCore, imageReader.getSurface(), true);
        }

        if (renderer == null) {
            renderer = new BaseFilter(null);
            renderer.onInputSizeChanged(width, height);
            renderer.onDisplaySizeChanged(width, height);
        }
    }

    /**
     * Before setup both the surface and the renderer are null, so nothing is drawn.
     */
    public void draw(int textureId) {
        pauseSurface();

        if (renderer != null) {
            renderer.drawFrame(textureId, vertexBuffer, texCoordBuffer);
        }
        // Swapping posts the rendered frame to the ImageReader, which triggers onImageAvailable.
        resumeSurface();
    }

    private void pauseSurface() {
        if (eglSurface != null) {
            eglSurface.makeCurrent();
        }
    }

    private void resumeSurface() {
        if (eglSurface != null) {
            eglSurface.swapBuffers();
        }
    }

    /**
     * The surface is made current first, so the renderer's GL objects are freed while a context is
     * bound. The surface is released before the EGL core it was created from. Each field is
     * nulled, so a second call skips it.
     */
    public void release() {
        pauseSurface();
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }

        if (renderer != null) {
            renderer.release();
            renderer = null;
        }

        if (eglSurface != null) {
            eglSurface.release();
            eglSurface = null;
        }

        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }

        if (readerThread != null) {
            // quitSafely lets messages already queued finish before the looper stops.
            readerThread.quitSafely();
        }

    }

    /**
     * Converts each delivered RGBA image into ARGB ints, keeps the Bitmap, and forwards its bytes
     * to native code.
     */
    private class ImageAvailableHandler implements ImageReader.OnImageAvailableListener {

        @Override
        public void onImageAvailable(ImageReader aImageReader) {
            if (callback == null) {
                return;
            }
            System.currentTimeMillis();
            Image image = aImageReader.acquireNextImage();
            Image.Plane[] planes = image.getPlanes();
            int width = image.getWidth();
            int height = image.getHeight();
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();
            // Spare bytes at each row's end: width 100, pixel stride 4 and row stride 416 leave 16
            // bytes to skip.
            int rowPadding = rowStride - pixelStride * width;

            // Copies the whole plane, padding included, so the offsets below follow the buffer's
            // own layout.
            byte[] data = new byte[planes[0].getBuffer().remaining()];
            planes[0].getBuffer().get(data);
            int[] rgbaArr = new int[width * height];

            int offset = 0;
            int index = 0;
            //遍历像素点
            for (int i = 0; i < height; ++i) {
                for (int j = 0; j < width; ++j) {
                    // Bytes arrive in R, G, B, A order and are repacked into one ARGB int: 0x10,
                    // 0x20, 0x30, 0xFF give 0xFF102030. Masking with 0xff stops negative bytes
                    // from sign-extending into the higher channels.
                    int r = (data[offset] & 0xff) << 16;
                    int g = (data[offset + 1] & 0xff) << 8;
                    int b = data[offset + 2] & 0xff;
                    int a = (data[offset + 3] & 0xff) << 24;
                    rgbaArr[index] = r | g | b | a;
                    offset += pixelStride;
                    index++;
                }
                // Skips the row padding so the next row starts at its first pixel.
                offset += rowPadding;
            }
            System.currentTimeMillis();

            lastBitmap = Bitmap.createBitmap(rgbaArr, width, height, Bitmap.Config.ARGB_8888);
            byte[] bytes = bitmapToBytes(lastBitmap);
            System.currentTimeMillis();

            JNI._cvFaceCameraStartPreviewCallback(ElrarixCVFaceManager._CV_FACE_START_PREVIEW, width, height,
                    ElrarixCVFaceManager._CV_FACE_CALLBACK_CODE_SUCCESS, bytes, "preview success");
            // Tracking runs only while the face manager's doTrackSwitch flag is set, and it reuses
            // the same byte array.
            if (ElrarixCVFaceManager.getInstance((Activity) ElrarixActivity.getContext()).doTrackSwitch) {
                JNI._cvFaceCameraDoTrack(bytes, width, height, 4, false);
            }
            // Closing frees the reader's single slot so the next frame can be acquired.
            image.close();
            System.currentTimeMillis();
        }
    }

    /**
     * Bitmap-->byte[]
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        // Allocates exactly getByteCount bytes, which is width*height*4 for ARGB_8888. array()
        // works because allocate returns a heap buffer.
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        return buffer.array();
    }
}
