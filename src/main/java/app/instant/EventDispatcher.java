package app.instant;

/**
 * Registers listeners and fires events keyed by an int id.
 */
public interface EventDispatcher {
    void addListener(EventListener2 listener, int eventId);

    void removeListener(EventListener2 listener, int eventId);

    void sendEvent(int eventId);
}
