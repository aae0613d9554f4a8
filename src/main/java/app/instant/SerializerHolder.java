/*
 * Exposes one shared ProtostuffSerializer through a static field and a getter.
 */
package app.instant;

public class SerializerHolder {
    public static Serializer serializer = new ProtostuffSerializer();

    public static Serializer getSerializer() {
        return serializer;
    }
}
