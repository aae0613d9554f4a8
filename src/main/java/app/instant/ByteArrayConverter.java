/*
 * Stores byte arrays unchanged: the entry wraps the given array and hands the same array back.
 */
package app.instant;

public class ByteArrayConverter extends BaseConverter<String, byte[]> {
    @Override
    public byte[] fromEntry(CacheEntry entry) {
        return getBytes2(entry);
    }

    @Override
    public CacheEntry toEntry(byte[] value, int ttl) {
        return new CacheEntry(value, ttl);
    }

    public byte[] getBytes2(CacheEntry re) {
        return re.getData();
    }
}
