/*
 * Factories for three Gson configurations: a default one, one that serializes only @Expose fields,
 * and one for statistics that drops every field whose name contains an underscore.
 */
package com.platform.usercenter.tech_support.visit.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class UcVisitGsonUtil {
    public static Gson createNormalGson() {
        return new Gson();
    }

    public static Gson createExcludeGson() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    }

    public static Gson createStatisticGson() {
        // 跳过名称中含下划线的字段
        ExclusionStrategy strategy = new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                String fieldName = fieldAttributes.getName();
                // For example, a field named node_id is skipped while fromEventId is kept; whole
                // classes are never excluded.
                return fieldName.contains("_");
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        };
        return new GsonBuilder()
                .setExclusionStrategies(strategy).create();
    }
}
