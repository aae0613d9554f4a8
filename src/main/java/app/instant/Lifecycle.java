/*
 * Declares start, stop and release hooks for objects with a managed lifetime.
 */
package app.instant;

public interface Lifecycle {
    void start();

    void stop();

    void release();
}
