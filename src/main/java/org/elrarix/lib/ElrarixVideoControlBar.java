/*
 * Binds a video player's control strip, whose views are looked up by resource name, to caller
 * callbacks and keeps the progress bar and time labels in step with playback. Callers set the
 * duration, then push positions through setPlayProgress and buffer levels through
 * setBufferPercent; values are whole seconds shown as mm:ss. Dragging the progress point moves it
 * directly, turns its offset into a fraction of the background bar's width, and feeds the matching
 * second back through setPlayProgress and to the SeekBarMoveListener. The back and fullscreen
 * buttons fire the same fullscreen callback; the play icon fires the play callback.
 */
package org.elrarix.lib;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nearme.instant.game.ResourceManager;

public class ElrarixVideoControlBar {

    private View mParentView;
    private View mBackLayout;
    private View mBackBtn;
    private ImageView mIvProgressbarFg;
    private ImageView mIvProgressbarBg;
    private ImageView mIvProgressbarBuffer;
    private ImageView mIvProgressbarPoint;
    private TextView mTvCurrentTime;
    private TextView mTvTotalTime;
    private ImageView mIvFullscreen;
    private ImageView mIvPlayIcon;

    private Runnable mPlayCallback;
    private Runnable mOnFullscreenChangeCallback;
    /**
     * Total length in seconds; zero makes setPlayProgress keep the point at the left edge and
     * makes every drag report second 0.
     */
    private int mVideoDuration;
    /**
     * Touch x within the point view, recorded at ACTION_DOWN; each move shifts the point by how
     * far the finger has moved from it.
     */
    private float mProgressPointX = 0;
    private SeekBarMoveListener mSeekBarMoveListener;

    /**
     * parentView must already contain every view init looks up; a missing back, fullscreen or play
     * view makes init fail when it sets the listener.
     */
    public ElrarixVideoControlBar(View parentView){

        mParentView = parentView;
        init();

    }

    private void init(){
        mTvCurrentTime = mParentView.findViewById(ResourceManager.getInstance().getId("runtime_play_current_time"));
        mTvTotalTime = mParentView.findViewById(ResourceManager.getInstance().getId("runtime_play_total_time"));
        mIvProgressbarPoint = mParentView.findViewById(ResourceManager.getInstance().getId("runtime_progress_bar_point"));
        mIvProgressbarFg = mParentView.findViewById(ResourceManager.getInstance().getId("runtime_progress_bar_foreground"));
        mIvProgressbarBg = mParentView.findViewById(ResourceManager.getInstance().getId("runtime_progress_bar_background"));
        mIvProgressbarBuffer = mParentView.findViewById(ResourceManager.getInstance().getId("runtime_progress_bar_buffer"));
        mBackLayout = mParentView.findViewById(ResourceManager.getInstance().getId("runtime_video_back_layout"));

        mBackBtn = mParentView.findViewById(ResourceManager.getInstance().getId("runtime_video_back_icon"));
        // Back and fullscreen clicks run the same callback, and nothing happens until one is set.
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnFullscreenChangeCallback == null){
                    return;
                }
                mOnFullscreenChangeCallback.run();
            }
        });

        mIvFullscreen = mParentView.findViewById(ResourceManager.getInstance().getId("runtime_video_fullscreen"));
        mIvFullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnFullscreenChangeCallback == null){
                    return;
                }
                mOnFullscreenChangeCallback.run();
            }
        });

        mIvPlayIcon = mParentView.findViewById(ResourceManager.getInstance().getId("runtime_play_icon"));
        mIvPlayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPlayCallback == null){
                    return;
                }
                mPlayCallback.run();
            }
        });

        // Only the point view is draggable; DOWN, MOVE, UP and CANCEL are consumed so the drag
        // keeps receiving events, while other actions are passed on.
        mIvProgressbarPoint.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean consume = true;
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        mProgressPointX = motionEvent.getX();
                        if (mSeekBarMoveListener != null){
                            mSeekBarMoveListener.onStart();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        seekToPos(motionEvent.getX());
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (mSeekBarMoveListener != null){
                            mSeekBarMoveListener.onEnd();
                        }
                        break;
                    default:
                        consume = false;
                        break;
                }
                return consume;
            }
        });
    }

    /**
     * Fullscreen shows the back layout and the exit icon; otherwise the back layout is hidden but,
     * being INVISIBLE rather than GONE, keeps its space.
     */
    public void enableFullscreen(boolean isFullscreen){
        mIvFullscreen.setImageResource(ResourceManager.getInstance().getDrawableId(
                isFullscreen ? "ic_runtime_video_exit_fullscreen" : "ic_runtime_video_fullscreen"));
        mBackLayout.setVisibility(isFullscreen ? View.VISIBLE : View.INVISIBLE);
    }

    public void setFullscreenChangeListener(Runnable callback){
        mOnFullscreenChangeCallback = callback;
    }

    private void seekToPos(float x){
        FrameLayout.LayoutParams pointLp = (FrameLayout.LayoutParams)mIvProgressbarPoint.getLayoutParams();
        // getX already includes earlier moves, so adding x minus the DOWN position gives the new
        // left edge: point at 100, down at 10, move at 25 puts it at 115.
        float px = mIvProgressbarPoint.getX() + x - mProgressPointX;
        if (px < 0){
            px = 0;
        }
        // Equal margins return early, so events that do not change the integer position cause no
        // relayout or listener call.
        if (pointLp.leftMargin == (int)px){
            return;
        }

        pointLp.leftMargin = (int)px;
        mIvProgressbarPoint.setLayoutParams(pointLp);
        // Only the fraction is capped to 0..1, not the margin; on a 500 px bar with duration 200,
        // px 115 gives 0.23 and second 46.
        float percent = px / mIvProgressbarBg.getWidth();
        if (percent > 1){
            percent = 1;
        }else if (percent < 0){
            percent = 0;
        }
        // setPlayProgress recomputes the margin from the whole second, here 46 × 500 / 200 = 115,
        // and also resizes the foreground.
        setPlayProgress((int)(percent * mVideoDuration));

        if (mSeekBarMoveListener == null){
            return;
        }
        mSeekBarMoveListener.onProgressChange(percent);

    }

    public void setOnPlayCallback(Runnable playCallback){
        mPlayCallback = playCallback;
    }

    public void setPlayIconState(boolean isPlaying){
        mIvPlayIcon.setImageResource(
                isPlaying ? ResourceManager.getInstance().getDrawableId("ic_runtime_video_pause") :
                        ResourceManager.getInstance().getDrawableId("ic_runtime_video_play")
        );
    }

    /**
     * 125 shows 02:05; minutes are not folded into hours, so 3725 shows 62:05.
     */
    public void setVideoDuration(int duration){
        mVideoDuration = duration;
        int minute = duration / 60;
        int seconds = duration % 60;
        String text = String.format("%02d:%02d", minute, seconds);
        mTvTotalTime.setText(text);
    }

    public void setOnSeekBarMoveListener(SeekBarMoveListener listener){
        mSeekBarMoveListener = listener;
    }

    public void setPlayProgress(int progress){
        int minute = progress / 60;
        int seconds = progress % 60;
        String text = String.format("%02d:%02d", minute, seconds);
        // The label changes before the negative check, so a negative progress still updates the
        // text but leaves the bar untouched.
        mTvCurrentTime.setText(text);
        FrameLayout.LayoutParams pointLp = (FrameLayout.LayoutParams)mIvProgressbarPoint.getLayoutParams();
        if (progress < 0){
            return;
        }
        //计算point位置
        if (mVideoDuration == 0){
            pointLp.leftMargin = 0;
        }else{
            // Integer math: 30 s of 120 on a 400 px bar gives a margin of 100.
            pointLp.leftMargin = progress * mIvProgressbarBg.getWidth() / mVideoDuration;
        }
        mIvProgressbarPoint.setLayoutParams(pointLp);
        //设置foreground
        FrameLayout.LayoutParams fgLp = (FrameLayout.LayoutParams) mIvProgressbarFg.getLayoutParams();
        // The foreground reaches the centre of the point rather than its left edge.
        fgLp.width = pointLp.leftMargin + (mIvProgressbarPoint.getWidth() / 2);
        mIvProgressbarFg.setLayoutParams(fgLp);
    }

    public void setBufferPercent(int percent){
        FrameLayout.LayoutParams bufferLp = (FrameLayout.LayoutParams)mIvProgressbarBuffer.getLayoutParams();
        // Expects percent from 0 to 100 of the background width: 25 on a 400 px bar gives 100 px.
        bufferLp.width = (percent * mIvProgressbarBg.getWidth()) / 100;
        mIvProgressbarBuffer.setLayoutParams(bufferLp);
    }

    /**
     * onStart at touch down, onProgressChange with a 0..1 fraction on each move that shifts the
     * point, onEnd at touch up or cancel.
     */
    public interface SeekBarMoveListener{
        void onStart();
        void onEnd();
        void onProgressChange(float percent);
    }

}
