/*
 * Holds the start, end and offset animations of one Lottie trim path and forwards their value
 * changes to its own listeners. The constructor turns three of the trim path's properties into
 * BaseKeyframeAnimations, adds them to the owning layer and subscribes to each one. Consumers
 * register through addListener and read the three animations, the type and the hidden flag.
 */
package app.instant;

import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.ArrayList;
import java.util.List;

public class TrimPathContent implements BaseKeyframeAnimation.AnimationListener, Node {

    private final List<BaseKeyframeAnimation.AnimationListener> listeners = new ArrayList<>();
    private final String name;
    private final boolean hidden;
    private final ShapeTrimPath.Type type;
    private final BaseKeyframeAnimation<?, Float> start;
    private final BaseKeyframeAnimation<?, Float> end;
    private final BaseKeyframeAnimation<?, Float> offset;

    public TrimPathContent(com.airbnb.lottie.model.layer.BaseLayer layer, ShapeTrimPath trimPath) {
        this.name = trimPath.a();
        this.hidden = trimPath.f();
        this.type = trimPath.b();
        this.start = trimPath.d().createAnimation();
        this.end = trimPath.c().createAnimation();
        this.offset = trimPath.e().createAnimation();

        // Adding the animations to the layer lets the layer drive their progress; subscribing to
        // each of them means a change in any one reaches every listener.
        layer.addAnimation(start);
        layer.addAnimation(end);
        layer.addAnimation(offset);

        start.addListener(this);
        end.addListener(this);
        offset.addListener(this);
    }

    @Override
    public void onValueChanged() {
        // Each change from start, end or offset notifies every listener, in the order they were
        // added.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onValueChanged();
        }
    }

    @Override
    public void attach(List<Node> contentsBefore, List<Node> contentsAfter) {
    }

    @Override
    public String getName() {
        return name;
    }

    void addListener(BaseKeyframeAnimation.AnimationListener listener) {
        listeners.add(listener);
    }

    ShapeTrimPath.Type getType() {
        return type;
    }

    public BaseKeyframeAnimation<?, Float> getStart() {
        return start;
    }

    public BaseKeyframeAnimation<?, Float> getEnd() {
        return end;
    }

    public BaseKeyframeAnimation<?, Float> getOffset() {
        return offset;
    }

    public boolean isHidden() {
        return hidden;
    }
}
