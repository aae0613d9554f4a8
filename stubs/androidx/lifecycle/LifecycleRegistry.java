package androidx.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for AndroidX's LifecycleRegistry: the Lifecycle that an activity or fragment moves
 * through its events; each observer is brought up to the current state when added and is told
 * of every event after that.
 */
public class LifecycleRegistry extends Lifecycle {
    private final Map<LifecycleObserver, ObserverState> observers = new LinkedHashMap<>();
    private final LifecycleOwner owner;
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    public void handleLifecycleEvent(Event event) {
        state = event.getTargetState();
        for (ObserverState observer : new ArrayList<>(observers.values())) {
            observer.sync();
        }
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (!observers.containsKey(observer)) {
            ObserverState observerState = new ObserverState(observer);
            observers.put(observer, observerState);
            observerState.sync();
        }
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    private final class ObserverState {
        final LifecycleEventObserver observer;
        final LifecycleObserver key;
        State observed = State.INITIALIZED;

        ObserverState(LifecycleObserver observer) {
            this.key = observer;
            this.observer = Lifecycling.lifecycleEventObserver(observer);
        }

        /** Sends the events between the state this observer last saw and the current one. */
        void sync() {
            List<Event> events = new ArrayList<>();
            State seen = observed;
            while (seen.compareTo(state) < 0 && observers.get(key) == this) {
                Event event = Event.upFrom(seen);
                events.add(event);
                seen = event.getTargetState();
            }
            while (seen.compareTo(state) > 0 && seen != State.DESTROYED) {
                Event event = Event.downFrom(seen);
                events.add(event);
                seen = event.getTargetState();
            }
            for (Event event : events) {
                if (observers.get(key) != this) {
                    return;
                }
                observed = event.getTargetState();
                observer.onStateChanged(owner, event);
            }
        }
    }
}
