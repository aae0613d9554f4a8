/*
 * Checks that frames the renderer draws reach the game monitor as black- or white-screen reports.
 * A proxy registered as the game monitor hands out the prepared config and queues the name of
 * every other call made on it, while a proxy GL10 fills each glReadPixels buffer with the colour
 * held in pixel. The test moves Robolectric's clock on, draws one frame and waits for the next
 * queued report, first with a black pixel and then, after changing pixel, with a white one.
 */
package org.elrarix.lib;

import static org.junit.Assert.assertEquals;

import app.instant.ComponentRegistry;
import app.instant.GameMonitor;
import app.instant.GameMonitorConfig;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** The renderer's frames go to the game monitor: an all-black screen is reported black, a white one white. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScreenMonitorTest {

    @Test
    public void blankFramesAreReportedByTheirColour() throws Exception {
        GameMonitorConfig config = new GameMonitorConfig();
        config.enableGlobalMonitor = true;
        config.enableRealFeedback = true;
        config.enableMemoryMonitor = config.enableTrafficMonitor = config.enableUserStorageMonitor = false;
        config.enableCpuMonitor = config.enableFpsMonitor = config.enableShowDialogWhenBlack = false;
        config.blackScreenMinTime = config.whiteScreenMinTime = 0;
        LinkedBlockingQueue<String> reports = new LinkedBlockingQueue<>();
        // Any call other than getConfig is queued by its method name and answers null, so the
        // assertions read reports in the order the monitor received them.
        ComponentRegistry.getInstance().put("game_monitor", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{GameMonitor.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getConfig")) {
                        return config;
                    }
                    reports.add(method.getName());
                    return null;
                }));
        byte[] pixel = {0, 0, 0, (byte) 0xFF};
        GL10 gl = (GL10) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> {
                    // Only the first three bytes of the buffer passed as glReadPixels' seventh
                    // argument are set, with absolute puts that leave its position alone; the
                    // alpha byte of pixel is never copied.
                    if (method.getName().equals("glReadPixels")) {
                        ((ByteBuffer) args[6]).put(0, pixel[0]).put(1, pixel[1]).put(2, pixel[2]);
                    }
                    return null;
                });
        ElrarixRenderer renderer = new ElrarixRenderer();
        renderer.setScreenWidthAndHeight(8, 8);

        // the monitor samples a frame a second
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        renderer.onDrawFrame(gl);
        // poll returns null if nothing is queued within five seconds, which fails the assert
        // instead of blocking the test.
        assertEquals("reportBlackScreen", reports.poll(5, TimeUnit.SECONDS));

        // a new check starts after two seconds without one
        pixel[0] = pixel[1] = pixel[2] = (byte) 0xFF;
        // Thread.sleep waits in real time while ShadowSystemClock moves only Robolectric's clock,
        // so the second frame comes after both have passed.
        Thread.sleep(2100);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        renderer.onDrawFrame(gl);
        assertEquals("reportWhiteScreen", reports.poll(5, TimeUnit.SECONDS));
    }
}
