/*
 * Samples random pixels of the current GL framebuffer to tell whether the rendered frame is
 * entirely black or entirely white.
 */
package com.nearme.instant.game;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class PixelSampler {
    private static String monitorTag = "GameMonitorTick";

    /**
     * Each point reads one RGBA pixel, but only the RGB bytes are compared. Width and height must
     * be positive or Random.nextInt throws. With a sampleCount of 0, both flags stay false.
     */
    public static boolean[] detectBlankScreen(GL10 gl, int widthPixels, int heightPixels, int sampleCount) {
        // 返回值：[0] 是否全黑，[1] 是否全白
        boolean[] result = {false, false};

        // 创建随机数生成器
        Random random = new Random();

        // 预分配ByteBuffer用于存储采样点的像素数据
        ByteBuffer pixelBuffer = ByteBuffer.allocateDirect(4); // 一个RGBA像素

        for (int i = 0; i < sampleCount; i++) {
            // 生成随机坐标
            int x = random.nextInt(widthPixels);
            int y = random.nextInt(heightPixels);

            // 读取该点的像素颜色
            ((Buffer) pixelBuffer).rewind();
            gl.glReadPixels(x, y, 1, 1, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixelBuffer);

            // 检查是否为黑色
            if (pixelBuffer.get(0) == 0x00 && pixelBuffer.get(1) == 0x00 && pixelBuffer.get(2) == 0x00) {
                result[0] = !result[1];
                result[1] = false;
                if (!result[0]) break;
            }

            // 检查是否为白色
            else if (pixelBuffer.get(0) == (byte) 0xFF && pixelBuffer.get(1) == (byte) 0xFF && pixelBuffer.get(2) == (byte) 0xFF) {
                result[1] = !result[0];
                result[0] = false;
                if (!result[1]) break;
            }

            // 如果既不是纯黑也不是纯白，提前跳出循环
            else {
                result[0] = false;
                result[1] = false;
                break;
            }
        }

        return result;
    }
}
