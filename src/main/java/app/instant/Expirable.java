/*
 * Cache operations to open, trim to a size, clear and report size.
 */
package app.instant;

public interface Expirable {
    void open();

    void trimTo(long size);

    void clear();

    long size();
}
