/*
 * One-method contract to empty a holder; BitmapLruCache drops all entries.
 */
package app.instant;

public interface Clearable {
    void clear();
}
