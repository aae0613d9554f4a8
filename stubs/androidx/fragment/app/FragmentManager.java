/*
 * Runs every lifecycle step synchronously and keeps no saved instance state: fragments are always
 * created with a null Bundle.
 */
package androidx.fragment.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AndroidX's FragmentManager: keeps the fragments of one FragmentActivity, runs
 * transactions (at once, not posted), keeps a back stack of them and moves the fragments
 * through the activity's lifecycle.
 */
public class FragmentManager {
    static final int CREATED = 1;
    static final int STARTED = 2;
    static final int RESUMED = 3;

    final FragmentActivity host;
    final List<Fragment> fragments = new ArrayList<>();
    private final List<FragmentTransaction> backStack = new ArrayList<>();
    private final List<FragmentLifecycleCallbacks> callbacks = new ArrayList<>();
    private int state = CREATED;

    FragmentManager(FragmentActivity host) {
        this.host = host;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (tag != null && tag.equals(fragments.get(i).tag)) {
                return fragments.get(i);
            }
        }
        return null;
    }

    public int getBackStackEntryCount() {
        return backStack.size();
    }

    public BackStackEntry getBackStackEntryAt(int index) {
        return backStack.get(index);
    }

    /** Undoes the newest back stack transaction; false when the back stack is empty. */
    public boolean popBackStackImmediate() {
        if (backStack.isEmpty()) {
            return false;
        }
        FragmentTransaction transaction = backStack.remove(backStack.size() - 1);
        for (int i = transaction.ops.size() - 1; i >= 0; i--) {
            FragmentTransaction.Op op = transaction.ops.get(i);
            if (op.add) {
                removeFragment(op.fragment);
            } else {
                addFragment(op.fragment, op.fragment.containerId, op.fragment.tag);
            }
        }
        return true;
    }

    public void registerFragmentLifecycleCallbacks(FragmentLifecycleCallbacks cb, boolean recursive) {
        // The recursive flag is ignored, and only the pre-created, resumed and paused callbacks
        // are ever sent.
        callbacks.add(cb);
    }

    void execute(FragmentTransaction transaction) {
        for (FragmentTransaction.Op op : transaction.ops) {
            if (op.add) {
                addFragment(op.fragment, op.containerId, op.tag);
            } else {
                removeFragment(op.fragment);
            }
        }
        if (transaction.addToBackStack) {
            backStack.add(transaction);
        }
    }

    private void addFragment(Fragment fragment, int containerId, String tag) {
        if (fragments.contains(fragment)) {
            // Adding a fragment that is already added is silently skipped here, where AndroidX
            // throws an IllegalStateException.
            return;
        }
        fragment.containerId = containerId;
        fragment.tag = tag;
        fragment.fragmentManager = this;
        fragment.host = host;
        fragments.add(fragment);
        for (FragmentLifecycleCallbacks cb : new ArrayList<>(callbacks)) {
            cb.onFragmentPreCreated(this, fragment, null);
        }
        fragment.onAttach(host);
        fragment.onCreate(null);
        fragment.created = true;
        fragment.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        moveToState(fragment);
    }

    private void removeFragment(Fragment fragment) {
        if (!fragments.remove(fragment)) {
            return;
        }
        bringDown(fragment);
        // A fragment removed by a back-stack transaction is fully destroyed and detached here, so
        // popping re-creates it from onAttach; AndroidX keeps such a fragment created and only
        // rebuilds its view.
        fragment.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        fragment.onDestroy();
        fragment.created = false;
        fragment.onDetach();
        fragment.host = null;
    }

    /** Makes the fragment's view if its container is there, then starts and resumes it as far as the activity is. */
    private void moveToState(Fragment fragment) {
        if (fragment.view == null && fragment.containerId != 0) {
            ViewGroup container = host.findViewById(fragment.containerId);
            if (container != null) {
                fragment.view = fragment.onCreateView(LayoutInflater.from(host), container, null);
                if (fragment.view != null) {
                    container.addView(fragment.view);
                    fragment.onViewCreated(fragment.view, null);
                }
            }
        }
        if (state >= STARTED && !fragment.started) {
            fragment.started = true;
            fragment.onStart();
            fragment.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        }
        if (state >= RESUMED && !fragment.resumed) {
            fragment.resumed = true;
            fragment.onResume();
            fragment.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
            for (FragmentLifecycleCallbacks cb : new ArrayList<>(callbacks)) {
                cb.onFragmentResumed(this, fragment);
            }
        }
    }

    /** Pauses and stops the fragment as far as the activity state asks, and drops its view when it goes. */
    private void bringDown(Fragment fragment) {
        if (fragment.resumed && (state < RESUMED || !fragments.contains(fragment))) {
            fragment.resumed = false;
            fragment.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
            fragment.onPause();
            for (FragmentLifecycleCallbacks cb : new ArrayList<>(callbacks)) {
                cb.onFragmentPaused(this, fragment);
            }
        }
        if (fragment.started && (state < STARTED || !fragments.contains(fragment))) {
            fragment.started = false;
            fragment.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            fragment.onStop();
        }
        if (fragment.view != null && !fragments.contains(fragment)) {
            fragment.onDestroyView();
            if (fragment.view.getParent() instanceof ViewGroup) {
                ((ViewGroup) fragment.view.getParent()).removeView(fragment.view);
            }
            fragment.view = null;
        }
    }

    void dispatchState(int newState) {
        int old = state;
        state = newState;
        for (Fragment fragment : new ArrayList<>(fragments)) {
            if (newState > old) {
                moveToState(fragment);
            } else {
                bringDown(fragment);
            }
        }
    }

    void dispatchDestroy() {
        state = CREATED;
        for (int i = fragments.size() - 1; i >= 0; i--) {
            removeFragment(fragments.get(i));
        }
        backStack.clear();
    }

    /** A transaction on the back stack, found again by the name it was added with. */
    public interface BackStackEntry {
        String getName();
    }

    /** Told when the manager's fragments are about to be created, resumed and paused. */
    public abstract static class FragmentLifecycleCallbacks {
        public void onFragmentPreCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        }

        public void onFragmentResumed(FragmentManager fm, Fragment f) {
        }

        public void onFragmentPaused(FragmentManager fm, Fragment f) {
        }
    }
}
