/*
 * Holds a cached payload with an absolute expiry time in milliseconds, computed from a
 * time-to-live when set.
 */
package app.instant;

public class CacheEntry {
    private long expiry;
    private byte[] data;

    public CacheEntry() {
    }

    public CacheEntry(byte[] data, int ttl) {
        this.data = data;
        setExpiry(ttl);
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public long getExpiry() {
        return expiry;
    }

    /**
     * @param ttl time to live in millis
     */
    public void setExpiry(long ttl) {
        expiry = ttl + System.currentTimeMillis();
    }

    /**
     * The entry stays fresh until the clock passes expiry, so at exactly expiry it still counts as
     * fresh.
     */
    public boolean isExpired() {
        return expiry < System.currentTimeMillis();
    }

    /**
     * Throws NullPointerException when data is null, as after the no-arg constructor.
     */
    public int size() {
        return data.length;
    }

}
