/*
 * Wraps one Class, given directly or loaded by name, and offers reflective lookups of fields,
 * methods, constructors, interfaces, superclass and package. It can also create instances, invoke
 * methods and read or write field values. Every operation first checks that the wrapped class is
 * non-null, catches any Exception, logs it through LogTool.w with the operation's name and returns
 * null or does nothing instead of throwing. Callers must therefore null-check every result. A null
 * result cannot tell a failure apart from a genuine null value.
 */
package com.ixtavio.cmn.jv.reflect;

import com.ixtavio.cmn.an.ext.StringTool;
import com.ixtavio.cmn.an.logan.LogTool;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Package:com.ixtavio.cmn.jv.reflect
 * <p>
 * Description:反射引擎,用来处理常用的反射操作
 */

public class ReflectEngine {

  private static final String TAG = "ReflectEngine";

  /**
   * Assigned only by the constructors. It stays null when the name is null or empty, or when
   * loading fails, and then every method returns null or does nothing.
   */
  private Class<?> mClass;

  public ReflectEngine(Class<?> mClass) {
    this.mClass = mClass;
  }

  /**
   * Class.forName loads and initializes the class. A missing class is logged rather than thrown.
   */
  public ReflectEngine(String className) {
    try {
      if (!StringTool.isNullOrEmpty(className)) {
        mClass = Class.forName(className);
      }
    } catch (Exception e) {
      LogTool.w(TAG, "ReflectEngine", e);
    }
  }

  public Class<?> getmClass() {
    return mClass;
  }

  /**
   * Finds only public fields, inherited ones included. getDeclareField instead finds fields of any
   * access, but only those declared by this class itself.
   */
  public Field getField(String field) {
    try {
      if (mClass != null && !StringTool.isNullOrEmpty(field)) {
        return mClass.getField(field);
      }
    } catch (Exception e) {
      LogTool.w(TAG, "getField", e);
    }
    return null;
  }

  public Field[] getFields() {
    try {
      if (mClass != null) {
        return mClass.getFields();
      }
    } catch (Exception e) {
      LogTool.w(TAG, "getFields", e);
    }
    return null;
  }

  public Field getDeclareField(String field) {
    try {
      if (mClass != null && !StringTool.isNullOrEmpty(field)) {
        return mClass.getDeclaredField(field);
      }
    } catch (Exception e) {
      LogTool.w(TAG, "getDeclareField", e);
    }
    return null;
  }

  public Field[] getDeclareFields() {
    try {
      if (mClass != null) {
        return mClass.getDeclaredFields();
      }
    } catch (Exception e) {
      LogTool.w(TAG, "getDeclareFields", e);
    }
    return null;
  }

  /**
   * parameterTypes must match the declared parameter types exactly. If no such public method
   * exists, the NoSuchMethodException is caught and null is returned.
   */
  public Method getMethod(String method, Class<?>... parameterTypes) {
    try {
      if (mClass != null && !StringTool.isNullOrEmpty(method)) {
        return mClass.getMethod(method, parameterTypes);
      }
    } catch (Exception e) {
      LogTool.w(TAG, "getMethod", e);
    }
    return null;
  }

  public Method[] getMethods() {
    try {
      if (mClass != null) {
        return mClass.getMethods();
      }
    } catch (Exception e) {
      LogTool.w(TAG, "getMethods", e);
    }
    return null;
  }

  /**
   * Unlike getMethod, this also finds private methods, but not inherited ones. invokeMethod makes
   * them accessible before calling.
   */
  public Method getDeclareMethod(String method, Class<?>... parameterTypes) {
    try {
      if (mClass != null && !StringTool.isNullOrEmpty(method)) {
        return mClass.getDeclaredMethod(method, parameterTypes);
      }
    } catch (Exception e) {
      LogTool.w(TAG, "getDeclareMethod", e);
    }
    return null;
  }

  public Method[] getDeclareMethods() {
    try {
      if (mClass != null) {
        return mClass.getDeclaredMethods();
      }
    } catch (Exception e) {
      LogTool.w(TAG, "getDeclareMethods", e);
    }
    return null;
  }

  public Constructor<?> getConstructor(Class<?>... parameterTypes) {
    try {
      if (mClass != null) {
        return mClass.getConstructor(parameterTypes);
      }
    } catch (Exception e){
      LogTool.w(TAG, "getConstructor", e);
    }
    return null;
  }

  public Constructor<?>[] getConstructors() {
    try {
      if (mClass != null) {
        return mClass.getConstructors();
      }
    } catch (Exception e){
      LogTool.w(TAG, "getConstructors", e);
    }
    return null;
  }

  public Constructor<?> getDeclareConstructor(Class<?>... parameterTypes){
    try {
      if(mClass != null){
        return mClass.getDeclaredConstructor(parameterTypes);
      }
    } catch (Exception e){
      LogTool.w(TAG, "getDeclareConstructor", e);
    }
    return null;
  }

  public Constructor<?>[] getDeclareConstructors(){
    try {
      if(mClass != null){
        return mClass.getDeclaredConstructors();
      }
    } catch (Exception e){
      LogTool.w(TAG, "getDeclareConstructors", e);
    }
    return null;
  }

  public Object newInstance() {
    try {
      if (mClass != null) {
        // Needs a no-argument constructor that the caller can access. Any failure, including an
        // exception thrown by the constructor itself, is caught and ends in null.
        return mClass.newInstance();
      }
    } catch (Exception e) {
      LogTool.w(TAG, "newInstance", e);
    }
    return null;
  }

  /**
   * mClass only acts as a gate, and the constructor is not checked against it. A null constructor
   * raises a NullPointerException, which is caught and logged, and null is returned.
   */
  public Object newInstance(Constructor constructor, Object... args) {
    try {
      if (mClass != null) {
        return constructor.newInstance(args);
      }
    } catch (Exception e) {
      LogTool.w(TAG, "newInstance", e);
    }
    return null;
  }

  public Object invokeMethod(Method method, Object object, Object... param) {
    try {
      // A null target is rejected, so static methods are not invoked through this method. The
      // invoked method's result is returned, and a void method yields null.
      if (mClass != null && method != null && object != null) {
        // Lets the call reach private or otherwise inaccessible methods, such as those returned by
        // getDeclareMethod.
        method.setAccessible(true);
        return method.invoke(object, param);
      }
    } catch (Exception e) {
      LogTool.w(TAG, "invokeMethod", e);
    }
    return null;
  }

  public void setFieldValue(Field field, Object object, Object value) {
    try {
      if (mClass != null && field != null && object != null) {
        field.setAccessible(true);
        // A value of the wrong type, or a final field, makes set throw. The exception is caught
        // and logged, and the field is left unchanged.
        field.set(object, value);
      }
    } catch (Exception e) {
      LogTool.w(TAG, "setFieldValue", e);
    }
  }

  public Object getFieldValue(Field field, Object object) {

    try {
      if (mClass != null && field != null && object != null) {
        field.setAccessible(true);
        // A primitive field's value comes back boxed, for example an int field as an Integer.
        return field.get(object);
      }
    } catch (Exception e) {
      LogTool.w(TAG, "getFieldValue", e);
    }
    return null;
  }

  public Class<?>[] getInterfaces() {
    try {
      if (mClass != null) {
        // Returns only the interfaces this class implements directly, in declaration order, not
        // those of its superclasses.
        return mClass.getInterfaces();
      }
    } catch (Exception e) {
      LogTool.w(TAG, "getInterfaces", e);
    }
    return null;
  }

  public Class<?> getSuperClass() {
    try {
      if (mClass != null) {
        // Returns null for Object, for interfaces and for primitive types.
        return mClass.getSuperclass();
      }
    } catch (Exception e) {
      LogTool.w(TAG, "getSuperClass", e);
    }
    return null;
  }

  public Package getPackage(){
    try {
      if(mClass != null){
        return mClass.getPackage();
      }
    } catch (Exception e){
      LogTool.w(TAG, "getPackage", e);
    }
    return null;
  }
}
