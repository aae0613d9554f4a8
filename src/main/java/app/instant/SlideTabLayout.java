/*
 * Draws one edge tab, a background with a centred arrow, that stretches outward as the user drags
 * it and snaps back on release. setup fixes the side: 1 is the left edge, dragged rightward by
 * moving its right edge, and 2 is the right edge, dragged leftward by moving its left edge.
 * attachButton lays a SlideButton over the tab in the same parent, and that button feeds its
 * touches back into onTouchEvent. onTouchEvent turns small taps and long swipes into clicks for
 * the listener stored by setOnClickListener. The edge positions recorded after the first layout
 * are the base for dragging, resetting and the first-show animation.
 */
package app.instant;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nearme.play.sdk.common.DisplayUtil2;
import com.nearme.play.sdk.resource.ViewIdRes;

public class SlideTabLayout extends RelativeLayout {

    private final String tag = SlideTabLayout.class.getSimpleName();
    private float downX;
    private float upX;
    private float downY;
    private float upY;
    private SlideButton slideButton;

    /**
     * clickSlop and moveThreshold are converted from dp, while maxDrag and maxArrowTranslation are
     * compared with raw pixel offsets.
     */
    private int clickSlop;
    private int maxDrag;
    private int maxArrowTranslation;
    private int minDrag;
    private int moveThreshold;

    private boolean resizing = false;
    private int direction = 0;
    /**
     * Previous horizontal offset of the current gesture, reset to 0 on up and on cancel.
     */
    private float lastOffset;

    private View.OnClickListener clickListener;

    private ImageView arrowView;
    /**
     * Edge positions and arrow translation captured after the first attach. 0 means not yet
     * captured, and drags and resets are skipped then.
     */
    private int originalLeft;
    private int originalRight;
    private float originalArrowTranslationX;

    private boolean animating;

    PathInterpolator interpolator = new PathInterpolator(0.3f, 0f, 0.2f, 1);

    public SlideTabLayout(Activity activity) {
        super(activity);
        this.clickSlop = DisplayUtil2.dip2px(activity, 10);
        this.maxDrag = 24;
        this.maxArrowTranslation = 15;
        this.minDrag = 0;
        this.moveThreshold = DisplayUtil2.dip2px(activity, 60);
    }

    /**
     * Any direction other than 1 or 2 logs and returns, leaving no arrow view and direction 0.
     * Drags, reset and the first-show animation then do nothing.
     */
    public void setup(int direction, int bgResource, int arrowResource) {
        if (direction == 1) {
            setId(ViewIdRes.slideTabLeft);
        } else if (direction == 2) {
            setId(ViewIdRes.slideTabRight);
        } else {
            QGLog.logError(tag, "no this res direction , please read the note");
            return;
        }
        this.direction = direction;
        setBackgroundResource(bgResource);
        arrowView = new ImageView(getContext());
        arrowView.setId(ViewIdRes.slideArrow);
        arrowView.setScaleType(ImageView.ScaleType.CENTER);
        arrowView.setBackgroundResource(arrowResource);
        RelativeLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(arrowView, params);
    }

    /**
     * Creates the SlideButton once and re-adds it to the tab's current parent with the tab's own
     * layout params. It removes the button first, so a repeat call does not add it twice. Without
     * layout params or a ViewGroup parent nothing is added.
     */
    public void attachButton() {
        if (slideButton == null) {
            slideButton = new SlideButton(getContext(), this);
            slideButton.setVisibility(VISIBLE);
        }
        ViewGroup.LayoutParams originalParams = getLayoutParams();
        if (originalParams != null) {
            ViewParent parent = getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup parentView = (ViewGroup) parent;
                parentView.removeView(slideButton);

                parentView.addView(slideButton, originalParams);
            }
        }
    }

    /**
     * Only removes the button when the tab still has a ViewGroup parent.
     */
    public void detachButton() {
        if (slideButton == null) {
            return;
        }
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup parentView = (ViewGroup) parent;
            parentView.removeView(slideButton);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // never intercept; touches reach the children first
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = DisplayUtil2.dip2px(getContext(), 16);
        int height = DisplayUtil2.dip2px(getContext(), 90);
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, widthMode), MeasureSpec.makeMeasureSpec(height, heightMode));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted so layout has run and getLeft and getRight hold the placed edges. A left-gravity
        // tab records originalLeft as 0, which does not matter because direction 1 uses only
        // originalRight.
        post(new Runnable() {
            @Override
            public void run() {
                originalLeft = getLeft();
                originalRight = getRight();
                originalArrowTranslationX = arrowView != null ? arrowView.getTranslationX() : 0;
                QGLog.logDebug(tag, "get original left is " + originalLeft);
                QGLog.logDebug(tag, "get original right is " + originalRight);
                QGLog.logDebug(tag, "get original arrow translationX is " + originalArrowTranslationX);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Consumes the down so that the rest of the gesture is delivered here.
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                float currentY = event.getY();
                float moveX = currentX - downX;
                // downY keeps the down point, so the click test on UP compares against the down Y.
                float absMoveX = Math.abs(moveX);
                // Past moveThreshold the tab stops following and keeps its last stretch until
                // release.
                if (absMoveX <= moveThreshold) {
                    // The left tab follows only rightward moves, and the right tab only leftward
                    // ones.
                    if (direction == 1 && moveX > 0) {
                        dragRight(moveX > lastOffset, absMoveX);
                        lastOffset = moveX;
                    }
                    if (direction == 2 && moveX < 0) {
                        dragLeft(moveX < lastOffset, absMoveX);
                        lastOffset = moveX;
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();

                float upMoveX = Math.abs(downX - upX);
                float upMoveY = Math.abs(downY - upY);
                // A release within clickSlop of the down point on both axes is a tap, and a
                // release at least moveThreshold away horizontally is a swipe. Both call the
                // listener. clickSlop is 10 dp and moveThreshold 60 dp, so one release never
                // counts as both.
                if (upMoveX < clickSlop && upMoveY < clickSlop) {
                    if (clickListener != null) {
                        QGLog.logDebug(tag, "on click");
                        clickListener.onClick(this);
                    }
                }
                if (Math.abs(upX - downX) >= moveThreshold && clickListener != null) {
                    clickListener.onClick(this);
                }
                resetPosition();
                lastOffset = 0;
                return true;
            // Cancel restores the tab without a click; it breaks out of the switch and still
            // returns true.
            case MotionEvent.ACTION_CANCEL:
                resetPosition();
                lastOffset = 0;
                break;
        }
        return true;
    }

    /**
     * The right edge becomes originalRight plus the offset clamped to 0..maxDrag, and the arrow
     * shifts by the offset capped at maxArrowTranslation. For example, an offset of 30 gives a
     * right edge of originalRight + 24 and an arrow shift of 15.
     */
    private void dragRight(boolean towardRight, float offset) {
        if (resizing) {
            return;
        }
        if (originalRight == 0) {
            return;
        }
        resizing = true;
        float currentOffset = offset;
        if (currentOffset > maxDrag) {
            currentOffset = maxDrag;
        }
        if (currentOffset < minDrag) {
            currentOffset = minDrag;
        }
        int currentRight = (int) (originalRight + currentOffset);
        setRight(currentRight);
        View arrowView = findViewById(ViewIdRes.slideArrow);
        if (arrowView != null) {
            float currentX = offset;
            if (currentX > maxArrowTranslation) {
                currentX = maxArrowTranslation;
            }
            arrowView.setTranslationX(currentX);
        }
        resizing = false;
    }

    /**
     * Mirrors dragRight: the left edge moves to originalLeft minus the clamped offset, so an
     * offset of 30 gives originalLeft - 24. Past maxArrowTranslation the arrow shift is set to 10.
     */
    private void dragLeft(boolean towardRight, float offset) {
        if (resizing) {
            return;
        }
        if (originalLeft == 0) {
            return;
        }
        resizing = true;
        float currentOffset = offset;
        if (currentOffset > maxDrag) {
            currentOffset = maxDrag;
        }
        if (currentOffset < minDrag) {
            currentOffset = minDrag;
        }
        int currentLeft = (int) (originalLeft  - currentOffset);
        setLeft(currentLeft);
        View arrowView = findViewById(ViewIdRes.slideArrow);
        if (arrowView != null) {
            float currentX = offset;
            if (currentX > maxArrowTranslation) {
                currentX = 10;
            }
            arrowView.setTranslationX(currentX);
        }
        resizing = false;
    }

    /**
     * Nudges the arrow and the outer edge outward and back. For 400 ms the arrow's X rises by 15
     * px while the outer edge moves 8 dp outward; then, after a 400 ms start delay, a second 400
     * ms set reverses both. animating blocks overlapping runs until the combined set ends or is
     * cancelled.
     */
    public void playFirstShowAnimation() {
        if (animating) {
            return;
        }
        animating = true;
        AnimatorSet startAnimatorSet = null;
        AnimatorSet endAnimatorSet;
        Animator firstAnimation = null;
        Animator secondAnimation = null;
        Animator thirdAnimation = null;
        Animator fourthAnimation = null;
        View arrowView = findViewById(ViewIdRes.slideArrow);
        if (arrowView != null) {
            //deal ui
            float arrowStartX = arrowView.getX();
            QGLog.logDebug(tag, "performFirstShowAnimation; arrow original x is " + arrowStartX);
            int offset = 15;
            float translateX = 0;
            if (direction == 1 || direction == 2) {
                translateX = offset;
            }
            if (translateX != 0) {

                firstAnimation = ObjectAnimator.ofFloat(arrowView, "X", arrowStartX, arrowStartX + translateX);
                secondAnimation = ObjectAnimator.ofFloat(arrowView, "X", arrowStartX + translateX, arrowStartX);
            }
        }
        String propertyName = "";
        int gapWidth = DisplayUtil2.dip2px(getContext(), 8);
        int offset = 0;
        int originalPosition = 0;
        if (direction == 1) {
            propertyName = "Right";
            originalPosition = getRight();
            QGLog.logDebug(tag, "performFirstShowAnimation; right original x is " + originalPosition);
            offset += gapWidth;
        } else if (direction == 2) {
            propertyName = "Left";
            originalPosition = getLeft();
            QGLog.logDebug(tag, "performFirstShowAnimation; left original x is " + originalPosition);
            offset -= gapWidth;
        }
        if (offset != 0) {
            // ObjectAnimator drives the View's setRight or setLeft through the property name.
            thirdAnimation = ObjectAnimator.ofInt(this, propertyName, originalPosition, originalPosition + offset);
            fourthAnimation = ObjectAnimator.ofInt(this, propertyName, originalPosition + offset, originalPosition);
        }
        startAnimatorSet = new AnimatorSet();
        endAnimatorSet = new AnimatorSet();
        // If either the arrow or the edge animation is missing, that set stays empty and plays
        // nothing.
        if (firstAnimation != null && thirdAnimation != null) {
            startAnimatorSet.playTogether(firstAnimation, thirdAnimation);
            startAnimatorSet.setInterpolator(interpolator);
            startAnimatorSet.setDuration(400);
        }
        if (secondAnimation != null && fourthAnimation != null) {
            endAnimatorSet.setStartDelay(400);
            endAnimatorSet.playTogether(secondAnimation, fourthAnimation);
            endAnimatorSet.setInterpolator(interpolator);
            endAnimatorSet.setDuration(400);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(startAnimatorSet, endAnimatorSet);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // The child sets keep their own 400 ms durations and the start delay.
        animatorSet.start();
    }


    /**
     * Restores only the dragged edge and then the arrow translation. It returns early when
     * positions are not captured or the edge already matches, and then leaves the arrow as it is.
     */
    private void resetPosition() {
        if (direction == 1) {
            if (originalRight == 0) {
                return;
            }
            if (getRight() == originalRight) {
                return;
            }
            setRight(originalRight);
        } else if (direction == 2) {
            if (originalLeft == 0) {
                return;
            }
            if (getLeft() == originalLeft) {
                return;
            }
            setLeft(originalLeft);
        } else {
            return;
        }
        View arrowView = findViewById(ViewIdRes.slideArrow);
        if (arrowView != null) {
            arrowView.setTranslationX(originalArrowTranslationX);
        }
    }

    /**
     * Keeps the listener in this class instead of passing it to View, so clicks come only from the
     * tap and swipe rules in onTouchEvent.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        if (!isClickable()) {
            setClickable(true);
        }
        this.clickListener = l;
    }
}
