package com.platform.usercenter.tech_support.visit.util;

import com.google.gson.b_2;
import com.google.gson.c;
import com.google.gson.e;
import com.google.gson.f;

public class UcVisitGsonUtil {
    public static e createNormalGson() {
        return new e();
    }

    public static e createExcludeGson() {
        return new f().a().b();
    }

    public static e createStatisticGson() {
        // 跳过名称中含下划线的字段
        b_2 strategy = new b_2() {
            @Override
            public boolean shouldSkipField(c fieldAttributes) {
                String fieldName = fieldAttributes.a();
                return fieldName.contains("_");
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        };
        return new f()
                .a(strategy).b();
    }
}
