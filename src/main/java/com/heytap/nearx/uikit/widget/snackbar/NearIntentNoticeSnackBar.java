/*
 * Shows a notice bar with an optional title row, content text, action text, a close button and an
 * animation view, and hides it after a timer, a close tap or a downward drag. One dismissTask
 * runnable drives the timer: it is posted with postDelayed for duration milliseconds and cancelled
 * on touch, on cleared content, on dismiss and on detach. dismiss either slides the bar down by
 * its height plus bottom margin or hides it at once, then removes it from parent when one is set.
 * Touches on the background and its main children share one drag handler that moves the bar and,
 * at release, either dismisses it or restarts the timer.
 */
package com.heytap.nearx.uikit.widget.snackbar;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.animation.PathInterpolatorCompat;

import app.instant.CornerDrawable;
import app.instant.PressFeedback;
import app.instant.R;
import com.heytap.nearx.uikit.utils.ResourceUtils;
import com.heytap.nearx.uikit.utils.ScreenUtils;
import com.oplus.anim.EffectiveAnimationView;

public class NearIntentNoticeSnackBar extends FrameLayout {
    /**
     * Curve for the dismiss slide; the four numbers are the two control points of a cubic Bezier
     * running from (0,0) to (1,1).
     */
    private static final Interpolator slideInterpolator = PathInterpolatorCompat.create(0.4f, 0.0f, 0.4f, 1.0f);
    private static final Interpolator standardInterpolator = PathInterpolatorCompat.create(0.22f, 0.34f, 0.05f, 1.0f);
    /**
     * Static, so all instances share the value read by the most recent initView; it sets how far
     * past its height the bar slides out and the gap the drag check keeps from the screen bottom.
     */
    private static int bottomMargin;
    /**
     * Package-private so DismissClickListener can cancel it; created in initView, so it is
     * non-null after construction.
     */
    Runnable dismissTask;
    /**
     * Set on each ACTION_MOVE and read on release to choose between dismissing and restarting the
     * timer.
     */
    boolean draggedDown;
    private ViewGroup parent;
    /**
     * Y of the last ACTION_DOWN in the touched view's coordinates; each move measures its distance
     * from here.
     */
    int touchStartY = 0;
    private TextView contentView;
    private RelativeLayout backgroundLayout;
    private int iconResId = -1;
    private LinearLayout titleLayout;
    private ImageView iconView;
    private TextView titleView;
    private boolean titleLayoutShown;
    private ImageView closeView;
    private EffectiveAnimationView animationView;
    private TextView actionView;
    private View snackView;
    /**
     * Delay in milliseconds for re-posting dismissTask; zero stops setEnabled and touch release
     * from re-posting it.
     */
    private int duration;
    /**
     * True slides the bar out before removal; false hides and removes it immediately.
     */
    private boolean dismissWithAnim = true;

    public NearIntentNoticeSnackBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);

    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        actionView.setEnabled(enabled);
        closeView.setEnabled(enabled);
        animationView.setEnabled(enabled);

        // Enabling or disabling restarts the countdown from the full duration; removing first
        // keeps only one pending post.
        if (getDuration() != 0 && dismissTask != null) {
            removeCallbacks(dismissTask);
            postDelayed(dismissTask, getDuration());
        }
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void dismiss() {
        // Cancel the timer first so a pending post cannot call dismiss again while the slide runs.
        if (dismissTask != null) {
            removeCallbacks(dismissTask);
        }
        if (dismissWithAnim) {
            animateDismiss();
        } else {
            snackView.setVisibility(GONE);
            // parent is set only through setParent and is cleared on detach; without it the bar is
            // only hidden.
            if (null != parent) {
                parent.removeView(snackView);
            }
        }
    }

    public void setNoticeTitleText(int textId) {
        setNoticeTitleText(getResources().getString(textId));
    }

    public void setNoticeTitleText(String title) {
        titleView.setText(title);
    }

    public String getNoticeTitleText() {
        return String.valueOf(titleView.getText());
    }

    public void setContentText(int textId) {
        setContentText(getResources().getString(textId));
    }

    public void setContentText(String content) {
        // Null or empty text hides the content line and stops the auto-dismiss timer.
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(GONE);
            if (dismissTask != null) {
                removeCallbacks(dismissTask);
            }
        } else {
            contentView.setVisibility(VISIBLE);
            contentView.setText(content);
        }

        contentView.setText(content);
    }

    public String getActionText() {
        return String.valueOf(actionView.getText());
    }

    private void setParent(ViewGroup parent) {
        this.parent = parent;
    }

    public void setDismissWithAnim(boolean use) {
        this.dismissWithAnim = use;
    }

    public void setIconRawDrawable(int resourceId) {
        this.iconResId = resourceId;
    }

    /**
     * set icon drawable with resource id;
     */
    public void setIconNoticeTitle(int resourceId) {
        Drawable imageDrawable = AppCompatResources.getDrawable(getContext(), resourceId);
        // A null drawable hides the icon view instead of showing it empty.
        if (imageDrawable == null) {
            iconView.setVisibility(GONE);
        } else {
            iconView.setVisibility(VISIBLE);
            iconView.setImageDrawable(imageDrawable);
        }

    }

    /**
     * Builds a rounded rectangle in the theme's snackBarDefaultImageColor, sized to bounds, and
     * sets it as the animation view's image.
     */
    private void setDefaultImage(Rect bounds) {
        CornerDrawable backgroundDrawable = new CornerDrawable();
        backgroundDrawable.setCornerRadius(getContext().getResources().getDimension(R.dimen.snack_bar_default_image_radius));
        int defaultColor = ResourceUtils.getAttrColor(getContext(), R.attr.snackBarDefaultImageColor);
        backgroundDrawable.setColor(defaultColor);
        backgroundDrawable.setBounds(bounds);
        animationView.setImageDrawable(backgroundDrawable);

    }

    private void initView(Context context, AttributeSet attrs) {
        // With this view passed as root, inflate attaches the layout and returns this view, so
        // snackView is the snack bar itself and removing it takes the whole bar out of parent.
        snackView = inflate(context, R.layout.intent_notice_snack_bar, this);
        backgroundLayout = (RelativeLayout) snackView.findViewById(R.id.layout_content);
        titleLayout = (LinearLayout) snackView.findViewById(R.id.layout_notice_title);
        iconView = (ImageView) snackView.findViewById(R.id.iv_tip_icon);
        titleView = (TextView) snackView.findViewById(R.id.tv_title);
        closeView = (ImageView) snackView.findViewById(R.id.iv_close);
        animationView = (EffectiveAnimationView) snackView.findViewById(R.id.lav_icon);

        contentView = (TextView) snackView.findViewById(R.id.tv_content);
        actionView = (TextView) snackView.findViewById(R.id.tv_action);
        // Reads the layout_margin attributes from the XML attributes to get the bottom margin used
        // by dragging and dismissing.
        MarginLayoutParams params = new MarginLayoutParams(context, attrs);
        bottomMargin = params.bottomMargin;
        backgroundLayout.setBackgroundResource(R.drawable.intent_notice_snack_bar_background);
        // The bar starts hidden, and both dismiss paths hide it again with GONE.
        setVisibility(GONE);
        dismissTask = new DismissRunnable();

        // Each of the five views gets its own touch listener, but the press state is always set
        // through a helper bound to the background layout.
        setDragListener(0, backgroundLayout, backgroundLayout);
        setDragListener(0, backgroundLayout, iconView);
        setDragListener(0, backgroundLayout, titleView);
        setDragListener(0, backgroundLayout, animationView);

        setDragListener(0, backgroundLayout, contentView);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending timer and the parent reference once the view leaves the window, so a
        // late post cannot act on a detached bar.
        removeCallbacks(dismissTask);
        this.parent = null;
        animationView.clearAnimation();
    }

    private void animateDismiss() {
        // Slides down from its resting place by its own height plus bottomMargin; for example, a
        // 120 px bar with a 48 px margin moves to translationY 168 over 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(snackView, "translationY", 0f, getHeight() + bottomMargin);
        animator.setInterpolator(slideInterpolator);
        animator.setDuration(300);
        AnimatorSet set = new AnimatorSet();
        set.play(animator);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                //Do Nothing
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removal happens only when the slide ends; onAnimationCancel does nothing, so a
                // cancel leaves the bar visible.
                snackView.setVisibility(GONE);
                if (null != parent) {
                    parent.removeView(snackView);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                //Do Nothing
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                //Do Nothing
            }
        });
        set.start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setNoticeTitleLayout(boolean show) {
        titleLayoutShown = show;
        titleLayout.setVisibility(titleLayoutShown ? VISIBLE : GONE);

    }

    private void setActionText(String value) {
        actionView.setText(value);
    }

    public TextView getActionView() {
        return actionView;
    }

    private void setActionColor(int color) {
        actionView.setTextColor(color);
    }

    public int getActionColor() {
        return actionView.getCurrentTextColor();
    }

    private void setDragListener(int event, View touchView, View dragView) {
        PressFeedback dragHelper = new PressFeedback(touchView, event);
        // The lambda captures one helper for each dragView, created with the given event code.
        dragView.setOnTouchListener((v, motionEvent) -> onDragTouch(dragHelper, v, motionEvent));
    }

    private boolean onDragTouch(PressFeedback dragHelper, View v, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragHelper.setPressed(true);
                // Cancel the timer while a finger is down so the bar cannot vanish in the middle
                // of a drag.
                touchStartY = (int) motionEvent.getY();
                if (dismissTask != null) {
                    removeCallbacks(dismissTask);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int distance = ((int) motionEvent.getY()) - touchStartY;
                // Upward or still movement is ignored while the gap between screen height and bar
                // bottom is at least bottomMargin. With a screen of 2000, a bottom of 1900 and a
                // margin of 48, the gap is 100, so a distance of -10 leaves the bar in place,
                // while +20 moves it down 20 px and marks it dragged.
                if (ScreenUtils.getScreenSize(getContext())[1] - (snackView.getBottom()) >= bottomMargin && distance <= 0) {
                    draggedDown = false;
                } else {
                    draggedDown = true;
                    int newTop = snackView.getTop() + distance;
                    int newBottom = snackView.getBottom() + distance;
                    // Shifts the bar by setting its bounds directly, keeping its height and
                    // horizontal position.
                    snackView.layout(snackView.getLeft(), newTop, snackView.getRight(), newBottom);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragHelper.setPressed(false);
                // If the last move was a drag, release dismisses; otherwise the countdown restarts
                // from the full duration when one is set.
                if (draggedDown) {
                    dismiss();
                } else if (dismissTask != null && getDuration() != 0) {

                    removeCallbacks(dismissTask);
                    postDelayed(dismissTask, getDuration());
                }
                break;
            default:
                break;

        }
        // Returning true consumes every event, so the touched view's own click handling never
        // runs.
        return true;
    }

    /**
     * Posted as dismissTask; View.postDelayed runs it on the UI thread when the delay ends.
     */
    private class DismissRunnable implements Runnable {
        @Override
        public void run() {
            dismiss();
        }
    }

}
