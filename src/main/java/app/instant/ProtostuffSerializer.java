package app.instant;

/**
 * Serializer over protostuff's runtime schemas, in the protobuf format of ProtoStuffSerializer: the
 * serializer of the last NetworkInitializer built decodes every engine's answers, so the app's
 * engine and the game SDK's must read the same format.
 */
public class ProtostuffSerializer implements Serializer {

    @Override
    public <T> byte[] serialize(T obj) {
        return ProtoStuffSerializer.getInstance().serialize(obj);
    }

    /**
     * Merges the bytes into instance when one is given, else into a new message of cls.
     */
    @Override
    public <T> T deserialize(byte[] data, Class<T> cls, T instance) {
        return ProtoStuffSerializer.getInstance().deserialize(data, cls,
                instance != null ? instance : SchemaCache.getSchema(cls).newMessage());
    }
}
