package org.elrarix.lib;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The view a game video plays in. Reports progress once a second while playing, the buffered
 * percentage and when buffering starts and ends.
 */
public class ElrarixVideoView extends VideoView {

    /**
     * Where the game placed the video in its layout.
     */
    int mVisibleLeft;
    int mVisibleTop;
    int mVisibleWidth;
    int mVisibleHeight;
    /**
     * Size of the video itself, known once it is prepared.
     */
    int mVideoWidth;
    int mVideoHeight;

    private boolean mLive;
    private boolean mPaused;
    private OnVideoProgressChangeListener mProgressListener;
    private OnVideoBufferChangeListener mBufferListener;
    private OnBufferingStateChangeListener mBufferStateListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mProgressTick = new Runnable() {
        @Override
        public void run() {
            if (mProgressListener != null && isPlaying()) {
                mProgressListener.onProgressChange(getCurrentPosition() / 1000, getDuration() / 1000);
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    public ElrarixVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * index is the game's number for this video.
     */
    public void init(ElrarixActivity activity, int index) {
        setOnPreparedListener(mp -> {
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            mp.setOnBufferingUpdateListener((player, percent) -> {
                if (mBufferListener != null) {
                    mBufferListener.onChange(percent);
                }
            });
            mp.setOnInfoListener((player, what, extra) -> {
                if (mBufferStateListener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    mBufferStateListener.onStateChange(true);
                } else if (mBufferStateListener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    mBufferStateListener.onStateChange(false);
                }
                return false;
            });
        });
    }

    @Override
    public void start() {
        super.start();
        mPaused = false;
        mHandler.removeCallbacks(mProgressTick);
        mHandler.post(mProgressTick);
    }

    @Override
    public void pause() {
        super.pause();
        mPaused = true;
        mHandler.removeCallbacks(mProgressTick);
    }

    @Override
    public void resume() {
        start();
    }

    public boolean isPaused() {
        return mPaused;
    }

    public boolean isLive() {
        return mLive;
    }

    /**
     * A live stream has no end, so no duration or seeking.
     */
    public void setLive(boolean live) {
        mLive = live;
    }

    /**
     * The wrapper places the view for either mode; the surface only needs a new layout.
     */
    public void setFullScreenEnabled(boolean enabled) {
        requestLayout();
    }

    /**
     * Lays the surface out again at the view's current size, after it was hidden.
     */
    public void fixSize() {
        getHolder().setFixedSize(getWidth(), getHeight());
        requestLayout();
    }

    public void setOnProgressChangeListener(OnVideoProgressChangeListener listener) {
        mProgressListener = listener;
    }

    public void setOnVideoBufferChangeListener(OnVideoBufferChangeListener listener) {
        mBufferListener = listener;
    }

    public void setOnBufferStateChangeListener(OnBufferingStateChangeListener listener) {
        mBufferStateListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mProgressTick);
        super.onDetachedFromWindow();
    }

    public interface OnVideoProgressChangeListener {
        /**
         * Both in seconds.
         */
        void onProgressChange(int curTime, int totalTime);
    }

    public interface OnVideoBufferChangeListener {
        void onChange(int percent);
    }

    public interface OnBufferingStateChangeListener {
        void onStateChange(boolean isStart);
    }
}
