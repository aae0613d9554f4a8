package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AndroidX's FragmentTransaction: a list of fragments to add and remove that its
 * FragmentManager runs on commit, optionally kept on the back stack under a name.
 */
public class FragmentTransaction implements FragmentManager.BackStackEntry {
    final List<Op> ops = new ArrayList<>();
    private final FragmentManager manager;
    String name;
    boolean addToBackStack;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        ops.add(new Op(true, fragment, containerViewId, tag));
        return this;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        return add(0, fragment, tag);
    }

    public FragmentTransaction remove(Fragment fragment) {
        ops.add(new Op(false, fragment, 0, null));
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        this.name = name;
        addToBackStack = true;
        return this;
    }

    @Override
    public String getName() {
        return name;
    }

    public int commit() {
        manager.execute(this);
        // Always returns 0; AndroidX returns the back stack entry id, or a negative number when
        // the transaction was not added to the back stack.
        return 0;
    }

    public int commitAllowingStateLoss() {
        return commit();
    }

    static class Op {
        final boolean add;
        final Fragment fragment;
        final int containerId;
        final String tag;

        Op(boolean add, Fragment fragment, int containerId, String tag) {
            this.add = add;
            this.fragment = fragment;
            this.containerId = containerId;
            this.tag = tag;
        }
    }
}
