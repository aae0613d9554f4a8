package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Stand-in for Lottie's LottieAnimationView. It does not render the vector animation (the view
 * shows its image drawable); it plays the animation's timeline: the length of the asset's
 * composition, the repeat count and the animator listeners. The short method names are the ones
 * its callers use.
 */
public class LottieAnimationView extends ImageView {
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    public LottieAnimationView(Context context) {
        this(context, null);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animator.setInterpolator(new LinearInterpolator());
    }

    /** Sets the animation from a JSON file in the assets; a file that cannot be read gives an empty timeline. */
    public void setAnimation(String assetName) {
        long duration;
        try (InputStream in = getContext().getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            duration = new d(new JSONObject(out.toString("UTF-8"))).getDuration();
        } catch (Exception e) {
            duration = 0;
        }
        animator.setDuration(duration);
    }

    /** How many times the animation plays again after the first time. */
    public void setRepeatCount(int count) {
        animator.setRepeatCount(count);
    }

    /** Plays the animation from the start. */
    public void a() {
        animator.start();
    }

    /** Adds a listener of the animation's start, end, cancel and repeats. */
    public void a(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    /** Removes every animator listener. */
    public void c() {
        animator.removeAllListeners();
    }

    /** True while the animation is playing. */
    public boolean d() {
        return animator.isRunning() && !animator.isPaused();
    }

    /** Cancels the animation. */
    public void e() {
        animator.cancel();
    }

    /** Pauses the animation where it is. */
    public void f() {
        animator.pause();
    }
}
