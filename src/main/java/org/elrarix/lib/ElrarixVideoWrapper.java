/*
 * Wraps a video view in an inflated overlay that adds a poster cover, a loading indicator, a
 * volume and brightness panel, a thin bottom progress bar and a bottom control bar that is
 * inflated from a stub only when first needed. The constructor records the activity's requested
 * orientation, inflates the overlay, wires the video view's listeners, places the overlay at a
 * default rectangle and then sets up gestures. The first setVisibleRect call attaches the overlay
 * to the parent, and later calls inflate the control bar once. Fullscreen toggling lays the
 * overlay out again, may switch to landscape, and starts a timer that swaps the control bar for
 * the bottom progress bar. A poster given as an http URL is downloaded to a cache file and shown
 * when playback completes.
 */
package org.elrarix.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nearme.instant.game.VolumePercentIndicator;
import com.nearme.instant.game.ResourceManager;
import com.nearme.instant.game.FinishCallback;
import com.nearme.instant.game.VideoGestureController;
import com.nearme.instant.loopj.android.http.AsyncHttpClient;
import com.nearme.instant.loopj.android.http.Header;
import com.nearme.instant.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLException;

/**
 * The same instance is the touch listener for both the video view and the inflated control bar, so
 * gestures work on either surface.
 */
public class ElrarixVideoWrapper implements  View.OnTouchListener {
    /**
     * 全屏状态下 控制条可见6秒 并且每次单击触发重置控制条可见时间 (单位毫秒)
     */
    private static final int MAX_DURATION_VISIBLE_STATE_IN_FULLSCREEN = 6000;

    /**
     * Cast to ElrarixActivity in init, so it must be that activity.
     */
    private Context mContext;
    private int mVideoIndex;
    /**
     * The parent that receives the overlay on the first setVisibleRect call.
     */
    private ViewGroup mParent;

    /**
     * Inflated at most once, in _showControlBar.
     */
    private ViewStub mViewStub;

    //底部控制条
    private View mControlbarView;

    //底部进度条
    private View mBottomProgressBarLayout;
    /**
     * Its width is set in proportion to playback progress by updateFullscreenProgress.
     */
    private View mBottomProgressBarFront;

    //加载中
    private View mLoadingView;

    /**
     * 是否显示控制条
     */
    private boolean mIsControlEnable = true;

    /**
     * 是否处于全屏状态
     */
    private boolean mIsFullscreenEnable = false;

    /**
     * 播放结束后是否显示中间的播放按钮
     */
    private boolean mIsCenterButtonEnabled = false;

    /**
     * Hidden by start and shown again on completion only when the center button is enabled.
     */
    private View mCoverLayout;

    /**
     * Shown by volume and brightness gestures in fullscreen and hidden again on ACTION_UP in
     * onTouch.
     */
    private View mVolumeAdjustLayout;

    /**
     * 封面海报
     */
    private ImageView mIvPoster;

    /**
     * 中间巨大播放按钮
     */
    private View mIvCoverPlay;

    /**
     * 视频总共时长
     */
    private TextView mTvTotalTime;

    /**
     * 视频播放进度
     */
    private TextView mTvProgress;


    /**
     * 是否允许手势滑动调整进度
     */
    private boolean mEnableGestureControlProgress = false;

    /**
     * 图片下载的 http 请求
     */
    private AsyncHttpClient mAsyncHttpClient;

    //是否是直播流
    private boolean mIsLive = false;

    /**
     * Stays null until _showControlBar inflates the stub, which is why every caller checks it
     * first.
     */
    private ElrarixVideoControlBar mControlBar;

    private ElrarixVideoView mVideoView;

    private VideoGestureController mGestureDetectorImpl;

    private ViewGroup mRootView;

    /**
     * These three views are shared by the volume and brightness panels, and each listener
     * overwrites the title and icon.
     */
    private TextView mAdjustTitle;
    private ImageView mIvAdjustIcon;
    private VolumePercentIndicator mVolumePercentIndicator;

    /**
     * Captured at construction and restored when fullscreen is turned off.
     */
    private int mOriginalOrientation;

    /**
     * Holds a local path, the cache file a download writes to, or null after a failed download;
     * onPlayComplete decodes it.
     */
    private String mPosterPath;

    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    private Handler mHandler;

    /**
     * Records whether playback was running when a seek-bar drag began, so that onEnd resumes only
     * in that case.
     */
    private boolean mIsPlayingWhileMoveSeekBar = false;

    public ElrarixVideoWrapper(Context context, ViewGroup parent, int videoIndex) {
        mContext = context;
        mVideoIndex = videoIndex;
        // The activity is used only to read its current requested orientation here.
        Activity activity = (Activity)ElrarixActivity.getContext(); 
        mOriginalOrientation = activity.getRequestedOrientation();
        // mHandler is assigned only after init returns, so nothing reached from init may use it;
        // the first setVisibleRect only adds the view and does not touch it.
        init(parent);
        mHandler = new Handler(Looper.getMainLooper());
    }

    private void init(ViewGroup parent) {
        this.mParent = parent;

        int layoutId = ResourceManager.getInstance().getLayoutId("runtime_video_cover_container");
        // A missing layout ends init early and leaves every view field null.
        if (layoutId == 0) {
            return;
        }

        // Inflated without a parent; its layout params come from setVisibleRect.
        mRootView = (ViewGroup)LayoutInflater.from(mContext).inflate(layoutId,null);

        mBottomProgressBarLayout = mRootView.findViewById(ResourceManager.getInstance().getId("runtime_player_bottom_progress_root"));

        mBottomProgressBarFront = mRootView.findViewById(ResourceManager.getInstance().getId("runtime_player_bottom_progress_bar_front"));

        mLoadingView = mRootView.findViewById(ResourceManager.getInstance().getId("runtime_video_loading"));

        mCoverLayout = mRootView.findViewById(ResourceManager.getInstance().getId("runtime_cover_area_layout"));
        mIvPoster = (ImageView)mRootView.findViewById(ResourceManager.getInstance().getId("runtime_cover_poster"));
        mTvTotalTime = (TextView)mRootView.findViewById(ResourceManager.getInstance().getId("runtime_cover_total_time"));
        mIvCoverPlay = (ImageView)mRootView.findViewById(ResourceManager.getInstance().getId("runtime_cover_play_btn"));
        mIvCoverPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });

        mVolumeAdjustLayout = mRootView.findViewById(ResourceManager.getInstance().getId("runtime_volume_adjust_layout"));
        mAdjustTitle = (TextView)mRootView.findViewById(ResourceManager.getInstance().getId("runtime_adjust_content"));
        mIvAdjustIcon = (ImageView)mRootView.findViewById(ResourceManager.getInstance().getId("runtime_adjust_icon"));
        mVolumePercentIndicator = (VolumePercentIndicator)mRootView.findViewById(ResourceManager.getInstance().getId("runtime_adjust_percent_indicator"));
        // MAX_DOTS_NUM is a static constant, so it is usable here even though it is declared
        // further down.
        mVolumePercentIndicator.setDotsNum(MAX_DOTS_NUM);
        mTvProgress= (TextView) mRootView.findViewById(ResourceManager.getInstance().getId("runtime_progress_tv"));
        mVideoView = (ElrarixVideoView)mRootView.findViewById(ResourceManager.getInstance().getId("runtime_video_view"));
        mVideoView.init((ElrarixActivity)mContext, mVideoIndex);
        // Touches on the video area go to onTouch, which feeds the gesture detector.
        mVideoView.setOnTouchListener(this);
        mVideoView.setOnProgressChangeListener(new ElrarixVideoView.OnVideoProgressChangeListener() {
            @Override
            public void onProgressChange(final int curTime, int totalTime) {
                // Downstream code treats curTime as seconds: updateFullscreenProgress compares it
                // with the duration in seconds.
                onPercentUpdate(curTime);
            }
        });

        mVideoView.setOnVideoBufferChangeListener(new ElrarixVideoView.OnVideoBufferChangeListener() {
            @Override
            public void onChange(int percent) {
                // Buffer updates are dropped until the control bar exists.
                if (mControlBar == null) {
                    return;
                }
                mControlBar.setBufferPercent(percent);
            }
        });

        mVideoView.setOnBufferStateChangeListener(new ElrarixVideoView.OnBufferingStateChangeListener() {
            @Override
            public void onStateChange(boolean isStart) {
                // The loading spinner follows the buffering state.
                mLoadingView.setVisibility(isStart ? View.VISIBLE : View.INVISIBLE);
            }
        });

        mViewStub = (ViewStub)mRootView.findViewById(ResourceManager.getInstance().getId("runtime_bottom_control_bar"));


        //默认的初始显示区域
        setVisibleRect(100,100, 500, 500);

        // Runs after the views exist, because the controller is built around mVideoView.
        initGesture();
    }

    private static final int MAX_DOTS_NUM = 8; 
    private void initGesture() {
        // Receives events from onTouch and reports taps, seeks, volume and brightness through the
        // listeners set below.
        mGestureDetectorImpl = new VideoGestureController(mContext, mVideoView);
        mGestureDetectorImpl.setOnTapListener(new Runnable() {
            @Override
            public void run() {
                // A tap shows the control bar and restarts its hide countdown (fullscreen only).
                showControlbarWithDuration();
            }
        });

        mGestureDetectorImpl.setSeekListener(new FinishCallback<Integer>() {
            @Override
            public void onFinish(Integer newPosition) {
                // Seek gestures are ignored unless enableGesture was called.
                if (mVideoView == null || !mEnableGestureControlProgress) {
                    return;
                }
                // newPosition is in milliseconds. For example, 125000 with a 600000 duration shows
                // "02:05/10:00".
                int curSeconds = newPosition / 1000;
                int totalSecond = mVideoView.getDuration() / 1000;
                String currentTime = String.format("%02d:%02d", curSeconds / 60, curSeconds % 60);
                String totalTime = String.format("%02d:%02d", totalSecond / 60, totalSecond % 60);
                String progress = String.format("%s/%s",currentTime, totalTime);
                mTvProgress.setText(progress);
                mTvProgress.setVisibility(View.VISIBLE);

                updateFullscreenProgress((int)(newPosition) / 1000);

                // Also moves the control bar's progress, in seconds.
                seekTo(newPosition);
            }
        });


        mGestureDetectorImpl.setVolumeListener(new FinishCallback<Float>() {
            @Override
            public void onFinish(Float percent) {
                // Volume feedback is shown only in fullscreen, although the controller may still
                // act on the gesture.
                if (!mIsFullscreenEnable) {
                    return;
                }
                mVolumeAdjustLayout.setVisibility(View.VISIBLE);
                mVolumePercentIndicator.setPercent(percent);
                mAdjustTitle.setText("音量");
                mIvAdjustIcon.setImageResource(ResourceManager.getInstance().getDrawableId("ic_runtime_volume_adjust"));
            }
        });

        mGestureDetectorImpl.setBrightnessListener(new FinishCallback<Float>() {
            @Override
            public void onFinish(Float percent) {
                // Brightness uses the same panel as volume, with its own title and icon.
                if (!mIsFullscreenEnable) {
                    return;
                }
                mVolumeAdjustLayout.setVisibility(View.VISIBLE);
                mVolumePercentIndicator.setPercent(percent);
                mAdjustTitle.setText("亮度");
                mIvAdjustIcon.setImageResource(ResourceManager.getInstance().getDrawableId("ic_runtime_brightness_adjust"));
            }
        });
    }

    private void updateFullscreenProgress(int curPosition) {
        // The cast requires the front bar to sit in a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mBottomProgressBarFront.getLayoutParams();


        int totalSecond = mVideoView.getDuration() / 1000;
        // Negative positions leave the bar unchanged.
        if (curPosition >= 0) {
            // A zero duration gives zero width and avoids dividing by zero.
            if (totalSecond == 0) {
                layoutParams.width = 0;
            } else {
                // The multiply comes first, so integer division does not round the ratio to zero.
                // For example, 30 s of 120 s on a 600 px track gives 30*600/120 = 150 px.
                layoutParams.width = curPosition * mBottomProgressBarLayout.getWidth() / totalSecond;
            }
            mBottomProgressBarFront.setLayoutParams(layoutParams);
        } 
    }

    /**
     *  在主线程更新播放进度显示
     */
    private void onPercentUpdate(final int curTime){
        // Posting moves the view updates to the main thread, whatever thread the callback arrives
        // on.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateFullscreenProgress(curTime);

                if (mControlBar == null) {
                    return;
                }
                mControlBar.setPlayProgress(curTime);
            }
        });
    }

    public ElrarixVideoView getVideoView() {
        return mVideoView;
    }


    /**
     * Read only in onPlayComplete.
     */
    public void enableCenterPlayBtn(boolean enable) {
        this.mIsCenterButtonEnabled = enable;
    }

    /**
     * Fires 6 seconds after the last showControlbarWithDuration call in fullscreen and replaces
     * the control bar with the thin progress bar.
     */
    private Runnable mControlbarTask = new Runnable() {
        @Override
        public void run() {
            if (mControlbarView == null) {
                return;
            }
            mControlbarView.setVisibility(View.INVISIBLE);

            //控制条隐藏后显示底部进度条
            mBottomProgressBarLayout.setVisibility(View.VISIBLE);
        }
    };
    private void showControlbarWithDuration() {
        
        // Outside fullscreen, any pending hide is cancelled and visibility is left as it is.
        if (!mIsFullscreenEnable) {
            mHandler.removeCallbacks(mControlbarTask);
            return;
        }

        if (!mIsControlEnable) {
            return;
        }

        if (mControlbarView == null) {
            return;
        }

        mControlbarView.setVisibility(View.VISIBLE);
        mControlbarView.invalidate();

        mBottomProgressBarLayout.setVisibility(View.INVISIBLE);
        mBottomProgressBarLayout.invalidate();

        // Removing the task before posting keeps a single pending hide, so each tap restarts the
        // full 6 seconds.
        mHandler.removeCallbacks(mControlbarTask);
        mHandler.postDelayed(mControlbarTask, MAX_DURATION_VISIBLE_STATE_IN_FULLSCREEN);
    }


    /**
     * There is no matching disable, so once on it stays on.
     */
    public void enableGesture() {
        mEnableGestureControlProgress = true;
    }

    /**
     * Built once and reused; each call strips the Range and Accept-Encoding headers so none stay
     * on the shared client.
     */
    private AsyncHttpClient _getAsyncHttpClient() {
        if (mAsyncHttpClient == null) {
            mAsyncHttpClient = new AsyncHttpClient();
            mAsyncHttpClient.setEnableRedirects(true);
            // Up to 10 retries with 2000 ms between attempts; the two exception types are added to
            // the retry list through a static method on the client class.
            mAsyncHttpClient.setMaxRetriesAndTimeout(10,2000);
            AsyncHttpClient.allowRetryExceptionClass(SocketTimeoutException.class);
            AsyncHttpClient.allowRetryExceptionClass(SSLException.class);
        }

        mAsyncHttpClient.removeHeader("Range");
        mAsyncHttpClient.removeHeader("Accept-Encoding");

        return mAsyncHttpClient;
    }

    /**
     * Live streams get no poster. A null, blank or non-http value is stored as it is and later
     * decoded as a file path; an http URL is downloaded instead.
     */
    public void setPoster(String posterPath) {
        if (mVideoView == null) {
            return;
        }
        if (mVideoView.isLive()) {
            return;
        }
        if (posterPath == null || posterPath.trim().length() < 1) {
            mPosterPath = posterPath;
            return;
        }
        if (!posterPath.startsWith("http")) {
            mPosterPath = posterPath;
            return;
        }
        // Every download goes to the same file in the cache directory, and mPosterPath points at
        // it as soon as the request is issued, before the download finishes.
        mPosterPath = mContext.getCacheDir().getAbsolutePath();
        mPosterPath = mPosterPath +"/poster_tmp.png";
        // Called to create the client and clear its headers; the field is used directly below.
        _getAsyncHttpClient();

        final FileAsyncHttpResponseHandler responseHandler = new FileAsyncHttpResponseHandler(new File(mPosterPath)) {
            @Override
            public void onProgress(int bytesWritten, int totalSize) {
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                // The logged reason is the throwable's message, replaced by "404" for that status
                // or shortened for a full disk.
                String why = throwable != null ? throwable.getMessage() : "";

                if (statusCode == 404) {
                    why = "404";
                } else if (why != null && why.contains("No space left on device")) {
                    why = "No space left on device";
                }
                // Clearing the path and deleting the partial file keeps onPlayComplete from
                // decoding a broken image.
                mPosterPath = null;
                if (file != null) {
                    file.delete();
                }
                if (!TextUtils.isEmpty(why)) {
                    Log.w("ElrarixVideoWrapper", "poster download failed: " + why);
                }
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }
        };

        mAsyncHttpClient.get(posterPath, responseHandler);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The gesture detector gets the event first, and an event it consumes returns here, even
        // an ACTION_UP, which then leaves the panels visible.
        if (mGestureDetectorImpl != null && mGestureDetectorImpl.getGestureDetector().onTouchEvent(event)) {
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            mVolumeAdjustLayout.setVisibility(View.INVISIBLE);
            mTvProgress.setVisibility(View.INVISIBLE);
        }
        // Returning false lets the view handle unconsumed events itself.
        return false;
    }

    /**
     * 按视频视图记录的可见区域重新布局
     */
    public void updateVisibleRect() {
        if (mVideoView == null) {
            return;
        }
        // Applies again the rectangle the video view currently stores.
        setVisibleRect(mVideoView.mVisibleLeft, mVideoView.mVisibleTop, mVideoView.mVisibleWidth, mVideoView.mVisibleHeight);
    }

    /**
     * 设置视频在父布局内的显示位置
     * 
     * @param x
     * @param y
     * @param visibleWidth 可见区域的宽度
     * @param visibleHeight 可见区域的高度
     */
    public void setVisibleRect(int x, int y, int visibleWidth, int visibleHeight) {
        // Negative offsets are clamped to 0 before clipping.
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }

        int screenWidth = 0;
        int screenHeight = 0;

        Activity activity = (Activity) ElrarixActivity.getContext();
        if (activity != null) {
            WindowManager windowManager = activity.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            // On API 30 and above the current window bounds give the size; before that, the
            // display's real metrics, which include system bars.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
                screenWidth = windowMetrics.getBounds().width();
                screenHeight = windowMetrics.getBounds().height();
            } else {
                DisplayMetrics dm = new DisplayMetrics();
                display.getRealMetrics(dm);
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
            }
        } else {
            screenWidth = 0;
            screenHeight = 0;
        }

        // Falls back to the resource display metrics when there is no activity or the size came
        // back as zero.
        if (screenHeight == 0 || screenWidth == 0) {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels; 
        }

        int videoWidth;
        int videoHeight;
        videoWidth = visibleWidth;
        videoHeight = visibleHeight;

        // The width is clipped so the view ends at the screen edge. For example, a screen of 1080,
        // left 800 and width 500 gives 1080 - 800 = 280.
        if (x + visibleWidth > screenWidth) { 
            videoWidth = screenWidth - x;
        }

        // The height is clipped the same way. For example, a screen of 1920 with top 1700 and
        // height 500 gives 220.
        if (y + visibleHeight > screenHeight) {
            videoHeight = screenHeight - y;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout's TRUE; these rules pin the overlay to the top-left, and the
        // margins then place it. They take effect only in a RelativeLayout parent.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        layoutParams.width = videoWidth;
        layoutParams.height = videoHeight;

        mRootView.setLayoutParams(layoutParams);
        // The overlay is attached only once; later calls just update its params.
        if (mRootView.getParent() == null) {
            mParent.addView(mRootView, layoutParams);
        } else {
            // 已添加到父布局时，更新控制条的显示
            _showControlBar();
        }
    }


    /**
     * Read by _showControlBar and showControlbarWithDuration; turning it off later does not remove
     * a control bar already inflated.
     */
    public void enableControls(boolean enable) {
        mIsControlEnable = enable;
    }

    private void _showControlBar() {
        // Runs even when controls are disabled, so the loading view is reset on every call after
        // the first.
        mLoadingView.setVisibility(View.INVISIBLE); // 重置为隐藏加载框

        if (!mIsControlEnable) {
            return;
        }

        // A ViewStub can be inflated only once, so the existing control bar ends this.
        if (mControlBar != null) {
            return;
        }

        mControlbarView = mViewStub.inflate();
        if (mGestureDetectorImpl != null) {
            // Control-bar touches reach the same gesture detector.
            mControlbarView.setOnTouchListener(this);
        }

        mControlBar = new ElrarixVideoControlBar(mRootView);

        mControlBar.setOnPlayCallback(new Runnable() {
            @Override
            public void run() {
                //按点击前的状态设置相反的图标
                mControlBar.setPlayIconState(!mVideoView.isPlaying());
                // Paused playback resumes; a video that was never started, or has finished, starts
                // again.
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                } else if(mVideoView.isPaused()){
                    mVideoView.resume();
                } else {
                    mVideoView.start();
                }
            }
        });

        mControlBar.setOnSeekBarMoveListener(new ElrarixVideoControlBar.SeekBarMoveListener() {
            @Override
            public void onProgressChange(float percent) {
                if (mVideoView == null) {
                    return;
                }
                // percent is a fraction of the duration in milliseconds. For example, 0.25 of
                // 200000 seeks to 50000.
                float curTime = (float)mVideoView.getDuration() * percent;
                mVideoView.seekTo((int)curTime);
            }

            @Override
            public void onStart() {
                // Playback pauses during the drag, so that seeks made while dragging do not race
                // playback.
                mIsPlayingWhileMoveSeekBar = mVideoView.isPlaying();
                if (mIsPlayingWhileMoveSeekBar) {
                    mVideoView.pause();
                }
            }

            @Override
            public void onEnd() {
                if (mIsPlayingWhileMoveSeekBar) {
                    mIsPlayingWhileMoveSeekBar = false;
                    mVideoView.resume();
                }
            }
        });

        // The control bar takes seconds, as read at the moment of inflation.
        mControlBar.setVideoDuration(mVideoView.getDuration() / 1000);

        mControlBar.setFullscreenChangeListener(new Runnable() {
            @Override
            public void run() {
                // The fullscreen button toggles the current state.
                setFullScreenEnabled(!mIsFullscreenEnable);
            }
        });
    }

    public void setFullScreenEnabled(boolean enable) {
        // The flag is set before the layout runs again, so showControlbarWithDuration below sees
        // the new state.
        mIsFullscreenEnable = enable;
        if (mVideoView == null) {
            return;
        }
        mVideoView.setFullScreenEnabled(enable);

        setVisibleRect(mVideoView.mVisibleLeft, mVideoView.mVisibleTop, mVideoView.mVisibleWidth, mVideoView.mVisibleHeight);

        if (enable) {
            // Only videos wider than tall force landscape, and only when the activity was not
            // already landscape.
            if (mVideoView.mVideoWidth > mVideoView.mVideoHeight) {
                if (mOriginalOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    Activity activity = (Activity)ElrarixActivity.getContext(); 
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    // 进入全屏后，填充整个父容器
                    ViewGroup.LayoutParams lp = mRootView.getLayoutParams();
                    // MATCH_PARENT overrides the size setVisibleRect just applied, so the overlay
                    // fills its parent.
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    mRootView.setLayoutParams(lp);
                }
            }
        } else {
            Activity activity = (Activity)ElrarixActivity.getContext();
            // Leaving fullscreen restores the orientation recorded at construction; the overlay
            // size comes from setVisibleRect above.
            activity.setRequestedOrientation(mOriginalOrientation);
        }

        if (mControlBar == null) {
            return;
        }

        mControlBar.enableFullscreen(enable);

        // Entering fullscreen starts the hide countdown, and leaving it cancels any pending hide.
        showControlbarWithDuration();
    }

    public void removeFromparent() {
        if (mRootView != null) {
            // Detaches the overlay from whichever parent currently holds it.
            ViewGroup parent = (ViewGroup)mRootView.getParent();
            parent.removeView(mRootView);
        }
    }

    public void setVisible(boolean visible) {
        if (mRootView == null) {
            return;
        }
        mRootView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

        if (mVideoView == null) {
            return;
        }
        mVideoView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

        if (visible) {
            // On show, the video view recomputes its size.
            mVideoView.fixSize();
        }
    }

    public void setLive() {
        // The flag is stored; setPoster checks the video view's own live state instead.
        mIsLive = true;
        if (mVideoView == null) {
            return;
        }
        mVideoView.setLive(true);
    }

    public void onPlaying() {
        if (mControlBar == null) {
            return;
        }
        mControlBar.setPlayIconState(true);
    }

    public void onPaused() {
        if (mControlBar == null) {
            return;
        }
        mControlBar.setPlayIconState(false);
    }

    public void onPlayComplete() {
        try {
            // OutOfMemoryError is caught along with exceptions, so a large poster image cannot end
            // the completion handling.
            Bitmap poster = BitmapFactory.decodeFile(mPosterPath);
            mIvPoster.setImageBitmap(poster);
        } catch (java.lang.OutOfMemoryError error) {
            error.printStackTrace();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        // Shown as mm:ss. For example, 185 s gives "03:05".
        int totalTime = mVideoView.getDuration() / 1000;
        int minutes = totalTime / 60;
        int seconds = totalTime % 60;
        String time = String.format("%02d:%02d", minutes, seconds);
        mTvTotalTime.setText(time);

        // The cover with the big play button returns only when enableCenterPlayBtn(true) was
        // called.
        if (mIsCenterButtonEnabled) {
            mCoverLayout.setVisibility(View.VISIBLE);
        }
        if (mControlbarView != null) {
            mControlbarView.setVisibility(View.INVISIBLE);
        }

        if (mControlBar == null) {
            return;
        }

        // Puts the control bar's progress at the end, in seconds.
        mControlBar.setPlayProgress(totalTime);
    }

    /**
     * 跳转到指定播放位置（毫秒）
     * @param progress
     */
    public void seekTo(int progress) {
        // progress is in milliseconds; the control bar gets seconds.
        if (mVideoView == null) {
            return;
        }
        mVideoView.seekTo(progress);

        if (mControlBar == null) {
            return;
        }
        mControlBar.setPlayProgress(progress / 1000);
    }

    public void start() {
        // Returns early when init stopped before inflating the overlay.
        if (mCoverLayout == null) {
            return;
        }
        mCoverLayout.setVisibility(View.GONE);
        if (mControlBar != null) {
            // Resets the control bar's progress to zero, since start follows completion or an
            // unplayed cover.
            mControlBar.setPlayProgress(0);
        }
        if (mControlbarView != null) {
            mControlbarView.setVisibility(View.VISIBLE);
        }
        mVideoView.start();
    }

}
