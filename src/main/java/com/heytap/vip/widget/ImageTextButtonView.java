/*
 * A button made of an icon and a bold label that animates on touch. On press it fades to 80% alpha
 * and then shrinks to 90%, and on release or cancel it reverses. Each new press animation cancels
 * the one still running. The touch event still goes to the superclass, so normal click handling
 * applies.
 */
package com.heytap.vip.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.vip.sdk.R;

public class ImageTextButtonView extends LinearLayout{
    public ImageView iconView;
    public TextView textView;
    /**
     * Holds the last press animation so the next one can cancel it first.
     */
    public AnimatorSet animatorSet;



    public void initView(Context context) {
        inflate(context, R.layout.image_text_button_view, this);
        this.iconView = this.findViewById(R.id.image_text_icon);
        this.textView = this.findViewById(R.id.image_text_text);
        textView.getPaint().setFakeBoldText(true);
    }

    public ImageView getImageView() {
        return iconView;
    }

    /**
     * Returns null, not an empty string, when there is no label.
     */
    public String getTextViewInfo() {
        if (!TextUtils.isEmpty(this.textView.getText().toString())) {
            return this.textView.getText().toString();
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        // Only plain DOWN, UP and CANCEL trigger animations; other actions pass through unchanged.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                createPressAnimation(1f, 0.9f, 1f, 0.8f, 100).start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                createPressAnimation(0.9f, 1f, 0.8f, 1f, 100).start();
                break;
            default:
        }
        return super.onTouchEvent(event);
    }

    public ImageTextButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Alpha runs first and both scales follow together, each for duration, so a 100 ms press takes
     * 200 ms in total.
     */
    public final AnimatorSet createPressAnimation(float startScale, float endScale, float starAlpha, float endAlpha, long duration) {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", startScale, endScale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", startScale, endScale);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", starAlpha, endAlpha);

        animatorSet.setDuration(duration);
        animatorSet.play(scaleX).with(scaleY).after(alpha);
        return animatorSet;
    }

    public void setImgDrawable(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    /**
     * Null or empty text leaves the current label in place.
     */
    public void setText(String s) {
        if (!TextUtils.isEmpty(s)) {
            textView.setText(s);
        }
    }

    public void setTextColor(int color) {
        this.textView.setTextColor(color);
    }

    /**
     * The value is applied as pixels (COMPLEX_UNIT_PX).
     */
    public void setTextSize(float dp) {
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp);
    }
}
