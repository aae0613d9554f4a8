/*
 * Routes integer event ids to listeners and runs every callback on the main thread. Listeners are
 * grouped into one slot per id, in a list guarded by its own lock. Each slot holds listeners
 * through weak references, so the bus never keeps one alive, and cleared references are pruned
 * while a slot is scanned. dispatch calls listeners at once on the main thread; from any other
 * thread it posts a Message to a main-looper Handler instead. A limit caps how many listeners each
 * slot accepts.
 */
package app.instant;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nearme.common.util.ThreadUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class EventBus implements EventDispatcher, Component2 {
    private final List<EventSlot> slots = new ArrayList<EventSlot>();
    /**
     * Checked per slot when adding; lowering it later does not drop listeners already held.
     */
    private int limit = Integer.MAX_VALUE;
    /**
     * Bound to the main looper, so events sent from other threads run there in the order they were
     * posted.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            EventBus.this.deliver(msg.what, msg.obj);
            super.handleMessage(msg);
        }
    };

    public EventBus() {
    }

    @Override
    public void addListener(EventListener2 listener, int eventId) {
        if (listener == null) {
            return;
        }
        // Holding the lock while searching and adding stops two threads from creating two slots
        // for one id.
        synchronized (this.slots) {
            EventSlot slot;
            for (Iterator iterator = this.slots.iterator(); iterator.hasNext(); ) {
                slot = (EventSlot) iterator.next();
                if (slot.getEventId() == eventId) {
                    slot.addListener(listener);
                    return;
                }
            }

            // No slot exists yet for this id, so one is created on first use.
            slot = new EventSlot(eventId);
            slot.addListener(listener);
            this.slots.add(slot);
        }
    }

    @Override
    public void removeListener(EventListener2 listener, int eventId) {
        synchronized (this.slots) {
            Iterator iterator = this.slots.iterator();

            // Removing from an id with no slot does nothing.
            while (iterator.hasNext()) {
                EventSlot slot = (EventSlot) iterator.next();
                if (slot.getEventId() == eventId) {
                    slot.removeListener(listener);
                    return;
                }
            }
        }
    }

    @Override
    public void sendEvent(int eventId) {
        dispatch(eventId, null);
    }

    @Override
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void dispatch(int eventId, Object data) {
        // On the main thread listeners run inside this call; from any other thread the call
        // returns before they run.
        if (ThreadUtil.isMainThread()) {
            this.deliver(eventId, data);
        } else {
            // Message.obtain takes a pooled message; the id travels in what and the payload in
            // obj.
            Message msg = Message.obtain();
            msg.what = eventId;
            msg.obj = data;
            this.handler.sendMessage(msg);
        }
    }

    private void deliver(int eventId, Object data) {
        synchronized (this.slots) {
            try {
                Iterator iterator = this.slots.iterator();

                while (iterator.hasNext()) {
                    EventSlot slot = (EventSlot) iterator.next();
                    // Only the first slot with this id is notified; ids without a slot are
                    // ignored.
                    if (slot.getEventId() == eventId) {
                        slot.notifyListeners(data);
                        return;
                    }
                }
            } catch (Exception e) {
                // A failure while delivering is dropped without logging.
                return;
            }

        }
    }

    @Override
    public void release() {

    }

    @Override
    public void init(Context context) {

    }

    @Override
    public String getName() {
        return "event";
    }

    private class EventSlot {
        private final int eventId;
        /**
         * Weak references: a caller must keep its own strong reference, or its listener may be
         * collected and stop getting events.
         */
        private final List<WeakReference<EventListener2>> listeners;

        public EventSlot(int eventId) {
            this.eventId = eventId;
            this.listeners = new ArrayList();
        }

        public int getEventId() {
            return this.eventId;
        }

        public synchronized void addListener(EventListener2 listener) {
            if (listener == null) {
                return;
            }

            if (this.listeners.size() > 0) {
                for (int i = 0; i < this.listeners.size(); ++i) {
                    WeakReference<EventListener2> weakRef = this.listeners.get(i);
                    // The same reference is never stored twice; the method returns at the first
                    // match, before later entries are pruned.
                    if (weakRef != null && weakRef.get() == listener) {
                        return;
                    }
                    if (weakRef != null && weakRef.get() == null) {
                        // i-- keeps the index on the element that moved into the removed position.
                        this.listeners.remove(i--);
                    }
                }
            }
            // The cap is checked after pruning, so collected listeners do not count toward it.
            if (this.listeners.size() >= limit) {
                Logger2.logError("EventBus", "listener refused, event " + eventId + " holds " + limit);
                return;
            }

            this.listeners.add(new WeakReference(listener));
        }

        public synchronized void removeListener(EventListener2 listener) {
            for (int i = 0; i < this.listeners.size(); ++i) {
                WeakReference<EventListener2> weakRef = this.listeners.get(i);
                if (weakRef != null) {
                    EventListener2 l = weakRef.get();
                    // Also drops cleared references, and matches by equals as well as by identity.
                    if (l == null || l == listener || l.equals(listener)) {
                        this.listeners.remove(i--);
                    }
                }
            }
        }

        public synchronized void notifyListeners(Object data) {
            for (int i = 0; i < this.listeners.size(); ++i) {
                WeakReference<EventListener2> weakRef = this.listeners.get(i);
                if (weakRef != null) {
                    EventListener2 listener = weakRef.get();
                    if (listener != null) {
                        try {
                            listener.onEvent(this.eventId, data);
                        } catch (Exception e) {
                            // Each listener's exception is caught and printed so the remaining
                            // listeners still get the event.
                            e.printStackTrace();
                        }
                    } else {
                        // Collected listeners are pruned during notification.
                        this.listeners.remove(i--);
                    }
                }
            }
        }
    }
}
