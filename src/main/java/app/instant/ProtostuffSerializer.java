package app.instant;

import io.protostuff.ProtostuffIOUtil;
import io.protostuff.Schema;
import io.protostuff.runtime.RuntimeSchema;

/**
 * Serializer over protostuff's runtime schemas.
 */
public class ProtostuffSerializer implements Serializer {

    @Override
    public <T> byte[] serialize(T obj) {
        return ProtostuffUtils.serialize(obj);
    }

    /**
     * Merges the bytes into instance when one is given, else into a new message of cls.
     */
    @Override
    public <T> T deserialize(byte[] data, Class<T> cls, T instance) {
        if (instance == null) {
            return ProtostuffUtils.deserialize(data, cls);
        }
        Schema<T> schema = RuntimeSchema.getSchema(cls);
        ProtostuffIOUtil.mergeFrom(data, instance, schema);
        return instance;
    }
}
