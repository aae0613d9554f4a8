/*
 * A keyframe animation whose value type T is both its input and its output.
 */
package app.instant;

import java.util.List;

abstract class ItemList<T> extends BaseKeyframeAnimation<T, T> {

    ItemList(List<? extends Keyframe<T>> keyframes) {
        super(keyframes);
    }

}
