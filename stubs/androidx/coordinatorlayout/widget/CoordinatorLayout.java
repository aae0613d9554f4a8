package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for AndroidX's CoordinatorLayout: a FrameLayout whose children may have a Behavior
 * (named by the child's app:layout_behavior attribute); when a descendant starts a nested scroll
 * it asks each child's behavior whether it takes part.
 */
public class CoordinatorLayout extends FrameLayout {
    private static final String APP_NAMESPACE = "http://schemas.android.com/apk/res-auto";

    public CoordinatorLayout(Context context) {
        this(context, null);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every child's behavior is asked, GONE ones too, with type 0 (touch), and no later
     * nested-scroll call reaches a behavior; AndroidX skips GONE children and passes the scroll's
     * later steps to the behaviors that accepted.
     */
    @Override
    public boolean onStartNestedScroll(View directTargetChild, View target, int axes) {
        boolean accepted = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof LayoutParams && ((LayoutParams) lp).behavior != null) {
                accepted |= ((LayoutParams) lp).behavior.onStartNestedScroll(this, child, directTargetChild, target, axes, 0);
            }
        }
        return accepted;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    /** Layout parameters of a child, with its behavior. */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        Behavior behavior;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            String name = attrs == null ? null : attrs.getAttributeValue(APP_NAMESPACE, "layout_behavior");
            if (name != null && !name.isEmpty()) {
                // Only a leading dot is expanded; AndroidX also puts its own widget package before
                // a name that has no dot at all.
                if (name.startsWith(".")) {
                    name = context.getPackageName() + name;
                }
                try {
                    behavior = (Behavior) Class.forName(name, true, context.getClassLoader())
                            .getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Could not inflate Behavior subclass " + name, e);
                }
            }
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /** Lets a child of the layout react to its nested scrolls. */
    public abstract static class Behavior<V extends View> {

        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
        }

        /** True if the behavior wants the nested scroll that starts; false by default. */
        public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild,
                                           View target, int axes, int type) {
            return false;
        }
    }
}
