/*
 * Caches reflection lookups in a process-wide singleton. loadClass resolves a class by name once
 * and keeps it in a ClassCache, and getCachedMethod reuses the Method objects stored in that
 * ClassCache. Method caching happens only for classes first loaded through loadClass with caching
 * on; for any other class, every call does a fresh getMethod.
 */
package com.nearme.play.sdk.utils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class ReflectionCache2 {
    /**
     * Static, but assigned in the private constructor, which only the holder's one-time
     * initialisation runs.
     */
    public static HashMap<String, ClassCache> classCache;
    private final String cacheName = "ReflectionCache";

    public static final ReflectionCache2 getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ReflectionCache2() {
        classCache = new HashMap<>();
    }

    private void  putClassCache(String className, ClassCache clazz) {
        classCache.put(className, clazz);
    }
    private ClassCache getClassCache(String className) {
        return  classCache.get(className);
    }


    public Class<?> loadClass( String className) throws ClassNotFoundException {
        return loadClass( className, true);
    }

    public  Class<?> loadClass( String className, Boolean cacheFlag) throws ClassNotFoundException {
        // With cacheFlag false, the class is looked up each time and not recorded, so later
        // getCachedMethod calls for it do no caching.
        if(!cacheFlag) {
            return Class.forName(className);
        }
        ClassCache classCache = getClassCache(className);

        if(classCache != null) {
            return classCache.clazz;
        }else {
            Class<?> clazz =  Class.forName(className);
            putClassCache(className, new ClassCache(clazz, className));
            return clazz;
        }
    }

    public Method getCachedMethod( Class<?> clazz, String methodName, Class... parameterTypes) throws NoSuchMethodException {
        ClassCache classCache = getClassCache(clazz.getName());
        // The key is the method name followed by each parameter type's toString. For example,
        // setText with a String parameter gives "setTextclass java.lang.String", which keeps
        // overloads apart.
        String cacheMethodName = methodName;
        for(Class<?> param : parameterTypes) {
            cacheMethodName += param.toString();
        }
        if(classCache != null){
            Method method = classCache.getCachedMethod(cacheMethodName);
            if(method != null){
                return method;
            }else {
                method = clazz.getMethod(methodName, parameterTypes);
                classCache.cacheMethod(cacheMethodName, method);
                return method;
            }
        }
        // getMethod finds only public methods, including inherited ones; a missing method throws
        // NoSuchMethodException to the caller.
        return clazz.getMethod(methodName, parameterTypes);
    }

    private static class SingletonHolder {
        private static final ReflectionCache2 INSTANCE = new ReflectionCache2();
    }
}
