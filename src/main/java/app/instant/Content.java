package app.instant;

import com.airbnb.lottie.model.KeyPathElement;

/**
 * A part of an animation's contents that a key path can reach and whose animated properties a
 * value callback can take over.
 */
public interface Content extends Node, KeyPathElement {
    /**
     * Makes callback supply the value of property from now on; properties the content does not
     * animate are ignored.
     */
    <T> void addValueCallback(T property, LottieValueCallback<T> callback);
}
