/*
 * Shows a one-line notice bar with content text, an animatable icon and an action view, inside a
 * content layout that starts hidden. Auto-dismiss is a DismissRunnable posted on this view.
 * setEnabled reposts it after duration ms. dismiss, empty content text, detach and
 * ActionClickListener all remove it. dismiss fades the root out over dismissDuration or hides it
 * at once, and removes it from parent when one is set.
 */
package com.heytap.nearx.uikit.widget.snackbar;

import app.instant.ResourceIds;
import app.instant.RoundedBackground;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.heytap.nearx.uikit.utils.ResourceUtils;
import com.oplus.anim.EffectiveAnimationView;

public class NearIntentNoTitleNoticeSnackBar extends FrameLayout {
    private static final Interpolator dismissInterpolator = PathInterpolatorCompat.create(0.1f, 0.0f, 0.1f, 1.0f);
    private static final Interpolator standardInterpolator = PathInterpolatorCompat.create(0.1f, 0.0f, 0.1f, 1.0f);
    private TextView contentView;
    private ViewGroup parent;
    private EffectiveAnimationView iconView;
    private TextView actionView;
    /**
     * Static, so it is shared by all instances and overwritten by each construction's bottom
     * margin.
     */
    private static int bottomMargin;
    private View rootView;
    private int iconResId = -1;
    /**
     * Milliseconds before auto-dismiss. At 0, the default, setEnabled posts no timer.
     */
    private int duration;
    private RelativeLayout contentLayout;

    private boolean dismissWithAnim = true;

    /**
     * Fade-out length in ms, read by animateDismiss.
     */
    private long dismissDuration = 180L;

    private long showDuration = 250L;

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        actionView.setEnabled(enabled);
        iconView.setEnabled(enabled);
        // Example: with duration 3000, each setEnabled call restarts the countdown, so the bar
        // dismisses 3 s after the last call.
        if (getDuration() != 0) {
            if (dismissRunnable != null) {
                // Removing first keeps two pending dismissals from stacking.
                removeCallbacks(dismissRunnable);
                postDelayed(dismissRunnable, getDuration());
            }
        }
    }

    /**
     * Get the duration of the notice bar.
     *
     * @return the duration
     */
    public int getDuration() {
        return duration;
    }


    /**
     * Set the notice bar's duration.
     *
     * @param duration the duration
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public NearIntentNoTitleNoticeSnackBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public void dismiss() {
        // Cancels any pending auto-dismiss so the timer cannot run dismiss a second time after
        // this call.
        if (dismissRunnable != null) {
            removeCallbacks(dismissRunnable);
        }
        if (dismissWithAnim) {
            animateDismiss();
        } else {
            rootView.setVisibility(GONE);
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
    }

    public void setContentText(@StringRes int resId) {
        setContentText(getResources().getString(resId));
    }

    public void setContentText(String message) {
        // An empty or null message hides the text and also cancels auto-dismiss, so the bar stays
        // until dismissed by hand.
        if (TextUtils.isEmpty(message)) {
            contentView.setVisibility(GONE);
            if (dismissRunnable != null) {
                removeCallbacks(dismissRunnable);
            }
        } else {
            contentView.setVisibility(VISIBLE);
            contentView.setText(message);
        }
        // Runs in both branches, so the view always holds the latest message even while hidden.
        contentView.setText(message);
    }

    public String getActionText() {
        return String.valueOf(actionView.getText());
    }

    private void setParent(ViewGroup parent) {
        this.parent = parent;
    }

    public void setDismissWithAnim(boolean dismissWithAnim) {
        this.dismissWithAnim = dismissWithAnim;
    }

    /**
     * Builds a rounded placeholder tinted from the theme attribute, gives it explicit bounds from
     * rect, and shows it in the icon.
     */
    private void setDefaultImage(Rect rect) {
        RoundedBackground background = new RoundedBackground();
        Resources resources = getContext().getResources();
        background.setRadius(resources.getDimension(ResourceIds.Dimens.defaultImageRadius));
        background.setColor(ResourceUtils.getAttrColor(getContext(), ResourceIds.Attr.defaultImageColor));
        background.setBounds(rect);
        iconView.setImageDrawable(background);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Passing this as root returns this view, so rootView is the bar itself.
        rootView = inflate(context, ResourceIds.Layouts.intentNoTitleNoticeSnackBar, this);
        contentLayout = rootView.findViewById(ResourceIds.Ids.noticeContentLayout);
        iconView = rootView.findViewById(ResourceIds.Ids.noticeIcon);
        contentView = rootView.findViewById(ResourceIds.Ids.noticeContentText);
        actionView = rootView.findViewById(ResourceIds.Ids.noticeAction);
        MarginLayoutParams marginLayoutParams = new MarginLayoutParams(context,
                attrs);
        bottomMargin = marginLayoutParams.bottomMargin;

        contentLayout.setBackgroundResource(ResourceIds.Drawables.intentSnackBarBackground);
        setVisibility(View.GONE);

        // Created once per bar, so every post and removal uses the same instance; removeCallbacks
        // matches by that reference.
        dismissRunnable = new DismissRunnable();
    }

    /**
     * Package-private so ActionClickListener can cancel it before dismissing.
     */
    Runnable dismissRunnable;
    private class DismissRunnable implements Runnable{
        @Override
        public void run() {
            dismiss();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a pending auto-dismiss from running on a detached view.
        removeCallbacks(dismissRunnable);
        parent = null;
        iconView.clearAnimation();
    }

    private void animateDismiss() {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(rootView, "alpha", 1, 0);
        fadeOut.setInterpolator(dismissInterpolator);
        fadeOut.setDuration(dismissDuration);
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Also reached after a cancel, since Animator calls onAnimationEnd after
                // onAnimationCancel.
                rootView.setVisibility(GONE);
                if (parent != null) {
                    parent.removeView(rootView);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {


            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        fadeOut.start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only delegates to the superclass; unlike the titled bars, this one makes no line or
        // visibility adjustment on layout.
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * 设置行动点文本
     */
    private void setActionText(String message) {
        actionView.setText(message);
    }

    public TextView getActionView() {
        return actionView;

    }

    private void setActionColor(int color) {
        actionView.setTextColor(color);
    }

    public int getActionColor() {
        // Returns the color for the current drawable state, so it follows the enabled state that
        // setEnabled passes on.
        return actionView.getCurrentTextColor();
    }

}
