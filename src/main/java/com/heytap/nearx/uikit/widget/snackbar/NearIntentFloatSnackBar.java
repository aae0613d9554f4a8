/*
 * Builds a floating snack bar: a title, subtitle, icon, close button and action button are
 * inflated into a rounded content layout, and the bar starts hidden. Touches on the content
 * layout, title, subtitle or icon all drive one press-feedback effect on the content layout.
 * setOnAllAction turns a tap on that layout into the caller's action followed by dismiss. dismiss
 * fades the root out over 267 ms, also sliding it down when animationSlideOut is set, or else
 * hides it at once; both paths remove it from parent when one is set. Each layout pass re-decides
 * the title's line count and whether the subtitle shows.
 */
package com.heytap.nearx.uikit.widget.snackbar;

import app.instant.PressFeedback;
import app.instant.ResourceIds;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearRoundImageView;

public class NearIntentFloatSnackBar extends FrameLayout {
    private static final Interpolator dismissInterpolator = PathInterpolatorCompat.create(0.3f, 0.0f, 1.0f, 1.0f);
    private static final Interpolator standardInterpolator = PathInterpolatorCompat.create(0.3f, 0.0f, 0.1f, 1.0f);
    private static final Interpolator overshootInterpolator = PathInterpolatorCompat.create(0.4f, .01f, .20f, 1.010f);
    private TextView titleView;
    private TextView subTitleView;
    private ViewGroup parent;
    private NearRoundImageView iconView;
    private ImageView closeView;
    private NearButton actionView;
    /**
     * Static, so it is shared by all instances and overwritten on each construction. The slide-out
     * distance adds it to the bar's height.
     */
    private static int bottomMargin;
    private View rootView;
    private int iconRawRes = -1;
    /**
     * False by default, so the dismiss animation only fades unless setAnimationSlideOut(true) is
     * called.
     */
    private boolean animationSlideOut = false;

    private boolean dismissWithAnim = true;
    private RelativeLayout contentLayout;

    public NearIntentFloatSnackBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Example: a title that wraps to 3 lines is clamped to 2 and the subtitle is hidden regardless
     * of its text. A one-line title leaves the subtitle visible whenever it has text.
     */
    private void updateTextLayout() {
        if (TextUtils.isEmpty(subTitleView.getText())) {
            subTitleView.setVisibility(GONE);
        } else {
            subTitleView.setVisibility(VISIBLE);
        }

        final int maxLines = titleView.getLineCount();
        if (maxLines >= 2) {
            titleView.setLines(2);
            subTitleView.setVisibility(GONE);
        } else {
            titleView.setLines(1);
        }
    }

    public void dismiss() {
        if (dismissWithAnim) {
            animateDismiss();
        } else {
            rootView.setVisibility(GONE);
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
    }

    // title
    public void setTitleText(@StringRes int resId) {
        setTitleText(getResources().getString(resId));
    }

    public void setSubTitleText(@StringRes int resId) {
        setSubTitleText(getResources().getString(resId));
    }

    public void setTitleText(String message) {
        titleView.setText(message);
    }

    /**
     * 设置子标题
     */
    public void setSubTitleText(String message) {
        subTitleView.setText(message);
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

    public String getActionText() {
        return String.valueOf(actionView.getText());
    }

    /**
     * A null listener leaves any earlier click handler on the content layout in place; each
     * non-null call replaces it.
     */
    public void setOnAllAction(final OnClickListener listener) {
        if (listener != null) {
            contentLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caller's listener runs first and dismiss runs after it, so the listener
                    // still sees the bar in place.
                    listener.onClick(v);
                    //实现view 点击后 隐藏 view
                    NearIntentFloatSnackBar.this.dismiss();
                }
            });
        }
    }

    private void setParent(ViewGroup parent) {
        this.parent = parent;
    }

    /**
     * 关闭时是否有动画
     *
     * @param dismissWithAnim 默认动画
     */
    public void setDismissWithAnim(boolean dismissWithAnim) {
        this.dismissWithAnim = dismissWithAnim;
    }

    /**
     * 设置图标
     */
    public void setIconDrawable(@DrawableRes int resId) {
        setIconDrawable(AppCompatResources.getDrawable(getContext(), resId));
    }


    /**
     * 动画
     */
    public void setIconRawDrawable(int resId) {
        iconRawRes = resId;
    }


    /**
     * A null drawable shows the default icon rather than hiding it. That branch leaves the
     * visibility as it was.
     */
    public void setIconDrawable(Drawable drawable) {
        if (drawable == null) {
            iconView.setImageDrawable(AppCompatResources.getDrawable(getContext(), ResourceIds.Drawables.defaultIcon));
        } else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(drawable);
        }
    }

    private void initView(Context context, AttributeSet attrs) {
        // Passing this as root attaches the layout and returns this view, so rootView and this are
        // the same object.
        rootView = inflate(context, ResourceIds.Layouts.intentFloatSnackBar, this);
        contentLayout = rootView.findViewById(ResourceIds.Ids.intentFloatContent);
        titleView = rootView.findViewById(ResourceIds.Ids.intentFloatTitle);
        subTitleView = rootView.findViewById(ResourceIds.Ids.intentFloatSubTitle);
        actionView = rootView.findViewById(ResourceIds.Ids.intentFloatAction);
        iconView = rootView.findViewById(ResourceIds.Ids.intentFloatIcon);
        closeView = rootView.findViewById(ResourceIds.Ids.intentFloatClose);
        // Reads the layout_margin attributes from the construction AttributeSet only to record the
        // bottom margin used by the slide-out.
        MarginLayoutParams marginLayoutParams = new MarginLayoutParams(context,
                attrs);
        bottomMargin = marginLayoutParams.bottomMargin;

        contentLayout.setBackgroundResource(ResourceIds.Drawables.intentSnackBarBackground);

        setVisibility(GONE);

        // Each call uses mode 0 with contentLayout as the target, so pressing the text or the icon
        // gives the same pressed look as pressing the layout.
        bindPressFeedback(0, contentLayout, contentLayout);
        bindPressFeedback(0, contentLayout, titleView);
        bindPressFeedback(0, contentLayout, subTitleView);
        bindPressFeedback(0, contentLayout, iconView);

        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NearIntentFloatSnackBar.this.dismiss();
            }
        });

    }

    private void animateDismiss() {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(rootView, "alpha", 1, 0);
        // Slides down by the bar's height plus the bottom margin. Example: a height of 200 px with
        // a 48 px margin moves the bar 248 px.
        ObjectAnimator tranY = ObjectAnimator.ofFloat(rootView, "translationY", 0, getHeight() + bottomMargin);

        AnimatorSet set = new AnimatorSet();
        // A duration and interpolator set on the AnimatorSet apply to every animation it plays, so
        // the fade and the slide stay in step.
        set.setDuration(267);
        set.setInterpolator(dismissInterpolator);
        if (animationSlideOut) {
            set.play(fadeOut).with(tranY);
        } else {
            set.play(fadeOut);
        }
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after a cancel, so the bar is hidden and removed either
                // way.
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
        set.start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after the children are placed, so the title's line count reflects its laid-out
        // width.
        updateTextLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared so that a dismiss after detach only hides the view.
        parent = null;
        iconView.clearAnimation();

    }

    /**
     * view is the one whose pressed look changes and mView the one whose touches are watched; for
     * the content layout itself both are the same.
     */
    private static void bindPressFeedback(int mode, final View view, View mView) {
        final PressFeedback feedback = new PressFeedback(view, mode);
        mView.setOnTouchListener((v, event) -> onPressTouch(feedback, v, event));
    }

    private static boolean onPressTouch(PressFeedback feedback, View v,
                                        MotionEvent event) {
        // DOWN presses and both UP and CANCEL release, so a gesture the parent intercepts still
        // clears the pressed look.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                feedback.setPressed(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                feedback.setPressed(false);
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so click listeners such as the one from
        // setOnAllAction still fire.
        return false;
    }

    public void setAnimationSlideOut(boolean animationSlideOut) {
        this.animationSlideOut = animationSlideOut;
    }
}
