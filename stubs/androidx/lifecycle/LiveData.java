package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for AndroidX's LiveData: a value that tells its observers each change, on the main
 * thread, while their owner is at least started; an observer that becomes active gets the latest
 * value, and one whose owner is destroyed is removed.
 */
public abstract class LiveData<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Map<Observer<? super T>, OwnedObserver> observers = new LinkedHashMap<>();
    private T value;
    private int version = -1;

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED || observers.containsKey(observer)) {
            return;
        }
        OwnedObserver owned = new OwnedObserver(owner, observer);
        observers.put(observer, owned);
        owner.getLifecycle().addObserver(owned);
    }

    public T getValue() {
        return value;
    }

    protected void setValue(T value) {
        // There is no main-thread check here; AndroidX throws when setValue runs on another
        // thread.
        this.value = value;
        version++;
        for (OwnedObserver owned : new ArrayList<>(observers.values())) {
            owned.deliver();
        }
    }

    protected void postValue(T value) {
        // Each post runs its own setValue, so every posted value is delivered; AndroidX delivers
        // only the latest of posts pending together.
        MAIN.post(() -> setValue(value));
    }

    private final class OwnedObserver implements LifecycleEventObserver {
        final LifecycleOwner owner;
        final Observer<? super T> observer;
        int lastVersion = -1;

        OwnedObserver(LifecycleOwner owner, Observer<? super T> observer) {
            this.owner = owner;
            this.observer = observer;
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                observers.remove(observer);
                owner.getLifecycle().removeObserver(this);
            } else {
                deliver();
            }
        }

        void deliver() {
            if (lastVersion < version && owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                lastVersion = version;
                observer.onChanged(value);
            }
        }
    }
}
