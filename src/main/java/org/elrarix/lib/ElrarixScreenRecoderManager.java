/*
 * Records the GL surface as a chain of MP4 segment files and later saves them to the device
 * gallery. startRecord opens the first segment, each resume (by the user or on return from
 * background) opens a new segment file, and stopRecord ends drawing. All state sits in static
 * fields shared by the caller thread and the GL thread. scanFile runs only after a stop: it
 * snapshots the segment list, copies one segment or merges several on a worker thread, then
 * notifySaveAlbumEvent returns to the GL thread to report through JNI. onCreate must connect the
 * media scanner before saves for gallery scans to happen.
 */
package org.elrarix.lib;

import app.instant.GlScreenRecorder;
import app.instant.MediaStoreInserter;
import org.brivirel.common.utils.UriUtils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.nearme.instant.game.JNI;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ElrarixScreenRecoderManager {
    private static String TAG = "Instant2dxScreenRecoderManager";
    public static String mRpkPkgName = "default";
    /**
     * System.nanoTime() taken when the first segment starts; -1 means no recording has started
     * yet.
     */
    public static long startTimeStamp = -1;
    /**
     * Total nanoseconds spent paused, summed by each resume; for example, a pause at 10 s and a
     * resume at 13 s adds 3,000,000,000.
     */
    public static long pauseTime = 0;
    /**
     * nanoTime of the latest pause, read by the resume paths to extend pauseTime.
     */
    public static long lastPauseTime = -1;
    public static boolean mIsScreenRecording = false;
    public static boolean mIsScreenRecordingPause = false;
    /**
     * Segment files in recording order, starting with the base cache path and then one suffixed
     * path per resume; mergeMP4 joins them in this order.
     */
    public static ArrayList<String> mCachedScreenRecordFilePath = new ArrayList<String>();
    /**
     * Kept from startRecord so that every resumed segment is encoded with the same fps, duration,
     * bitrate, gop and bgm setting.
     */
    private static RecordParams mCacheRecordParams;
    private static int _SCREEN_RECORD_START = 0;//开始
    private static int _SCREEN_RECORD_PAUSE = 1;//暂停
    private static int _SCREEN_RECORD_RESUME = 2;//继续
    private static int _SCREEN_RECORD_STOP = 3;//结束
    private static int _SCREEN_RECORD_ALBUM = 4;//保存视频到相册回调
    private static int _SCREEN_RECORD_CALLBACK_CODE_RIGHT = 0;//没错
    private static int _SCREEN_RECORD_CALLBACK_CODE_ERROR = 1;//错了

    public static MediaScannerConnection mScanner; //用于扫描视频文件，通知文件的更新，保证视频可以展示
    public static boolean mIsSavingToAlbum = false;

    /**
     * True only while a pause was caused by handleBackground, so handleForeground resumes it but
     * leaves a user pause alone.
     */
    private static boolean mNeedAutoRestore = false;

    /**
     * Needs the API level to be at least JELLY_BEAN_MR2 and reqGlEsVersion to be strictly above
     * 0x30000, so a value exactly equal to 0x30000 is rejected.
     */
    public static boolean isDeviceSupportScreenRecord() {
        ActivityManager am = (ActivityManager) ElrarixHelper.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        int reqGL = info.reqGlEsVersion;
        Log.d(TAG, "VERSION.SDK_INT" + Build.VERSION.SDK_INT);
        Log.d(TAG, "VERSION.GL_INIT" + reqGL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && reqGL > 0x30000) {
            return true;
        }
        return false;
    }

    /**
     * A second call while recording only logs and still reports success, without starting a new
     * segment. On an unsupported device it returns with no callback at all.
     */
    public static void startRecord(int fps, int duration, int bitrate, int gop, boolean hookBgm) {
        Log.d(TAG, "startRecord");
        if (!isDeviceSupportScreenRecord()) {
            // 不支持录屏
            return;
        }
        if (mIsScreenRecording) {
            Log.d(TAG, "recording now, please stop first");
        } else {
            mIsScreenRecording = true;
            mNeedAutoRestore = false;
            mIsScreenRecordingPause = false;
            mRpkPkgName = ElrarixActivity.getCurrRpkName();
            Log.d(TAG, mRpkPkgName);
            mCacheRecordParams = new RecordParams(fps, duration, bitrate, gop, hookBgm);

            // A null suffix gives the base path and clears the old files in its directory, so
            // segments from an earlier session cannot end up in the merge.
            String cacheFilePath = generateCacheFile(null);
            mCachedScreenRecordFilePath.clear();
            mCachedScreenRecordFilePath.add(cacheFilePath);
            launchScreenRecord(mCacheRecordParams, cacheFilePath);
            // launchScreenRecord clears mIsScreenRecording when the encoder fails to start, and
            // that flag is how the failure is detected here.
            if (!mIsScreenRecording) {
                JNI._screenRecordCallback(_SCREEN_RECORD_START, _SCREEN_RECORD_CALLBACK_CODE_ERROR, "fail");
                return;
            }

            // Timestamps are set only after the encoder has started, so a failed start leaves the
            // earlier values untouched.
            startTimeStamp = System.nanoTime();
            pauseTime = 0;
        }

        JNI._screenRecordCallback(_SCREEN_RECORD_START, _SCREEN_RECORD_CALLBACK_CODE_RIGHT, "success");
    }

    /**
     * Re-initialises the recorder with the renderer's current size and EGL config for every
     * segment. On IOException it drops the path from the segment list and clears the recording
     * flag so the caller can report failure.
     */
    private static void launchScreenRecord(RecordParams params, String cachePath) {
        Log.d(TAG, "launchScreenRecord, cachePath=" + cachePath);
        ElrarixRenderer renderer = ElrarixHelper.getElrarixActivity().getRenderer();
        GlScreenRecorder.init(renderer.getScreenWidth(), renderer.getScreenHeight(), renderer.getEglConfig());
        try {
            GlScreenRecorder.startEncoder(cachePath, params.fps, params.duration, params.bitrate, params.gop, params.hookBgm);
        } catch (IOException e) {
            e.printStackTrace();
            mIsScreenRecording = false;
            mCachedScreenRecordFilePath.remove(cachePath);
        }
    }

    /**
     * Resolves the game's virtual tmp path through JNI and appends any suffix after ".mp4". For
     * example, suffix "1000" gives ".../tmpdefault.mp41000". Cleanup runs only for an empty suffix
     * and only when the base file already exists, and it deletes every plain file in that
     * directory, not just the old base file.
     */
    public static String generateCacheFile(String suffix) {
        String fileFullPathData = JNI.getFileFullPathData("qgfile://tmp" + mRpkPkgName + ".mp4");
        try {
            File dataFile = new File(fileFullPathData);
            if (dataFile.exists() && TextUtils.isEmpty(suffix)) {
                File[] files = dataFile.getParentFile().listFiles();
                for (File file : files) {
                    if (file == null || !file.isFile()) {
                        continue;
                    }
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileFullPathData + (TextUtils.isEmpty(suffix) ? "" : suffix);
    }

    public static void pauseScreenRecord() {
        Log.d(TAG, "pauseScreenRecord");
        if (!mIsScreenRecording) {
            return;
        }
        if (mIsScreenRecordingPause) {
            Log.d(TAG, "不用重复暂停");
            return;
        }
        // Only drawing is paused; the current segment file stays on the list, and resume starts a
        // new file instead of appending to it.
        mIsScreenRecordingPause = true;
        mNeedAutoRestore = false;
        lastPauseTime = System.nanoTime();
        GlScreenRecorder.pauseDraw();
        JNI._screenRecordCallback(_SCREEN_RECORD_PAUSE, _SCREEN_RECORD_CALLBACK_CODE_RIGHT, "success");
    }

    public static void resumeScreenRecord() {
        Log.d(TAG, "resumeScreenRecord");
        if (!mIsScreenRecording) {
            return;
        }
        if (!mIsScreenRecordingPause) {
            Log.d(TAG, "不用重复恢复");
            return;
        }
        // Adds the time spent paused before clearing the pause flag; lastPauseTime was set by the
        // matching pause.
        pauseTime += System.nanoTime() - lastPauseTime;
        mIsScreenRecordingPause = false;
        mNeedAutoRestore = false;

        // The millisecond timestamp suffix gives each resumed segment its own file name, so
        // earlier segments are not overwritten.
        String cachePath = generateCacheFile(System.currentTimeMillis() + "");
        mCachedScreenRecordFilePath.add(cachePath);
        launchScreenRecord(mCacheRecordParams, cachePath);
        if (!mIsScreenRecording) {
            JNI._screenRecordCallback(_SCREEN_RECORD_RESUME, _SCREEN_RECORD_CALLBACK_CODE_ERROR, "fail");
            return;
        }
        JNI._screenRecordCallback(_SCREEN_RECORD_RESUME, _SCREEN_RECORD_CALLBACK_CODE_RIGHT, "success");
    }

    /**
     * Only clears the flag and stops drawing. The stop callback comes later through
     * handleRecordStop, and the segment list is kept for scanFile.
     */
    public static void stopRecord() {
        Log.d(TAG, "stopRecord");
        if (!mIsScreenRecording) {
            Log.d(TAG, "not recording, please record first");
        } else {
            mIsScreenRecording = false;
            mNeedAutoRestore = false;
            GlScreenRecorder.stopDraw();
        }
    }

    public static void handleRecordStop() {
        // Reports the virtual path of the base segment, not a merged file; merging happens only
        // when saving to the album.
        String filePath = "qgfile://tmp" + mRpkPkgName + ".mp4";
        JNI._screenRecordStopCallback(_SCREEN_RECORD_STOP, filePath, _SCREEN_RECORD_CALLBACK_CODE_RIGHT, "success");
    }

    public static void handleBackground() {
        // 切后台时，如果是在录屏并且没有暂停，需要将其置为暂停
        if (mIsScreenRecording && !mIsScreenRecordingPause) {
            ElrarixActivity act = ElrarixHelper.getElrarixActivity();
            if (act == null) {
                return;
            }

            // State changes and pauseDraw run on the GL thread, the same thread that runs the
            // deferred resume.
            act.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    lastPauseTime = System.nanoTime();
                    mIsScreenRecordingPause = true;
                    // Marks this pause as automatic so that only handleForeground will undo it.
                    mNeedAutoRestore = true;
                    Log.d(TAG, "退到后台，暂停");
                    GlScreenRecorder.pauseDraw();
                }
            });
        }
    }

    public static void handleForeground() {
        // 切到前台，如果是录制途中因为后台而暂停，需要恢复它
        if (mIsScreenRecording && mIsScreenRecordingPause && mNeedAutoRestore) {
            ElrarixActivity act = ElrarixHelper.getElrarixActivity();
            if (act == null) {
                return;
            }

            act.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // Works like resumeScreenRecord but sends no JNI callback; if
                    // launchScreenRecord fails, only mIsScreenRecording records it.
                    pauseTime += (System.nanoTime() - lastPauseTime);
                    mIsScreenRecordingPause = false;
                    mNeedAutoRestore = false;
                    Log.d(TAG, "切到前台，继续");
                    String cachePath = generateCacheFile("" + System.currentTimeMillis());
                    mCachedScreenRecordFilePath.add(cachePath);
                    launchScreenRecord(mCacheRecordParams, cachePath);
                }
            });
        }
    }

    public static void onCreate(Activity act) {
        // A null client means scan results are not delivered back; notifySaveAlbumEvent only
        // starts scans.
        mScanner = new MediaScannerConnection(act, null);
        mScanner.connect();
    }

    private static String getSaveAlbumFilePath() {
        File sdRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File camera = new File(sdRoot.getAbsolutePath() + "/Camera");
        boolean hasCamera = camera.exists();
        // Uses DCIM/Camera when that folder exists, otherwise DCIM itself; the name is the package
        // name, current milliseconds and ".mp4".
        return sdRoot.getAbsolutePath() + (hasCamera ? "/Camera/" : "/") + mRpkPkgName + System.currentTimeMillis() + ".mp4";
    }

    // Android Q 及以上：合并后的视频先写到应用目录，再拷贝到相册
    private static String getSaveAlbumFilePathAboveQ(Context context) {
        // This merged file lives in app storage; scanFile then copies it into the media store.
        File cacheFile = MediaStoreInserter.getInternalDirectory(context, null);
        return cacheFile.getAbsolutePath() + "/" + mRpkPkgName + System.currentTimeMillis() + ".mp4";
    }

    /**
     * Builds one Movie per segment, then concatenates all sound tracks into one AppendTrack and
     * all video tracks into another, in list order. Tracks with any other handler are dropped, and
     * a kind that no segment has is left out.
     */
    public static void mergeMP4(ArrayList<String> cachedFragments, String savePath) throws Throwable {
        ArrayList<Movie> fragmentMovie = new ArrayList<Movie>();
        for (String tempFile : cachedFragments) {
            Log.d(TAG, "mergeMP4, read file:" + tempFile);
            fragmentMovie.add(MovieCreator.build(tempFile));
        }
        List<Track> videoTracks = new LinkedList<Track>();
        List<Track> audioTracks = new LinkedList<Track>();
        for (Movie movie : fragmentMovie) {
            for (Track t : movie.getTracks()) {
                if ("soun".equals(t.getHandler())) {
                    audioTracks.add(t);
                }
                if ("vide".equals(t.getHandler())) {
                    videoTracks.add(t);
                }
            }
        }
        Movie result = new Movie();
        if (audioTracks.size() > 0) {
            result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
        }
        if (videoTracks.size() > 0) {
            result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
        }
        Container out = new DefaultMp4Builder().build(result);
        String filePath = savePath;
        // The container is written through a file channel in "rw" mode, which creates the file if
        // needed; the channel is closed even when writing throws.
        FileChannel fc = new RandomAccessFile(String.format(filePath), "rw").getChannel();
        try {
            out.writeContainer(fc);
        } finally {
            fc.close();
        }
    }


    /**
     * Refuses while recording or while an earlier save runs. mIsSavingToAlbum is set here and
     * cleared only inside notifySaveAlbumEvent's GL-thread task.
     */
    public static void scanFile(final Context context) {
        if (mIsScreenRecording) {
            Log.d(TAG, "当前正在录制，先停止才能保存");
            return;
        }
        if (mIsSavingToAlbum) {
            Log.d(TAG, "正在执行上一次保存操作，等一会先");
            return;
        }

        if (mCachedScreenRecordFilePath.isEmpty()) {
            return;
        }

        mIsSavingToAlbum = true;
        // The list is copied so that a later startRecord clearing or adding paths cannot change
        // what this worker thread saves.
        final ArrayList<String> tempPathList = new ArrayList<String>(mCachedScreenRecordFilePath);
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos = null;
                FileInputStream fis = null;
                // Computed up front so the pre-Q branches and the failure report both have a path;
                // the Q branches replace it after a successful copy.
                String saveFilePath = getSaveAlbumFilePath();
                Log.d(TAG, "获取录屏保存路径: " + saveFilePath);
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { //Android Q
                        if (tempPathList.size() == 1) {
                            String cacheFilePath = tempPathList.get(0);//将这个录屏的缓存文件存到相册
                            String strs[] = cacheFilePath.split("/");
                            // The display name is the last path component, so a resumed segment's
                            // name ends with its millisecond suffix.
                            String fileName = strs[strs.length - 1];
                            Uri uri = MediaStoreInserter.insertVideo(context, fileName);
                            Log.d(TAG, "开始拷贝缓存文件 文件名 = ：" + fileName + " uri = " + uri);
                            if (!MediaStoreInserter.copyFileToUri(context, cacheFilePath, uri)) {
                                throw new IOException("copy to album failed: " + uri);
                            }
                            saveFilePath = UriUtils.getFilePath(context, uri);
                        } else {//拼接多段视频的mp4文件，然后存到相册
                            String cacheFilePath = getSaveAlbumFilePathAboveQ(context);
                            mergeMP4(tempPathList, cacheFilePath);
                            String strs[] = cacheFilePath.split("/");
                            String fileName = strs[strs.length - 1];
                            Uri uri = MediaStoreInserter.insertVideo(context, fileName);
                            Log.d(TAG, "开始拷贝缓存文件 文件名 merge mp4 file name = ：" + cacheFilePath + " ，" +
                                    " video name = " + fileName);
                            if (!MediaStoreInserter.copyFileToUri(context, cacheFilePath, uri)) {
                                throw new IOException("copy to album failed: " + uri);
                            }
                            saveFilePath = UriUtils.getFilePath(context, uri);
                        }
                    } else {
                        if (tempPathList.size() == 1) {
                            // FileOutputStream creates the album file or truncates it; fos and fis
                            // are closed in finally.
                            fos = new FileOutputStream(saveFilePath);
                            fis = new FileInputStream(tempPathList.get(0));
                            Log.d(TAG, "开始拷贝缓存文件：" + tempPathList.get(0));
                            copyFile(fis, fos);
                            fos.flush();
                        } else {
                            // Before Q, mergeMP4 writes straight to the album path.
                            mergeMP4(tempPathList, saveFilePath);
                        }
                    }
                    // Every path reports saveFilePath; from API 29 it is the file the media store holds.
                    notifySaveAlbumEvent(saveFilePath, true);
                } catch (Throwable e) {
                    e.printStackTrace();
                    notifySaveAlbumEvent(saveFilePath, false);
                } finally {
                    safeCloseStream(fis);
                    safeCloseStream(fos);
                }
            }
        }).start();
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; it leaves both streams open for the caller
     * to close.
     */
    private static void copyFile(FileInputStream fin, FileOutputStream fout) throws Exception {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = fin.read(buffer)) != -1) {
            fout.write(buffer, 0, read);
        }
    }

    /**
     * Skips null streams and swallows close errors, so closing fis cannot stop fos from being
     * closed.
     */
    private static void safeCloseStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception ignore) {

            }
        }
    }

    /**
     * Returns to the GL thread before touching shared state or calling JNI. If there is no
     * activity, it returns without clearing mIsSavingToAlbum.
     */
    private static void notifySaveAlbumEvent(final String saveFilePath, final boolean success) {
        ElrarixActivity act = ElrarixHelper.getElrarixActivity();
        if (act == null) {
            return;
        }

        act.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                mIsSavingToAlbum = false;
                Log.d(TAG, success ? "视频保存成功" : "视频保存失败");
                if (success) {
                    // The scan runs only if onCreate has connected a scanner and onDestory has not
                    // cleared it.
                    if (mScanner != null) {
                        mScanner.scanFile(saveFilePath, "video/mp4");
                    }
                    JNI._screenRecordSaveAlbumSuccess(_SCREEN_RECORD_ALBUM, saveFilePath, _SCREEN_RECORD_CALLBACK_CODE_RIGHT, "success");
                } else {
                    JNI._screenRecordSaveAlbumSuccess(_SCREEN_RECORD_ALBUM, saveFilePath, _SCREEN_RECORD_CALLBACK_CODE_ERROR, "fail");
                }
            }
        });
    }

    /**
     * Disconnects and nulls the scanner so later saves skip the media scan instead of using a
     * closed connection.
     */
    public static void onDestory() {
        if (mScanner != null) {
            mScanner.disconnect();
            mScanner = null;
        }
    }

    /**
     * Holds the startRecord arguments unchanged for reuse by later segments.
     */
    private static class RecordParams {
        public RecordParams(int fps, int duration, int bitrate, int gop, boolean hookBgm) {
            this.fps = fps;
            this.duration = duration;
            this.bitrate = bitrate;
            this.gop = gop;
            this.hookBgm = hookBgm;
        }

        public int fps;
        public int duration;
        public int bitrate;
        public int gop;
        public boolean hookBgm;
    }
}
