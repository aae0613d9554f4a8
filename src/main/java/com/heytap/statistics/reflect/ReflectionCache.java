/*
 * Caches Field lookups in one shared map keyed by class name and field name, so repeated
 * reflection on the same field skips getDeclaredField.
 */
package com.heytap.statistics.reflect;

import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Looks up declared fields once and keeps them.
 */
public class ReflectionCache {
    private static final ReflectionCache INSTANCE = new ReflectionCache();
    private final ConcurrentHashMap<String, Field> fields = new ConcurrentHashMap<>();

    public static ReflectionCache build() {
        return INSTANCE;
    }

    public Field getDeclaredField(Class<?> type, String name) throws NoSuchFieldException {
        String key = type.getName() + "#" + name;
        Field field = fields.get(key);
        // Two threads may both miss here and store equal Fields; a missing field throws and caches
        // nothing.
        if (field == null) {
            field = type.getDeclaredField(name);
            fields.put(key, field);
        }
        return field;
    }
}
