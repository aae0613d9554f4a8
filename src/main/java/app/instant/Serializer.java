/*
 * Converts objects to bytes and back, given a target class and instance.
 */
package app.instant;

public interface Serializer {
    <T> byte[] serialize(T obj);

    <T> T deserialize(byte[] data, Class<T> cls, T instance);
}
