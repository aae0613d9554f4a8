/*
 * A container for the timed task view that the user can drag, and that snaps to the left or right
 * side when released. onInterceptTouchEvent records the touch-down point, the view's position and
 * the current state, and takes over the gesture once movement passes the touch slop. onTouchEvent
 * then moves the view with the finger, keeps it within edgeMargin of the top and bottom, and
 * tracks short swipes. On release, half and expanded states snap to the nearer side and ask
 * TimeTaskViewManager to redraw; an expanded view also queues its own collapse five seconds later.
 */
package com.nearme.play.sdk.task.timetask;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nearme.play.sdk.common.DisplayUtil2;
import com.nearme.play.sdk.utils.MessageDispatcher;

public class TimeTaskRootLayout extends ConstraintLayout {

    /**
     * Touch-down point in this view's own coordinates; every move delta is measured from it.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * On-screen position at touch-down; the snap methods return to it or move a fixed distance to
     * the other side.
     */
    private float originX;
    private float originY;

    /**
     * Captured at touch-down; it decides whether moves reposition the view and which snap runs on
     * release.
     */
    private TimeTaskState currentState;


    /**
     * True once the finger is at least the touch slop away from the down point; returning it from
     * onInterceptTouchEvent takes the gesture away from the child views.
     */
    private boolean isDragging;
    // 标记一下x坐标的滑动距离
    private float totalDeltaX;
    // 标记一下Y坐标的滑动距离
    private float totalDeltaY;
    // 手势阈值
    private float edgeThresholdX;
    private float edgeThresholdY;

    /**
     * A direction is recorded while the largest extent lies strictly between the threshold (10dp)
     * and the range (20dp). It is cleared only at the next touch-down or after its callback fires.
     */
    private float edgeRangeX;
    private float edgeRangeY;

    /**
     * A 20dp gap kept between the view and the top and bottom of the root view while dragging.
     */
    private float edgeMargin;

    /**
     * The side the view was left on by the last snap; it starts on the left, and the snap offsets
     * depend on it.
     */
    private boolean atLeftSide = true;

    // 监听是否删除
    private OnSlideListener slideListener;

    /**
     * Cleared when an expanded view snaps across to the other side and set when it stays, gating
     * the swipe callbacks on release.
     */
    private boolean slideEnabled = true;

    // 计算滑向删除的方向
    private static final int DIRECTION_DELETE_RIGHT = 1;
    private static final int DIRECTION_DELETE_LEFT = 2;
    private int horizontalSlideDirection;
    /**
     * Reuses the horizontal constants: DIRECTION_DELETE_RIGHT marks downward movement and
     * DIRECTION_DELETE_LEFT upward movement. It only decides whether a view already inside the top
     * or bottom margin may move.
     */
    private int verticalSlideDirection;

    /**
     * Root view size, read in a posted runnable; zero until that runnable has run.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * The pending collapse sent through MessageDispatcher; it is removed on every touch-down and
     * replaced on every expanded snap.
     */
    private Message hideMessage;
    private int hideMessageWhat = 1;

    /**
     * Set while one move event is being handled; a move that arrives while it is set is ignored.
     */
    private boolean isHandlingMove;

    public TimeTaskRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimens(context);
    }

    /**
     * Tracks only down, move and up. Returning true on a move hands the rest of the gesture to
     * onTouchEvent, while taps below the slop still reach the child views.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 获取当前View得显示的XY位置
                originX = getX();
                originY = getY();
                // 手指按下时距离View左侧的位置
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                currentState = TimeTaskViewManager.getInstance().getState();

                // 重置状态
                isDragging = false;
                totalDeltaX = 0;
                totalDeltaY = 0;
                horizontalSlideDirection = 0;
                verticalSlideDirection = 0;
                // Touching the view cancels any pending automatic collapse.
                if (hideMessage != null) {
                    MessageDispatcher.getInstance().removeMessages2(hideMessage);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(Math.abs(touchDownX - ev.getX()) >= ViewConfiguration.get(getContext()).getScaledTouchSlop() ||
                        Math.abs(touchDownY - ev.getY()) >= ViewConfiguration.get(getContext()).getScaledTouchSlop()){
                    isDragging = true;
                } else{
                    isDragging = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                isDragging = false;
                break;
            default:
                break;
        }
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Claiming the down event keeps the later moves and the release coming here when
                // no child takes the touch.
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (isHandlingMove) {
                    break;
                }
                // Whole states stay in place: moves are ignored, and the release does no snap.
                if (currentState == TimeTaskState.WHOLE_LEFT_STATE || currentState == TimeTaskState.WHOLE_RIGHT_STATE) {
                    break;
                }
                isHandlingMove = true;
                float currentX = event.getX();
                float currentY = event.getY();
                // Because the view is shifted by deltaX on each move, the event x relative to the
                // view returns to about touchDownX, so each deltaX is only the finger's movement
                // since the previous handled move.
                float deltaX = currentX - touchDownX;
                float deltaY = currentY - touchDownY;
                if (isDragging) {
                    // 更新x坐标滑动距离
                    if (deltaX > 0) {
                        if (deltaX > totalDeltaX) {
                            totalDeltaX = deltaX;
                        }
                    } else {
                        if (deltaX < totalDeltaX) {
                            totalDeltaX = deltaX;
                        }
                    }
                    if (totalDeltaX > edgeThresholdX && totalDeltaX < edgeRangeX) {
                        horizontalSlideDirection = DIRECTION_DELETE_RIGHT;
                    } else if (totalDeltaX < -edgeThresholdX && totalDeltaX > -edgeRangeX) {
                        horizontalSlideDirection = DIRECTION_DELETE_LEFT;
                    }
                    // 更新y坐标滑动距离
                    if (deltaY > 0) {
                        if (deltaY > totalDeltaY) {
                            totalDeltaY = deltaY;
                        }
                    } else {
                        if (deltaY < totalDeltaY) {
                            totalDeltaY = deltaY;
                        }
                    }
                    Log.d("TimeTaskRootLayout", "max y duration = " + totalDeltaY);
                    if(totalDeltaY > edgeThresholdY && totalDeltaY < edgeRangeY){
                        verticalSlideDirection = DIRECTION_DELETE_RIGHT;
                    }else if(totalDeltaY < -edgeThresholdY && totalDeltaY > -edgeRangeY){
                        verticalSlideDirection = DIRECTION_DELETE_LEFT;
                    }
                }
                //  更新视图自身 -- 只需要更新左侧的距离，top
                setTranslationX(getX() + (currentX - touchDownX) - getLeft());
                // 上下限制当前y值
                if(getY() < edgeMargin || getY() > screenHeight - getHeight() - edgeMargin){
                    // 处在上下边缘时，只允许向远离边缘的方向做y轴位移
                    // 上下都预留一定的缓冲范围，不能贴在最边缘做位移
                    if((getY() <(edgeMargin / 2) + edgeMargin) && verticalSlideDirection == DIRECTION_DELETE_RIGHT){
                        setTranslationY(getTranslationY() + (currentY - touchDownY));
                    }else if(getY() > (screenHeight - getHeight() - edgeMargin - (edgeMargin / 2)) && verticalSlideDirection == DIRECTION_DELETE_LEFT){
                        setTranslationY(getTranslationY() + (currentY - touchDownY));
                    }
                }else{
                    // 预测位移后，是否会越界
                    float futureY =  getTranslationY() + getTop() + (currentY - touchDownY);
                    // A move that would land inside the margin is dropped whole rather than
                    // clamped, so the view stays at its last allowed position.
                    if(futureY < edgeMargin || futureY > screenHeight - getHeight() - edgeMargin){
                        // 不做位移
                    }else{
                        setTranslationY(getTranslationY() + (currentY - touchDownY));
                    }
                }
                isHandlingMove = false;
                break;
            }
            case MotionEvent.ACTION_UP: {
                // The snap runs before the swipe callbacks.
                performOnSettle();
                if (slideEnabled) {
                    // 滑动删除的回调
                    if (horizontalSlideDirection == DIRECTION_DELETE_RIGHT) {
                        if (null != slideListener) {
                            slideListener.onSlideRight();
                        }
                        // Resetting the direction after the right callback means at most one
                        // callback fires per release.
                        horizontalSlideDirection = 0;
                    }
                    if (horizontalSlideDirection == DIRECTION_DELETE_LEFT) {
                        if (null != slideListener) {
                            slideListener.onSlideLeft();
                        }
                        horizontalSlideDirection = 0;
                    }
                }
                isDragging = false;
                break;
            }
            // A cancelled gesture still snaps but never fires the swipe callbacks.
            case MotionEvent.ACTION_CANCEL:
                performOnSettle();
                break;
            default:
                break;
        }
        // Down always returns true; every other action takes its return value from
        // ConstraintLayout.
        return super.onTouchEvent(event);
    }

    /**
     * Picks the snap from the state captured at touch-down; any state other than the left and
     * right half, whole or expand states does nothing.
     */
    private void performOnSettle() {
        if (currentState == TimeTaskState.HALF_LEFT_STATE || currentState == TimeTaskState.HALF_RIGHT_STATE) {
            performOnHalf();
        } else if ( currentState == TimeTaskState.WHOLE_LEFT_STATE || currentState == TimeTaskState.WHOLE_RIGHT_STATE){
             // 整体状态不做处理
        } else if (currentState == TimeTaskState.EXPAND_LEFT_STATE || currentState == TimeTaskState.EXPAND_RIGHT_STATE) {
            performOnExpand();
        }
    }

    /**
     * Threshold 10dp, range 20dp and margin 20dp, with the vertical values copied from the
     * horizontal ones. The screen size is read later, once the posted runnable runs.
     */
    private void initDimens(Context context) {
        edgeThresholdX = DisplayUtil2.dip2px(context, 10);
        edgeRangeX = DisplayUtil2.dip2px(context, 20);
        edgeMargin = DisplayUtil2.dip2px(context, 20);
        edgeThresholdY = edgeThresholdX;
        edgeRangeY = edgeRangeX;
        post(new Runnable() {
            @Override
            public void run() {
                View rootView = TimeTaskRootLayout.this.getRootView();
                if (rootView != null) {
                    screenWidth = rootView.getWidth();
                    screenHeight = rootView.getHeight();
                }
            }
        });
    }

    /**
     * Snaps to whichever half of the screen holds the view's centre. Staying on the current side
     * restores originX, and crossing shifts it by a full screenWidth. Example: with left 0,
     * originX 0 on the left side and screenWidth 1080, a release right of centre sets translationX
     * to 1080.
     */
    private void performOnHalf() {
        Log.d("TimeTaskRootLayout", "performOnHalf");
        float halfWidth = this.getWidth() / 2f;
        float relativeVisualMidX = this.getX() + halfWidth;
        boolean shouldAmend = false;
        if (Math.abs(relativeVisualMidX - originX) > 0) {
            shouldAmend = true;
        }
        if (shouldAmend) {
            if (relativeVisualMidX <= screenWidth / 2) {
                if (atLeftSide) {
                    setTranslationX(originX - getLeft());
                } else {
                    setTranslationX(originX - getLeft() - screenWidth);
                }
                atLeftSide = true;
                TimeTaskViewManager.getInstance().requestUI(TimeTaskState.HALF_LEFT_STATE);
            } else {
                if (atLeftSide) {
                    setTranslationX(originX - getLeft() + screenWidth);
                } else {
                    setTranslationX(originX - getLeft());
                }
                atLeftSide = false;
                TimeTaskViewManager.getInstance().requestUI(TimeTaskState.HALF_RIGHT_STATE);
            }
        }
    }

    /**
     * Chooses the side the same way as performOnHalf, but crossing shifts by screenWidth minus the
     * view width minus two 15dp paddings, and disables the swipe callbacks; staying enables them.
     * Example: screenWidth 1080, width 400 and a padding of 45px give a shift of 1080 - 90 - 400 =
     * 590.
     */
    private void performOnExpand() {
        Log.d("TimeTaskRootLayout", "performOnExpand");
        float width = this.getWidth();
        float relativeVisualMidX = this.getX() + width / 2f;
        float halfWidth = relativeVisualMidX - originX;
        int padding = DisplayUtil2.dip2px(getContext(), 15);
        boolean shouldAmend = false;
        if (Math.abs(halfWidth) > 0) {
            shouldAmend = true;
        }
        if (shouldAmend) {
            if (relativeVisualMidX <= screenWidth / 2f) {
                if (atLeftSide) {
                    slideEnabled = true;
                    setTranslationX(originX - getLeft());
                } else {
                    slideEnabled = false;
                    setTranslationX(originX - getLeft() - screenWidth + padding * 2 + width);
                }
                atLeftSide = true;

                TimeTaskViewManager.getInstance().requestUI(TimeTaskState.EXPAND_LEFT_STATE);
            } else {
                if (atLeftSide) {
                    slideEnabled = false;
                    setTranslationX(originX - getLeft() + screenWidth - padding * 2 - width);
                } else {
                    slideEnabled = true;
                    setTranslationX(originX - getLeft());
                }
                atLeftSide = false;

                TimeTaskViewManager.getInstance().requestUI(TimeTaskState.EXPAND_RIGHT_STATE);
            }
            // Any earlier collapse is removed first, so only one is ever pending from here; the
            // new one asks for HALF_STATE after five seconds.
            if (hideMessage != null) {
                Log.d("TimeTaskRootLayout", "cancel hide on perform adapter");
                MessageDispatcher.getInstance().removeMessages2(hideMessage);
            }
            hideMessage = Message.obtain();
            hideMessage.what = hideMessageWhat;
            Log.d("TimeTaskRootLayout", "hide view start ");
            MessageDispatcher.getInstance().sendDelayed(hideMessage, 5000, hideCallback);
        }
    }

    /**
     * Runs when the delayed collapse fires; it goes through requestState rather than requestUI and
     * consumes the message.
     */
    private Handler.Callback hideCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            TimeTaskViewManager.getInstance().requestState(TimeTaskState.HALF_STATE);
            return true;
        }
    };

    public boolean isAtLeftSide() {
        return atLeftSide;
    }

    public boolean isAtRightSide() {
        return !atLeftSide;
    }

    /**
     * Zero until the posted size read has run.
     */
    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Called on release after a short horizontal swipe: right for a positive swipe, left for a
     * negative one.
     */
    public interface OnSlideListener {
        void onSlideLeft();

        void onSlideRight();
    }

    public OnSlideListener getOnSlideListener() {
        return slideListener;
    }

    public void setOnSlideListener(OnSlideListener slideListener) {
        this.slideListener = slideListener;
    }
}
