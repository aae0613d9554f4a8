/*
 * Turns objects into protobuf-format bytes using protostuff runtime schemas, and merges bytes back
 * into an instance the caller supplies, optionally retrying as JSON. A shared instance is created
 * when the class loads, and its constructor sets protostuff runtime options before any schema is
 * fetched through it.
 */
package app.instant;

import android.util.Log;

import io.protostuff.JsonIOUtil;
import io.protostuff.LinkedBuffer;
import io.protostuff.ProtobufIOUtil;
import io.protostuff.Schema;
import io.protostuff.runtime.RuntimeEnv;

import java.io.IOException;
import java.lang.reflect.Field;

public class ProtoStuffSerializer implements Serializer {
    /**
     * Creating this instance runs the constructor, so the runtime options are applied as soon as
     * the class is loaded.
     */
    private static ProtoStuffSerializer INSTANCE = new ProtoStuffSerializer();
    /**
     * When true, bytes that fail protobuf parsing are parsed again as JSON into the same instance
     * instead of throwing at once.
     */
    public static boolean useJsonFallback = false;

    public ProtoStuffSerializer() {
        try {
            // Copies the MORPH_NON_FINAL_POJOS_ANDROID system property into protostuff's
            // morph_non_final_pojos property, using "false" when it is unset.
            System.setProperty("protostuff.runtime.morph_non_final_pojos", System.getProperty("MORPH_NON_FINAL_POJOS_ANDROID", "false"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        enableProtostuffOption("ENUMS_BY_NAME");

        //protostuff 允许 ElementWiseSchema数组元素可为空
        enableProtostuffOption("ALLOW_NULL_ARRAY_ELEMENT");

        enableProtostuffOption("AUTO_LOAD_POLYMORPHIC_CLASSES");
    }

    public static ProtoStuffSerializer getInstance() {
        return INSTANCE;
    }

    // Sets the named public static flag of RuntimeEnv to true via reflection
    private static void enableProtostuffOption(String field) {
        // getField finds only public fields. Any failure, such as an unknown name, is printed and
        // that option keeps its previous value.
        try {
            Field declaredField = RuntimeEnv.class.getField(field);
            declaredField.setAccessible(true);
            declaredField.set((Object) null, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    @Override
    public <T> byte[] serialize(T obj) {
        // A null obj throws NullPointerException here, before the try, so it is not wrapped in
        // IllegalStateException.
        Class clazz = obj.getClass();
        // Each call gets its own 512-byte buffer, which is cleared in finally whether encoding
        // succeeds or fails.
        LinkedBuffer buffer = LinkedBuffer.allocate(512);

        try {
            Schema schema = SchemaCache.getSchema(clazz);
            return ProtobufIOUtil.toByteArray(obj, schema, buffer);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            buffer.clear();
        }
    }

    @Override
    public <T> T deserialize(byte[] data, Class<T> clazz, T instance) {
        try {
            Schema schema = SchemaCache.getSchema(clazz);
            Log.e("ProtoStuffSerializeTool", schema.toString());
            // Fields are merged into the caller's instance, which is also what this method
            // returns; no new object is created.
            ProtobufIOUtil.mergeFrom(data, instance, schema);
        } catch (Throwable t) {
            if (!useJsonFallback) {
                throw new IllegalStateException(t);
            }

            try {
                Schema schema = SchemaCache.getSchema(clazz);
                // The false argument makes the JSON reader expect field names, not field numbers,
                // as keys.
                JsonIOUtil.mergeFrom(data, instance, schema, false);
            } catch (IOException ioException) {
                throw new IllegalStateException(ioException);
            }
        }

        return instance;
    }
}
