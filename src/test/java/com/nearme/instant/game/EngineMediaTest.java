package com.nearme.instant.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import app.instant.GlScreenRecorder;

import org.elrarix.lib.ElrarixVideoHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowVideoView;

/**
 * A game runs on the host (its engine's native side is Robolectric's no-ops, the host has no EGL)
 * and the engine calls into Java as it does on a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = EngineMediaTest.Engine.class)
public class EngineMediaTest {

    /** The engine resolves a game's qgfile:// paths under the game's folder. */
    @Implements(JNI.class)
    public static class Engine {
        static File files;

        @Implementation
        protected static String getFileFullPathData(String url) {
            return new File(files, url.substring("qgfile://".length())).getPath();
        }
    }

    private Activity startGame() throws Exception {
        InstantGameRuntimeImpl runtime = new InstantGameRuntimeImpl();
        runtime.init(RuntimeEnvironment.getApplication(), "alice", null, null);
        File installed = new File(RuntimeEnvironment.getApplication().getFilesDir(), "app/game.one/1");
        assertTrue(installed.mkdirs());
        Files.write(new File(installed, "game.js").toPath(), "run();".getBytes());
        Engine.files = installed;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle options = new Bundle();
        options.putString("rt_run_opt_core_version", "1.0");
        options.putString("rt_run_opt_version", "1");
        runtime.runGame(activity, "game.one", options, new InstantGameRuntime.InstantGameRunCallback() {
            public void onStarted() { }
            public void onReady(InstantGameHandle handle) { }
            public void onError(Throwable error) { throw new AssertionError(error); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // the engine has initialised (its surface callback, which the host never makes)
        JNI._isGameRunning = true;
        return activity;
    }

    @After
    public void endGame() {
        GameHandle.getInstance().onDestroy();
    }

    private static void await(List<?> list) throws InterruptedException {
        for (int i = 0; i < 100 && list.isEmpty(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void recordingStartsTheEncoderWithTheGamesLengthAndRate() throws Exception {
        Activity activity = startGame();
        ConfigurationInfo gles31 = new ConfigurationInfo();
        gles31.reqGlEsVersion = 0x30001;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles31);
        final List<MediaFormat> encoders = new CopyOnWriteArrayList<>();
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(64, 64,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    public void process(ByteBuffer in, ByteBuffer out) { }
                    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                        encoders.add(format);
                    }
                }));

        // 20 s at 30 fps, quality 4000 kbps, no microphone
        JNI._startRecordScreen(20, 0, 4000, 30, false);
        await(encoders);

        assertEquals(1, encoders.size());
        assertEquals(30, encoders.get(0).getInteger(MediaFormat.KEY_FRAME_RATE));
        assertEquals(4000 * 1000, encoders.get(0).getInteger(MediaFormat.KEY_BIT_RATE));
        Field limit = GlScreenRecorder.class.getDeclaredField("sRecordMaxDuration");
        limit.setAccessible(true);
        assertEquals("20 s and 100 ms of slack, in ns", 20_100_000_000L, limit.getLong(null));
    }
    @Test
    public void engineMakesPlaysAndRemovesAVideo() throws Exception {
        startGame();
        int index = ElrarixVideoHelper.createVideoWidget();
        ElrarixVideoHelper.setVideoUrl(index, "https://127.0.0.1/intro.mp4");
        ElrarixVideoHelper.setVideoRect(index, 10, 20, 300, 200);
        ElrarixVideoHelper.startVideo(index);
        ElrarixVideoHelper.seekVideoTo(index, 5000);
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup layout = (ViewGroup) GameHandle.getInstance().getGameView();
        VideoView video = layout.findViewById(ResourceManager.getInstance().getId("runtime_video_view"));
        ShadowVideoView player = shadowOf(video);
        assertEquals("https://127.0.0.1/intro.mp4", player.getVideoPath());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertEquals(5000, video.getCurrentPosition());
        RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) ((View) video.getParent()).getLayoutParams();
        assertEquals(10, place.leftMargin);
        assertEquals(20, place.topMargin);
        assertEquals(300, place.width);

        ElrarixVideoHelper.pauseVideo(index);
        ElrarixVideoHelper.removeVideoWidget(index);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
        assertNull(layout.findViewById(ResourceManager.getInstance().getId("runtime_video_view")));
    }
}
