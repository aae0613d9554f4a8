/*
 * Holds a loaded class and a map of its reflected methods, keyed by whatever string the caller
 * supplies; ReflectionCache2 creates one per class name and fills it.
 */
package com.nearme.play.sdk.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class ClassCache {
    Class<?> clazz;
    HashMap<String, Method> methodCache = new HashMap<>();
    HashMap<String, Field> fieldCache = new HashMap<>();
    public  ClassCache(Class<?> clazz,String className) {
        this.clazz = clazz;

    }

    public void cacheMethod( String methodName, Method method) {
        methodCache.put(methodName, method);
    }
    public Method getCachedMethod(  String methodName) {
        return methodCache.get(methodName);
    }
}
