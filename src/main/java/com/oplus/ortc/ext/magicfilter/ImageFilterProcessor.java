/*
 * Runs a GPU filter over captured camera texture frames on one handler thread and sends the
 * filtered frames to a video sink. Each incoming frame is held as the single pending frame, then
 * drawn through the filter into an EGL window surface backed by a SurfaceTexture. The frame's
 * size, rotation, timestamp and crop settings wait in a FIFO queue meanwhile. When the
 * SurfaceTexture signals a new image on the same thread, the head of that queue is paired with the
 * shared OES texture and forwarded. I420 frames, unknown buffer types and frames arriving while no
 * filter is set go to the sink unchanged.
 */
package com.oplus.ortc.ext.magicfilter;

import app.instant.FilterRenderer;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.oplus.ortc.EglBase;
import com.oplus.ortc.EglBase14;
import com.oplus.ortc.GlUtil;
import com.oplus.ortc.Logging;
import com.oplus.ortc.RendererCommon;
import com.oplus.ortc.TextureBufferImpl;
import com.oplus.ortc.ThreadUtils;
import com.oplus.ortc.VideoFrame;
import com.oplus.ortc.VideoProcessor;
import com.oplus.ortc.VideoSink;
import com.oplus.ortc.YuvConverter;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;

import seu.magicfilter.utils.FilterFactory;

/**
 * @ClassName ImageFilterProcessor
 * @Description Video Frame Image Filter and Effect
 */
public class ImageFilterProcessor implements android.graphics.SurfaceTexture.OnFrameAvailableListener, VideoProcessor {

    private static final String TAG = "ImageFilterProcessor";

    // dispatch thread synchronize lock
    private final Object handlerLock = new Object();
    // pending frame lock
    private final Object frameLock = new Object();

    // pending frame queue
    private final BlockingDeque<PendingFrame> frameQueue = new LinkedBlockingDeque<PendingFrame>();

    /**
     * Every EGL context created here shares objects with this context, so the OES texture and the
     * input texture ids are visible across them.
     */
    private final EglBase14.Context sharedEglContext;
    private VideoSink sink = null;
    private FilterRenderer filter = null;
    private seu.magicfilter.utils.MagicFilterType filterType = seu.magicfilter.utils.MagicFilterType.NONE;

    /**
     * Null before construction completes and after dispose. Guarded by handlerLock, it is the
     * released flag that every public entry point checks before posting.
     */
    private Handler handler = null;
    /**
     * Holds at most one retained frame, read and replaced under frameLock. The newest capture
     * wins.
     */
    private VideoFrame pendingFrame = null;
    private VideoProcessor.FrameAdaptationParameters pendingParams;

    /**
     * Its window surface is the SurfaceTexture, so each swap becomes a new image in textureId.
     */
    private EglBase14 surfaceEgl = null;
    private EglBase14 pbufferEgl = null;

    //SurfaceTexture
    private SurfaceTexture surfaceTexture = null;
    /**
     * OES texture fed by surfaceTexture. Every output frame wraps this same id, so its content
     * changes on each updateTexImage.
     */
    private int textureId;

    private YuvConverter yuvConverter = null;

    //context
    private Context appContext = null;

    /**
     * Current input size. It is updated when a texture frame of another size arrives and is reused
     * for the SurfaceTexture buffer size.
     */
    private int width;
    private int height;

    // dispatch thread construction
    public static ImageFilterProcessor create(String threadName, final Context context, final int width, final int height,
                                         final EglBase14.Context sharedContext, final MagicFilterType filterType) {
        // The constructor runs on this thread, so every GL context and the frame-available
        // callback belong to it.
        final HandlerThread handlerThread = new HandlerThread(threadName);
        handlerThread.start();
        final Handler handler = new Handler(handlerThread.getLooper());
        // Blocks the caller until construction ends on the handler thread. On an exception it
        // logs, quits the thread and returns null.
        return ThreadUtils.invokeAtFrontUninterruptibly(handler, new Callable<ImageFilterProcessor>() {
            @Override
            public ImageFilterProcessor call() throws Exception {
                return createInstance();
            }

            public ImageFilterProcessor createInstance() {
                ImageFilterProcessor filterProcessor;
                try {
                    filterProcessor = new ImageFilterProcessor(handler, context, width, height, sharedContext, filterType);
                } catch (Exception e) {
                    Logging.e(TAG, "Failed to create ImageFilterProcessor: " + e);
                    handlerThread.quit();
                    filterProcessor = null;
                }
                return filterProcessor;
            }
        });
    }

    /**
     * Must run on the handler thread (see create). If initGl throws, whatever was already built is
     * released before rethrowing.
     */
    private ImageFilterProcessor(Handler handler, Context context, int width, int height, EglBase14.Context sharedContext, MagicFilterType filterType) {
        this.handler = handler;
        this.appContext = context;
        this.width = width;
        this.height = height;
        this.sharedEglContext = sharedContext;
        this.filterType = convertFilterType(filterType);
        try {
            initGl();
        } catch (RuntimeException e) {
            releasePartialGl();
            throw e;
        }
    }

    /**
     * Releases only what initGl managed to create before failing, checking each for null.
     */
    private void releasePartialGl() {
        if (yuvConverter != null) {
            yuvConverter.release();
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        if (surfaceEgl != null) {
            surfaceEgl.release();
        }
        if (pbufferEgl != null) {
            pbufferEgl.release();
        }
    }

    /**
     * Uses the pbuffer context only to generate the OES texture, then detaches it. The filter,
     * created with surfaceEgl current, can be null, in which case frames pass through.
     */
    private void initGl() {
        // create pbuffer shared context
        pbufferEgl = EglBase.createEgl14(this.sharedEglContext, EglBase.CONFIG_PIXEL_BUFFER);
        pbufferEgl.createDummyPbufferSurface();
        pbufferEgl.makeCurrent();
        textureId = GlUtil.generateTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        pbufferEgl.detachCurrent();

        // create surface shared context
        surfaceEgl = EglBase.createEgl14(this.sharedEglContext, EglBase.CONFIG_PIXEL_BUFFER);
        // camera capture
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setDefaultBufferSize(this.width, this.height);
        // Delivering the callback on handler keeps onFrameAvailable on the same thread as
        // rendering and the frameQueue producers.
        surfaceTexture.setOnFrameAvailableListener(this, handler);
        surfaceEgl.createSurface(surfaceTexture);

        // Left current on this thread. renderFrame and releaseResources issue GL calls assuming
        // this context.
        surfaceEgl.makeCurrent();
        yuvConverter = new YuvConverter();

        filter = FilterFactory.createFilter(filterType);
        if (filter != null) {
            filter.init(appContext.getApplicationContext());
            filter.onInputSizeChanged(width, height);
            filter.onOutputSizeChanged(width, height);
        }
    }

    /**
     * Switching is posted, so it happens between frames on the handler thread and never during a
     * draw. It is ignored after dispose.
     */
    public void setFilterType(MagicFilterType filterType) {
        synchronized (this.handlerLock) {
            if (handler == null) {
                Log.d(TAG, "setFilterType fail, mHandler is null.");
                return;
            }
            handler.post(() -> {
                switchFilter(filterType);
            });
        }
    }

    /**
     * Destroys the old filter before building the new one and sizes the new one to the current
     * width and height. BEAUTY maps to a beauty filter, anything else to NONE.
     */
    private void switchFilter(MagicFilterType filterType) {
        if (filter != null) {
            filter.destroy();
        }

        filter = FilterFactory.createFilter(convertFilterType(filterType));
        if (filter != null) {
            filter.init(appContext.getApplicationContext());
            filter.onInputSizeChanged(width, height);
            filter.onOutputSizeChanged(width, height);
        }
    }

    @Override
    public void onFrameCaptured(VideoFrame frame, VideoProcessor.FrameAdaptationParameters parameters) {
        // Latest-frame-wins. If frames A and B both arrive before the handler runs, A is released
        // and replaced by B. The first posted task processes B, and the second finds no pending
        // frame and returns.
        synchronized (this.handlerLock) {
            if (this.handler == null) {
                Log.d(TAG, "Dropping frame - Not initialized or already released.");
                return;
            }
            // Frames the adapter marked to drop never reach the queue or the filter.
            if (parameters != null && parameters.drop) {
                Log.w(TAG, "Dropping frame - Null frame");
                return;
            }
            synchronized (this.frameLock) {
                boolean dropOldFrame = pendingFrame != null;
                if (dropOldFrame) {
                    Log.d(TAG, "Filter Processor drop old frame");
                    pendingFrame.release();
                }
                pendingParams = parameters;
                pendingFrame = frame;
                // Retained so the frame outlives the caller's release. It is balanced by
                // processPendingFrame, by replacement above, or by dispose.
                frame.retain();
            }
            handler.post(() -> {
                onFrameQueued();
            });
        }
    }

    private void onFrameQueued() {
        processPendingFrame();
    }

    @Override
    public void onFrameCaptured(VideoFrame frame) {
        this.onFrameCaptured(frame, null);
    }

    @Override
    public void setSink(VideoSink sink) {
        synchronized (this.handlerLock) {
            if (this.handler != null) {
                this.handler.post(() -> {
                    assignSink(sink);
                });
            }
        }
    }

    private void assignSink(VideoSink sink) {
        this.sink = sink;
    }

    private void clearQueueOnStart() {
        frameQueue.clear();
    }

    @Override
    public void onCapturerStarted(boolean success) {
        postIfAlive(this::clearQueueOnStart);
    }

    private void clearQueueOnStop() {
        frameQueue.clear();
    }

    @Override
    public void onCapturerStopped() {
        postIfAlive(this::clearQueueOnStop);
    }

    private void postIfAlive(Runnable task) {
        synchronized (this.handlerLock) {
            if (this.handler != null) {
                this.handler.post(task);
            }
        }
    }

    private void processPendingFrame() {
        // Without a sink the frame stays pending until a newer capture replaces it or dispose
        // releases it.
        if (this.sink == null) {
            return;
        }

        VideoFrame frame;
        VideoProcessor.FrameAdaptationParameters params;
        synchronized (this.frameLock) {
            frame = this.pendingFrame;
            if (frame == null) {
                return;
            }
            params = this.pendingParams;
            pendingParams = null;
            pendingFrame = null;
        }

        // Null means the filtered output will come later through onFrameAvailable. Returning the
        // input itself means passthrough, so only the single release of frame applies.
        VideoFrame outFrame = renderFrame(frame, params);
        if (outFrame != null) {
            sink.onFrame(outFrame);
            if (outFrame != frame) {
                outFrame.release();
            }
        }
        frame.release();
    }

    /**
     * Texture frames with a filter are drawn and return null. Other cases return the input frame
     * untouched for direct delivery.
     */
    private VideoFrame renderFrame(VideoFrame frame, VideoProcessor.FrameAdaptationParameters params) {
        VideoFrame.Buffer buffer = frame.getBuffer();
        if (buffer instanceof VideoFrame.I420Buffer) {
            Logging.w(TAG, "not support I420 Image Filter");
            return frame;
        } else if (buffer instanceof VideoFrame.TextureBuffer) {
            if (filter == null) {
                return frame;
            }
            long timestampNs = frame.getTimestampNs();
            // The adapter's timestamp replaces the capture timestamp for both the swap and the
            // queued metadata.
            if (params != null) {
                timestampNs = params.timestampNs;
            }
            // Metadata is queued before drawing so that the image produced by this swap finds its
            // entry at the head of frameQueue in onFrameAvailable.
            PendingFrame pendingFrame = new PendingFrame().setWidth(buffer.getWidth()).setHeight(buffer.getHeight())
                    .setRotation(frame.getRotation()).setTimestampNs(timestampNs)
                    .setTransformMatrix(((VideoFrame.TextureBuffer) buffer).getTransformMatrix())
                    .setAdaptationParameters(params);
            frameQueue.offer(pendingFrame);

            // Example: an input switching from 1280x720 to 720x1280 resizes the filter's input and
            // output to 720x1280. The next onFrameAvailable sets that buffer size too.
            if (width != buffer.getWidth() || height != buffer.getHeight()) {
                width = buffer.getWidth();
                height = buffer.getHeight();
                filter.onInputSizeChanged(width, height);
                filter.onOutputSizeChanged(width, height);
            }

            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            // render
            int textureId = ((VideoFrame.TextureBuffer) buffer).getTextureId();
            ((VideoFrame.TextureBuffer) buffer).getType();
            // Applies the source buffer's transform so the filter samples the input texture with
            // the correct orientation.
            filter.setTransformMatrix(RendererCommon.convertMatrixFromAndroidGraphicsMatrix(((VideoFrame.TextureBuffer) buffer).getTransformMatrix()));
            filter.drawFrame(textureId);
            GlUtil.checkNoGLES2Error("error after onDrawFrame");
            // Posts the drawn image to the SurfaceTexture with the chosen timestamp, which
            // triggers onFrameAvailable on this thread.
            surfaceEgl.swapBuffers(timestampNs);
            return null;
        } else {
            Logging.w(TAG, "unknow buffer format");
            return frame;
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Latches the newest drawn image into textureId. If the queue is empty, for example after
        // a capturer start or stop cleared it, nothing is forwarded.
        surfaceTexture.setDefaultBufferSize(width, height);
        surfaceTexture.updateTexImage();
        PendingFrame frame = frameQueue.poll();
        if (frame != null) {
            // A null release callback keeps the shared texture alive when the frame is released.
            // The handler and yuvConverter serve any later conversion of this buffer to I420.
            VideoFrame.Buffer buffer = new TextureBufferImpl(frame.width, frame.height,
                    VideoFrame.TextureBuffer.Type.OES, this.textureId, frame.transformMatrix, handler, yuvConverter,
                    (Runnable) null);
            if (frame.adaptationParameters != null) {
                // Example: cropX 160, cropWidth 960 and scaleWidth 640 on a 1280-wide image keep
                // the centered 960 columns and output 640 wide.
                buffer = buffer.cropAndScale(frame.adaptationParameters.cropX, frame.adaptationParameters.cropY,
                        frame.adaptationParameters.cropWidth, frame.adaptationParameters.cropHeight,
                        frame.adaptationParameters.scaleWidth, frame.adaptationParameters.scaleHeight);
            }
            VideoFrame filteredFrame = new VideoFrame(buffer, frame.rotation, frame.timestampNs);
            if (sink != null) {
                sink.onFrame(filteredFrame);
            }
            // Released right after delivery. A sink that keeps the frame must retain it itself.
            filteredFrame.release();
        }
    }

    /**
     * Posts the release to the front of the queue and the looper quit to the back. Tasks queued in
     * between then run against a null sink and return early. Clearing handler makes later calls
     * drop their work, and the caller waits until the GL teardown has finished.
     */
    public void dispose() {
        Logging.d(TAG, "dispose()");
        final CountDownLatch threadLatch = new CountDownLatch(1);
        synchronized (handlerLock) {
            if (handler == null) {
                Logging.d(TAG, "Already released");
                return;
            }
            // Release EGL and GL resources on handlerThread, then post a runnable to
            // stop the thread.
            handler.postAtFrontOfQueue(() -> {
                releaseResources(threadLatch);
            });
            final Looper handlerLooper = handler.getLooper();
            handler.post(() -> {
                quitLooper(handlerLooper);
            });
            handler = null;
        }
        // Wait for the handler thread to complete it's release.
        ThreadUtils.awaitUninterruptibly(threadLatch);
        // Done after the latch so the handler thread can no longer take or replace the pending
        // frame.
        synchronized (frameLock) {
            if (pendingFrame != null) {
                pendingFrame.release();
                pendingFrame = null;
            }
        }
    }

    /**
     * Deletes the OES texture while surfaceEgl, made current in initGl, is still alive, then
     * releases both contexts. Clearing the sink makes any later queued frame task a no-op.
     */
    private void releaseResources(CountDownLatch threadLatch) {
        if (filter != null) {
            filter.destroy();
        }
        yuvConverter.release();
        surfaceTexture.release();
        int[] tmpTextureIds = new int[1];
        tmpTextureIds[0] = textureId;
        GLES20.glDeleteTextures(1, tmpTextureIds, 0);
        surfaceEgl.release();
        pbufferEgl.release();
        frameQueue.clear();
        sink = null;
        threadLatch.countDown();
    }

    private static void quitLooper(Looper looper) {
        looper.quit();
    }

    /**
     * Maps the public filter enum to the filter library's enum. Only BEAUTY has a counterpart, and
     * every other value becomes NONE.
     */
    private seu.magicfilter.utils.MagicFilterType convertFilterType(MagicFilterType filterType) {
        switch (filterType) {
            case BEAUTY:
                return seu.magicfilter.utils.MagicFilterType.BEAUTY;
            default:
                return seu.magicfilter.utils.MagicFilterType.NONE;
        }
    }

    /**
     * Per-frame metadata waiting for its drawn image. It carries no pixel data. The built-in
     * setters allow one-line chained construction in renderFrame.
     */
    private class PendingFrame {

        public int width;
        public int height;
        public int rotation;
        public long timestampNs;
        public Matrix transformMatrix;
        public VideoProcessor.FrameAdaptationParameters adaptationParameters;

        public PendingFrame setWidth(int width) {
            this.width = width;
            return this;
        }

        public PendingFrame setHeight(int height) {
            this.height = height;
            return this;
        }

        public PendingFrame setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public PendingFrame setTimestampNs(long timestampNs) {
            this.timestampNs = timestampNs;
            return this;
        }

        public PendingFrame setTransformMatrix(Matrix transformMatrix) {
            this.transformMatrix = transformMatrix;
            return this;
        }

        public PendingFrame setAdaptationParameters(VideoProcessor.FrameAdaptationParameters adaptationParameters) {
            this.adaptationParameters = adaptationParameters;
            return this;
        }
    }
}
