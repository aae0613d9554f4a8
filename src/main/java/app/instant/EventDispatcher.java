package app.instant;

/**
 * Registers listeners and fires events keyed by an int id.
 */
public interface EventDispatcher {
    void addListener(EventListener2 listener, int eventId);

    void removeListener(EventListener2 listener, int eventId);

    void sendEvent(int eventId);

    /**
     * Caps how many listeners one event id holds; further listeners for that id are refused.
     */
    void setLimit(int limit);
}
