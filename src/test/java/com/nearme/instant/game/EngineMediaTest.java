package com.nearme.instant.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.media.Image;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import app.instant.ComponentRegistry;
import app.instant.GameInstant;
import app.instant.GlScreenRecorder;

import org.elrarix.lib.ElrarixScreenRecoderManager;
import org.elrarix.lib.ElrarixVideoHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/**
 * A game runs on the host (its engine's native side is Robolectric's no-ops, the host has no EGL)
 * and the engine calls into Java as it does on a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = EngineMediaTest.Engine.class)
public class EngineMediaTest {

    /**
     * The engine: it resolves a game's qgfile:// paths under the game's folder, and takes the face
     * frames it is handed.
     */
    @Implements(JNI.class)
    public static class Engine {
        static File files;

        /**
         * Thread-safe lists, because the runtime may call these shadows on its own threads while
         * the test thread polls them.
         */
        static final List<int[]> previews = new CopyOnWriteArrayList<>();
        static final List<int[]> tracked = new CopyOnWriteArrayList<>();

        @Implementation
        protected static String getFileFullPathData(String url) {
            return new File(files, url.substring("qgfile://".length())).getPath();
        }

        @Implementation
        protected static void nativeCVFaceCameraStartPreviewCallback(int code, int width, int height, int type, byte[] buffer, String msg) {
            // Records width, height, type and buffer length; the face test checks that the length
            // equals width*height*4, one RGBA frame.
            previews.add(new int[]{width, height, type, buffer.length});
        }

        @Implementation
        protected static void nativeCVFaceDoTrack(byte[] rgba, int width, int height, int channel) {
            tracked.add(new int[]{width, height, channel});
        }

        /**
         * A blocking queue lets saveOneRecordingToAlbum wait for the answer. Each entry is the int
         * named resultWidth followed by msg; the tests read that leading number as the result
         * code.
         */
        static final LinkedBlockingQueue<String> albumSaves = new LinkedBlockingQueue<>();

        @Implementation
        protected static void nativeScreenRecordSaveToAlbumCallback(int code, String msg, int resultWidth, String resultHeight) {
            albumSaves.add(resultWidth + " " + msg);
        }
    }

    /** The device's media store: it keeps the file of a row it is given at its folder and name on the external storage. */
    public static class Album extends ContentProvider {
        /**
         * Static and volatile so the test can switch the provider instance, which it never holds,
         * into failing mode; the stream supplier reads the flag each time a stream is opened.
         */
        static volatile boolean full;
        final Map<Uri, File> rows = new ConcurrentHashMap<>();

        public boolean onCreate() { return true; }

        /**
         * Places the row's file at <external storage>/<RELATIVE_PATH>/<DISPLAY_NAME>, numbers rows
         * from rows.size()+1 (the first insert gets id 1) and registers a supplier so that opening
         * an output stream on the row writes that file; while full is set every write throws "No
         * space left on device".
         */
        public Uri insert(Uri uri, ContentValues values) {
            File folder = new File(Environment.getExternalStorageDirectory(), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
            folder.mkdirs();
            Uri row = ContentUris.withAppendedId(uri, rows.size() + 1);
            File file = new File(folder, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            rows.put(row, file);
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(row, () -> {
                if (full) {
                    return new OutputStream() {
                        public void write(int b) throws IOException { throw new IOException("No space left on device"); }
                    };
                }
                try {
                    return new FileOutputStream(file);
                } catch (IOException e) {
                    // The supplier cannot throw a checked exception, so the FileOutputStream
                    // failure is wrapped.
                    throw new UncheckedIOException(e);
                }
            });
            return row;
        }

        /**
         * Any query on a row yields one DATA column holding that row's file path; the save test
         * reads the reported path and expects the recorded bytes there.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{rows.get(uri).getPath()});
            return cursor;
        }

        public String getType(Uri uri) { return "video/mp4"; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The host has no GPU: a swap posts a frame to the window's surface, as a device's does. */
    @Implements(EGL14.class)
    public static class Gpu extends ShadowEGL14 {
        /**
         * Keyed by surface identity and synchronized so entries added when a surface is made are
         * visible to swaps made from another thread.
         */
        private static final Map<EGLSurface, Object> windows = Collections.synchronizedMap(new IdentityHashMap<>());

        @Implementation
        protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attributes, int offset) {
            // The stock shadow creates the surface; this only remembers which window object it
            // wraps.
            EGLSurface surface = ShadowEGL14.eglCreateWindowSurface(display, config, window, attributes, offset);
            windows.put(surface, window);
            return surface;
        }

        @Implementation
        protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            // Locking and posting an empty canvas on the window's Surface hands whatever consumes
            // that surface one frame per swap; the cast expects the window to have been a Surface.
            Surface window = (Surface) windows.get(surface);
            window.unlockCanvasAndPost(window.lockCanvas(null));
            return true;
        }
    }

    /** The host's images carry no pixels: each is one blank RGBA plane of the reader's size. */
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class Frame extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject
        Image image;

        @Implementation
        protected Image.Plane[] getPlanes() {
            // One plane with pixel stride 4 and row stride width*4 over width*height*4 zero bytes;
            // a 640x480 image gets 1,228,800 bytes.
            final int width = image.getWidth();
            final ByteBuffer pixels = ByteBuffer.allocate(width * image.getHeight() * 4);
            return new Image.Plane[]{new Image.Plane() {
                public int getRowStride() { return width * 4; }
                public int getPixelStride() { return 4; }
                public ByteBuffer getBuffer() { return pixels; }
            }};
        }
    }

    /** The device's camera; the test holds it to hand it frames. */
    @Implements(Camera.class)
    public static class FrontCamera extends ShadowCamera {
        /**
         * The last camera given a preview callback with buffer; the face test waits for it to be
         * set, then pushes frames through it.
         */
        static volatile FrontCamera current;

        @Implementation
        protected void setPreviewCallbackWithBuffer(Camera.PreviewCallback callback) {
            super.setPreviewCallbackWithBuffer(callback);
            current = this;
        }
    }

    private Activity startGame() throws Exception {
        // the game process's platform part (GameActivity's SDK manager registers it): a portrait
        // game the engine config lists for face tracking
        ComponentRegistry.getInstance().put("game_instant", new GameInstant() {
            // Only isGameRunning answers true; every other member is inert.
            public boolean isSupported() { return false; }
            public int getInstantStatus(Context context) { return 0; }
            public boolean isGameRunning() { return true; }
            public void runOnGameThread(Runnable runnable) { }
            public void startGame(Context context, String pkg) { }
            public boolean isReady() { return false; }
            public void release() { }
        });
        InstantGameRuntimeImpl runtime = new InstantGameRuntimeImpl();
        runtime.init(RuntimeEnvironment.getApplication(), "alice", null, null);
        // The game is installed under files/app/game.one/1, and runGame with version "1" below is
        // expected to find it there without error.
        File installed = new File(RuntimeEnvironment.getApplication().getFilesDir(), "app/game.one/1");
        assertTrue(installed.mkdirs());
        Files.write(new File(installed, "game.js").toPath(), "run();".getBytes());
        Engine.files = installed;
        Engine.previews.clear();
        Engine.tracked.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle options = new Bundle();
        options.putString("rt_run_opt_core_version", "1.0");
        options.putString("rt_run_opt_version", "1");
        runtime.runGame(activity, "game.one", options, new InstantGameRuntime.InstantGameRunCallback() {
            public void onStarted() { }
            public void onReady(InstantGameHandle handle) { }
            public void onError(Throwable error) { throw new AssertionError(error); }
        });
        // Idling first runs the start work posted by runGame before the game is given focus and a
        // surface.
        shadowOf(Looper.getMainLooper()).idle();
        // the host hands the game its window focus, as GameActivity does; the host makes no GL
        // surface, so the renderer is handed one as GLSurfaceView does
        GameHandle.getInstance().onWindowFocusChanged(true);
        GameHandle.getInstance().getRenderer().onSurfaceCreated(null, null);
        return activity;
    }

    /**
     * Destroys the shared GameHandle so the next test starts from a fresh game.
     */
    @After
    public void endGame() {
        GameHandle.getInstance().onDestroy();
    }

    @Test
    @Config(shadows = {Gpu.class, Frame.class, FrontCamera.class})
    public void faceTrackingGameSendsCameraFramesToTheEngine() throws Exception {
        startGame();
        // Registers camera 0 as front-facing, so the "front" camera requested below can be found.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);

        JNI._openCVFaceCamera(480, "front");
        JNI._startCVFaceDoTrack();
        JNI._cvFaceCameraStartPreview();
        // Up to 400 rounds of 50 ms (20 s): once a camera exists, each round hands it a blank
        // frame sized for 640x480 at 1.5 bytes per pixel (460,800 bytes), until the engine has
        // tracked one.
        for (int i = 0; i < 400 && Engine.tracked.isEmpty(); i++) {
            if (FrontCamera.current != null) {
                FrontCamera.current.invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
            }
            Thread.sleep(50);
        }

        // a portrait game gets the 640x480 preview upright, as RGBA, and tracks the same frames
        int[] preview = Engine.previews.get(0);
        // Width below height means the frame was turned upright; for 480x640 the RGBA buffer is
        // 480*640*4 = 1,228,800 bytes, and tracking gets the same size with 4 channels.
        assertTrue(preview[0] < preview[1]);
        assertEquals(0, preview[2]);
        assertEquals(preview[0] * preview[1] * 4, preview[3]);
        assertArrayEquals(new int[]{preview[0], preview[1], 4}, Engine.tracked.get(0));
    }

    @Test
    public void recordingStartsTheEncoderWithTheGamesLengthAndRate() throws Exception {
        Activity activity = startGame();
        ConfigurationInfo gles31 = new ConfigurationInfo();
        // reqGlEsVersion packs the major version in the high 16 bits and the minor in the low
        // ones, so 0x30001 reports GLES 3.1.
        gles31.reqGlEsVersion = 0x30001;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles31);
        final List<MediaFormat> encoders = new CopyOnWriteArrayList<>();
        // Registers a fake AVC encoder with 64-byte input and output buffers whose onConfigured
        // records the MediaFormat the recorder configures it with; that format is what the
        // assertions read.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(64, 64,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    public void process(ByteBuffer in, ByteBuffer out) { }
                    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                        encoders.add(format);
                    }
                }));

        // the host has no EGL: the GL thread ends where a device's encoder gets its EGL surface
        Thread.UncaughtExceptionHandler crashes = Thread.getDefaultUncaughtExceptionHandler();
        CountDownLatch noEgl = new CountDownLatch(1);
        // The default handler is swapped so the GL thread's crash counts down the latch instead of
        // surfacing; the finally block restores it for later tests.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> noEgl.countDown());
        try {
            // 20 s at 30 fps, quality 4000 kbps, no microphone
            JNI._startRecordScreen(20, 0, 4000, 30, false);
            // By the time the GL thread ends, the encoder has been configured, so the format can
            // be checked.
            assertTrue(noEgl.await(20, TimeUnit.SECONDS));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(crashes);
        }

        assertEquals(1, encoders.size());
        assertEquals(30, encoders.get(0).getInteger(MediaFormat.KEY_FRAME_RATE));
        // The quality argument is in kbps and the format carries bits per second: 4000 * 1000 =
        // 4,000,000.
        assertEquals(4000 * 1000, encoders.get(0).getInteger(MediaFormat.KEY_BIT_RATE));
        // The limit is a non-public static field, so it is read reflectively: 20 s is
        // 20,000,000,000 ns and 100 ms is 100,000,000 ns.
        Field limit = GlScreenRecorder.class.getDeclaredField("sRecordMaxDuration");
        limit.setAccessible(true);
        assertEquals("20 s and 100 ms of slack, in ns", 20_100_000_000L, limit.getLong(null));
    }

    /** Saves one recorded fragment to the album and gives the game's answer: code, space, path. */
    private String saveOneRecordingToAlbum() throws Exception {
        // The recording is written in the game folder and made the only cached path, the static
        // list being cleared first; the answer is awaited up to 20 s and is null if none arrived.
        File recording = new File(Engine.files, "tmpgame.one.mp4");
        Files.write(recording.toPath(), "one recording".getBytes());
        ElrarixScreenRecoderManager.mCachedScreenRecordFilePath.clear();
        ElrarixScreenRecoderManager.mCachedScreenRecordFilePath.add(recording.getPath());

        JNI._saveScreenRecordToAlbum();
        return Engine.albumSaves.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void savedRecordingIsReportedAtTheFileTheAlbumHolds() throws Exception {
        startGame();
        // Registering Album under the MediaStore authority routes the save's insert, stream and
        // query calls to it.
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        String saved = saveOneRecordingToAlbum();

        // code 0 and the path of the video in the album
        assertTrue(saved, saved.startsWith("0 "));
        // substring(2) skips the code and the space; the bytes at that path prove the copy went
        // through the album's stream into the file its DATA column names.
        assertEquals("one recording", new String(Files.readAllBytes(new File(saved.substring(2)).toPath())));
    }

    @Test
    public void saveToAFullStorageIsReportedAsFailed() throws Exception {
        startGame();
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        // Set before saving and cleared in finally, because the static flag would otherwise make
        // later saves fail.
        Album.full = true;
        try {
            String saved = saveOneRecordingToAlbum();

            // code 1: not saved
            assertTrue(saved, saved.startsWith("1 "));
        } finally {
            Album.full = false;
        }
    }

    @Test
    public void engineMakesPlaysAndRemovesAVideo() throws Exception {
        startGame();
        // The returned index identifies this widget in every later call; the rect is x 10, y 20,
        // width 300, height 200, and the seek is to 5000 ms.
        int index = ElrarixVideoHelper.createVideoWidget();
        ElrarixVideoHelper.setVideoUrl(index, "https://127.0.0.1/intro.mp4");
        ElrarixVideoHelper.setVideoRect(index, 10, 20, 300, 200);
        ElrarixVideoHelper.startVideo(index);
        ElrarixVideoHelper.seekVideoTo(index, 5000);
        // The widget calls post their view work to the main looper, which runs only when idled.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup layout = (ViewGroup) GameHandle.getInstance().getGameView();
        VideoView video = layout.findViewById(ResourceManager.getInstance().getId("runtime_video_view"));
        ShadowVideoView player = shadowOf(video);
        assertEquals("https://127.0.0.1/intro.mp4", player.getVideoPath());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertEquals(5000, video.getCurrentPosition());
        // The rect is applied to the video's parent: x and y become the left and top margins and
        // the width is kept.
        RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) ((View) video.getParent()).getLayoutParams();
        assertEquals(10, place.leftMargin);
        assertEquals(20, place.topMargin);
        assertEquals(300, place.width);

        ElrarixVideoHelper.pauseVideo(index);
        ElrarixVideoHelper.removeVideoWidget(index);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
        // After removal the view with that id is gone from the game layout, and the player's last
        // state is pause.
        assertNull(layout.findViewById(ResourceManager.getInstance().getId("runtime_video_view")));
    }

    @Test
    public void engineStopsAStreamAndPlaysItAgain() throws Exception {
        String song = "https://127.0.0.1/song.mp3";
        // the player keeps a device's states: a call a state does not take is an error
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(
                ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // Gives the stream URL a 60,000 ms duration and no preparation delay, so the player can
        // prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(60000, 0));
        assertTrue(JNI._onJniAudioEngineStreamCreateMethod(1, song));
        shadowOf(Looper.getMainLooper()).idle();

        // Stop leaves a MediaPlayer in the Stopped state, where start is not allowed, so with
        // EMULATE the second play can only advance the position if the player is prepared again
        // first.
        JNI._onJniAudioEngineStreamVoidMethod(1, "play");
        JNI._onJniAudioEngineStreamVoidMethod(1, "stop");
        JNI._onJniAudioEngineStreamVoidMethod(1, "play");
        shadowOf(Looper.getMainLooper()).idle();
        // The position is read after the plays, then 2 s of looper time pass; an advance of 2
        // within 0.01 shows the stream plays and that getCurrentTime is in seconds.
        float played = JNI._onJniAudioEngineStreamFloatMethod(1, "getCurrentTime");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(2f, JNI._onJniAudioEngineStreamFloatMethod(1, "getCurrentTime") - played, 0.01f);
        JNI._onJniAudioEngineStreamVoidMethod(1, "removeAudioEngineStream");
    }

    @Test
    public void videoPastTheScreensRightEdgeEndsAtIt() throws Exception {
        Activity activity = startGame();
        // The rect starts 100 px before the right edge with width 300; ending at the edge leaves
        // screenWidth - (screenWidth - 100) = 100 px as the expected width.
        int screenWidth = activity.getWindowManager().getCurrentWindowMetrics().getBounds().width();
        int index = ElrarixVideoHelper.createVideoWidget();
        ElrarixVideoHelper.setVideoRect(index, screenWidth - 100, 20, 300, 200);
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup layout = (ViewGroup) GameHandle.getInstance().getGameView();
        View video = layout.findViewById(ResourceManager.getInstance().getId("runtime_video_view"));
        assertEquals(100, ((View) video.getParent()).getLayoutParams().width);
    }
}
