/*
 * Turns one progress value into an animated value read from a list of keyframes. setProgress
 * clamps the value to the span the keyframes cover, then moves a KeyframeProvider to the keyframe
 * that holds it; the provider is picked once by keyframe count. Listeners are told when the value
 * may have changed. getValue runs the current keyframe's interpolator and the subclass's
 * computeValue. It reuses the last result while the provider reports the same keyframe and
 * progress. An attached LottieValueCallback owner turns that reuse off.
 */
package app.instant;

import com.airbnb.lottie.L;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseKeyframeAnimation<K, A> {
    final List<AnimationListener> listeners = new ArrayList<>(1);
    /**
     * Once markFinished sets this, getLinearProgress returns 0; nothing in this class clears it.
     */
    private boolean finished = false;
    protected float progress = 0f;
    /**
     * When non-null, getValue recomputes on every call instead of returning cachedValue.
     */
    protected LottieValueCallback<A> owner;
    private final KeyframeProvider<K> keyframeProvider;
    // Cached values to prevent having to re-run interpolation on every getValue/getProgress call.
    private A cachedValue = null;
    /**
     * Both bounds are read lazily from the provider, with -1 meaning not read yet, so a real bound
     * of -1 is simply read again on each call.
     */
    private float maxValue = -1f;
    private float minValue = -1f;

    BaseKeyframeAnimation(List<? extends Keyframe<K>> keyframes) {
        this.keyframeProvider = createKeyframeProvider(keyframes);
    }

    public void markFinished() {
        finished = true;
    }

    public void addListener(AnimationListener listener) {
        listeners.add(listener);
    }


    /**
     * Clamps, stores and then advances. Example: keyframes spanning 0.2 to 0.8 turn
     * setProgress(0.9) into 0.8. A second setProgress(0.9) also becomes 0.8, equals the stored
     * value and returns before any listener is called.
     */
    public void setProgress(float progress) {
        if (keyframeProvider.isEmpty()) {
            return;
        }

        if (progress < getMinValue()) {
            progress = getMinValue();
        } else if (progress > getMaxValue()) {
            progress = getMaxValue();
        }
        if (progress == this.progress) {
            return;
        }
        this.progress = progress;

        if (keyframeProvider.advanceTo(this.progress)) {
            notifyListeners();
        }
    }

    /**
     * The size is read again on each pass, so a listener added during dispatch is called in the
     * same pass.
     */
    public void notifyListeners() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onValueChanged();
        }
    }

    protected Keyframe<K> getCurrentKeyframe() {
        L.beginSection("BaseKeyframeAnimation#getCurrentKeyframe");
        // With no keyframes the provider throws IllegalStateException here, so every value read
        // needs at least one keyframe.
        Keyframe<K> keyframe = keyframeProvider.getCurrentKeyframe();
        L.endSection("BaseKeyframeAnimation#getCurrentKeyframe");
        return keyframe;
    }

    /**
     * Returns a float value between 0 and 1 to be used with the current interpolator to set the
     * progress into the keyframe animation interpolator.
     */
    float getLinearProgress() {
        // A finished animation reports 0 whatever the stored progress is.
        if (finished) {
            return 0f;
        }
        Keyframe<K> keyframe = getCurrentKeyframe();
        if (keyframe.isStatic()) {
            return 0f;
        }
        // Example: a keyframe from 0.2 to 0.6 at progress 0.3 gives (0.3 - 0.2) / 0.4 = 0.25; the
        // result is not clamped here.
        return (progress - keyframe.getStartProgress()) / (keyframe.getEndProgress() - keyframe.getStartProgress());
    }

    protected float getInterpolatedProgress() {
        Keyframe<K> keyframe = getCurrentKeyframe();
        if (keyframe.isStatic()) {
            return 0f;
        }
        return keyframe.interpolator.getInterpolation(getLinearProgress());
    }

    private float getMinValue() {
        if (minValue == -1f) {
            minValue = keyframeProvider.getStartProgress();
        }
        return minValue;
    }

    float getMaxValue() {
        if (maxValue == -1f) {
            maxValue = keyframeProvider.getEndProgress();
        }
        return maxValue;
    }

    /**
     * Returns cachedValue only when no owner is set and the provider reports the same interpolated
     * progress as its last check; with several keyframes it must also be the same keyframe.
     * Otherwise a new value is computed and cached.
     */
    public A getValue() {
        float interpolatedKeyframeProgress = getInterpolatedProgress();
        // isCachedProgress records the progress it is given, so calling it is itself the cache
        // update; with an owner it is skipped by short-circuit and the provider's record stays
        // untouched.
        if (owner == null && keyframeProvider.isCachedProgress(interpolatedKeyframeProgress)) {
            return cachedValue;
        }
        A value = computeValue(getCurrentKeyframe(), interpolatedKeyframeProgress);
        cachedValue = value;
        return value;
    }

    abstract A computeValue(Keyframe<K> keyframe, float progress);

    public float getProgress() {
        return progress;
    }

    /**
     * The previous owner is unlinked with setAnimation(null) before the new one is linked to this
     * animation; passing null only detaches.
     */
    public void setOwner(LottieValueCallback<A> owner) {
        if (this.owner != null) {
            this.owner.setAnimation(null);
        }
        this.owner = owner;
        if (this.owner != null) {
            owner.setAnimation(this);
        }
    }

    public interface AnimationListener {
        void onValueChanged();
    }

    private static <T> KeyframeProvider<T> createKeyframeProvider(List<? extends Keyframe<T>> keyframes) {
        if (keyframes.isEmpty()) {
            return new EmptyKeyframeProvider<>();
        }
        if (keyframes.size() == 1) {
            return new SingleKeyframeProvider<>(keyframes);
        }
        return new MultiKeyframeProvider<>(keyframes);
    }

    private interface KeyframeProvider<T> {
        boolean isEmpty();

        boolean advanceTo(float progress);

        Keyframe<T> getCurrentKeyframe();

        float getStartProgress();

        float getEndProgress();

        boolean isCachedProgress(float progress);
    }

    /**
     * Used for an empty list: it reports a 0 to 1 span and never advances. It throws if a keyframe
     * or a cache check is requested.
     */
    private static final class EmptyKeyframeProvider<T> implements KeyframeProvider<T> {
        @Override
        public boolean isEmpty() {
            return true;
        }

        @Override
        public boolean advanceTo(float progress) {
            return false;
        }

        @Override
        public Keyframe<T> getCurrentKeyframe() {
            throw new IllegalStateException("not implemented");
        }

        @Override
        public float getStartProgress() {
            return 0;
        }

        @Override
        public float getEndProgress() {
            return 1;
        }

        @Override
        public boolean isCachedProgress(float progress) {
            throw new IllegalStateException("not implemented");
        }
    }

    private static final class SingleKeyframeProvider<T> implements KeyframeProvider<T> {
        private final Keyframe<T> keyframe;
        private float lastProgress = -1f;

        SingleKeyframeProvider(List<? extends Keyframe<T>> keyframes) {
            keyframe = keyframes.get(0);
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public boolean advanceTo(float progress) {
            return !keyframe.isStatic();
        }

        @Override
        public Keyframe<T> getCurrentKeyframe() {
            return keyframe;
        }

        @Override
        public float getStartProgress() {
            return keyframe.getStartProgress();
        }

        @Override
        public float getEndProgress() {
            return keyframe.getEndProgress();
        }

        @Override
        public boolean isCachedProgress(float progress) {
            // A hit needs the same interpolated progress twice in a row; a miss records the new
            // progress.
            if (lastProgress == progress) {
                return true;
            }
            lastProgress = progress;
            return false;
        }
    }

    private static final class MultiKeyframeProvider<T> implements KeyframeProvider<T> {
        private final List<? extends Keyframe<T>> keyframes;
        // Keyframe that was current at the last isCachedProgress call.
        private Keyframe<T> cachedKeyframe = null;
        private Keyframe<T> currentKeyframe;
        private float lastProgress = -1f;

        MultiKeyframeProvider(List<? extends Keyframe<T>> keyframes) {
            this.keyframes = keyframes;
            // currentKeyframe is still null during this call, so findKeyframe skips nothing and
            // progress 0 normally lands on the first keyframe.
            currentKeyframe = findKeyframe(0f);
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public boolean advanceTo(float progress) {
            // Staying inside the current keyframe reports a change only if it is animated; moving
            // to another keyframe always reports one.
            if (currentKeyframe.containsProgress(progress)) {
                return !currentKeyframe.isStatic();
            }
            currentKeyframe = findKeyframe(progress);
            return true;
        }

        /**
         * Example with keyframes starting at 0, 0.3 and 0.6: progress 0.7 returns the last
         * keyframe at once. Progress 0.45 is found by the loop at index 1, and 0.1 falls through
         * to the first.
         */
        private Keyframe<T> findKeyframe(float progress) {
            Keyframe<T> finalKeyframe = keyframes.get(keyframes.size() - 1);
            if (progress >= finalKeyframe.getStartProgress()) {
                return finalKeyframe;
            }
            // Search the middle keyframes from the end, skipping the current one; fall back to the first.
            for (int i = keyframes.size() - 2; i >= 1; i--) {
                Keyframe<T> keyframe = keyframes.get(i);
                if (currentKeyframe == keyframe) {
                    continue;
                }

                if (keyframe.containsProgress(progress)) {
                    return keyframe;
                }
            }
            return keyframes.get(0);
        }

        @Override
        public Keyframe<T> getCurrentKeyframe() {
            return currentKeyframe;
        }

        @Override
        public float getStartProgress() {
            return keyframes.get(0).getStartProgress();
        }

        @Override
        public float getEndProgress() {
            return keyframes.get(keyframes.size() - 1).getEndProgress();
        }

        @Override
        public boolean isCachedProgress(float progress) {
            // A hit needs both the same keyframe and the same progress, because the same local
            // progress in another keyframe gives another value.
            if (cachedKeyframe == currentKeyframe && lastProgress == progress) {
                return true;
            }
            cachedKeyframe = currentKeyframe;
            lastProgress = progress;
            return false;
        }
    }
}
