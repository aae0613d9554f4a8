package androidx.dynamicanimation.animation;

import android.animation.TimeAnimator;
import android.util.Property;
import android.view.View;

/**
 * Stand-in for AndroidX's SpringAnimation: moves a view property to a final value as a damped
 * spring would, one frame at a time, until it comes to rest there.
 */
public class SpringAnimation {
    public static final Property<View, Float> X = View.X;
    public static final Property<View, Float> SCALE_X = View.SCALE_X;
    public static final Property<View, Float> SCALE_Y = View.SCALE_Y;

    private final View view;
    private final Property<View, Float> property;
    private final SpringForce spring;
    private Float startValue;
    private TimeAnimator animator;

    public SpringAnimation(View view, Property<View, Float> property, float finalPosition) {
        this.view = view;
        this.property = property;
        this.spring = new SpringForce(finalPosition);
    }

    public SpringForce getSpring() {
        return spring;
    }

    public SpringAnimation setStartValue(float startValue) {
        this.startValue = startValue;
        return this;
    }

    /** Starts from the start value (or the current one) at rest; a running spring is restarted. */
    public void start() {
        if (animator != null) {
            animator.cancel();
        }
        final float[] state = {startValue != null ? startValue : property.get(view), 0f};
        property.set(view, state[0]);
        animator = new TimeAnimator();
        animator.setTimeListener((animation, totalTime, deltaTime) -> {
            // Small steps keep the integration stable for stiff springs.
            for (long ms = 0; ms < deltaTime; ms++) {
                spring.step(state, 0.001f);
            }
            if (spring.isAtRest(state)) {
                state[0] = spring.finalPosition;
                animation.cancel();
            }
            property.set(view, state[0]);
        });
        animator.start();
    }
}
