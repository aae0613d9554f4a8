/*
 * Keeps one lazily created, shared gate that defers callbacks until a ready event arrives. The
 * first runWhenReady call registers a listener with the event service. Callbacks then run at once
 * if the gate is ready; otherwise they queue until the listener fires, marks the gate ready,
 * unregisters itself and drains the queue.
 */
package com.nearme.instant.base;

import app.instant.EventListener2;
import app.instant.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs callbacks once event 100 has been received; until then they are queued.
 */
public class StartupGate {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile StartupGate instance;
    private boolean ready = false;
    private EventListener2 listener = null;
    private List<ReadyCallback> pendingCallbacks = new ArrayList<>();

    public static StartupGate getInstance() {
        if (instance == null) {
            synchronized (StartupGate.class) {
                if (instance == null) {
                    instance = new StartupGate();
                }
            }
        }
        return instance;
    }

    public void runWhenReady(ReadyCallback r) {
        if (listener == null) {
            listener = new ReadyListener();
            ServiceLocator.getEventService().addListener(listener, 100);
        }
        if (isReady()) {
            r.onReady();
        } else {
            pendingCallbacks.add(r);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public interface ReadyCallback {
        void onReady();
    }

    class ReadyListener implements EventListener2 {
        @Override
        public void onEvent(int receiverId, Object arg1) {
            // Set before draining, so a callback that calls runWhenReady runs directly instead of
            // appending to the list being iterated.
            ready = true;
            ServiceLocator.getEventService().removeListener(this, 100);
            for (ReadyCallback cb : pendingCallbacks) {
                cb.onReady();
            }
            pendingCallbacks.clear();
        }
    }
}
