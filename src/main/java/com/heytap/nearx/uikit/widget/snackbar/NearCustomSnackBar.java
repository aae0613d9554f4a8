/*
 * Builds a snack bar by inflating a layout into this view: a title, a subtitle, an icon, a close
 * button and an action view with a rounded, theme-tinted background. The bar starts hidden. Each
 * layout pass re-decides the title's line count and whether the subtitle shows, so the setters
 * only need to change text. dismiss either fades the root out over 180 ms or hides it at once.
 * Both paths remove it from parent when one was set through setParent, and onDetachedFromWindow
 * clears that reference.
 */
package com.heytap.nearx.uikit.widget.snackbar;

import app.instant.ResourceIds;
import app.instant.RoundedBackground;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.heytap.nearx.uikit.utils.ResourceUtils;
import com.oplus.anim.EffectiveAnimationView;

public class NearCustomSnackBar extends FrameLayout {
    private static final Interpolator dismissInterpolator = PathInterpolatorCompat.create(0.1f, 0.0f, 0.1f, 1.0f);
    private static final Interpolator standardInterpolator = PathInterpolatorCompat.create(0.1f, 0.0f, 0.1f, 1.0f);
    private TextView titleView;
    private TextView subTitleView;
    private ViewGroup parent;
    private EffectiveAnimationView iconView;
    private ImageView closeView;
    private TextView actionView;
    /**
     * Static, so every instance shares one value, which each construction overwrites with the
     * bottom margin read from its XML attributes.
     */
    private static int bottomMargin;
    private View rootView;
    private int iconRawRes = -1;
    private boolean dismissWithAnim = true;

    public NearCustomSnackBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Example: with subtitle text and a one-line title, the title gets 1 line and the subtitle
     * shows. If the title wraps to 3 lines, it is clamped to 2 and the subtitle is hidden even
     * though it has text.
     */
    private void updateTextLayout() {
        if (TextUtils.isEmpty(subTitleView.getText())) {
            subTitleView.setVisibility(GONE);
        } else {
            subTitleView.setVisibility(VISIBLE);
        }

        // getLineCount is 0 before the title has a text layout, which falls into the one-line
        // branch.
        final int maxLines = titleView.getLineCount();
        if (maxLines >= 2) {
            titleView.setLines(2);
            subTitleView.setVisibility(GONE);
        } else {
            titleView.setLines(1);
        }
    }

    public void dismiss() {
        if (dismissWithAnim){
            animateDismiss();
        }else {
            rootView.setVisibility(GONE);
            if (parent != null){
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

    private void setParent(ViewGroup parent) {
        this.parent = parent;
    }

    /**
     * 关闭时是否有动画
     * @param dismissWithAnim 默认动画
     */
    public void setDismissWithAnim(boolean dismissWithAnim) {
        this.dismissWithAnim = dismissWithAnim;
    }

    /**
     * 设置图标
     */
    public void setIconDrawable(@DrawableRes int resId) {
        // AppCompatResources also resolves vector drawables on older platforms. The result goes
        // through the Drawable overload, which hides the icon on null.
        setIconDrawable(AppCompatResources.getDrawable(getContext(), resId));
    }


    /**
     * 动画
     */
    public void setIconRawDrawable(int resId) {
        iconRawRes = resId;
    }


    /**
     * A null drawable hides the icon instead of leaving an empty frame; a non-null one also makes
     * it visible again.
     */
    public void setIconDrawable(Drawable drawable) {
        if (drawable != null) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(drawable);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating with this as root attaches the layout and returns this, so rootView is the bar
        // itself and every later hide or remove acts on it.
        rootView = inflate(context, ResourceIds.Layouts.customSnackBar, this);
        titleView = rootView.findViewById(ResourceIds.Ids.customSnackBarTitle);
        subTitleView = rootView.findViewById(ResourceIds.Ids.customSnackBarSubTitle);
        actionView = rootView.findViewById(ResourceIds.Ids.customSnackBarAction);
        iconView = rootView.findViewById(ResourceIds.Ids.customSnackBarIcon);
        closeView = rootView.findViewById(ResourceIds.Ids.customSnackBarClose);
        // Reads the layout_margin attributes from the same AttributeSet the view was created with,
        // only to capture the bottom margin.
        MarginLayoutParams marginLayoutParams = new MarginLayoutParams(context,
                attrs);
        bottomMargin = marginLayoutParams.bottomMargin;


        RoundedBackground background = new RoundedBackground();
        Resources resources = context.getResources();
        background.setRadius(resources.getDimension(ResourceIds.Dimens.actionBackgroundRadius));
        background.setColor(ResourceUtils.getAttrColor(context, ResourceIds.Attr.actionBackgroundColor));
        actionView.setBackground(background);

        // This background is the bar's own; the rounded one above belongs to the action view only.
        setBackgroundResource(ResourceIds.Drawables.customSnackBarBackground);

        // The bar starts hidden; nothing in this class makes it visible, so the caller must show
        // it.
        setVisibility(GONE);

        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NearCustomSnackBar.this.dismiss();
            }
        });
    }

    private void animateDismiss() {
        // Fades the root from opaque to transparent over 180 ms. The view leaves the hierarchy
        // only when the fade ends.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(rootView, "alpha", 1, 0);
        fadeOut.setInterpolator(dismissInterpolator);
        fadeOut.setDuration(180);
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // An Animator cancel also calls onAnimationEnd after onAnimationCancel, so hiding
                // and removal happen whether the fade completes or is cancelled.
                rootView.setVisibility(GONE);
                if (parent != null){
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
        super.onLayout(changed, left, top, right, bottom);
        // Runs after the children are positioned, so titleView has a line count for its real
        // width. Changing its lines can request another layout pass.
        updateTextLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping parent means a dismiss after detach only hides the view and keeps no reference
        // to the old group.
        parent = null;
        iconView.clearAnimation();
    }
}
