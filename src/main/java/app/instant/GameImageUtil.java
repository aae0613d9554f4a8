/*
 * Packs an Android YUV_420_888 image into one tightly packed byte array: the luma plane first,
 * then the two chroma planes in a layout the caller picks. Row padding and pixel strides of the
 * source planes are dropped while copying, and the image is closed once its planes have been read.
 * A dp-to-pixel helper and a static context setter sit beside it.
 */
package app.instant;

import android.content.Context;
import android.graphics.ImageFormat;
import android.media.Image;
import android.util.Log;

import java.nio.ByteBuffer;

public class GameImageUtil {
    /**
     * Shared by every caller as a static; it is set only through setContext.
     */
    private static Context appContext;

    public static void setContext(Context context) {
        appContext = context;
    }

    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5
        // = 28.0, so 28 px.
        return (int) (dp * density + 0.5F);
    }

    public static byte[] imageToYuvBytes(Image image, int orientation) {
        try {
            long start = System.currentTimeMillis();
            Image.Plane[] planes = image.getPlanes();
            int width = image.getWidth();
            int height = image.getHeight();
            int lengthY = width * height;

            // YUV_420_888 reports 12 bits per pixel, so a 4x4 image gets 12 * 16 / 8 = 24 bytes:
            // 16 for Y and 4 each for U and V.
            byte[] data = new byte[ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888) * lengthY / 8];
            // Each chroma plane is subsampled by two in both directions, so it holds a quarter of
            // the luma sample count.
            int lengthU = lengthY / 4;
            byte[] dataU = new byte[lengthU];
            int lengthV = lengthY / 4;
            byte[] dataV = new byte[lengthV];
            int offset = 0;
            int offsetU = 0;
            int offsetV = 0;

            for (int i = 0; i < planes.length; ++i) {
                int uvPixelStride2 = planes[i].getPixelStride();
                int uvRowStride = planes[i].getRowStride();
                ByteBuffer planeData = planes[i].getBuffer();
                // Copies the whole plane buffer, padding included, so the offsets below can step
                // by the plane's own row and pixel strides.
                byte[] plane = new byte[planeData.capacity()];
                planeData.get(plane);
                int srcOffset;
                int row;
                int col;
                int skipOffset;
                // Plane 0 is luma: copy width bytes per row, then jump a full row stride, which
                // drops any padding at the row end.
                if (i == 0) {
                    srcOffset = 0;

                    for (row = 0; row < height; ++row) {
                        System.arraycopy(plane, srcOffset, data, offset, width);
                        srcOffset += uvRowStride;
                        offset += width;
                    }
                } else if (i == 1) {
                    srcOffset = 0;

                    for (row = 0; row < height / 2; ++row) {
                        for (col = 0; col < width / 2; ++col) {
                            dataU[offsetU] = plane[srcOffset];
                            srcOffset += uvPixelStride2;
                            ++offsetU;
                        }

                        // After the inner loop, srcOffset sits width/2 * pixelStride past the row
                        // start, and adding the rest of the row stride lands on the next row. For
                        // width 8, pixel stride 2 and row stride 8, four samples advance 8 and the
                        // skip is 8 - 8 = 0.
                        if (uvPixelStride2 == 2) {
                            skipOffset = uvRowStride - width;
                        } else if (uvPixelStride2 == 1) {
                            skipOffset = uvRowStride - width / 2;
                        } else {
                            continue;
                        }
                        srcOffset += skipOffset;
                    }
                } else if (i == 2) {
                    // Plane 2 is read exactly like plane 1, but into the V array.
                    srcOffset = 0;

                    for (row = 0; row < height / 2; ++row) {
                        for (col = 0; col < width / 2; ++col) {
                            dataV[offsetV] = plane[srcOffset];
                            srcOffset += uvPixelStride2;
                            ++offsetV;
                        }

                        if (uvPixelStride2 == 2) {
                            skipOffset = uvRowStride - width;
                        } else if (uvPixelStride2 == 1) {
                            skipOffset = uvRowStride - width / 2;
                        } else {
                            continue;
                        }
                        srcOffset += skipOffset;
                    }
                }
            }

            // Closed before packing, because every sample has already been copied out of the plane
            // buffers.
            image.close();
            // 0: U plane then V plane; 1: interleaved U/V; 2: interleaved V/U
            switch (orientation) {
                case 0:
                    // Here offset equals width * height, so the chroma data always starts right
                    // after the luma block.
                    System.arraycopy(dataU, 0, data, offset, lengthU);
                    System.arraycopy(dataV, 0, data, offset + lengthU, lengthV);
                    break;
                case 1:
                    for (int k = 0; k < lengthV; ++k) {
                        data[offset++] = dataU[k];
                        data[offset++] = dataV[k];
                    }
                    break;
                case 2:
                    for (int k = 0; k < lengthV; ++k) {
                        data[offset++] = dataV[k];
                        data[offset++] = dataU[k];
                    }
                    break;
            }
            return data;
        } catch (Exception e) {
            // Any failure, including an out-of-range copy, closes the image and returns null
            // instead of throwing.
            if (image != null) {
                image.close();
            }

            Log.i("XGameImageUtil", e.toString());
            return null;
        }
    }

}
