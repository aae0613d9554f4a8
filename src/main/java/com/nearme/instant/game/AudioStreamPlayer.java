/*
 * Wraps one Android MediaPlayer per audio stream and reports its life cycle to AudioEngineManager
 * under the stream's id. create builds the player, starts asynchronous preparation and registers
 * this object for its callbacks. Until onPrepared sets prepared, play only records playWhenReady;
 * onPrepared then starts playback if that flag is set. pause, stop and resume steer playWhenReady
 * so that a pending or repeated preparation either starts playback or stays silent, and seekTo
 * keeps a pending seek that play applies later. close and releasePlayer hand the native release to
 * a static handler thread, which then clears player.
 */
package com.nearme.instant.game;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

/**
 * Stream audio player
 */
public class AudioStreamPlayer implements MediaPlayer.OnBufferingUpdateListener
    , MediaPlayer.OnCompletionListener
    , MediaPlayer.OnErrorListener
    , MediaPlayer.OnPreparedListener
{
    //  日志标记
    private String tag = "AudioEngineStream";

    // 媒体播放器
    private MediaPlayer player;

    //  缓冲百分比
    private int bufferPercent = 0;

    //  媒体路径
    private String sourcePath = "";

    //  哪一个媒体流
    private int streamId = -1;

    //  打开标示
    private boolean opened = true;

    // 播放标示
    private boolean playWhenReady = false;

    //  播放准备好标示
    private boolean prepared = false;

    //  回调句柄
    private Handler callbackHandler = null;

    /**
     * 音频引擎流播放器构造函数
     */
    private AudioStreamPlayer(Handler callbackHandler) {
        // Only create calls this constructor. The handler kept here is releasePlayer's fallback
        // when the shared release thread cannot be created.
        this.callbackHandler = callbackHandler;
    }

    /**
     * Counts the players created and released across all instances. Both counts are used only in
     * log lines.
     */
    private static int instanceCount = 0;

    private static int releaseCount = 0;

    //  暂停Seek的时间下标
    private int pendingSeekSeconds;

    /**
     * Started lazily on the first releasePlayer and shared by every instance after that, so
     * release work runs there instead of on the caller's thread.
     */
    private static Handler releaseHandler = null;

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercent = percent;

        // While buffering progresses but the player is not playing, code 2 goes to the manager.
        // isPlaying can throw IllegalStateException in an invalid player state, hence the catch.
        try {
            if (!mp.isPlaying()) {
                AudioEngineManager.getInstance().onStreamCallback(streamId, 2);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // This is also reached after an error, because onError returns false.
        AudioEngineManager.getInstance().onStreamCallback(streamId, 1);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // prepared is set first, so play starts the player at once instead of setting
        // playWhenReady again.
        if (playWhenReady) {
            play();
        }
        AudioEngineManager.getInstance().onStreamCallback(streamId, 3);
        // The manager sees playWhenReady as it was before this callback, which tells it whether
        // playback was started here. The flag is cleared only afterwards, so the preparation that
        // stop triggers later does not start playback on its own.
        AudioEngineManager.getInstance().onStreamPrepared(streamId, sourcePath, prepared, playWhenReady,
                getDuration(), 0, "");
        playWhenReady = false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // err starts at 10002, and the two network branches keep it. A timeout or system extra
        // replaces it with 10001 before what is examined. Example: what = MEDIA_ERROR_SERVER_DIED
        // with extra = MEDIA_ERROR_IO reports 10002, because what is tested before the IO extra.
        int err = 10002;
        String errMsg;
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                // 系统出错：超时
                err = 10001;
                errMsg = "system error: timeout";
                break;
            case MediaPlayer.MEDIA_ERROR_SYSTEM:
                // 系统出错：文件损坏或者格式不支持
                err = 10001;
                errMsg = "system error: not exit resource or format error";
                break;
            default:
                if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                    // 网络错误：服务器连接错误
                    errMsg = "network error: server died";
                } else if (extra == -1005) {
                    // 网络错误：服务器连接错误
                    errMsg = "network error: connect server error";
                } else if (extra == MediaPlayer.MEDIA_ERROR_IO) {
                    // 文件错误：文件打开出错
                    err = 10003;
                    errMsg = "file error: read file error";
                } else if (extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {
                    // 文件出错：文件格式不支持
                    err = 10004;
                    errMsg = "file format error";
                } else {
                    err = -1;
                    errMsg = "unknown error occurred";
                }
        }

        String finalErrMsg = errMsg;
        int finalErr = err;
        Log.d(tag, "onError" + sourcePath);
        AudioEngineManager.getInstance().onStreamError(streamId, sourcePath, finalErr, finalErrMsg);

        // Returning false makes MediaPlayer call onCompletion next, so the manager also receives
        // code 1 for this stream.
        return false;
    }

    /**
     * 创建音频流播放器
     *
     * @param streamId        流id
     * @param path            流路径
     */
    public static AudioStreamPlayer create(Handler callbackHandler, int streamId, String path) {
        AudioStreamPlayer stream = new AudioStreamPlayer(callbackHandler);
        try {
            stream.player = new MediaPlayer();
            stream.player.setOnErrorListener(stream);
            stream.player.setDataSource(path);
            stream.player.prepareAsync();
            stream.player.setOnPreparedListener(stream);
            stream.player.setOnCompletionListener(stream);
            stream.player.setOnBufferingUpdateListener(stream);
            // instanceCount grows only when every setup call above succeeded.
            instanceCount++;
            Log.d(stream.tag, "创建实例:" + instanceCount);
        } catch (Throwable x) {
            // A failure in setDataSource or prepareAsync leaves the stream marked as not opened
            // and releases the half-built player. streamId and path are still assigned below, so
            // the returned object carries them either way.
            stream.opened = false;
            Log.w(stream.tag, "Unable to open content: ", x);
            stream.releasePlayer();
        }

        stream.streamId = streamId;
        stream.sourcePath = path;

        return stream;
    }

    public void close() {
        if (player == null) {
            return;
        }

        // stop is attempted only while playing; release follows in every case.
        try {
            if (player.isPlaying()) {
                player.stop();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        releasePlayer();
    }

    /**
     * 释放播放器
     */
    public void releasePlayer() {
        // The first call creates the shared release thread. If that throws, releaseHandler stays
        // null and the next call tries again.
        if (null == releaseHandler) {
            try {
                HandlerThread handlerThread = new HandlerThread("media-release-handler");
                handlerThread.start();
                releaseHandler = new Handler(handlerThread.getLooper());
                Log.d(tag, "创建media-release-handler");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Falls back to the constructor's handler. If both handlers are null, nothing is posted
        // and the player is not released.
        Handler relHandler = releaseHandler == null ? callbackHandler : releaseHandler;

        if (player != null && relHandler != null) {
            relHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs on the handler's thread. player is cleared in finally even if
                        // release throws, so later calls see null and return early.
                        player.release();
                        releaseCount++;
                        Log.d(tag, "释放实例:" + releaseCount);
                    } catch (Exception e) {
                        Log.e(tag, "释放实例: e = " + e.toString());
                        e.printStackTrace();
                    } finally {
                        player = null;
                    }
                }
            });
        }
    }

    /**
     * 准备播放
     */
    public void play() {
        if (player == null) {
            return;
        }

        // Before preparation completes, only the request to play is recorded; onPrepared calls
        // play again once the player is ready.
        if (!prepared) {
            playWhenReady = true;
        } else {
            try {
                player.start();

                // A seek stored while not playing is applied after start, in milliseconds: a
                // pending value of 5 seeks to 5000 ms. A pending value of 0 counts as no seek.
                if (pendingSeekSeconds > 0) {
                    player.seekTo(pendingSeekSeconds * 1000);
                    pendingSeekSeconds = 0;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Cleared first, so the prepareAsync below ends in onPrepared without starting playback.
        playWhenReady = false;

        if (player != null) {
            try {
                player.stop();
                // A stopped player starts again only once prepared anew; play() waits for it.
                prepared = false;
                player.prepareAsync();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Clearing the flag keeps a preparation that is still running from starting playback.
        playWhenReady = false;

        if (player != null) {
            try {
                player.pause();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * 恢复播放（暂停后）
     */
    public void resume() {
        // The flag is set even when the player is not prepared, so a preparation still running
        // (for example after stop) starts playback when it finishes.
        playWhenReady = true;
        try {
            if (prepared && player != null && !player.isPlaying()) {
                play();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 设置音量
     */
    public void setVolume(final float value) {
        try {
            if (player != null) {
                // The same value goes to both the left and right channel.
                player.setVolume(value, value);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 设置播放速度
     */
    public void setPlaybackSpeed(final float value) {
        try {
            // PlaybackParams exist only from API 23, so on older systems this does nothing. The
            // player's current params are read, and only their speed is changed before they are
            // set back.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && null != player) {
                Log.d("AudioEngine", "setPlayBackSpeed " + value);
                player.setPlaybackParams(player.getPlaybackParams().setSpeed(value));
            }
        } catch (Throwable e) {
            Log.e("AudioEngine", "setPlayBackSpeed e = " + e.toString());
        }
    }

    /**
     * 音频流循环播放
     */
    public void setLooping(final boolean value) {
        if (player != null) {
            try {
                player.setLooping(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 进度位置seek
     *
     * @param posSecond 秒
     */
    public void seekTo(int posSecond) {
        if (player != null) {
            try {
                // While not playing (paused, stopped or still preparing), the position is stored
                // in whole seconds for play to apply. While playing it is applied at once in
                // milliseconds, so 12 becomes 12000.
                if (!player.isPlaying()) {
                    this.pendingSeekSeconds = posSecond;
                } else {
                    player.seekTo(posSecond * 1000);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * 获取当前时间
     */
    public float getCurrentTime() {
        if (player == null) {
            return 0f;
        }

        int currentMill = 0;

        try {
            currentMill = player.getCurrentPosition();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Converts milliseconds to seconds: 1500 becomes 1.5. A failed read yields 0.
        return ((float) currentMill) / 1000f;
    }

    /**
     * 获取总的时长
     */
    public float getDuration() {
        if (player == null) {
            return 0f;
        }

        int duration = 0;

        try {
            duration = player.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same conversion as getCurrentTime; if the player throws, 0 is returned.
        return (float) duration / 1000f;
    }

    /**
     * 获取缓冲百分比
     */
    public float getBufferPercent() {
        // Scales the last reported percent from 0..100 to 0..1, so 75 gives 0.75. It is 0 before
        // any buffering update arrives.
        return ((float) bufferPercent) / 100f;
    }

    public void setStreamId(int value) {
        streamId = value;
    }

    public int getStreamId() {
        return streamId;
    }

    public boolean isOpened() {
        return opened;
    }

}
