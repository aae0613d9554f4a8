/*
 * Converts objects to and from Protostuff byte arrays using runtime schemas built from each
 * object's class, after a static block tries to turn on three RuntimeEnv options by reflection.
 */
package app.instant;

import io.protostuff.LinkedBuffer;
import io.protostuff.ProtostuffIOUtil;
import io.protostuff.Schema;
import io.protostuff.runtime.RuntimeEnv;
import io.protostuff.runtime.RuntimeSchema;

import java.lang.reflect.Field;

public final class ProtostuffUtils {

    static {
        setRuntimeOption("ENUMS_BY_NAME");
        setRuntimeOption("ALLOW_NULL_ARRAY_ELEMENT");
        setRuntimeOption("AUTO_LOAD_POLYMORPHIC_CLASSES");
    }

    /**
     * Failures such as a missing field are printed and swallowed, so this method never throws.
     */
    private static void setRuntimeOption(String option) {
        try {
            Field field = RuntimeEnv.class.getField(option);
            field.setAccessible(true);
            field.set(null, true);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 序列化方法
     *
     * @param source 需要序列化的对象
     * @return 返回序列化结果Bytes数组
     */
    public static <T> byte[] serialize(T source) {
        // source must be non-null because its runtime class picks the schema; each call allocates
        // a fresh 512-byte buffer.
        @SuppressWarnings("unchecked")
        Class<T> clazz = (Class<T>) source.getClass();
        Schema<T> schema = RuntimeSchema.createFrom(clazz);
        return ProtostuffIOUtil.toByteArray(source, schema, LinkedBuffer.allocate(512));
    }

    /**
     * 反序列化方法
     *
     * @param deserialize 需要反序列化的bytes数组
     * @param clazz       反序列化对应对象的Class
     * @return 返回反序列化对象
     */
    public static <T> T deserialize(byte[] deserialize, Class<T> clazz) {
        Schema<T> schema = RuntimeSchema.createFrom(clazz);
        // The bytes are merged into a new empty instance from the schema, so fields absent from
        // the input keep that instance's defaults.
        T deserializeObject = schema.newMessage();
        ProtostuffIOUtil.mergeFrom(deserialize, deserializeObject, schema);
        return deserializeObject;
    }
}
