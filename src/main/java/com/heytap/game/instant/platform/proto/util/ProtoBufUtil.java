/*
 * Converts objects to protostuff bytes and back. Each call to serialize or deserialize builds a
 * RuntimeSchema from the class, and the two static methods share no state. Bytes are read back by
 * passing the same class that wrote them.
 */
package com.heytap.game.instant.platform.proto.util;

import io.protostuff.LinkedBuffer;
import io.protostuff.ProtostuffIOUtil;
import io.protostuff.runtime.RuntimeSchema;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProtoBufUtil {

    private static Map<Class<?>, RuntimeSchema<?>> cachedSchema = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    private <T> RuntimeSchema<T> getSchema(Class<T> clazz) {
        RuntimeSchema<T> schema = (RuntimeSchema<T>) cachedSchema.get(clazz);
        if (schema == null) {
            schema = RuntimeSchema.createFrom(clazz);
            if (schema != null) {
                cachedSchema.put(clazz, schema);
            }
        }
        return schema;
    }

    /**
     * 序列化
     */
    @SuppressWarnings("unchecked")
    public static <T> byte[] serialize(T obj) {
        // obj must not be null, because its runtime class picks the schema; a subclass instance is
        // written with all of that subclass's fields, inherited ones included.
        RuntimeSchema<T> schema = RuntimeSchema.createFrom((Class<T>) obj.getClass());
        LinkedBuffer buffer = LinkedBuffer.allocate(512);
        return ProtostuffIOUtil.toByteArray(obj, schema, buffer);
    }


    /**
     * 反序列
     */
    public static <T> T deserialize(byte[] data, Class<T> clazz) {
        RuntimeSchema<T> schema = RuntimeSchema.createFrom(clazz);
        // newMessage makes an empty instance of clazz, then mergeFrom fills only the fields
        // present in data, so absent fields keep the instance's defaults.
        T instance = schema.newMessage();
        ProtostuffIOUtil.mergeFrom(data, instance, schema);
        return instance;
    }
}
