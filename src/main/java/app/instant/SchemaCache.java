/*
 * Caches protostuff runtime schemas per class, so in the common case each schema is built once.
 */
package app.instant;

import io.protostuff.Schema;
import io.protostuff.runtime.RuntimeSchema;

import java.util.concurrent.ConcurrentHashMap;

public class SchemaCache {
    private static ConcurrentHashMap<Class<?>,Schema<?>> schemaCache = new ConcurrentHashMap<>();

    public static <T> Schema<T> getSchema(Class<T> clas){
        Schema<T> schema = (Schema<T>) schemaCache.get(clas);
        if(schema == null){
            // Two threads that miss at the same time may both build a schema; the later put
            // replaces the earlier.
            schema =  RuntimeSchema.createFrom(clas);
            schemaCache.put(clas,schema);
        }
        return schema;
    }
}
