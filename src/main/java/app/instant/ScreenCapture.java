/*
 * Captures a rectangle of the GL screen into an image file through two pixel pack buffers, then
 * reports the file to native code. configureCapture sets the rectangle, output size and format;
 * captureFrame runs on the GL thread and needs two calls to produce one image: the first queues a
 * read into one PBO, the second queues another read and maps the first. The mapped bytes are
 * copied and the PBOs released, and a background thread converts, scales and writes the image,
 * then posts the callback and clears the capturing flag on the GL thread. Buffer indices and
 * settings are shared static state.
 */
package app.instant;

import android.graphics.Bitmap;
import android.opengl.GLES30;
import android.os.Build;
import android.util.Log;

import com.nearme.instant.game.JNI;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import org.elrarix.lib.ElrarixHelper;
import org.elrarix.lib.ElrarixRenderer;

public class ScreenCapture {
    /**
     * Passed unchanged to _screenCaptureCallback together with the file name.
     */
    public static int captureCallbackId;

    public static int pingIndex = 1;
    public static int pongIndex = 2;
    /**
     * Indices into pboIds toggling between 0 and 1: the current read goes into writeIndex, and
     * readIndex holds the previous call's data.
     */
    private static int writeIndex;
    private static int readIndex = 1;
    private static int[] pboIds;
    /**
     * False until the first read after allocation; while false there is no earlier data to map.
     */
    private static boolean pboPrimed;

    private static int captureX; // 在屏幕上截图的起点横坐标
    private static int captureY;
    private static int captureWidth; // 要截图的宽高
    private static int captureHeight;
    private static int destWidth;    // 输出图片的宽高
    private static int destHeight;
    private static String imageFormat = "png"; // 导出的图片格式
    private static float quality = 1.0F; // 有损压缩的百分比

    /**
     * Set by callers through setCapturing and cleared on the GL thread once the image thread
     * finishes or fails.
     */
    private static boolean capturing;

    private static int screenWidth;
    private static int screenHeight;

    /**
     * API 18 is the first level that ships the GLES30 bindings used here for pixel pack buffers.
     */
    public static boolean isPboSupported() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean getCapturing() {
        return capturing;
    }

    public static void setCapturing(boolean bCapturing) {
        capturing = bCapturing;
    }

    /**
     * Allocates both buffers at width×height×4 bytes for RGBA, e.g. 720×1280 gives 3,686,400 bytes
     * each, then unbinds so ordinary pixel reads are unaffected.
     */
    public static void initPbos(int width, int height) {
        pboIds = new int[2];

        int screenBufferSize = width * height * 4;

        GLES30.glGenBuffers(2, pboIds, 0);

        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pboIds[writeIndex]);
        GLES30.glBufferData(GLES30.GL_PIXEL_PACK_BUFFER, screenBufferSize, null, GLES30.GL_STATIC_READ);
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pboIds[readIndex]);
        GLES30.glBufferData(GLES30.GL_PIXEL_PACK_BUFFER, screenBufferSize, null, GLES30.GL_STATIC_READ);
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);
    }

    /**
     * Reads the screen size from the renderer on each call so the bounds check and the y flip use
     * the current surface.
     */
    public static void configureCapture(int startX, int startY, int captWidth, int captHeight, int dstWidth, int dstHeight, String imgFormat, float imgQuality) {
        ElrarixRenderer renderer = ElrarixHelper.getElrarixActivity().getRenderer();
        screenWidth = renderer.getScreenWidth();
        screenHeight = renderer.getScreenHeight();

        captureX = startX;
        captureY = startY;
        captureWidth = captWidth;
        captureHeight = captHeight;
        destWidth = dstWidth;
        destHeight = dstHeight;
        imageFormat = imgFormat;
        quality = imgQuality;

        // 有一个越界
        if (captureX >= screenWidth || captureY >= screenHeight || captureX + captureWidth > screenWidth ||
                captureY + captureHeight > screenHeight) {
            // Any rectangle reaching past the right or bottom edge falls back to the whole screen,
            // e.g. screen width 1080 with x 900 and captWidth 300 gives 1200 > 1080.
            captureX = 0;
            captureY = 0;
            captureWidth = screenWidth;
            captureHeight = screenHeight;
        }
    }

    /**
     * The PBOs are sized from captureWidth×captureHeight, so configureCapture must run before the
     * first call.
     */
    public static void captureFrame() {
        Log.d("ScreenCapture", "ProcessScreenCapture");
        if (pboIds == null) {
            initPbos(captureWidth, captureHeight);
        }

        // The write PBO stays bound to GL_PIXEL_PACK_BUFFER while readPixelInCpp runs. The y
        // passed is counted from the bottom: screen height 1920, y 100 and height 500 give 1320.
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pboIds[writeIndex]);
        // 转换为以左下角为原点的纵坐标
        ElrarixRenderer.readPixelInCpp(captureX, screenHeight-captureY-captureHeight, captureWidth, captureHeight);

        // 第一帧只写入PBO，下一帧再读取
        if (!pboPrimed) {
            // First call only: swap so the next read targets the other PBO, leaving this one to be
            // mapped next time.
            pboPrimed = true;
            swapBuffers();
            return;
        }

        // readIndex now names the PBO filled on the previous call, so the image delivered is one
        // call older than this frame.
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pboIds[readIndex]);
        ByteBuffer buffer = (ByteBuffer) GLES30.glMapBufferRange(GLES30.GL_PIXEL_PACK_BUFFER, 0, captureWidth * captureHeight * 4, GLES30.GL_MAP_READ_BIT);

        // Copied into a Java array so the buffer can be unmapped and deleted before the background
        // thread uses the pixels; if mapping returned null the array stays all zeros.
        byte[] pixels = new byte[captureWidth * captureHeight * 4];
        if (buffer != null) {
            buffer.get(pixels);
        }
        // Length is zero only for a zero-sized area; then the buffer is just unmapped and swapped,
        // and the PBOs are kept.
        if (pixels.length > 0) {
            GLES30.glUnmapBuffer(GLES30.GL_PIXEL_PACK_BUFFER);

            swapBuffers();
            // Releasing resets the indices and pboPrimed, so the next capture allocates fresh
            // buffers and again needs two calls.
            releasePbos();

            Thread imgGenThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // 生成图片
                    Log.d("ScreenCapture", "current thread id = " + Thread.currentThread().getId());
                    int[] pixelData = new int[captureWidth * captureHeight];
                    int index = 0;
                    // RGBA 转为 ARGB，并上下翻转
                    for (int j = 0; j < captureHeight; ++j) {
                        for (int i = 0; i < captureWidth; ++i) {
                            int pixel = 0x00000000;
                            // Bytes come as R, G, B, A; red moves to bits 16–23, green 8–15, blue
                            // 0–7 and alpha 24–31 to form ARGB_8888. GL rows start at the bottom,
                            // so row j goes to row captureHeight−j−1 to put the top first.
                            pixel = pixel | ((pixels[index] & 0xff) << 16);
                            pixel = pixel | ((pixels[index + 1] & 0xff) << 8);
                            pixel = pixel | ((pixels[index + 2] & 0xff));
                            pixel = pixel | (((pixels[index + 3] & 0xff)) << 24);
                            pixelData[(captureHeight - j - 1) * captureWidth + i] = pixel;
                            index += 4;
                        }
                    }
                    Bitmap viewBitmap = Bitmap.createBitmap(pixelData, captureWidth, captureHeight, Bitmap.Config.ARGB_8888);

                    Bitmap destViewBitmap;

                    // Computed as long so large sizes do not overflow int.
                    long captureArea = (long) destWidth * destHeight;

                    Log.d("ScreenCapture", "captureArea" + captureArea);

                    // Above 5,000,000 output pixels the scaling is dropped and the captured size
                    // used, e.g. 3000×2000 = 6,000,000 falls back; this writes the shared static
                    // fields.
                    if (captureArea > 5000000L) {
                        destWidth = captureWidth;
                        destHeight = captureHeight;
                    }

                    Log.d("ScreenCapture", "captureDestWidth:" + destWidth + "captureDestHeight" + destHeight);

                    // Scaled with bilinear filtering to the destination size.
                    destViewBitmap = Bitmap.createScaledBitmap(viewBitmap, destWidth, destHeight, true);

                    // Any format other than "jpg" produces PNG.
                    String imgSuffix = ".png";
                    if (imageFormat.equals("jpg"))
                        imgSuffix = ".jpg";

                    // Named by current milliseconds; the virtual qgfile path is what native code
                    // receives, while the resolved path is only used for writing.
                    final String finalFileName = "qgfile://tmp/" + System.currentTimeMillis() + imgSuffix;

                    final String path = JNI.getFileFullPathData(finalFileName);

                    final File file = new File(path);
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(file);
                        Bitmap.CompressFormat compressType = Bitmap.CompressFormat.PNG;
                        if (imageFormat.equals("jpg"))
                            compressType = Bitmap.CompressFormat.JPEG;
                        // Quality 0.8 gives 80 and negatives clamp to 0; PNG output ignores this
                        // value since it is lossless.
                        destViewBitmap.compress(compressType, Math.max(0, (int) (quality * 100)), fos);
                        fos.flush();
                        fos.close();

                        Log.d("ScreenCapture", "screen capture success" + path);

                        // The callback and flag reset are posted to the GL thread, so capturing
                        // turns false there and native code receives the file name together with
                        // the ARGB pixels.
                        ElrarixHelper.getElrarixActivity().runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("ScreenCapture", "set value of bCanScreenCapture");
                                capturing = false;
                                JNI._screenCaptureCallback(captureCallbackId, finalFileName, pixelData);
                            }
                        });
                    } catch (Exception e) {
                        // On failure the stream is closed and capturing cleared, but no callback
                        // is sent.
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (Exception ignored) {
                            }
                        }
                        ElrarixHelper.getElrarixActivity().runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                capturing = false;
                            }
                        });
                        Log.e("ScreenCapture", e.toString());
                    }
                }
            });
            imgGenThread.start();

        } else {
            GLES30.glUnmapBuffer(GLES30.GL_PIXEL_PACK_BUFFER);
            swapBuffers();
        }
    }

    /**
     * Unbinding the pack buffer makes later pixel reads elsewhere go to client memory again; both
     * indices flip between 0 and 1.
     */
    private static void swapBuffers() {
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);

        writeIndex++;
        writeIndex = writeIndex % 2;

        readIndex++;
        readIndex = readIndex % 2;
    }

    /**
     * Deletes only if allocated; indices and pboPrimed are reset either way, restoring the state
     * initPbos and captureFrame expect.
     */
    public static void releasePbos() {
        if (pboIds != null) {
            GLES30.glDeleteBuffers(2, pboIds, 0);
            pboIds = null;
        }
        writeIndex = 0;
        readIndex = 1;
        pboPrimed = false;
    }
}
