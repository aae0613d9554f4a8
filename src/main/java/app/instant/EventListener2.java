/*
 * Callback EventBus invokes on the main thread with id and payload.
 */
package app.instant;

public interface EventListener2 {
    void onEvent(int eventId, Object data);
}
