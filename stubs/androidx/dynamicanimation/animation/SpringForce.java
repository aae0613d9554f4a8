package androidx.dynamicanimation.animation;

/**
 * Stand-in for AndroidX's SpringForce: the spring of a SpringAnimation, pulling towards its final
 * position with a stiffness, slowed by a damping ratio (1 is critically damped).
 */
public final class SpringForce {
    final float finalPosition;
    private float stiffness = 1500f;
    private float dampingRatio = 0.5f;

    SpringForce(float finalPosition) {
        this.finalPosition = finalPosition;
    }

    public SpringForce setStiffness(float stiffness) {
        if (stiffness <= 0) {
            throw new IllegalArgumentException("Spring stiffness constant must be positive.");
        }
        this.stiffness = stiffness;
        return this;
    }

    public SpringForce setDampingRatio(float dampingRatio) {
        if (dampingRatio < 0) {
            throw new IllegalArgumentException("Damping ratio must be non-negative");
        }
        this.dampingRatio = dampingRatio;
        return this;
    }

    /** Advances {value, velocity} by dt seconds. */
    void step(float[] state, float dt) {
        float acceleration = -stiffness * (state[0] - finalPosition)
                - 2 * dampingRatio * (float) Math.sqrt(stiffness) * state[1];
        state[1] += acceleration * dt;
        state[0] += state[1] * dt;
    }

    boolean isAtRest(float[] state) {
        return Math.abs(state[1]) < 0.125f && Math.abs(state[0] - finalPosition) < 0.002f;
    }
}
