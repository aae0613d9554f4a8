/*
 * Callbacks for a game's start, size changes, text messages, visibility and a boolean state.
 */
package app.instant;

public interface GameCallback {
    void    onStart();
    void    onSizeChanged(int width, int height);
    void    onMessage(String message);
    void    onVisibilityChanged(boolean visible);
    void    onStateChanged(boolean state);
}
