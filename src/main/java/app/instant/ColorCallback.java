package app.instant;

import java.util.Collections;

/**
 * An animation without keyframes whose value always comes from a value callback, e.g. the color
 * filter or gradient colors set on a fill from outside.
 */
public class ColorCallback<A> extends BaseKeyframeAnimation<A, A> {

    public ColorCallback(LottieValueCallback<A> callback) {
        super(Collections.<Keyframe<A>>emptyList());
        setOwner(callback);
    }

    /**
     * Without keyframes nothing clamps the progress, so every change reaches the listeners.
     */
    @Override
    public void setProgress(float progress) {
        this.progress = progress;
        notifyListeners();
    }

    @Override
    public A getValue() {
        return owner.getValue(0f, 0f, null, null, progress, progress, progress);
    }

    @Override
    A computeValue(Keyframe<A> keyframe, float progress) {
        return getValue();
    }
}
